/*
 * Mutable holder of the display metadata an entity type publishes: a code, an icon, the management
 * and access views, and singular and plural names.
 */
package fr.meldenix.sillage.model;

public class Descriptor {
	private String code;
	private String icone;
	private String vueGestion;
	private String vueAcces;
	private String nomSingulier;
	private String nomPluriel;
	
	/**
	 * Stores each value as given; the entities above use this form with view paths such as
	 * /user/types.
	 */
	public Descriptor(String code, String icone, String vueGestion, String vueAcces, String nomSingulier, String nomPluriel) {
		this.code = code;
		this.icone = icone;
		this.vueGestion = vueGestion;
		this.vueAcces = vueAcces;
		this.nomSingulier = nomSingulier;
		this.nomPluriel = nomPluriel;
	}
	
	/**
	 * Derives the icon and view names from the code, e.g. code "type" gives "type.png",
	 * "typeGestion" and "typeAcces"; a null code gives "null.png" and so on.
	 */
	public Descriptor(String code, String nomSingulier, String nomPluriel) {
		this.code = code;
		this.icone = code + ".png";
		this.vueGestion = code + "Gestion";
		this.vueAcces = code + "Acces";
		this.nomSingulier = nomSingulier;
		this.nomPluriel = nomPluriel;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIcone() {
		return icone;
	}

	public void setIcone(String icone) {
		this.icone = icone;
	}

	public String getVueGestion() {
		return vueGestion;
	}

	public void setVueGestion(String vueGestion) {
		this.vueGestion = vueGestion;
	}

	public String getVueAcces() {
		return vueAcces;
	}

	public void setVueAcces(String vueAcces) {
		this.vueAcces = vueAcces;
	}

	public String getNomSingulier() {
		return nomSingulier;
	}

	public void setNomSingulier(String nomSingulier) {
		this.nomSingulier = nomSingulier;
	}

	public String getNomPluriel() {
		return nomPluriel;
	}

	public void setNomPluriel(String nomPluriel) {
		this.nomPluriel = nomPluriel;
	}
}
