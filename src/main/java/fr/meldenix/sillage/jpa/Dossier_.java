/*
 * JPA static metamodel of Dossier, giving typed attributes for the id, code, designation and the
 * archive and active flags for Criteria queries.
 */
package fr.meldenix.sillage.jpa;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Dossier.class)
public class Dossier_ {

   public static volatile SingularAttribute<Dossier, Integer> id;

   public static volatile SingularAttribute<Dossier, String> code;

   public static volatile SingularAttribute<Dossier, String> desig;

   public static volatile SingularAttribute<Dossier, Boolean> archive;

   public static volatile SingularAttribute<Dossier, Boolean> actif;

}
