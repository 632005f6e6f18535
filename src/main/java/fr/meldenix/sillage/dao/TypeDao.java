/*
 * Data access for Type records on top of AbstractEvtDao. The overrides give the generic base its
 * entity class, its code column, the Evenement field that points at a Type, and the descriptor.
 * The other methods run criteria queries: a lookup by legacy key with a fallback, lists filtered
 * by structure or code prefix, and a bulk update that detaches events from a type. The query
 * methods log errors and return null, while the bulk update rethrows.
 */
package fr.meldenix.sillage.dao;

import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.jpa.Evenement_;
import fr.meldenix.sillage.jpa.PreAttribution;
import fr.meldenix.sillage.jpa.Structure;
import fr.meldenix.sillage.jpa.Type;
import fr.meldenix.sillage.jpa.Type_;
import fr.meldenix.sillage.model.Descriptor;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;
import javax.enterprise.inject.Produces;
import javax.inject.Named;
import javax.persistence.NoResultException;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

@SuppressWarnings("serial")
@Stateless
public class TypeDao
		extends AbstractEvtDao<Type>
{

	@Override
	public Class<Type> getEntiteeClass()
	{
		return Type.class;
	}

	@Override
	public Expression<String> champCode( Root<Type> from )
	{
		return from.get( Type_.code );
	}

	public void savePreAttribution( PreAttribution preAttribution )
	{
		em.merge( preAttribution );
	}

	public Type loadByOldId( int oldId )
	{
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Type> query = cb.createQuery( Type.class );
		Root<Type> from = query.from( Type.class );
		query.where( cb.equal( from.get( Type_.oldId ), oldId ) );
		try {
			// getSingleResult throws NoResultException when no row matches, which the fallback
			// below handles; a duplicate legacy key throws a different exception and ends in the
			// generic branch.
			return em.createQuery( query ).getSingleResult();
		}
		catch (NoResultException nre) {
			// Example: no type has legacy key 42, so the lookup retries with 0 and returns that
			// type. If key 0 is missing too, null is returned, so the recursion never goes more
			// than one call deep.
			System.err.println( "Pas de résultat lors de la recherche de profil pour l'ancienne clé " + oldId );
			// Repli sur le type d'ancienne clé 0
			if ( oldId != 0 )
				return loadByOldId( 0 );
			else
				return null;
		}
		catch (Exception e) {
			// Any other failure gives null here with no fallback.
			System.err.println( "Erreur lors de la recherche de profil pour l'ancienne clé " + oldId );
			e.printStackTrace();
			return null;
		}
	}

	public List<Type> findByStructure( Structure structure )
	{
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Type> query = cb.createQuery( Type.class );
		Root<Type> from = query.from( Type.class );

		// Keeps the types of the given structure plus those with no structure, so shared types
		// appear for every structure.
		query.where( cb.or( cb.equal( from.get( Type_.structure ), structure ), cb.isNull( from.get( Type_.structure ) ) ) );
		query.orderBy( cb.asc( from.get( Type_.code ) ) );
		try {
			return em.createQuery( query ).getResultList();
		}
		catch (Exception e) {
			System.err.println( "Erreur lors de la recherche de Types pour la structure " + structure );
			e.printStackTrace();
			// On failure callers get null, not an empty list.
			return null;
		}
	}

	@Produces
	@Named(value = "types")
	public List<Type> getAllTypes()
	{
		return findAll();
	}

	@Override
	public Expression<?> champFiltre( Root<Evenement> from )
	{
		return from.get( Evenement_.type );
	}

	@Override
	public Descriptor getDescriptor()
	{
		return Type.descriptor;
	}

	public List<Type> findByCodeStructure( String filtreCode, Structure structure )
	{
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Type> query = cb.createQuery( Type.class );
		Root<Type> from = query.from( Type.class );
		List<Predicate> conditions = new ArrayList<Predicate>();
		// Both filters are optional: a blank code or a null structure adds no condition, and with
		// neither every type is returned. Example: "AB" becomes LIKE "AB%". Once a structure is
		// given, types without a structure are excluded.
		if ( filtreCode != null && !"".equals( filtreCode ) )
			conditions.add( cb.like( from.get( Type_.code ), filtreCode + "%" ) );
		if ( structure != null )
			conditions.add( cb.equal( from.get( Type_.structure ), structure ) );
		query.where( conditions.toArray( new Predicate[ conditions.size() ] ) );
		query.orderBy( cb.asc( from.get( Type_.code ) ) );
		try {
			return em.createQuery( query ).getResultList();
		}
		catch (Exception e) {
			System.err.println( "Erreur lors de la recherche de Types pour la structure " + structure );
			e.printStackTrace();
			return null;
		}
	}

	public int libererEvenement( Type type )
	{
		try {
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaUpdate<Evenement> query = cb.createCriteriaUpdate( Evenement.class );
			Root<Evenement> from = query.from( Evenement.class );
			// Clears the type of every event that points at the given one and returns the number
			// of rows changed. As a bulk update it bypasses the persistence context, so events
			// already loaded there keep their old type.
			query.set( from.get( Evenement_.type ), (Type) null );
			query.where( cb.equal( from.get( Evenement_.type ), type ) );
			return em.createQuery( query ).executeUpdate();
		}
		catch (Exception e) {
			System.err.println( "Erreur lors de la mise à jour des événements" );
			e.printStackTrace();
			// Rethrown after logging, unlike the query methods, which return null.
			throw e;
		}
	}

}
