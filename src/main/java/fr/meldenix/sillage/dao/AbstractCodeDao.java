/*
 * Adds lookups by a text code to AbstractDao: subclasses supply champCode, which also becomes the
 * sort key through champTri, so findAll, load(String) and findByCode all work on one column unless
 * champTri is overridden.
 */
package fr.meldenix.sillage.dao;

import fr.meldenix.sillage.model.EntiteeCodeDesig;

import java.util.List;

import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Root;

public abstract class AbstractCodeDao<Entitee extends EntiteeCodeDesig<Entitee>>
	extends AbstractDao<Entitee> {

	public Entitee load(String code) {
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Entitee> query = cb.createQuery(getEntiteeClass());
		Root<Entitee> from = query.from(getEntiteeClass());
		// Matches on champTri rather than champCode, so a subclass that overrides champTri also
		// changes the key this load compares with the code.
		query.where(cb.equal(champTri(from), code));
		try {
			return em.createQuery(query).getSingleResult();
		} catch (NoResultException nre) {
			System.err.println(
				new StringBuilder()
				.append("Impossible de trouver ")
				.append(getDescriptor().getNomSingulier())
				.append(" avec le code ").append(code)
				.toString());
			return null;

		} catch (NonUniqueResultException ne) {
			return null;
		}
	}

	/**
	 * Recherche tous les objets à partir d'une recherche sur le code.
	 * Les résultats sont triés sur le code
	 * @param code
	 * @return
	 */
	public List<Entitee> findByCode(String code) {
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Entitee> query = cb.createQuery(getEntiteeClass());
		Root<Entitee> from = query.from(getEntiteeClass());
		// Prefix search: code "AB" becomes the pattern "AB%" and matches both "AB" and "ABC"; a %
		// or _ inside code acts as a wildcard, and a null code throws here, before the try.
		query.where(cb.like(champCode(from), code.concat("%")));
		query.orderBy(cb.asc(champCode(from)));
		try {
			return em.createQuery(query).getResultList();
		} catch (Exception exception) {
			System.err.println(new StringBuilder()
					.append("Erreur lors de la recherche ")
					.append(getDescriptor().getNomPluriel())
					.append(" pour le code ")
					.append(code).toString());
			exception.printStackTrace();
			return null;
		}
	}

	public abstract Expression<String> champCode(Root<Entitee> from);

	@Override
	public Expression<?> champTri(Root<Entitee> from) {
		return champCode(from);
	}

}
