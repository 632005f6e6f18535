/*
 * Binds the Service entity to the attribution-based DAO: class, code column, descriptor and the
 * attribution field that points at a service. Adds a lookup by old key that falls back to the
 * service stored under old key 0, and a producer exposing all services as "services".
 */
package fr.meldenix.sillage.dao;

import fr.meldenix.sillage.jpa.Attribution;
import fr.meldenix.sillage.jpa.Attribution_;
import fr.meldenix.sillage.jpa.Service;
import fr.meldenix.sillage.jpa.Service_;
import fr.meldenix.sillage.model.Descriptor;

import java.util.List;

import javax.ejb.Stateless;
import javax.enterprise.inject.Produces;
import javax.inject.Named;
import javax.persistence.NoResultException;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Root;

@Stateless
public class ServiceDao extends AbstractAttribDao<Service> {

    @Override
    public Class<Service> getEntiteeClass() {
        return Service.class;
    }

    @Override
    public Expression<String> champCode(Root<Service> from) {
        return from.get(Service_.code);
    };

    /**
     * Tells the base class through which attribution field a service is named.
     */
    @Override
    public Expression<?> champFiltre(Root<Attribution> from) {
        return from.get(Attribution_.service);
    }

    public Service loadByOldId(int oldId) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<Service> query = cb.createQuery(Service.class);
        Root<Service> from = query.from(Service.class);

        query.where(cb.equal(from.get(Service_.oldId), oldId));
        try {
            return em.createQuery(query).getSingleResult();
        } catch (NoResultException nre) {
            System.err.println("Pas de résultat pour la recherche de profil pour l'ancienne clé " + oldId);
            if (oldId != 0) {
                return loadByOldId(0);
            }
        } catch (Exception exception) {
            System.err.println("Erreur lors de la recherche de profil pour l'ancienne clé " + oldId);
            exception.printStackTrace();
        }
        return null;
    }

    @Produces @Named("services")
    public List<Service> getServices() {
        return findAll();
    }

    @Override
    public Descriptor getDescriptor() {
        return Service.descriptor;
    }

}
