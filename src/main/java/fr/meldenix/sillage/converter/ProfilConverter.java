/*
 * Converts Profil entities to and from their id for JSF, loading them through the DAO at this JNDI
 * name.
 */
package fr.meldenix.sillage.converter;

import fr.meldenix.sillage.jpa.Profil;

import javax.faces.convert.FacesConverter;

@FacesConverter(forClass = Profil.class)
public class ProfilConverter extends
		AbstractIdConverter<Profil> {
	@Override
	public String getStringDao() {
		return "java:global/sillage/ProfilDao";
	}
}
