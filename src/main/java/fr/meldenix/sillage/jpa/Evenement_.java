/*
 * JPA static metamodel for Evenement: the persistence provider fills each static field at startup
 * so Criteria queries can refer to the entity's attributes with compile-time types instead of
 * strings. Each field name matches a persistent field of Evenement. The fields stay null until the
 * provider has initialised them, and volatile makes that one-time assignment visible to every
 * thread.
 */
package fr.meldenix.sillage.jpa;

import java.util.Date;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Evenement.class)
public class Evenement_ {
	
	/**
	 * Primitive fields of the entity, such as int and boolean, appear here with their wrapper
	 * types Integer and Boolean.
	 */
	public static volatile SingularAttribute<Evenement, Integer> id;
	public static volatile SingularAttribute<Evenement, Dossier> dossier;
	public static volatile SingularAttribute<Evenement, Structure> structure;
	public static volatile SingularAttribute<Evenement, Boolean> direction; 
	public static volatile SingularAttribute<Evenement, Integer> numero;
	public static volatile SingularAttribute<Evenement, Integer> oldId;
	public static volatile SingularAttribute<Evenement, String> reference;
	public static volatile SingularAttribute<Evenement, Date> dateCreation;
	public static volatile SingularAttribute<Evenement, Date> dateEmission;
	public static volatile SingularAttribute<Evenement, Date> dateReception;
	public static volatile SingularAttribute<Evenement, Type> type;
	public static volatile SingularAttribute<Evenement, Support> support;
	public static volatile SingularAttribute<Evenement, Correspondant> correspondant;
	public static volatile SingularAttribute<Evenement, String> codePostal;
	public static volatile SingularAttribute<Evenement, String> complement;
	public static volatile SingularAttribute<Evenement, String> objet;
	public static volatile SingularAttribute<Evenement, Boolean> attente;
	public static volatile SingularAttribute<Evenement, String> motifAttente;
	public static volatile SingularAttribute<Evenement, Evenement> origine;
	/**
	 * The three collection fields are described as ListAttribute, which lets queries join through
	 * them.
	 */
	public static volatile ListAttribute<Evenement, Evenement> reponses; 
	public static volatile ListAttribute<Evenement, Attribution> attributions;
	public static volatile ListAttribute<Evenement, Fichier> fichiers;

}
