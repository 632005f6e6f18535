/*
 * JPA static metamodel of Affectation, whose attributes the persistence provider fills in so
 * Criteria queries can name the id, user and structure fields with type checking.
 */
package fr.meldenix.sillage.jpa;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Affectation.class)
public class Affectation_ {

   public static volatile SingularAttribute<Affectation, Integer> id;

   public static volatile SingularAttribute<Affectation, Utilisateur> utilisateur;

   public static volatile SingularAttribute<Affectation, Structure> structure;

}
