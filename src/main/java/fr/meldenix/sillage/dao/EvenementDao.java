/*
 * Queries and saves events: a lookup by old key, a search by number, a many-criteria search and
 * the next free number within a dossier, structure and direction. The many-criteria search reads
 * the current dossier, structure and user from the injected session bean, so its results depend on
 * who is calling. Every read catches its own failures, logs them to standard error and returns
 * null or a default instead of throwing, so callers must test for null.
 */
package fr.meldenix.sillage.dao;

import fr.meldenix.sillage.bean.SessionBean;
import fr.meldenix.sillage.jpa.Affectation;
import fr.meldenix.sillage.jpa.Affectation_;
import fr.meldenix.sillage.jpa.Attribution;
import fr.meldenix.sillage.jpa.Attribution_;
import fr.meldenix.sillage.jpa.Correspondant;
import fr.meldenix.sillage.jpa.Dossier;
import fr.meldenix.sillage.jpa.Dossier_;
import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.jpa.Evenement_;
import fr.meldenix.sillage.jpa.Service;
import fr.meldenix.sillage.jpa.Structure;
import fr.meldenix.sillage.jpa.Type;
import fr.meldenix.sillage.jpa.Utilisateur;
import fr.meldenix.sillage.model.Descriptor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.EJBTransactionRolledbackException;
import javax.ejb.Stateless;
import javax.ejb.TransactionRolledbackLocalException;
import javax.inject.Inject;
import javax.persistence.NoResultException;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.ListJoin;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;

/**
 * Classe utilitaire permettant d'accéder à la table des évenements.
 * 
 * 
 */
@Stateless
public class EvenementDao extends AbstractDao<Evenement> {

    /**
     * Session state holding the current dossier, structure and user; only the many-criteria search
     * reads it, for the "courant", "ALL" and "ACTIVE" choices.
     */
    @Inject
    SessionBean sessionBean;

    @Override
    public Class<Evenement> getEntiteeClass() {
        return Evenement.class;
    }

    /**
     * The event id is the expression handed to the base class as its sort field.
     */
    @Override
    public Expression<?> champTri(Root<Evenement> from) {
        return from.get(Evenement_.id);
    }

    /**
     * Merge copies the attribution's state onto a managed instance; the managed copy it returns is
     * dropped, so later changes to the object passed in are not tracked.
     */
    public void saveAttribution(Attribution attribution) {
        em.merge(attribution);
    }

    public Evenement loadByOldId(int oldId) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<Evenement> query = cb.createQuery(Evenement.class);
        Root<Evenement> from = query.from(Evenement.class);

