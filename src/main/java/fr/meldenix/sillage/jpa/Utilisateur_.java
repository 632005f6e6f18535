/*
 * Static JPA metamodel for Utilisateur, filled by the persistence provider for Criteria queries
 * over its scalar fields, its profil link and three collections.
 */
package fr.meldenix.sillage.jpa;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Utilisateur.class)
public class Utilisateur_ {
	
	public static volatile SingularAttribute<Utilisateur, Integer> id;
	public static volatile SingularAttribute<Utilisateur, Integer> oldId;
	public static volatile SingularAttribute<Utilisateur, String> code;
	public static volatile SingularAttribute<Utilisateur, String> desig;
	public static volatile SingularAttribute<Utilisateur, String> password;
	public static volatile SingularAttribute<Utilisateur, Profil> profil;
	
	/**
	 * services and structures hold the link entities Repartition and Affectation, so joins through
	 * them reach those rows before any Service or Structure.
	 */
	public static volatile ListAttribute<Utilisateur, Repartition> services;
	public static volatile ListAttribute<Utilisateur, Affectation> structures;
	public static volatile ListAttribute<Utilisateur, Autorisation> autorisations;

}
