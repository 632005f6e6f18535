/*
 * Static JPA metamodel for Structure, filled by the persistence provider so Criteria queries can
 * refer to its id, code, desig and racine attributes.
 */
package fr.meldenix.sillage.jpa;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Structure.class)
public class Structure_ {
	
	public static volatile SingularAttribute<Structure, Integer> id;
	public static volatile SingularAttribute<Structure, String> code;
	public static volatile SingularAttribute<Structure, String> desig;
	public static volatile SingularAttribute<Structure, String> racine;

}
