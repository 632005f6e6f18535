/*
 * Static metamodel for PreAttribution, filled by the persistence provider at startup. The wrapper
 * types mirror the entity's fields, and nbJour and nbMois are Integer there as well, so Criteria
 * queries can test them for null.
 */
package fr.meldenix.sillage.jpa;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PreAttribution.class)
public class PreAttribution_ {
	
	public static volatile SingularAttribute<PreAttribution, Integer> id;
	public static volatile SingularAttribute<PreAttribution, Integer> oldId;
	public static volatile SingularAttribute<PreAttribution, Integer> ordre;
	public static volatile SingularAttribute<PreAttribution, String> desig;
	public static volatile SingularAttribute<PreAttribution, Boolean> pourSortant;
	public static volatile SingularAttribute<PreAttribution, Boolean> pourEntrant;
	public static volatile SingularAttribute<PreAttribution, Integer> nbJour;
	public static volatile SingularAttribute<PreAttribution, Integer> nbMois;
	public static volatile SingularAttribute<PreAttribution, Service> service;
	public static volatile SingularAttribute<PreAttribution, Utilisateur> utilisateur;
	public static volatile SingularAttribute<PreAttribution, Type> type;

}
