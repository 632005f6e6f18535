/*
 * A persisted event that belongs to a Dossier and may belong to a Structure, with a direction
 * flag, a number and reference, dates, classification links and free text. It links to the event
 * it answers (origine) and to the events that answer it (reponses). It owns its Attribution and
 * Fichier rows, which JPA saves and deletes along with it. The no-argument constructor sets both
 * dates to the current moment and starts both owned lists empty, so callers can add to them at
 * once. Equality, hashing and ordering all use the generated id, and several getters build display
 * strings from the fields.
 */
package fr.meldenix.sillage.jpa;

import fr.meldenix.sillage.model.Descriptor;
import fr.meldenix.sillage.model.EntiteeId;
import fr.meldenix.sillage.model.Statut;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;

@Entity
@Table(name="evenement")
public class Evenement implements EntiteeId<Evenement>, Serializable {
	
	private static final long serialVersionUID = 1L;

	@Id @GeneratedValue(strategy=GenerationType.IDENTITY) private int id;
	@ManyToOne @NotNull private Dossier dossier;
	@ManyToOne private Structure structure;
	/**
	 * Defaults to true, which toString renders as "Entrant"; a new event is treated as incoming
	 * until set otherwise.
	 */
	private boolean direction = true; 
	/**
	 * Zero is read as "no number" by toString, which then leaves the number out; getNumeroRef
	 * still prints the 0.
	 */
	private int numero;
	private int oldId;
	/**
	 * The empty-string default matters because getNumeroRef compares with "" to decide whether to
	 * add the parenthesised reference. A null here would be appended as "(null)".
	 */
	private String reference = "";
	/**
	 * TemporalType.DATE keeps only the day, so the time of day set by the constructor is lost once
	 * the entity is stored and reloaded.
	 */
	@Temporal(TemporalType.DATE) private Date dateCreation;
	@Temporal(TemporalType.DATE) private Date dateEmission;
	@Temporal(TemporalType.DATE) private Date dateReception;
	@ManyToOne private Type type = null;
	@ManyToOne private Support support = null;
	@ManyToOne private Correspondant correspondant = null;
	/**
	 * Like reference, compared with "" in getCorrespondantCP to decide whether to add it in
	 * parentheses.
	 */
	private String codePostal = "";
	@Lob private String complement = "";
	@Lob private String objet = "";
	private boolean attente = false;
	private String motifAttente = "";
	/**
	 * Owning side of the answer link: setting origine on the answering event is what writes the
	 * relation. The reponses list below is only its inverse view.
	 */
	@ManyToOne private Evenement origine = null;
	/**
	 * Mapped by origine, so adding to or removing from this list alone changes nothing in the
	 * database.
	 */
	@OneToMany(mappedBy="origine") private List<Evenement> reponses; 
	
	/**
	 * cascade ALL with orphanRemoval makes attributions follow the event's lifecycle, and removing
	 * one from the list deletes its row. When loaded, they are sorted by their ordre column.
	 */
	@OneToMany(mappedBy="evenement", cascade = CascadeType.ALL, orphanRemoval = true) 
		@OrderBy("ordre") private List<Attribution> attributions;
	/**
	 * Same lifecycle rules as attributions, but with no defined order.
	 */
	@OneToMany(mappedBy="evenement", cascade = CascadeType.ALL, orphanRemoval = true) private List<Fichier> fichiers;
	
	public Evenement() {
		// Both fields point to the same Date object, so changing it in place (setTime) moves both
		// dates until a setter replaces one of them.
		dateCreation = dateEmission = new Date();
		attributions = new ArrayList<Attribution>();
		fichiers = new ArrayList<Fichier>();
	}
	
