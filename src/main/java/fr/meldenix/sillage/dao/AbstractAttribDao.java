/*
 * Base for DAOs of coded entities reached through Attribution rows: a subclass's champFiltre names
 * the Attribution path matched against the entity, and findEvenements uses it to list the events
 * those attributions point to.
 */
package fr.meldenix.sillage.dao;

import fr.meldenix.sillage.jpa.Attribution;
import fr.meldenix.sillage.jpa.Attribution_;
import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.model.EntiteeCodeDesig;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Root;

public abstract class AbstractAttribDao<Entitee extends EntiteeCodeDesig<Entitee>>
	extends AbstractCodeDao<Entitee> {

	/**
	 * Returns events newest attribution first, capped at 50 distinct events; a failing query is
	 * printed and returns null, not an empty list.
	 */
	public List<Evenement> findEvenements(Entitee entitee) {
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Evenement> query = cb.createQuery(Evenement.class);
		Root<Attribution> from = query.from(Attribution.class);
		query.where(cb.equal(champFiltre(from), entitee));
		query.orderBy(cb.desc(from.get(Attribution_.dateCreation)));
		// Plusieurs attributions peuvent porter sur le même événement
		query.distinct(true).select(from.get(Attribution_.evenement));
		try {
			return em.createQuery(query).setMaxResults(50).getResultList();
		} catch (Exception exception) {
			System.err.println(new StringBuilder()
					.append("Erreur lors de la recherche d'événements pour ")
					.append(getDescriptor().getNomSingulier()).append(" ")
					.append(entitee).toString());
			exception.printStackTrace();
			return null;
		}
	}

	/**
	 * Subclasses return the Attribution path that holds the filtered entity; its type must match
	 * the Entitee passed to findEvenements.
	 */
	public abstract Expression<?> champFiltre(Root<Attribution> from);
}
