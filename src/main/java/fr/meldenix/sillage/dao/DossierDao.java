package fr.meldenix.sillage.dao;

import fr.meldenix.sillage.jpa.Attribution;
import fr.meldenix.sillage.jpa.Attribution_;
import fr.meldenix.sillage.jpa.Dossier;
import fr.meldenix.sillage.jpa.Dossier_;
import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.jpa.Evenement_;
import fr.meldenix.sillage.jpa.Fichier;
import fr.meldenix.sillage.jpa.Fichier_;
import fr.meldenix.sillage.model.Descriptor;

import java.util.List;

import javax.ejb.Stateless;
import javax.enterprise.inject.Produces;
import javax.inject.Named;
import javax.persistence.criteria.CommonAbstractCriteria;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;

/**
 * Bulk deletes and updates here bypass cascades and the persistence context, so entities already
 * loaded keep their old state. They take no join: they reach the dossier's events through a
 * subquery (evenements).
 */
@Stateless
public class DossierDao extends AbstractEvtDao<Dossier> {

    @Override
    public Class<Dossier> getEntiteeClass() {
        return Dossier.class;
    }

    @Override
    public Expression<String> champCode(Root<Dossier> from) {
        return from.get(Dossier_.code);
    };

    /**
     * Exposed to CDI and EL as "dossiers". No scope is declared, so the list is queried again on
     * each resolution.
     */
    @Produces
    @Named("dossiers")
    public List<Dossier> getAllDossiers() {
        return findAll();
    }

    /**
     * Event path that points to a dossier, so an event matches when its dossier equals the given
     * one.
     */
    @Override
    public Expression<?> champFiltre(Root<Evenement> from) {
        return from.get(Evenement_.dossier);
    };

    @Override
    public Descriptor getDescriptor() {
        return Dossier.descriptor;
    }

    /**
     * Deletes every event of the dossier in one bulk statement and returns the row count. Any
     * failure is logged and thrown on, so it is not taken for a dossier with no events.
     */
    public int purgerEvenement(Dossier dossier) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaDelete<Evenement> delete = cb.createCriteriaDelete(Evenement.class);
        Root<Evenement> from = delete.from(Evenement.class);

        delete.where(cb.equal(from.get(Evenement_.dossier), dossier));
        try {
            return em.createQuery(delete).executeUpdate();
        } catch (Exception exception) {
            System.err.println("Erreur lors de la suppression des évenements pendant la purge");
            exception.printStackTrace();
            throw exception;
        }
    }

    /**
     * Deletes the files attached to the dossier's events, reached through each file's event.
     * A failure is thrown on.
     */
    public int purgerFichier(Dossier dossier) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaDelete<Fichier> delete = cb.createCriteriaDelete(Fichier.class);
        Root<Fichier> from = delete.from(Fichier.class);
        delete.where(from.get(Fichier_.evenement).in(evenements(cb, delete, dossier)));
        try {
            return em.createQuery(delete).executeUpdate();
        } catch (Exception exception) {
            System.err.println("Erreur lors de la suppression des évenements pendant la purge");
            exception.printStackTrace();
            throw exception;
        }
    }

    /**
     * Clears origine on every event whose origine lies in this dossier, wherever that event itself
     * lives, so no event keeps a link to a purged one.
     */
    public int updateEvenementOrigine(Dossier dossier) {
        try {
            CriteriaBuilder cb = em.getCriteriaBuilder();
            CriteriaUpdate<Evenement> query = cb.createCriteriaUpdate(Evenement.class);
            Root<Evenement> from = query.from(Evenement.class);
            query.set(from.get(Evenement_.origine), (Evenement) null);
            query.where(from.get(Evenement_.origine).in(evenements(cb, query, dossier)));
            return em.createQuery(query).executeUpdate();
        } catch (Exception exception) {
            System.err.println("Erreur lors de la mise à jour des événement d'origine / réponse");
            exception.printStackTrace();
            throw exception;
        }
    }

    /**
     * Deletes the attributions of the dossier's events. Like the other purges, it throws a
     * failure on.
     */
    public int purgerAttribution(Dossier dossier) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaDelete<Attribution> delete = cb.createCriteriaDelete(Attribution.class);
        Root<Attribution> from = delete.from(Attribution.class);
        delete.where(from.get(Attribution_.evenement).in(evenements(cb, delete, dossier)));
        try {
            return em.createQuery(delete).executeUpdate();
        } catch (Exception exception) {
            System.err.println("Erreur lors de la suppression des attributions pendant la purge");
            exception.printStackTrace();
            throw exception;
        }

    }

    /**
     * Subquery of the dossier's events, for the bulk statements that may not join.
     */
    static Subquery<Evenement> evenements(CriteriaBuilder cb, CommonAbstractCriteria query, Dossier dossier) {
        Subquery<Evenement> sub = query.subquery(Evenement.class);
        Root<Evenement> from = sub.from(Evenement.class);
        return sub.select(from).where(cb.equal(from.get(Evenement_.dossier), dossier));
    }
}
