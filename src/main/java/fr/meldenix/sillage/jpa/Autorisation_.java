/*
 * JPA static metamodel of Autorisation, exposing its id, the user and role strings, and its links
 * to a Utilisateur and a Profil for typed Criteria queries.
 */
package fr.meldenix.sillage.jpa;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Autorisation.class)
public class Autorisation_ {

   public static volatile SingularAttribute<Autorisation, Integer> id;

   public static volatile SingularAttribute<Autorisation, String> user;

   public static volatile SingularAttribute<Autorisation, String> role;

   public static volatile SingularAttribute<Autorisation, Utilisateur> utilisateur;

   public static volatile SingularAttribute<Autorisation, Profil> profil;

}
