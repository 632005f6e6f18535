/*
 * Converts Service entities to and from their id for JSF, loading them through the DAO at this
 * JNDI name.
 */
package fr.meldenix.sillage.converter;

import fr.meldenix.sillage.jpa.Service;

import javax.faces.convert.FacesConverter;

@FacesConverter(forClass = Service.class)
public class ServiceConverter extends
		AbstractIdConverter<Service> {
	@Override
	public String getStringDao() {
		return "java:global/sillage/ServiceDao";
	}
}
