/*
 * A JPA entity that gives one Profil to one Utilisateur. Besides the two associations, it keeps
 * copies of the user's code and the profil's code in plain columns. equals and hashCode use the
 * generated id once saved, and the user and profil while the id is 0. Utilisateur saves these
 * links through its autorisations list.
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
 * Gives one Profil to one Utilisateur. Stored in table "autorisation": the login realm reads the
 * user's code in "user" and the profil's code, its role, in "role".
 */
@Entity
@Table(name="autorisation")
public class Autorisation implements EntiteeId<Autorisation>, Serializable {

	private static final long serialVersionUID = 1L;

	@Id @GeneratedValue(strategy=GenerationType.IDENTITY) private int id;
	/**
	 * The user's code copied by the two-argument constructor; the role field below likewise holds
	 * the profil's code.
	 */
	private String user;
	private String role;
	/**
	 * Owning side of Utilisateur.autorisations, which names this field in its mappedBy.
	 */
	@ManyToOne private Utilisateur utilisateur;
	@ManyToOne private Profil profil;

	public Autorisation() {
	}

	/**
	 * Both arguments must be non-null because their codes are read here. The codes are copied
	 * once: a later setUtilisateur, setProfil or code change leaves user and role as they were.
	 * For a user whose code is still "" at this point, user stays "".
	 */
	public Autorisation(Utilisateur utilisateur, Profil profil) {
		this.utilisateur = utilisateur;
		this.profil = profil;
		this.user = utilisateur.getCode();
		this.role = profil.getCode();
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public Utilisateur getUtilisateur() {
		return utilisateur;
	}

	public void setUtilisateur(Utilisateur utilisateur) {
		this.utilisateur = utilisateur;
	}

	public Profil getProfil() {
		return profil;
	}

	public void setProfil(Profil profil) {
		this.profil = profil;
	}

	@Override
	public boolean equals(Object o) {
		// Same split as Affectation: both ids 0 compares the ends, otherwise only the ids, so a
		// saved link never equals an unsaved one.
		if (o instanceof Autorisation) {
			Autorisation a = (Autorisation) o;
			// Comme Repartition : deux liens non enregistrés se comparent sur l'utilisateur et le profil.
			return id == 0 && a.id == 0 ? utilisateur.equals(a.utilisateur) && profil.equals(a.profil) : id == a.id;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// An unsaved link hashes its user and profil; a saved one hashes to its id.
		return id == 0 ? Objects.hash(utilisateur, profil) : id;
	}

	@Override
	public int compareTo(Autorisation o) {
		return id - o.id;
	}

	public static final Descriptor descriptor = new Descriptor(
			"autorisation",
			"une autorisation",
			"des autorisations");

	@Override
	public Descriptor getDescriptor() {
		return descriptor;
	}

}
