/*
 * A persisted template entry attached to a Type, placed at a position (ordre) among that type's
 * entries. It can be flagged for incoming and/or outgoing events, carry optional day and month
 * counts, and point to a Service and an Utilisateur. Identity depends on whether an id has been
 * set: saved entries compare by id, unsaved ones by their type and position, and hashCode follows
 * the same split.
 */
package fr.meldenix.sillage.jpa;

import fr.meldenix.sillage.model.Descriptor;
import fr.meldenix.sillage.model.EntiteeId;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name="pre_attribution")
public class PreAttribution implements EntiteeId<PreAttribution>, Serializable {
	
	private static final long serialVersionUID = 1L;

	@Id @GeneratedValue(strategy=GenerationType.IDENTITY) private int id;
	private int oldId;
	private int ordre;
	private String desig = "";
	private boolean pourSortant = true;
	private boolean pourEntrant = true;
	/**
	 * Integer rather than int so that "not set" (null) can be told apart from 0; the same holds
	 * for nbMois.
	 */
	private Integer nbJour = null;
	private Integer nbMois = null;
	@ManyToOne private Service service;
	@ManyToOne private Utilisateur utilisateur;
	@ManyToOne private Type type;

	public PreAttribution() {
	}
	
	public PreAttribution(Type type) {
		this.type = type;
		// Takes the current size of the type's list as its position. For example, with 3 existing
		// entries, ordre is 3. This constructor does not add the entry to that list, so two built
		// before either is added get the same ordre and compare equal while unsaved.
		this.ordre = type.getAttributions().size();
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	public int getOldId() {
		return oldId;
	}

	public void setOldId(int oldId) {
		this.oldId = oldId;
	}

	public int getOrdre() {
		return ordre;
	}

	public void setOrdre(int ordre) {
		this.ordre = ordre;
	}

	public String getDesig() {
		return desig;
	}

	public void setDesig(String desig) {
		this.desig = desig;
	}

	public boolean isPourSortant() {
		return pourSortant;
	}

	public void setPourSortant(boolean pourSortant) {
		this.pourSortant = pourSortant;
	}

	public boolean isPourEntrant() {
		return pourEntrant;
	}

	public void setPourEntrant(boolean pourEntrant) {
		this.pourEntrant = pourEntrant;
	}

	public Integer getNbJour() {
		return nbJour;
	}

	public void setNbJour(Integer nbJour) {
		this.nbJour = nbJour;
	}

	public Integer getNbMois() {
		return nbMois;
	}

	public void setNbMois(Integer nbMois) {
		this.nbMois = nbMois;
	}

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
	}

	public Utilisateur getUtilisateur() {
		return utilisateur;
	}

	public void setUtilisateur(Utilisateur utilisateur) {
		this.utilisateur = utilisateur;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof PreAttribution) {
			PreAttribution a = (PreAttribution) o;
			// The branch is chosen by this object's id. A saved entry and an unsaved one with id 0
			// compare unequal, while two unsaved ones on the same type at ordre 2 compare equal.
			return id != 0 ? id == a.id : type.equals(a.type) && ordre == a.ordre;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the id once it is non-zero, otherwise a hash of type and ordre, matching the two
		// branches of equals.
		return id != 0 ? id : Objects.hash(type, ordre);
	}

	@Override
	public int compareTo(PreAttribution o) {
		return id - o.id;
	}

	@Override
	public String toString() {
		// For example, desig "Visa" on a type whose desig is "Courrier" gives "Visa (Courrier)";
		// without a type it gives just "Visa".
		return desig + (type != null ? " (" + type.getDesig() + ")" : "");
	}

	public static final Descriptor descriptor = new Descriptor(
			"preAttribution",
			"une pre-attribution", 
			"des pré-attributions");

	@Override
	public Descriptor getDescriptor() {
		return descriptor;
	}

}
