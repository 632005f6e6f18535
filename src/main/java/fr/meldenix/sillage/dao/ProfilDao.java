/*
 * Gives the Profil entity to the generic code-based DAO: its class, code column and descriptor,
 * plus a lookup by old key and a producer that exposes all profiles under the EL name "profils".
 */
package fr.meldenix.sillage.dao;

import fr.meldenix.sillage.jpa.Profil;
import fr.meldenix.sillage.jpa.Profil_;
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
public class ProfilDao extends AbstractCodeDao<Profil> {

    @Override
    public Class<Profil> getEntiteeClass() {
    	return Profil.class;
    }
    
    @Override
    public Expression<String> champCode(Root<Profil> from) {
    	return from.get(Profil_.code);
    }

    @Override
    public Descriptor getDescriptor() {
        return Profil.descriptor;
    }
    
    public Profil loadByOldId(int oldId) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<Profil> query = cb.createQuery(Profil.class);
        Root<Profil> from = query.from(Profil.class);

        query.where(cb.equal(from.get(Profil_.oldId), oldId));
        // No match, several matches or any other failure all log and return null.
        try {
            return em.createQuery(query).getSingleResult();
        } catch (Exception exception) {
            System.err.println("Erreur lors de la recherche de profil pour l'ancienne clé " + oldId);
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * No scope is declared, so findAll runs again for each injection point or EL evaluation that
     * asks for "profils".
     */
    @Produces @Named("profils")
    public List<Profil> getAllProfil() {
        return findAll();
    }

}
