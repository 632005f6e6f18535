/*
 * Converts Structure entities to and from their id for JSF, loading them through the DAO at this
 * JNDI name.
 */
package fr.meldenix.sillage.converter;

import fr.meldenix.sillage.jpa.Structure;

import javax.faces.convert.FacesConverter;

@FacesConverter(forClass = Structure.class)
public class StructureConverter extends
		AbstractIdConverter<Structure> {
	@Override
	public String getStringDao() {
		return "java:global/sillage/StructureDao";
	}
}
