/*
 * Base for DAOs of coded entities referenced directly by Evenement: the subclass's champFiltre
 * names the Evenement attribute that holds the entity, and findEvenements lists the matching
 * events.
 */
package fr.meldenix.sillage.dao;

import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.jpa.Evenement_;
import fr.meldenix.sillage.model.EntiteeCodeDesig;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Root;

public abstract class AbstractEvtDao<Entitee extends EntiteeCodeDesig<Entitee>>
	extends AbstractCodeDao<Entitee> {

	public List<Evenement> findEvenements(Entitee entitee) {
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Evenement> query = cb.createQuery(Evenement.class);
		Root<Evenement> from = query.from(Evenement.class);
		query.where(cb.equal(champFiltre(from), entitee));
		query.orderBy(cb.desc(from.get(Evenement_.dateCreation)));
		try {
			// Each row is already an event, so no distinct is needed; the 50 newest by
			// dateCreation come back, or null after a printed error.
			return em.createQuery(query).setMaxResults(50).getResultList();
		} catch (Exception exception) {
			System.err.println(new StringBuilder()
					.append("Erreur lors de la recherche d'événement pour ")
					.append(getDescriptor().getNomSingulier()).append(" ")
					.append(entitee).toString());
			exception.printStackTrace();
			return null;
		}
	}

	/**
	 * Must return an Evenement attribute whose type matches Entitee.
	 */
	public abstract Expression<?> champFiltre(Root<Evenement> from);
}
