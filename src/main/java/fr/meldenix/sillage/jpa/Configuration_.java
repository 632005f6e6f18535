/*
 * A static JPA metamodel for Configuration, whose attribute fields the persistence provider fills
 * so that criteria queries can name them with type checking.
 */
package fr.meldenix.sillage.jpa;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * Metamodel for Configuration. Names must match the entity fields.
 */
@StaticMetamodel(Configuration.class)
public class Configuration_ {

	public static volatile SingularAttribute<Configuration, Integer> id;
	public static volatile SingularAttribute<Configuration, String> stockage;
	public static volatile SingularAttribute<Configuration, Integer> databaseVersion;

}
