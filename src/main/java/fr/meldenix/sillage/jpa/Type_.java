/*
 * Static JPA metamodel for Type, filled by the persistence provider so Criteria queries can refer
 * to its scalar columns, its support, correspondant and structure links, and its attributions
 * list.
 */
package fr.meldenix.sillage.jpa;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Type.class)
public class Type_ {

	public static volatile SingularAttribute<Type, Integer> id;
	public static volatile SingularAttribute<Type, Integer> oldId;
	public static volatile SingularAttribute<Type, String> code;
	public static volatile SingularAttribute<Type, String> desig;
	public static volatile SingularAttribute<Type, Support> support;
	public static volatile SingularAttribute<Type, Correspondant> correspondant;
	public static volatile SingularAttribute<Type, String> codePostal;
	
	/**
	 * List attribute for joining from a type to its PreAttribution rows.
	 */
	public static volatile ListAttribute<Type, PreAttribution> attributions;
	
	public static volatile SingularAttribute<Type, Structure> structure;

}
