/*
 * A JPA entity for a user with a code, a designation, a password value and a profil. It owns three
 * lists of link entities (Repartition to services, Affectation to structures, Autorisation to
 * profils). Every persist, merge or remove of the user cascades to these lists. Identity, hash and
 * order depend only on the generated id.
 */
package fr.meldenix.sillage.jpa;

import fr.meldenix.sillage.model.Descriptor;
import fr.meldenix.sillage.model.EntiteeCodeDesig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Stored in table "utilisateur". Ses liens (services, structures, autorisations) sont enregistrés
 * et supprimés avec lui. equals and compareTo look only at the id.
 */
@Entity
@Table(name="utilisateur")
public class Utilisateur implements EntiteeCodeDesig<Utilisateur>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated by the database on insert; 0 until the user is saved.
	 */
	@Id @GeneratedValue(strategy=GenerationType.IDENTITY) private int id;
	private int oldId;
	/**
	 * Code and designation start as empty strings rather than null, so toString on a fresh user
	 * gives " - ".
	 */
	private String code = "";
	private String desig = "";
	/**
	 * Empreinte SHA-256 en hexadécimal, lue par le realm de connexion.
	 */
	private String password;
	@ManyToOne private Profil profil;
	/**
	 * With cascade ALL, persisting a user also inserts any links already in the list. With
	 * orphanRemoval, removing a link from the list deletes its row when the change is flushed.
	 * Each list starts empty, not null, so links can be added before the first save.
	 */
	@OneToMany(mappedBy="utilisateur", cascade=CascadeType.ALL, orphanRemoval=true) private List<Repartition> services = new ArrayList<>();
	@OneToMany(mappedBy="utilisateur", cascade=CascadeType.ALL, orphanRemoval=true) private List<Affectation> structures = new ArrayList<>();
	@OneToMany(mappedBy="utilisateur", cascade=CascadeType.ALL, orphanRemoval=true) private List<Autorisation> autorisations = new ArrayList<>();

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

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String getDesig() {
		return desig;
	}

	@Override
	public void setDesig(String desig) {
		this.desig = desig;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Profil getProfil() {
		return profil;
	}

	public void setProfil(Profil profil) {
		this.profil = profil;
	}

	public List<Repartition> getServices() {
		return services;
	}

	/**
	 * Replaces the whole list object that JPA tracks for this association.
	 */
	public void setServices(List<Repartition> services) {
		this.services = services;
	}

	public List<Affectation> getStructures() {
		return structures;
	}

	public void setStructures(List<Affectation> structures) {
		this.structures = structures;
	}

	public List<Autorisation> getAutorisations() {
		return autorisations;
	}

	public void setAutorisations(List<Autorisation> autorisations) {
		this.autorisations = autorisations;
	}

	@Override
	public boolean equals(Object o) {
		// Every unsaved user has id 0, so any two unsaved users are equal here and share hash 0.
		// Affectation and Autorisation use this same equals when comparing their unsaved ends.
		return (o instanceof Utilisateur ? id == ((Utilisateur) o).getId() : false);
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public int compareTo(Utilisateur o) {
		// Orders users by ascending id.
		return id - o.id;
	}

	@Override
	public String toString() {
		// Shows code and designation joined by " - ", for example "dupont - Dupont".
		return code + " - " + desig;
	}

	public static final Descriptor descriptor = new Descriptor(
			"utilisateur",
			"utilisateur",
			"/admin/utilisateurs",
			"/admin/utilisateurs",
			"un utilisateur",
			"des utilisateurs");

	@Override
	public Descriptor getDescriptor() {
		return descriptor;
	}

}
