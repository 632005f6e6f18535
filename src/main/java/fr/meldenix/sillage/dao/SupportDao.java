/*
 * Binds the Support entity to the event-based DAO through its class, code column, descriptor and
 * the event field that points at a support. It also finds a support by old key and exposes all
 * supports under the EL name "supports".
 */
package fr.meldenix.sillage.dao;

import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.jpa.Evenement_;
import fr.meldenix.sillage.jpa.Support;
import fr.meldenix.sillage.jpa.Support_;
import fr.meldenix.sillage.model.Descriptor;

import java.util.List;

import javax.ejb.Stateless;
import javax.enterprise.inject.Produces;
import javax.inject.Named;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Root;

@Stateless
public class SupportDao extends AbstractEvtDao<Support> {

    @Override
    public Class<Support> getEntiteeClass() {
        return Support.class;
    }

    @Override
    public Expression<String> champCode(Root<Support> from) {
        return from.get(Support_.code);
    };

    public Support loadByOldId(int oldId) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<Support> query = cb.createQuery(Support.class);
        Root<Support> from = query.from(Support.class);

        query.where(cb.equal(from.get(Support_.oldId), oldId));
        // Unlike the service lookup there is no fallback: no match, several matches or any other
        // failure log and return null.
        try {
            return em.createQuery(query).getSingleResult();
        } catch (Exception exception) {
            System.err.println("Erreur lors de la recherche de support pour l'ancienne clé " + oldId);
            exception.printStackTrace();
        }
        return null;
    }

    @Produces @Named("supports")
    public List<Support> getAllSupports() {
        return findAll();
    }

    /**
     * Events name their support through this field, handed to the base class as its filter
     * expression.
     */
    @Override
    public Expression<?> champFiltre(Root<Evenement> from) {
        return from.get(Evenement_.support);
    }

    @Override
    public Descriptor getDescriptor() {
        return Support.descriptor;
    }

}
