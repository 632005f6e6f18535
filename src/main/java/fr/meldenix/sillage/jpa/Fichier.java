/*
 * A persisted file record tied to one Evenement, holding a path, a designation, a timestamp field
 * and the Utilisateur linked to it. This class is the owning side of Evenement.fichiers; that list
 * cascades all operations and removes orphans, so a Fichier dropped from it is deleted. Equality,
 * hashing and ordering use only the generated id.
 */
package fr.meldenix.sillage.jpa;

import fr.meldenix.sillage.model.Descriptor;
import fr.meldenix.sillage.model.EntiteeId;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name="fichier")
public class Fichier implements EntiteeId<Fichier>, Serializable {
	
	private static final long serialVersionUID = 1L;

	@Id @GeneratedValue(strategy=GenerationType.IDENTITY) private int id;
	private String chemin = "";
	private String desig = "";
	/**
	 * TIMESTAMP keeps both date and time, unlike the date-only fields of Evenement.
	 */
	@Temporal(TemporalType.TIMESTAMP) private Date verroux;
	@ManyToOne private Utilisateur utilisateur;
	/**
	 * Owning side of Evenement.fichiers: this field is what the foreign key is written from, so it
	 * must point to the event for the link to be stored.
	 */
	@ManyToOne private Evenement evenement;

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	public Utilisateur getUtilisateur() {
		return utilisateur;
	}

	public void setUtilisateur(Utilisateur utilisateur) {
		this.utilisateur = utilisateur;
	}

	public String getChemin() {
		return chemin;
	}

	public void setChemin(String chemin) {
		this.chemin = chemin;
	}

	public String getDesig() {
		return desig;
	}

	public void setDesig(String desig) {
		this.desig = desig;
	}

	public Date getVerroux() {
		return verroux;
	}

	public void setVerroux(Date verroux) {
		this.verroux = verroux;
	}

	public Evenement getEvenement() {
		return evenement;
	}

	public void setEvenement(Evenement evenement) {
		this.evenement = evenement;
	}

	@Override
	public boolean equals(Object o) {
		// Compares ids only, so two unsaved files (id 0) are equal.
		return o instanceof Fichier ? id == ((Fichier) o).getId() : false;
	}

	@Override
	public int hashCode() {
		return id;
	}
	
	@Override
	public int compareTo(Fichier o) {
		return id - o.id;
	}

	public static final Descriptor descriptor = new Descriptor(
			"fichier",
			"un fichier", 
			"des fichiers");

	@Override
	public Descriptor getDescriptor() {
		return descriptor;
	}

}
