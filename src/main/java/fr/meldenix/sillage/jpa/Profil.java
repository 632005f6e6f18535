/*
 * A persisted user profile identified by a code and a designation, exposed through the
 * EntiteeCodeDesig contract. Constructors let callers build an empty profile, one with code and
 * designation, or one that also carries an id. Equality, hashing and ordering use only the id, and
 * toString joins code and designation.
 */
package fr.meldenix.sillage.jpa;

import fr.meldenix.sillage.model.Descriptor;
import fr.meldenix.sillage.model.EntiteeCodeDesig;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="profil")
public class Profil implements EntiteeCodeDesig<Profil>, Serializable {
	
	private static final long serialVersionUID = 1L;

	@Id @GeneratedValue(strategy= GenerationType.IDENTITY) private int id;
	private int oldId;
	/**
	 * Unlike Service, code and desig have no empty-string default and stay null after the
	 * no-argument constructor.
	 */
	private String code;
	private String desig;

	public Profil() {
	}

	public Profil(String code, String desig) {
		this.code = code;
		this.desig = desig;
	}

	/**
	 * The Integer id is unboxed into the int field, so passing null throws a NullPointerException.
	 */
	public Profil(Integer id, String code, String desig) {
		this.id = id;
		this.code = code;
		this.desig = desig;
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

	@Override
	public boolean equals(Object o) {
		// Compares ids only, so profiles built without an id (id 0) are all equal.
		return (o instanceof Profil ? id == ((Profil) o).getId() : false);
	}

	@Override
	public int hashCode() {
		return id;
	}
	
	@Override
	public int compareTo(Profil o) {
		return id - o.id;
	}
	
	@Override
	public String toString() {
		// For example, code "ADM" and desig "Administrateur" give "ADM - Administrateur"; null
		// fields print as "null".
		return code + " - " + desig;
	}

	public static final Descriptor descriptor = new Descriptor(
			"profil", 
			"profil",
			"/admin/profils",
			"/admin/profils",
			"un profil utilisateur", 
			"des profils utilisateur");

	@Override
	public Descriptor getDescriptor() {
		return descriptor;
	}

}
