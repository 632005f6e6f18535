package fr.meldenix.sillage.jpa;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * Static metamodel for Support. oldId is typed Integer here, while the entity field is an int.
 */
@StaticMetamodel(Support.class)
public class Support_ {
	
	public static volatile SingularAttribute<Support, Integer> id;
	public static volatile SingularAttribute<Support, Integer> oldId;
	public static volatile SingularAttribute<Support, String> code;
	public static volatile SingularAttribute<Support, String> desig;

}
