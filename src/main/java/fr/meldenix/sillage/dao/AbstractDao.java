/*
 * Generic JPA DAO behind the other DAOs: the container injects the EntityManager of unit sillage,
 * and subclasses supply the entity class, the sort path and a Descriptor whose names fill the
 * messages. Writes go through merge, and save and delete report to the user through the current
 * FacesContext, so by default they expect a JSF request to be running.
 */
package fr.meldenix.sillage.dao;

import fr.meldenix.sillage.model.Descriptor;
import fr.meldenix.sillage.model.EntiteeId;

import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Root;

public abstract class AbstractDao<Entitee extends EntiteeId<Entitee>> {

	@PersistenceContext(unitName="sillage")
	protected EntityManager em;

	public List<Entitee> findAll() {
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Entitee> query = cb.createQuery(getEntiteeClass());
		Root<Entitee> from = query.from(getEntiteeClass());
		// No try here: query errors propagate to the caller instead of becoming null as they do in
		// findByCode.
		query.orderBy(cb.asc(champTri(from)));
		return em.createQuery(query).getResultList();
	}

	public Entitee load(Integer ident) {
		return em.find(getEntiteeClass(), ident);
	}

	public Entitee save(Entitee entity) {
		return save(entity, true);
	}

	public Entitee save(Entitee entity, boolean avecMessage) {
		// merge returns the managed copy while the argument stays detached, so callers must keep
		// the returned value.
		entity = em.merge(entity);
		if (avecMessage) {
			FacesContext context = FacesContext.getCurrentInstance();
			context.addMessage(null,
				new FacesMessage(
				new StringBuilder()
				.append("Enregistrement terminé : ")
				.append(getDescriptor().getNomSingulier())
				.append(" ").append(entity)
				.toString()));
		}
		return entity;
	}

	public boolean delete(Entitee entity) {
		try {
			// remove needs a managed instance, hence the merge first; flush forces the delete now,
			// so constraint failures land in the catch and become an error message and false.
			em.remove(em.merge(entity));
			FacesContext context = FacesContext.getCurrentInstance();
			em.flush();
			context.addMessage(null,
				new FacesMessage(
				new StringBuilder()
				.append("Suppression terminée ")
				.append(getDescriptor().getNomSingulier())
				.append(" ").append(entity)
				.toString()));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			String msg = new StringBuilder()
				.append("Suppression ")
				.append(getDescriptor().getNomSingulier())
				.append(" impossible : ")
				.append(e.getLocalizedMessage()).toString();
			FacesContext context = FacesContext.getCurrentInstance();
			context.addMessage(null,
				new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, msg));
			return false;
		}
	}

	public abstract Class<Entitee> getEntiteeClass();

	public abstract Expression<?> champTri(Root<Entitee> from);

	public abstract Descriptor getDescriptor();
}
