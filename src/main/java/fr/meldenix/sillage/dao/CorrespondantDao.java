/*
 * DAO for correspondants, identified by a code and either tied to a structure or shared when their
 * structure is null. Lookups by code and events per correspondant come from AbstractCodeDao and
 * AbstractEvtDao. This class adds searches by old key and by structure, reading the current
 * structure from the injected SessionBean. It also publishes the full list for EL under the name
 * correspondants.
 */
package fr.meldenix.sillage.dao;

import fr.meldenix.sillage.bean.SessionBean;
import fr.meldenix.sillage.jpa.Correspondant;
import fr.meldenix.sillage.jpa.Correspondant_;
import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.jpa.Evenement_;
import fr.meldenix.sillage.jpa.Structure;
import fr.meldenix.sillage.model.Descriptor;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;
import javax.enterprise.inject.Produces;
import javax.inject.Inject;
import javax.inject.Named;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

@Stateless
public class CorrespondantDao
	extends AbstractEvtDao<Correspondant> {

	@Inject
	SessionBean sessionBean;

	@Override
	public Class<Correspondant> getEntiteeClass() {
		return Correspondant.class;
	}

	public Correspondant loadByOldId(int oldId) {
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Correspondant> query = cb.createQuery(Correspondant.class);
		Root<Correspondant> from = query.from(Correspondant.class);
		query.where(cb.equal(from.get(Correspondant_.oldId), oldId));
		try {
			// Any failure, including no match or several matches, is printed and gives null.
			return em.createQuery(query).getSingleResult();
		} catch (Exception exception) {
			System.err.println(new StringBuilder()
					.append("Erreur lors de la recherche de correspondants pour l'ancienne clé ")
					.append(oldId).toString());
			exception.printStackTrace();
			return null;
		}
	}

	public List<Correspondant> findByStructure(Structure structure) {
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Correspondant> query = cb.createQuery(Correspondant.class);
		Root<Correspondant> from = query.from(Correspondant.class);
		// Returns the structure's own correspondants plus the shared ones whose structure is null,
		// sorted by code.
		query.where(cb.or(
			cb.equal(from.get(Correspondant_.structure), structure),
			cb.isNull(from.get(Correspondant_.structure))));
		query.orderBy(cb.asc(from.get(Correspondant_.code)));
		try {
			return em.createQuery(query).getResultList();
		} catch (Exception exception) {
			System.err.println(new StringBuilder()
					.append("Erreur lors de la recherche de correspondants pour la structure ")
					.append(structure).toString());
			exception.printStackTrace();
			return null;
		}
	}

	@Produces @Named("correspondants")
	public List<Correspondant> getAllCorrespondants() {
		return findAll();
	};

	@Override
	public Expression<String> champCode(Root<Correspondant> from) {
		// This column drives load(String), findByCode and, through champTri, the order of findAll.
		return from.get(Correspondant_.code);
	}

	@Override
	public Expression<?> champFiltre(Root<Evenement> from) {
		// findEvenements thus returns the 50 newest events whose correspondant is the given one.
		return from.get(Evenement_.correspondant);
	}

	@Override
	public Descriptor getDescriptor() {
		return Correspondant.descriptor;
	}

	/**
	 * Retourne la liste des correspondants répondant aux critères de recherche.
	 * @param filtreCode filtre pour le code
	 * @param structure structure complète, commune seulement ou active
	 * @return liste correspondants triée sur le code
	 */
	public List<Correspondant> findByCodeStructure(String filtreCode, String structure) {
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Correspondant> query = cb.createQuery(Correspondant.class);
		Root<Correspondant> from = query.from(Correspondant.class);
		List<Predicate> conditions = new ArrayList<>();
		// A null or empty filter adds no condition; "DU" becomes the prefix pattern "DU%".
		if (filtreCode != null && !"".equals(filtreCode)) {
			conditions.add(cb.like(from.get(Correspondant_.code), filtreCode + "%"));
		}
		// null and ALL add no structure condition, COMMUN keeps only shared correspondants, and
		// ACTIVE keeps those of the session's current structure; any other value also adds none.
		if (structure != null && !"ALL".equals(structure)) {
			if ("COMMUN".equals(structure)) {
				conditions.add(cb.isNull(from.get(Correspondant_.structure)));
			} else if ("ACTIVE".equals(structure)) {
				conditions.add(cb.equal(from.get(Correspondant_.structure), sessionBean.getCurrentStructure()));

			}
		}
		// With no condition the empty array leaves the query unrestricted, so empty values for
		// both filters return every correspondant.
		query.where(conditions.toArray(new Predicate[conditions.size()]));
		query.orderBy(cb.asc(from.get(Correspondant_.code)));
		try {
			return em.createQuery(query).getResultList();
		} catch (Exception exception) {
			System.err.println(new StringBuilder()
					.append("Erreur lors de la recherche de correspondants pour la structure ")
					.append(structure).toString());
			exception.printStackTrace();
			return null;
		}
	}
}
