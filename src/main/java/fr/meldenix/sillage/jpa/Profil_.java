/*
 * Static metamodel for Profil, filled by the persistence provider so Criteria queries can refer to
 * its attributes by type.
 */
package fr.meldenix.sillage.jpa;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Profil.class)
public class Profil_ {
	
	public static volatile SingularAttribute<Profil, Integer> id;
	public static volatile SingularAttribute<Profil, Integer> oldId;
	public static volatile SingularAttribute<Profil, String> code;
	public static volatile SingularAttribute<Profil, String> desig;
	
}
