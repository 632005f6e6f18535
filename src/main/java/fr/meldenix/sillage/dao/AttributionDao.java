package fr.meldenix.sillage.dao;

import fr.meldenix.sillage.bean.SessionBean;
import fr.meldenix.sillage.jpa.Affectation;
import fr.meldenix.sillage.jpa.Affectation_;
import fr.meldenix.sillage.jpa.Attribution;
import fr.meldenix.sillage.jpa.Attribution_;
import fr.meldenix.sillage.jpa.Dossier;
import fr.meldenix.sillage.jpa.Dossier_;
import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.jpa.Evenement_;
import fr.meldenix.sillage.jpa.Service;
import fr.meldenix.sillage.jpa.Structure;
import fr.meldenix.sillage.jpa.Utilisateur;
import fr.meldenix.sillage.model.Descriptor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.Stateless;
import javax.inject.Inject;
import javax.persistence.NoResultException;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;

@Stateless
public class AttributionDao extends AbstractDao<Attribution> {

	@Inject
	SessionBean sessionBean;

	@Override
	public Class<Attribution> getEntiteeClass() {
		return Attribution.class;
	}

	/**
	 * Looks up an attribution by oldId. If no row matches a nonzero key, it falls back to the row
	 * with oldId 0, and returns null if that is missing too, so the recursion goes at most one
	 * level deep.
	 */
	public Attribution loadByOldId(int oldId) {
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Attribution> query = cb.createQuery(Attribution.class);
		Root<Attribution> from = query.from(Attribution.class);
		query.where(cb.equal(from.get(Attribution_.oldId), oldId));
		try {
			return em.createQuery(query).getSingleResult();
		} catch (NoResultException nre) {
			System.err.println(
				new StringBuilder()
				.append("Erreur lors de la recherche d'attribution pour l'ancienne clé ")
				.append(oldId).toString());
			return oldId != 0 ? loadByOldId(0) : null;
		} catch (Exception exception) {
			System.err.println(new StringBuilder()
					.append("Erreur lors de la recherche d'attribution pour l'ancienne clé ")
					.append(oldId).toString());
			exception.printStackTrace();
			return null;
		}
	}

	@Override
	public Expression<?> champTri(Root<Attribution> from) {
		// findAll therefore lists attributions by ascending id.
		return from.get(Attribution_.id);
	}

	/**
	 * Recherche les objets Attribution répondant aux critères.
	 * Les résultats sont triés sur la date d'objectif puis sur la date de création décroissante
	 * @param dossierChoix type de dossier : courant, actif, clos, tous
	 * @param direction type de direction
	 * @param action oui ou non
	 * @param fait oui ou non
	 * @param debutObjectif date de début d'objectif
	 * @param finObjectif date de fin d'objectif
	 * @param debutFait date de début de validation
	 * @param finFait date de fin de validation
	 * @param service service ou null
	 * @param utilisateur utilisateur ou null
	 * @return la liste des attributions répondant aux critères
	 */
	public List<Attribution> find(
			String dossierChoix, String direction,
			String structure,
			String action, String fait,
			Date debutObjectif, Date finObjectif,
			Date debutFait, Date finFait,
			Service service, Utilisateur utilisateur) {
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Attribution> query = cb.createQuery(Attribution.class);
		Root<Attribution> from = query.from(Attribution.class);
		// Inner join, so attributions without an event never appear in the results.
		Join<Attribution, Evenement> fromEvt = from.join(Attribution_.evenement);
		List<Predicate> conditions = new ArrayList<>();
		// A null value or "tous" applies no dossier filter.
		if (dossierChoix != null && !"tous".equals(dossierChoix)) {
			if ("courant".equals(dossierChoix)) {
				// "courant" compares the event's dossier with the session's current one, with no
				// join on Dossier.
				conditions.add(
						cb.equal(
						fromEvt.get(Evenement_.dossier),
						sessionBean.getCurrentDossier()));
			} else {
				Join<Evenement, Dossier> fromDossier = fromEvt.join(Evenement_.dossier);
				if ("actif".equals(dossierChoix)) {
					conditions.add(
							cb.equal(
							fromDossier.get(Dossier_.actif), true));
				} else {
					// Any value other than "courant", "actif" and "tous" selects closed dossiers.
					conditions.add(
							cb.equal(
							fromDossier.get(Dossier_.actif), false));
				}
			}
		}
		if (direction != null && !"tous".equals(direction)) {
			// "entrant" maps to true, and any other value except "tous" maps to false.
			conditions.add(
					cb.equal(
					fromEvt.get(Evenement_.direction),
					"entrant".equals(direction)));
		}
		// "ALL" keeps events whose structure is among the current user's Affectation rows, through
		// a correlated EXISTS. "ACTIVE" keeps the session's current structure. Null or any other
		// value applies no structure filter.
		if ("ALL".equals(structure)) {
			Subquery<Structure> sub = query.subquery(Structure.class);
			Root<Affectation> subRoot = sub.from(Affectation.class);
			sub.select(subRoot.get(Affectation_.structure));
			sub.where(cb.equal(subRoot.get(Affectation_.utilisateur),
					sessionBean.getCurrentUtilisateur()),
					cb.equal(subRoot.get(Affectation_.structure),
					fromEvt.get(Evenement_.structure)));
			conditions.add(cb.exists(sub));
		} else if ("ACTIVE".equals(structure)) {

			conditions.add(cb.equal(fromEvt.get(Evenement_.structure), sessionBean.getCurrentStructure()));
		}
		if (action != null && !"tous".equals(action)) {
			// "oui" gives true and any other value except "tous" gives false. fait below follows
			// the same rule.
			conditions.add(
					cb.equal(
					from.get(Attribution_.avecObjectif),
					"oui".equals(action)));
		}
		if (fait != null && !"tous".equals(fait)) {
			conditions.add(
					cb.equal(
					from.get(Attribution_.fait),
					"oui".equals(fait)));
		}
		// All four date bounds are inclusive, and a null bound is ignored.
		if (debutObjectif != null) {
			conditions.add(
					cb.greaterThanOrEqualTo(
					from.get(Attribution_.dateObjectif),
					debutObjectif));
		}
		if (finObjectif != null) {
			conditions.add(
					cb.lessThanOrEqualTo(
					from.get(Attribution_.dateObjectif),
					finObjectif));
		}
		if (debutFait != null) {
			conditions.add(
					cb.greaterThanOrEqualTo(
					from.get(Attribution_.dateFait),
					debutFait));
		}
		if (finFait != null) {
			conditions.add(
					cb.lessThanOrEqualTo(
					from.get(Attribution_.dateFait),
					finFait));
		}
		if (service != null) {
			conditions.add(
				cb.equal(from.get(Attribution_.service), service));
		}
		if (utilisateur != null) {
			conditions.add(
				cb.equal(from.get(Attribution_.utilisateur), utilisateur));
		}
		// With no conditions the query returns every attribution, still capped by setMaxResults.
		query.where(conditions.toArray(new Predicate[conditions.size()]));
		query.orderBy(
			cb.asc(from.get(Attribution_.dateObjectif)),
			cb.desc(from.get(Attribution_.dateCreation)));
		try {
			// Returns at most 1000 rows. On any query error it returns null.
			return em.createQuery(query).setMaxResults(1000).getResultList();
		} catch (Exception exception) {
			System.err.println("Erreur lors de la recherche de d'attributions");
			exception.printStackTrace();
			return null;
		}
	}

