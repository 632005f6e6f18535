/*
 * Converts Correspondant entities to and from their id for JSF, loading them through the DAO bound
 * at this JNDI name.
 */
package fr.meldenix.sillage.converter;

import fr.meldenix.sillage.jpa.Correspondant;

import javax.faces.convert.FacesConverter;

@FacesConverter(forClass = Correspondant.class)
public class CorrespondantConverter extends
		AbstractIdConverter<Correspondant> {
	@Override
	public String getStringDao() {
		return "java:global/sillage/CorrespondantDao";
	}
}
