/*
 * A persisted link between one Utilisateur and one Service, with its own generated id.
 * Service.utilisateurs is the inverse side and merges and orphan-removes these links. Equality
 * depends on the save state: two unsaved links compare by their user and service, any other pair
 * by id. hashCode follows the same rule so unsaved links can be matched in collections.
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
@Table(name="repartition")
public class Repartition implements EntiteeId<Repartition>, Serializable {
	
	private static final long serialVersionUID = 1L;

	@Id @GeneratedValue(strategy=GenerationType.IDENTITY) private int id;
	@ManyToOne private Utilisateur utilisateur;
	@ManyToOne private Service service;

	public Repartition() {
	}

	public Repartition(Utilisateur utilisateur, Service service) {
		this.utilisateur = utilisateur;
		this.service = service;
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

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Repartition) {
			Repartition r = (Repartition) o;
			// Both ids must be 0 to compare the pair. If only one side is saved, the ids differ
			// and the result is false. The pair test relies on Utilisateur.equals and
			// Service.equals.
			return id == 0 && r.id ==0 ? utilisateur.equals(r.utilisateur) && service.equals(r.service) : id == r.id;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Id 0 hashes the user–service pair; otherwise the id itself, consistent with equals.
		return id == 0 ? Objects.hash(utilisateur, service) : id;
	}

	@Override
	public int compareTo(Repartition o) {
		return id - o.id;
	}
	
	public static final Descriptor descriptor = new Descriptor(
			"repartition",
			"une répartition", 
			"des répartitions");

	@Override
	public Descriptor getDescriptor() {
		return descriptor;
	}

}
