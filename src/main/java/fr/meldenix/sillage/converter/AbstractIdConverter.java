/*
 * Base JSF converter that turns an entity into its integer id and back. The entity is reloaded
 * through a DAO looked up in JNDI under the name each subclass returns.
 */
package fr.meldenix.sillage.converter;

import fr.meldenix.sillage.dao.AbstractDao;
import fr.meldenix.sillage.model.EntiteeId;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public abstract class AbstractIdConverter<Entitee extends EntiteeId<Entitee>>
		implements Converter<Entitee> {
	@Override
	public Entitee getAsObject(FacesContext context, UIComponent component,
			String value) {
		// "null", the empty string and any value starting with "Choix " all convert to null
		// without a lookup.
		if ("null".equals(value) || "".equals(value)
				|| value.startsWith("Choix ")) {
			return null;
		}		
		try {
			// A fresh InitialContext is opened for each conversion and closed right after the
			// lookup.
			InitialContext ic = new InitialContext();
			@SuppressWarnings("unchecked")
			AbstractDao<Entitee> dao = (AbstractDao<Entitee>) ic
					.lookup(getStringDao());
			ic.close();
			Integer ident = Integer.parseInt(value);
			return dao.load(ident);
		} catch (NamingException e) {
			e.printStackTrace();
			return null;
		}
	}

	public abstract String getStringDao();

	@Override
	public String getAsString(FacesContext context, UIComponent component,
			Entitee value) {
		// Writes the id in decimal, the form getAsObject parses back; a null entity gives null.
		return value == null ? null : Integer.toString(value.getId());
	}

}
