/*
 * JPA static metamodel of Attribution: one typed attribute per persistent field, filled in by the
 * persistence provider so Criteria queries can refer to fields without strings. The attribute
 * names and types mirror the entity's fields and must change along with them.
 */
package fr.meldenix.sillage.jpa;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Attribution.class)
public class Attribution_ {

   public static volatile SingularAttribute<Attribution, Integer> id;

   public static volatile SingularAttribute<Attribution, Integer> oldId;

   public static volatile SingularAttribute<Attribution, Integer> ordre;

   public static volatile SingularAttribute<Attribution, String> desig;

   public static volatile SingularAttribute<Attribution, Date> dateCreation;

   public static volatile SingularAttribute<Attribution, Boolean> avecObjectif;

   public static volatile SingularAttribute<Attribution, Date> dateObjectif;

   public static volatile SingularAttribute<Attribution, Boolean> fait;

   public static volatile SingularAttribute<Attribution, Date> dateFait;

   public static volatile SingularAttribute<Attribution, Service> service;

   public static volatile SingularAttribute<Attribution, Utilisateur> utilisateur;

   public static volatile SingularAttribute<Attribution, Evenement> evenement;

}
