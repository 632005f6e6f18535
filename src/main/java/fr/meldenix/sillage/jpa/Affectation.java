/*
 * A JPA entity that links one Utilisateur to one Structure, stored one row per link. equals and
 * hashCode tell saved links apart by their generated id, and unsaved links (id 0) by the user and
 * structure they join. Utilisateur holds these links in its structures list, which saves them with
 * the user.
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

/**
 * Links one Utilisateur to one Structure. Stored in table "affectation".
 */
@Entity
@Table(name="affectation")
public class Affectation implements EntiteeId<Affectation>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The database fills the id on insert, so it stays 0 until then; equals and hashCode rely on
	 * that 0 to detect an unsaved link.
	 */
	@Id @GeneratedValue(strategy=GenerationType.IDENTITY) private int id;
	/**
	 * Owning side of Utilisateur.structures, which names this field in its mappedBy.
	 */
	@ManyToOne private Utilisateur utilisateur;
	@ManyToOne private Structure structure;

	/**
	 * No-argument constructor required by JPA to build instances when reading rows.
	 */
	public Affectation() {
	}

	public Affectation(Utilisateur utilisateur, Structure structure) {
		this.utilisateur = utilisateur;
		this.structure = structure;
	}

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

	public Structure getStructure() {
		return structure;
	}

	public void setStructure(Structure structure) {
		this.structure = structure;
	}

	@Override
	public boolean equals(Object o) {
		// A saved link and an unsaved one never match: with ids 5 and 0, the unsaved branch is
		// skipped and 5 == 0 is false.
		if (o instanceof Affectation) {
			Affectation a = (Affectation) o;
			// Comme Repartition : deux liens non enregistrés se comparent sur l'utilisateur et la structure.
			return id == 0 && a.id == 0 ? utilisateur.equals(a.utilisateur) && structure.equals(a.structure) : id == a.id;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Follows the same split as equals: an unsaved link hashes its two ends, while a saved
		// link with id 7 hashes to 7.
		return id == 0 ? Objects.hash(utilisateur, structure) : id;
	}

	@Override
	public int compareTo(Affectation o) {
		// Orders links by ascending id.
		return id - o.id;
	}

	public static final Descriptor descriptor = new Descriptor(
			"affectation",
			"une affectation",
			"des affectations");

	@Override
	public Descriptor getDescriptor() {
		return descriptor;
	}

}
