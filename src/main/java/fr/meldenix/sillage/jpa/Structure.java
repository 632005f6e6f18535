/*
 * JPA entity for the structure table, holding a generated id, a code, a designation and a racine
 * string, and exposing one shared Descriptor. Identity, hashing and ordering all rest on the id
 * alone.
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
@Table(name="structure")
public class Structure implements EntiteeCodeDesig<Structure>, Serializable {
	private static final long serialVersionUID = 1L;
	
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private int id;
	
	/**
	 * Starts as an empty string, so a new Structure has a non-null code and designation before
	 * they are set.
	 */
	private String code = "";
	
	private String desig = "";
	
	private String racine;

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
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
	
	public String getRacine() {
		return racine;
	}

	public void setRacine(String racine) {
		this.racine = racine;
	}

	@Override
	public String toString() {
		return desig;
	}

	@Override
	public boolean equals(Object that) {
	    // Two instances are equal when their ids match, so unsaved ones, which keep the default id
	    // 0, all equal each other.
	    return that instanceof Structure ? id == ((Structure) that).getId() : false;
	}

	@Override
	public int hashCode() {
	    return id;
	}

	@Override
	public int compareTo(Structure other) {
	    // Orders by ascending id using the difference of the two ids, e.g. ids 3 against 7 give
	    // -4.
	    return id - other.id;
	}

	public static final Descriptor descriptor = new Descriptor("structure", "structure", "/admin/structures", "/admin/structures", "une structure", "des structures");
	@Override
	public Descriptor getDescriptor() {
		return descriptor;
	}
}
