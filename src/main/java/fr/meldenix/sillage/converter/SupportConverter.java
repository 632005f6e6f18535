/*
 * Converts Support entities to and from their id for JSF, loading them through the DAO at this
 * JNDI name.
 */
package fr.meldenix.sillage.converter;

import fr.meldenix.sillage.jpa.Support;

import javax.faces.convert.FacesConverter;

@FacesConverter(forClass = Support.class)
public class SupportConverter extends
		AbstractIdConverter<Support> {
	@Override
	public String getStringDao() {
		return "java:global/sillage/SupportDao";
	}
}