	public Evenement(Dossier dossier, Structure structure) {
		// Runs the default constructor first so the dates and empty lists exist before dossier and
		// structure are assigned.
		this();
		this.dossier = dossier;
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

	public Dossier getDossier() {
		return dossier;
	}

	public void setDossier(Dossier dossier) {
		this.dossier = dossier;
	}

	public Structure getStructure() {
		return structure;
	}

	public void setStructure(Structure structure) {
		this.structure = structure;
	}

	public int getOldId() {
		return oldId;
	}

	public void setOldId(int oldId) {
		this.oldId = oldId;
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

	public boolean isDirection() {
		return direction;
	}

	/** Setter
	 * @param direction true ==> Entrant
	 */
	public void setDirection(boolean direction) {
		this.direction = direction;
	}

	public int getNumero() {
		return numero;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public Date getDateCreation() {
		return dateCreation;
	}

	public void setDateCreation(Date dateCreation) {
		this.dateCreation = dateCreation;
	}

	public Date getDateEmission() {
		return dateEmission;
	}

	public void setDateEmission(Date dateEmission) {
		this.dateEmission = dateEmission;
	}

	public Date getDateReception() {
		return dateReception;
	}

	public void setDateReception(Date dateReception) {
		this.dateReception = dateReception;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getComplement() {
		return complement;
	}

	public void setComplement(String complement) {
		this.complement = complement;
	}

	public String getObjet() {
		return objet;
	}

	public void setObjet(String objet) {
		this.objet = objet;
	}

	public boolean isAttente() {
		return attente;
	}

	public void setAttente(boolean attente) {
		this.attente = attente;
	}

	public String getMotifAttente() {
		return motifAttente;
	}

	public void setMotifAttente(String motifAttente) {
		this.motifAttente = motifAttente;
	}

	public Evenement getOrigine() {
		return origine;
	}

	public void setOrigine(Evenement origine) {
		this.origine = origine;
	}

	public List<Evenement> getReponses() {
		return reponses;
	}

	public void setReponses(List<Evenement> reponses) {
		this.reponses = reponses;
	}

	public List<Attribution> getAttributions() {
		return attributions;
	}

	public void setAttributions(List<Attribution> attributions) {
		this.attributions = attributions;
	}

	public List<Fichier> getFichiers() {
		return fichiers;
	}

	public void setFichiers(List<Fichier> fichiers) {
		this.fichiers = fichiers;
	}

	/**
	 * Compares ids only, so any two unsaved events (id 0) are equal. hashCode returns the same id,
	 * which keeps the two consistent.
	 */
	@Override
	public boolean equals(Object o) {
		return (o instanceof Evenement ? id == ((Evenement) o).getId() : false);
	}

	@Override
	public int hashCode() {
		return id;
	}

	/**
	 * Orders by ascending id; a negative result means this event has the smaller id.
	 */
	@Override
	public int compareTo(Evenement o) {
		return id - o.id;
	}
	
	/**
	 * Builds e.g. "Entrant numéro 12 du " followed by the creation date in French medium format.
	 * With numero 0 it gives "Sortant du " plus the date for an outgoing event.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(direction ? "Entrant" : "Sortant");
		if (numero != 0) {
			sb.append(" numéro ").append(numero);
		}
		sb.append(" du ").append(DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.FRANCE).format(dateCreation));
		return sb.toString();
	}

	/**
	 * Returns the attribution status with the highest niveau, starting from SANS_ATTRIBUTION. A
	 * status whose niveau is not greater never replaces it, and on ties the first one met in list
	 * order wins. The empty-list return gives the same result the loop would.
	 */
	public Statut getStatut() {
		if (attributions.isEmpty()) {
			return Statut.SANS_ATTRIBUTION;
		}
		Statut statut = Statut.SANS_ATTRIBUTION;
		for (Attribution attrib : attributions) {
			Statut statutAttrib = attrib.getStatut();
			if (statutAttrib.getNiveau() > statut.getNiveau()) {
				statut = statutAttrib;
			}
		}
		return statut;
	}

	/**
	 * Text up to 100 characters is returned whole; longer text is cut to its first 80 characters
	 * plus "...". For example, a 120-character objet gives 83 characters, while one of exactly 100
	 * stays unchanged.
	 */
	public String getObjetCourt() {
		return objet.length() > 100 ? objet.substring(0, 80) + "..." : objet;
	}

	/**
	 * For example, numero 12 with reference "AB" gives "12 (AB)", and with an empty reference just
	 * "12".
	 */
	public String getNumeroRef() {
		StringBuilder sb = new StringBuilder(Integer.toString(numero));
		if (!"".equals(reference)) {
			sb.append(" (").append(reference).append(")");
		}
		return sb.toString();
	}

	/**
	 * Starts from the correspondant's code, or "" when there is none. With no correspondant and
	 * codePostal "75001", the result is " (75001)" with a leading space.
	 */
	public String getCorrespondantCP() {
		StringBuilder sb = new StringBuilder(correspondant ==  null ? "" : correspondant.getCode());
		if (!"".equals(codePostal)) {
			sb.append(" (").append(codePostal).append(")");
		}
		return sb.toString();
	}

	/**
	 * One Descriptor shared by every Evenement and returned by getDescriptor.
	 */
	public static final Descriptor descriptor = new Descriptor(
			"evenement",
			"evenement", 
			"/user/evenement", 
			"/user/evenements", 
			"un événement", 
			"des événements");

	@Override
	public Descriptor getDescriptor() {
		return descriptor;
	}
	
}
