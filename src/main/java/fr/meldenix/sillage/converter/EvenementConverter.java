/*
 * Converts Evenement entities to and from their id for JSF, loading them through the DAO at this
 * JNDI name.
 */
package fr.meldenix.sillage.converter;

import fr.meldenix.sillage.jpa.Evenement;

import javax.faces.convert.FacesConverter;

@FacesConverter(forClass = Evenement.class)
public class EvenementConverter extends
		AbstractIdConverter<Evenement> {
	@Override
	public String getStringDao() {
		return "java:global/sillage/EvenementDao";
	}
}