	/**
	 * Recherche toutes les actions avec objectifs et non réalisées pour un dossier
	 * @param dossier
	 * @return liste
	 */
	public List<Attribution> find(Dossier dossier) {
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Attribution> query = cb.createQuery(Attribution.class);
		Root<Attribution> from = query.from(Attribution.class);
		Join<Attribution, Evenement> fromEvt = from.join(Attribution_.evenement);
		List<Predicate> conditions = new ArrayList<>();
		// Keeps the dossier's open objective actions, where avecObjectif is true and fait is
		// false, in the same order as the search above.
		conditions.add(
			cb.equal(
			fromEvt.get(Evenement_.dossier),
			dossier));
		conditions.add(
			cb.equal(
			from.get(Attribution_.avecObjectif), true));
		conditions.add(
			cb.equal(
			from.get(Attribution_.fait), false));
		query.where(conditions.toArray(new Predicate[conditions.size()]));
		query.orderBy(
			cb.asc(from.get(Attribution_.dateObjectif)),
			cb.desc(from.get(Attribution_.dateCreation)));
		try {
			return em.createQuery(query).setMaxResults(1000).getResultList();
		} catch (Exception exception) {
			System.err.println("Erreur lors de la recherche d'attributions");
			exception.printStackTrace();
			return null;
		}
	}

	/**
	 * Mise à jour de toutes les actions avec objectifs et non réalisées
	 * pour un dossier afin d'indiquer qu'elles sont clôturées
	 * @param dossier
	 * @return nombre d'enregistrements mis à jour
	 */
	public int cloturer(Dossier dossier) {
		// Bulk update that runs straight in the database. Attribution entities already loaded in
		// the persistence context keep their old fait and dateFait values.
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaUpdate<Attribution> update = cb.createCriteriaUpdate(Attribution.class);
		Root<Attribution> from = update.from(Attribution.class);
		update.set(from.get(Attribution_.fait), true);
		// The Date is built once, so every updated row gets the same timestamp.
		update.set(from.get(Attribution_.dateFait), new Date());
		List<Predicate> conditions = new ArrayList<>();
		// A bulk update may not join: the dossier's events come through a subquery.
		conditions.add(
			from.get(Attribution_.evenement).in(DossierDao.evenements(cb, update, dossier)));
		conditions.add(
			cb.equal(
			from.get(Attribution_.avecObjectif), true));
		conditions.add(
			cb.equal(
			from.get(Attribution_.fait), false));
		update.where(conditions.toArray(new Predicate[conditions.size()]));
		try {
			return em.createQuery(update).executeUpdate();
		} catch (Exception exception) {
			System.err.println("Erreur lors de la mise à jour des attributions pendant la clôture");
			exception.printStackTrace();
			// L'échec remonte à l'appelant : il n'est pas pris pour une clôture de 0 attribution
			throw exception;
		}
	}


	@Override
	public Descriptor getDescriptor() {
		return Attribution.descriptor;
	}
 }
