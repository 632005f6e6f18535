/*
 * JPA static metamodel of Correspondant, with one typed attribute per persistent field, including
 * the structure link, for Criteria queries built without field-name strings.
 */
package fr.meldenix.sillage.jpa;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Correspondant.class)
public class Correspondant_ {

   public static volatile SingularAttribute<Correspondant, Integer> id;

   public static volatile SingularAttribute<Correspondant, Integer> oldId;

   public static volatile SingularAttribute<Correspondant, String> code;

   public static volatile SingularAttribute<Correspondant, String> desig;

   public static volatile SingularAttribute<Correspondant, Structure> structure;

}
