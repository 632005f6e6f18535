/*
 * Persists one attribution of an event to a user or a service and derives its display state from
 * it. The objective flag, the done flag and the two dates drive getStatut, getNbJour and the two
 * label getters, each checking them in its own order. Identity rests on the database id once
 * assigned, and on event, creation time and order before that.
 */
package fr.meldenix.sillage.jpa;

import fr.meldenix.sillage.model.Descriptor;
import fr.meldenix.sillage.model.EntiteeId;
import fr.meldenix.sillage.model.Statut;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Attribution d'un événement à un utilisateur ou à un service.
 */
@Entity
@Table(name = "attribution")
public class Attribution implements EntiteeId<Attribution>, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Short French date style, used for the objective and done dates shown to users. A DateFormat
     * is not thread-safe: every use holds its lock.
     */
    public static final DateFormat df = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, Locale.FRENCH);

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;

    private int oldId;

    private int ordre;

    private String desig;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCreation = new Date();

    private boolean avecObjectif;

    @Temporal(TemporalType.DATE)
    private Date dateObjectif;

    private boolean fait;

    @Temporal(TemporalType.DATE)
    private Date dateFait;

    @ManyToOne
    private Service service;

    @ManyToOne
    private Utilisateur utilisateur;

    @ManyToOne
    private Evenement evenement;

    public Attribution()
    {

    }

    /**
     * Precondition: evenement and its attribution list are non-null. ordre becomes the current
     * list size, so with 3 existing attributions this one gets 3; the constructor does not add
     * itself to that list.
     */
    public Attribution(Evenement evenement)
    {
        this();
        this.evenement = evenement;
        this.ordre = evenement.getAttributions().size();
    }

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public void setId(int id)
    {
        this.id = id;
    }

    public int getOldId()
    {
        return oldId;
    }

    public void setOldId(int oldId)
    {
        this.oldId = oldId;
    }

    public int getOrdre()
    {
        return ordre;
    }

    public void setOrdre(int ordre)
    {
        this.ordre = ordre;
    }

    public String getDesig()
    {
        return desig;
    }

    public void setDesig(String desig)
    {
        this.desig = desig;
    }

    public Date getDateCreation()
    {
        return dateCreation;
    }

    public void setDateCreation(Date dateCreation)
    {
        this.dateCreation = dateCreation;
    }

    public boolean isAvecObjectif()
    {
        return avecObjectif;
    }

    public void setAvecObjectif(boolean avecObjectif)
    {
        this.avecObjectif = avecObjectif;
    }

    public Date getDateObjectif()
    {
        return dateObjectif;
    }

    public void setDateObjectif(Date dateObjectif)
    {
        this.dateObjectif = dateObjectif;
    }

    public boolean isFait()
    {
        return fait;
    }

    public void setFait(boolean fait)
    {
        this.fait = fait;
    }

    public Date getDateFait()
    {
        return dateFait;
    }

    public void setDateFait(Date dateFait)
    {
        this.dateFait = dateFait;
    }

    public Service getService()
    {
        return service;
    }

    public void setService(Service service)
    {
        this.service = service;
    }

    public Utilisateur getUtilisateur()
    {
        return utilisateur;
    }

    public void setUtilisateur(Utilisateur utilisateur)
    {
        this.utilisateur = utilisateur;
    }

    public Evenement getEvenement()
    {
        return evenement;
    }

    public void setEvenement(Evenement evenement)
    {
        this.evenement = evenement;
    }

    public Statut getStatut()
    {
        // Checks run in a fixed order: no objective gives POUR_INFORMATION even if done, then done
        // gives FAIT even without a date, then a missing date gives INDEFINI.
        if (!this.avecObjectif)
        {
            return Statut.POUR_INFORMATION;
        }
        if (this.fait)
        {
            return Statut.FAIT;
        }
        if (this.dateObjectif == null)
        {
            return Statut.INDEFINI;
        }
        // A deadline equal to the present instant or earlier counts as late, since after is
        // strict.
        return (this.dateObjectif.after(new Date())) ? Statut.A_FAIRE : Statut.EN_RETARD;
    }

    public String getNbJour()
    {
        // An empty string is returned when there is no countdown to show: no date, no objective,
        // or already done.
        if ((this.dateObjectif == null) || (!this.isAvecObjectif()) || (this.isFait()))
        {
            return "";
        }
        // Integer division truncates toward zero: 36 hours ahead gives 1, 12 hours overdue gives
        // 0, 36 hours overdue gives -1.
        long nbJour = (this.dateObjectif.getTime() - new Date().getTime()) / (1000 * 60 * 60 * 24);
        // Only the upper side is capped, at 999; overdue counts can go below zero with no bound.
        nbJour = Math.min(nbJour, 999);
        return Long.toString(nbJour);
    }

    public String getObjectifString()
    {
        // Without an objective the label is "pour information" whatever the date; with one but no
        // date it is a placeholder.
        if (this.isAvecObjectif())
        {
            if (this.dateObjectif != null)
            {
                synchronized (df)
                {
                    return df.format(this.dateObjectif);
                }
            }
            return "<date manquante>";
        }
        else
        {
            return "pour information";
        }
    }

    public String getFaitString()
    {
        // Mirrors getObjectifString for the done date: "à faire" when not done, a placeholder when
        // done without a date.
        if (this.isFait())
        {
            if (this.dateFait != null)
            {
                synchronized (df)
                {
                    return df.format(this.dateFait);
                }
            }
            return "<date inconnu>";
        }
        else
        {
            return "à faire";
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Attribution))
        {
            return false;
        }
        Attribution a = (Attribution) o;
        // Saved attributions compare by id; an unsaved one (id 0) compares by event, creation time
        // and order, the same fields hashCode uses.
        return (this.id != 0) ? (this.id == a.id)
                               : (Objects.equals(this.evenement, a.evenement) && Objects.equals(this.dateCreation, a.dateCreation)
                                                   && (this.ordre == a.ordre));
    }

    @Override
    public int hashCode()
    {
        // Follows the same split as equals, so a saved attribution hashes to its id.
        return (this.id != 0) ? this.id : Objects.hash(this.evenement, this.dateCreation, this.ordre);
    }

    @Override
    public int compareTo(Attribution o)
    {
        // Orders by ascending id.
        return this.id - o.id;
    }

    @Override
    public String toString()
    {
        // The event part is left out when no event is set, giving just the designation.
        return this.desig + ((this.evenement != null) ? (" (" + this.evenement + ")") : "");
    }

    public static final Descriptor descriptor = new Descriptor("attribution", "une attribution", "des attributions");

    @Override
    public Descriptor getDescriptor()
    {
        return descriptor;
    }
}
