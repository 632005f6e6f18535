/*
 * DAO for the single Configuration row: load() returns the one with the smallest id, creating a
 * default one on first use.
 */
package fr.meldenix.sillage.dao;

import fr.meldenix.sillage.jpa.Configuration;
import fr.meldenix.sillage.jpa.Configuration_;
import fr.meldenix.sillage.model.Descriptor;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Root;

@Stateless
public class ConfigurationDao
	extends AbstractDao<Configuration> {

	@Override
	public Class<Configuration> getEntiteeClass() {
		return Configuration.class;
	}

	public Configuration loadByOldId(int oldId) {
		// The old key is used directly as the primary key.
		return load(oldId);
	}

	@Override
	public Expression<?> champTri(Root<Configuration> from) {
		return from.get(Configuration_.id);
	}

	public Configuration load() {
		List<Configuration> all = findAll();
		if (all.isEmpty()) {
			Configuration config = new Configuration();
			config.setStockage("E:\\Data\\");
			// merge persists the new row and returns the managed instance.
			return em.merge(config);
		} else {
			return all.get(0);
		}
	}

	@Override
	public Descriptor getDescriptor() {
		return Configuration.descriptor;
	}
}
