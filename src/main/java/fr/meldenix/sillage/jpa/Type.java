/*
 * JPA entity for the type table describing an event type by code and designation. It links
 * many-to-one to a Support, a Correspondant and a Structure, and carries a postal code and an
 * ordered list of PreAttribution rows it cascades to. Constructors build an empty type, a code and
 * designation pair, a type with an explicit id, or a type bound to a structure. Equality, hashing
 * and ordering depend only on the id, and every instance returns the same static Descriptor
 * pointing at /user/types.
 */
package fr.meldenix.sillage.jpa;

import fr.meldenix.sillage.model.Descriptor;
import fr.meldenix.sillage.model.EntiteeCodeDesig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

@Entity
@Table(name="type")
public class Type implements EntiteeCodeDesig<Type>, Serializable {
	private static final long serialVersionUID = 1L;
	
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private int id;
	
	private int oldId;
	
	/**
	 * Unlike Support and Structure, code and desig have no initial value, so a Type built with the
	 * no-argument or Structure constructor keeps a null code and desig.
	 */
	private String code;
	
	private String desig;
	
	@ManyToOne
	private Support support;
	
	@ManyToOne
	private Correspondant correspondant;
	
	private String codePostal;
	
	/**
	 * Loaded eagerly and sorted by the PreAttribution ordre property. PreAttribution.type owns the
	 * relation. They are saved with the type, and with orphanRemoval, dropping an element from this
	 * list deletes that row.
	 */
	@OneToMany(mappedBy="type", cascade=CascadeType.ALL, orphanRemoval=true, fetch=FetchType.EAGER)
	@OrderBy(value="ordre")
	private List<PreAttribution> attributions = new ArrayList<>();
	
	@ManyToOne
	private Structure structure;
	
	public Type() {}
	
	public Type(String code, String designation) {
		this();
		this.code = code;
		this.desig = designation;
	}
	
	/**
	 * Unboxes the Integer id, so a null id throws NullPointerException.
	 */
	public Type(Integer id, String code, String designation) {
		this();
		this.id = id;
		this.code = code;
		this.desig = designation;
	}
	
	/**
	 * Only the structure is set; code, desig and the other links stay null until filled in.
	 */
	public Type(Structure structure) {
		this();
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
	
	public Support getSupport() {
		return support;
	}

	public void setSupport(Support support) {
		this.support = support;
	}
	
	public Correspondant getCorrespondant() {
		return correspondant;
	}

	public void setCorrespondant(Correspondant correspondant) {
		this.correspondant = correspondant;
	}

	public String getCodePostal() {
		return codePostal;
	}

	public void setCodePostal(String codePostal) {
		this.codePostal = codePostal;
	}

	public List<PreAttribution> getAttributions() {
		return attributions;
	}

	/**
	 * Replaces the list instance held by the entity rather than copying elements into it.
	 */
	public void setAttributions(List<PreAttribution> attributions) {
		this.attributions = attributions;
	}
	
	public Structure getStructure() {
		return structure;
	}

	public void setStructure(Structure structure) {
		this.structure = structure;
	}

	@Override
	public boolean equals(Object that) {
	    return that instanceof Type ? id == ((Type) that).getId() : false;
	}

	@Override
	public int hashCode() {
	    return id;
	}

	@Override
	public int compareTo(Type other) {
	    // Difference of ids, so a Type with id 2 sorts before one with id 9 (2 - 9 = -7).
	    return id - other.id;
	}
	
	@Override
	public String toString() {
		// With a null code and desig this yields "null - null".
		return code + " - " + desig;
	}

	public static final Descriptor descriptor = new Descriptor("type", "type", "/user/types", "/user/types", "un type d'événement", "des types d'événement");
	@Override
	public Descriptor getDescriptor() {
		return descriptor;
	}
}
