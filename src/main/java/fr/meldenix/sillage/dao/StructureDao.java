/*
 * Binds the Structure entity to the event-based DAO through its class, code column, descriptor and
 * the event field that points at a structure, and exposes all structures under the EL name
 * "structures".
 */
package fr.meldenix.sillage.dao;

import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.jpa.Evenement_;
import fr.meldenix.sillage.jpa.Structure;
import fr.meldenix.sillage.jpa.Structure_;
import fr.meldenix.sillage.model.Descriptor;

import java.util.List;

import javax.ejb.Stateless;
import javax.enterprise.inject.Produces;
import javax.inject.Named;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Root;

@Stateless
public class StructureDao extends AbstractEvtDao<Structure> {

    @Override
    public Class<Structure> getEntiteeClass() {
        return Structure.class;
    }

    @Override
    public Expression<String> champCode(Root<Structure> from) {
        return from.get(Structure_.code);
    };

    @Produces @Named("structures")
    public List<Structure> getAllStructures() {
        return findAll();
    }

    /**
     * Events are tied to a structure through this field, which is what the base class receives as
     * its filter expression.
     */
    @Override
    public Expression<?> champFiltre(Root<Evenement> from) {
        return from.get(Evenement_.structure);
    }

    @Override
    public Descriptor getDescriptor() {
        return Structure.descriptor;
    }
}
