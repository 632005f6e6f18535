/*
 * Static metamodel for Fichier, filled by the persistence provider at startup; each field names an
 * attribute of the entity for type-safe Criteria queries.
 */
package fr.meldenix.sillage.jpa;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Fichier.class)
public class Fichier_ {
	
	public static volatile SingularAttribute<Fichier, Integer> id;
	public static volatile SingularAttribute<Fichier, String> chemin;
	public static volatile SingularAttribute<Fichier, String> desig;
	public static volatile SingularAttribute<Fichier, Date> verroux;
	public static volatile SingularAttribute<Fichier, Utilisateur> utilisateur;
	public static volatile SingularAttribute<Fichier, Evenement> evenement;

}
