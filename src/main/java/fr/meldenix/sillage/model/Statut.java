/*
 * Enumerates statuses, each with a label, a CSS class name and a niveau level that rises by 5 from
 * SANS_ATTRIBUTION (5) to INDEFINI (30).
 */
package fr.meldenix.sillage.model;

public enum Statut {
	SANS_ATTRIBUTION("Sans attribution", "statutSansAttribution", 5),
	POUR_INFORMATION("Avec attribution pour information", "statutPourInformation", 10),
	FAIT("Avec objectif réalisé", "statutFait", 15),
	A_FAIRE("Avec objectif à faire", "statutAFaire", 20),
	EN_RETARD("Avec objectif en retard", "statutEnRetard", 25),
	INDEFINI("Avec objectif sans date", "statutIndefini", 30);

	private String description;
	private String cssClass;
	private int niveau;
	
	/**
	 * Leaves cssClass null and niveau 0; none of the constants here use it.
	 */
	private Statut(String description) {
		this.description = description;
	}

	private Statut(String description, String cssClass, int niveau) {
		this.description = description;
		this.cssClass = cssClass;
		this.niveau = niveau;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Setters change the shared enum constant, so a new value is seen by every user of that
	 * constant in the running program.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public int getNiveau() {
		return niveau;
	}

	public void setNiveau(int niveau) {
		this.niveau = niveau;
	}
	
}
