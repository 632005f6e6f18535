/*
 * Base for loaders that return one entity by Integer id through a container-injected
 * EntityManager.
 */
package fr.meldenix.loader;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

public abstract class AbstractLoader <Entitee> {

	@PersistenceContext
	protected EntityManager em;

	public abstract Entitee getEntity(Integer id);
}
