/*
 * Converts Utilisateur entities to and from their id for JSF, loading them through the DAO bound
 * at this JNDI name.
 */
package fr.meldenix.sillage.converter;

import fr.meldenix.sillage.jpa.Utilisateur;

import javax.faces.convert.FacesConverter;

@FacesConverter(forClass = Utilisateur.class)
public class UtilisateurConverter extends
		AbstractIdConverter<Utilisateur> {
	@Override
	public String getStringDao() {
		return "java:global/sillage/UtilisateurDao";
	}
}
