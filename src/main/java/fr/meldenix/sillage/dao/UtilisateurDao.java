/*
 * Data access for Utilisateur records on top of AbstractAttribDao. The overrides give the generic
 * base its entity class, its code column, the Attribution field that points at a user, and the
 * descriptor. The other methods look users up by login and password, by legacy key or by service,
 * and two bulk updates remove a user from pre-attributions and attributions. Query errors are
 * logged and turned into null, while the bulk updates rethrow.
 */
package fr.meldenix.sillage.dao;

import fr.meldenix.sillage.jpa.Attribution;
import fr.meldenix.sillage.jpa.Attribution_;
import fr.meldenix.sillage.jpa.PreAttribution;
import fr.meldenix.sillage.jpa.PreAttribution_;
import fr.meldenix.sillage.jpa.Repartition;
import fr.meldenix.sillage.jpa.Repartition_;
import fr.meldenix.sillage.jpa.Service;
import fr.meldenix.sillage.jpa.Utilisateur;
import fr.meldenix.sillage.jpa.Utilisateur_;
import fr.meldenix.sillage.model.Descriptor;

import java.util.List;

import javax.ejb.Stateless;
import javax.enterprise.inject.Produces;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Named;
import javax.persistence.NoResultException;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.ListJoin;
import javax.persistence.criteria.Root;

@SuppressWarnings("serial")
@Stateless
public class UtilisateurDao
		extends AbstractAttribDao<Utilisateur>
{

	@Override
	public Class<Utilisateur> getEntiteeClass()
	{
		return Utilisateur.class;
	}

	@Override
	public Expression<String> champCode( Root<Utilisateur> from )
	{
		return from.get( Utilisateur_.code );
	}

	public Utilisateur loadByLogin( String login, String password )
	{
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Utilisateur> query = cb.createQuery( Utilisateur.class );
		Root<Utilisateur> from = query.from( Utilisateur.class );
		// The login is compared with the code column and the password with the stored value, and
		// both must match on the same row.
		query.where( cb.and( cb.equal( from.get( Utilisateur_.code ), login ), cb.equal( from.get( Utilisateur_.password ), password ) ) );
		try {
			return em.createQuery( query ).getSingleResult();
		}
		catch (NoResultException nre) {
			// Needs a current FacesContext, because the failure is posted as a global message with
			// a null client id. A NonUniqueResultException is not caught here and reaches the
			// caller.
			FacesContext.getCurrentInstance().addMessage( null, new FacesMessage( "Nom d'utilisateur / Mot de passe incorrect" ) );
			System.err.println( "Connection échouée pour " + login );
			return null;
		}
	}

	// Recherche l'utilisateur correspondant à l'ancienne clé d'identification
	public Utilisateur loadByOldId( int oldId )
	{
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Utilisateur> query = cb.createQuery( Utilisateur.class );
		Root<Utilisateur> from = query.from( Utilisateur.class );
		query.where( cb.equal( from.get( Utilisateur_.oldId ), oldId ) );
		try {
			// Unlike TypeDao.loadByOldId there is no fallback: a missing key, a duplicate key or
			// any other error all give null after logging.
			return em.createQuery( query ).getSingleResult();
		}
		catch (Exception e) {
			System.err.println( "Erreur lors de la recherche de l'utilisateur pour l'ancienne clé " + oldId );
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Exposes findAll under the EL name "utilisateurs", and runs the query again each time the
	 * producer is invoked.
	 */
	@Produces
	@Named(value = "utilisateurs")
	public List<Utilisateur> getUtilisateurs()
	{
		return findAll();
	}

	public List<Utilisateur> getUtilisateurs( Service service )
	{
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Utilisateur> query = cb.createQuery( Utilisateur.class );
		Root<Utilisateur> from = query.from( Utilisateur.class );
		// Inner join through the user's list of Repartition rows, so users with none are dropped.
		// A user linked to the service by several rows appears once per row, since the query is
		// not distinct.
		ListJoin<Utilisateur, Repartition> fromRepartition = from.join( Utilisateur_.services );
		query.where( cb.equal( fromRepartition.get( Repartition_.service ), service ) );
		try {
			return em.createQuery( query ).getResultList();
		}
		catch (Exception e) {
			System.err.println( "Erreur lors de la recherche d'utilisateurs pour le service " + service );
			e.printStackTrace();
			// On failure this returns null, not an empty list.
			return null;
		}
	}

	public int libererPreAttribution( Utilisateur utilisateur )
	{
		try {
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaUpdate<PreAttribution> query = cb.createCriteriaUpdate( PreAttribution.class );
			Root<PreAttribution> from = query.from( PreAttribution.class );
			// Bulk update that clears the user on every pre-attribution referencing it and returns
			// the number of rows changed. It bypasses the persistence context, so PreAttribution
			// instances already loaded are not refreshed.
			query.set( from.get( PreAttribution_.utilisateur ), (Utilisateur) null );
			query.where( cb.equal( from.get( PreAttribution_.utilisateur ), utilisateur ) );
			return em.createQuery( query ).executeUpdate();
		}
		catch (Exception e) {
			System.err.println( "Erreur lors de la mise à jour des pré-attributions" );
			e.printStackTrace();
			// Rethrown after logging so the caller sees the failure.
			throw e;
		}
	}

	public int libererAttribution( Utilisateur utilisateur )
	{
		try {
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaUpdate<Attribution> query = cb.createCriteriaUpdate( Attribution.class );
			Root<Attribution> from = query.from( Attribution.class );
			// Same clearing for attributions, with the same effect on instances already loaded.
			query.set( from.get( Attribution_.utilisateur ), (Utilisateur) null );
			query.where( cb.equal( from.get( Attribution_.utilisateur ), utilisateur ) );
			return em.createQuery( query ).executeUpdate();
		}
		catch (Exception e) {
			System.err.println( "Erreur lors de la mise à jour des attributions" );
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public Expression<?> champFiltre( Root<Attribution> from )
	{
		// Given an Attribution root, returns its user path.
		return from.get( Attribution_.utilisateur );
	}

	@Override
	public Descriptor getDescriptor()
	{
		return Utilisateur.descriptor;
	}

}
