/*
 * Converts Type entities to and from their id for JSF, loading them through the DAO at this JNDI
 * name.
 */
package fr.meldenix.sillage.converter;

import fr.meldenix.sillage.jpa.Type;

import javax.faces.convert.FacesConverter;

@FacesConverter(forClass = Type.class)
public class TypeConverter extends
		AbstractIdConverter<Type> {
	@Override
	public String getStringDao() {
		return "java:global/sillage/TypeDao";
	}
}
