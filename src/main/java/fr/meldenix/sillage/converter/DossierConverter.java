/*
 * Converts Dossier entities to and from their id for JSF, loading them through the DAO at this
 * JNDI name.
 */
package fr.meldenix.sillage.converter;

import fr.meldenix.sillage.jpa.Dossier;

import javax.faces.convert.FacesConverter;

@FacesConverter(forClass = Dossier.class)
public class DossierConverter extends
		AbstractIdConverter<Dossier> {
	@Override
	public String getStringDao() {
		return "java:global/sillage/DossierDao";
	}
}
