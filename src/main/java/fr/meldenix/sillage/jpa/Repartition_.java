/*
 * Static metamodel for Repartition, filled by the persistence provider for type-safe Criteria
 * queries.
 */
package fr.meldenix.sillage.jpa;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Repartition.class)
public class Repartition_ {
	
	public static volatile SingularAttribute<Repartition, Integer> id;
	public static volatile SingularAttribute<Repartition, Utilisateur> utilisateur;
	public static volatile SingularAttribute<Repartition, Service> service;

}
