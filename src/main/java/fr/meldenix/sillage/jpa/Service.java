/*
 * A persisted service with a code and a designation, exposed through EntiteeCodeDesig, and the
 * list of Repartition links that attach users to it. Through that list's cascade and
 * orphan-removal settings, saving a service can add or delete links. Equality, hashing and
 * ordering use only the id, and toString joins code and designation.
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
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name="service")
public class Service implements EntiteeCodeDesig<Service>, Serializable {
	
	private static final long serialVersionUID = 1L;

	@Id @GeneratedValue(strategy= GenerationType.IDENTITY) private int id;
	private int oldId;
	/**
	 * Code and desig start as empty strings, so a new service prints as " - " rather than "null -
	 * null".
	 */
	private String code = "";
	private String desig = "";
	/**
	 * Inverse side of Repartition.service. A link removed from this list is deleted
	 * (orphanRemoval); a link added here is stored when the service is saved (merge).
	 */
	@OneToMany(mappedBy="service", cascade = CascadeType.MERGE, orphanRemoval = true) private List<Repartition> utilisateurs = new ArrayList<Repartition>();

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

	public List<Repartition> getUtilisateurs() {
		return utilisateurs;
	}

	public void setUtilisateurs(List<Repartition> utilisateurs) {
		this.utilisateurs = utilisateurs;
	}

	@Override
	public boolean equals(Object o) {
		// Compares ids only, so two unsaved services are equal. Repartition.equals relies on this
		// when it compares unsaved links, so links to two different unsaved services with the same
		// user also match.
		return (o instanceof Service ? id == ((Service) o).getId() : false);
	}

	@Override
	public int hashCode() {
		return id;
	}
	
	@Override
	public int compareTo(Service o) {
		return id - o.id;
	}
	
	@Override
	public String toString() {
		// For example, code "RH" and desig "Ressources humaines" give "RH - Ressources humaines".
		return code + " - " + desig;
	}

	/**
	 * One Descriptor shared by every Service and returned by getDescriptor.
	 */
	public static final Descriptor descriptor = new Descriptor(
			"service", 
			"service",
			"/admin/services",
			"/admin/services",
			"un service", 
			"des services");

	@Override
	public Descriptor getDescriptor() {
		return descriptor;
	}		
	
}
