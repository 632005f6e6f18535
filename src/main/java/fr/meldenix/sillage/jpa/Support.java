/*
 * JPA entity for the support table with a generated id, an oldId, a code and a designation. It
 * implements the code-and-designation contract with one shared Descriptor whose views sit under
 * /user/supports. Equality, hashing and ordering use the id only.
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
@Table(name="support")
public class Support implements EntiteeCodeDesig<Support>, Serializable {
	private static final long serialVersionUID = 1L;
	
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private int id;
	
	private int oldId;
	
	private String code = "";
	
	private String desig = "";
	
	public Support() {
	}
	
	public Support(String code, String designation) {
		this.code = code;
		this.desig = designation;
	}
	
	/**
	 * The Integer id is unboxed into the int field, so passing null throws NullPointerException.
	 */
	public Support(Integer id, String code, String designation) {
		this.id = id;
		this.code = code;
		this.desig = designation;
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
	public void setDesig(String designation) {
		this.desig = designation;
	}
	
	@Override
	public boolean equals(Object that) {
	    // Matches on id alone, so an unsaved Support with id 0 equals any other unsaved one.
	    return that instanceof Support ? id == ((Support) that).getId() : false;
	}

	@Override
	public int hashCode() {
	    return id;
	}

	@Override
	public int compareTo(Support other) {
	    // Difference of the ids, so a Support with id 4 sorts before one with id 10 (4 - 10 = -6).
	    return id - other.id;
	}
	
	@Override
	public String toString() {
		// Prints code and designation joined by a dash, e.g. code "S1" and desig "Papier" give "S1
		// - Papier".
		return code + " - " + desig;
	}

	public static final Descriptor descriptor = new Descriptor("support", "support", "/user/supports", "/user/supports", "un support", "des supports");
	@Override
	public Descriptor getDescriptor() {
		return descriptor;
	}
}
