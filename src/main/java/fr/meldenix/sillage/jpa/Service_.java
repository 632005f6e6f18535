/*
 * Static JPA metamodel for Service. The persistence provider fills these attribute fields at
 * startup, so Criteria queries can name Service columns and its utilisateurs list of Repartition
 * rows without string paths.
 */
package fr.meldenix.sillage.jpa;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Service.class)
public class Service_ {
	
	public static volatile SingularAttribute<Service, Integer> id;
	public static volatile SingularAttribute<Service, Integer> oldId;
	public static volatile SingularAttribute<Service, String> code;
	public static volatile SingularAttribute<Service, String> desig;

	public static volatile ListAttribute<Service, Repartition> utilisateurs;

}