        query.where(cb.equal(from.get(Evenement_.oldId), oldId));
        // getSingleResult throws when no row or several rows carry the old key; every case ends in
        // null below, and the two transaction-rollback cases return null without any message.
        try {
            return em.createQuery(query).getSingleResult();
        } catch (EJBTransactionRolledbackException ete) {
        } catch (TransactionRolledbackLocalException ete) {
        } catch (NoResultException nre) {
            System.err.println("Pas de résultat pour la recherche d'événement pour l'ancienne clé " + oldId);
        } catch (Exception exception) {
            System.err.println("Erreur lors de la recherche d'événement pour l'ancienne clé " + oldId);
            exception.printStackTrace();
        }
        return null;
    }

    public List<Evenement> findByString(String search, Structure structure) {

        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<Evenement> query = cb.createQuery(Evenement.class);
        Root<Evenement> from = query.from(Evenement.class);
        Join<Evenement, Dossier> fromDossier = from.join(Evenement_.dossier);

        // Only a whole number is searched: "12" looks for events numbered 12, while "A12" or an
        // empty string returns null rather than an empty list.
        Integer id = null;
        try {
            id = Integer.parseInt(search);
        } catch (NumberFormatException nfe) {
            return null;
        }

        // The three conditions are joined by AND: same number, same structure and a dossier
        // flagged active; the inner join on the dossier also leaves out events that have none.
        query.where(cb.equal(from.get(Evenement_.numero), id), cb.equal(from.get(Evenement_.structure), structure), cb.isTrue(fromDossier.get(Dossier_.actif)));
        query.orderBy(cb.desc(from.get(Evenement_.dateCreation)));

        try {
            return em.createQuery(query).getResultList();
        } catch (Exception exception) {
            System.err.println("Erreur lors de la recherche d'événements pour " + search);
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Builds one AND of only the filters that are set; a null, empty or "tous" argument adds
     * nothing. At most 1000 events come back, or null if the query fails.
     */
    public List<Evenement> find(String dossier, String numero, String direction, String structure, Date debutCreation, Date finCreation, Date debutEmission, Date finEmission, Type type, Correspondant correspondant, String complement, String codePostal, String attribution, String action, String fait,
            Date debutObjectif, Date finObjectif, Service service, Utilisateur utilisateur) {

        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<Evenement> query = cb.createQuery(Evenement.class);
        Root<Evenement> from = query.from(Evenement.class);
        ArrayList<Predicate> conditions = new ArrayList<>();

        // "courant" keeps the session's current dossier, "actif" keeps events of active dossiers,
        // and any other value keeps events of inactive dossiers.
        if (dossier != null && !"tous".equals(dossier)) {
            if ("courant".equals(dossier)) {
                conditions.add(cb.equal(from.get(Evenement_.dossier), sessionBean.getCurrentDossier()));
            } else {
                Join<Evenement, Dossier> fromDossier = from.join(Evenement_.dossier);
                if ("actif".equals(dossier)) {
                    conditions.add(cb.equal(fromDossier.get(Dossier_.actif), true));
                } else {
                    conditions.add(cb.equal(fromDossier.get(Dossier_.actif), false));
                }
            }
        }
        // "ALL" keeps events whose structure is one the current user is assigned to through an
        // Affectation row, tested by a correlated EXISTS; "ACTIVE" keeps the current structure
        // only; any other value, null included, adds no structure filter.
        if ("ALL".equals(structure)) {
            Subquery<Structure> sub = query.subquery(Structure.class);
            Root<Affectation> subRoot = sub.from(Affectation.class);
            sub.select(subRoot.get(Affectation_.structure));
            sub.where(cb.equal(subRoot.get(Affectation_.utilisateur), sessionBean.getCurrentUtilisateur()),
                    cb.equal(subRoot.get(Affectation_.structure), from.get(Evenement_.structure)));
            conditions.add(cb.exists(sub));
        } else if ("ACTIVE".equals(structure)) {
            conditions.add(cb.equal(from.get(Evenement_.structure), sessionBean.getCurrentStructure()));
        }

        if (direction != null && !"tous".equals(direction)) {
            // "entrant" matches a true direction; any other value besides "tous" matches false.
            conditions.add(cb.equal(from.get(Evenement_.direction), "entrant".equals(direction)));
        }

        if (numero != null && !"".equals(numero)) {
            // A numeric entry matches either the number or a reference prefix, so "12" finds
            // number 12 and references such as "12B"; a non-numeric one such as "AB" only matches
            // references starting with "AB".
            try {
                Integer num = Integer.parseInt(numero);
                conditions.add(cb.or(cb.equal(from.get(Evenement_.numero), num), cb.like(from.get(Evenement_.reference), numero + "%")));
            } catch (NumberFormatException nfe) {
                conditions.add(cb.like(from.get(Evenement_.reference), numero + "%"));
            }

        }

        if (type != null) {
            conditions.add(cb.equal(from.get(Evenement_.type), type));
        }

        if (correspondant != null) {
            conditions.add(cb.equal(from.get(Evenement_.correspondant), correspondant));
        }

        if (complement != null && !"".equals(complement)) {
            // The text may appear anywhere in either the complement or the object.
            conditions.add(cb.or(cb.like(from.get(Evenement_.complement), "%" + complement + "%"), cb.like(from.get(Evenement_.objet), "%" + complement + "%")));
        }

        // Date bounds are inclusive, and either end of each range may be given alone.
        if (debutCreation != null) {
            conditions.add(cb.greaterThanOrEqualTo(from.get(Evenement_.dateCreation), debutCreation));
        }

        if (finCreation != null) {
            conditions.add(cb.lessThanOrEqualTo(from.get(Evenement_.dateCreation), finCreation));
        }

        if (debutEmission != null) {
            conditions.add(cb.greaterThanOrEqualTo(from.get(Evenement_.dateEmission), debutEmission));
        }

        if (finEmission != null) {
            conditions.add(cb.lessThanOrEqualTo(from.get(Evenement_.dateEmission), finEmission));
        }

        if (codePostal != null && !"".equals(codePostal)) {
            conditions.add(cb.like(from.get(Evenement_.codePostal), codePostal + "%"));
        }

        // "sans" keeps events with no attribution and "avec" those with at least one; any other
        // value joins the attributions so the filters that follow must hold on one attribution
        // row. Those filters (action, fait, objective dates, service, user) are ignored whenever
        // attribution is null, "tous", "sans" or "avec".
        if (attribution != null && !"tous".equals(attribution)) {
            if ("sans".equals(attribution)) {
                conditions.add(cb.isEmpty(from.get(Evenement_.attributions)));
            } else if ("avec".equals(attribution)) {
                conditions.add(cb.isNotEmpty(from.get(Evenement_.attributions)));
            } else {

                ListJoin<Evenement, Attribution> fromAttrib = from.join(Evenement_.attributions);

                if (action != null && !"tous".equals(action)) {
                    // "oui" matches true and any other value besides "tous" matches false; fait
                    // below follows the same rule.
                    conditions.add(cb.equal(fromAttrib.get(Attribution_.avecObjectif), "oui".equals(action)));
                }
                if (fait != null && !"tous".equals(fait)) {
                    conditions.add(cb.equal(fromAttrib.get(Attribution_.fait), "oui".equals(fait)));
                }

                if (debutObjectif != null) {
                    conditions.add(cb.greaterThanOrEqualTo(fromAttrib.get(Attribution_.dateObjectif), debutObjectif));
                }

                if (finObjectif != null) {
                    conditions.add(cb.lessThanOrEqualTo(fromAttrib.get(Attribution_.dateObjectif), finObjectif));
                }

                if (service != null) {
                    conditions.add(cb.equal(fromAttrib.get(Attribution_.service), service));
                }

                if (utilisateur != null) {
                    conditions.add(cb.equal(fromAttrib.get(Attribution_.utilisateur), utilisateur));
                }
            }
        }

        query.where(conditions.toArray(new Predicate[conditions.size()]));
        // Newest creation first; events created at the same instant come highest number first.
        query.orderBy(cb.desc(from.get(Evenement_.dateCreation)), cb.desc(from.get(Evenement_.numero)));

        try {
            return em.createQuery(query).setMaxResults(1000).getResultList();
        } catch (Exception exception) {
            System.err.println("Erreur lors de la recherche d'événements.");
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the number after the highest one used for the same direction, dossier and structure:
     * with 7 as the highest it returns 8.
     */
    public Integer getLastNumero(Evenement evenement) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<Integer> query = cb.createQuery(Integer.class);
        Root<Evenement> from = query.from(Evenement.class);

        query.where(cb.equal(from.get(Evenement_.direction), evenement.isDirection()),
                cb.equal(from.get(Evenement_.dossier), evenement.getDossier()),
                cb.equal(from.get(Evenement_.structure), evenement.getStructure()));
        query.select(cb.max(from.get(Evenement_.numero)));

        try {
            // With no matching event the max is null, unboxing it for the addition throws, and the
            // catch returns 1, so the first event of such a series gets number 1; any other
            // failure also yields 1.
            return em.createQuery(query).getSingleResult() + 1;
        } catch (Exception exception) {
            System.err.println("Pas de numéro d'événement pour " + evenement + ". On numérote à partir de 1.");
            exception.printStackTrace();
        }
        return 1;
    }

    @Override
    public Descriptor getDescriptor() {
        return Evenement.descriptor;
    }

}
