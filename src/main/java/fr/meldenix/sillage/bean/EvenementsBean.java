/*
 * Holds the filter criteria and column visibility for the event list page, and rebuilds the list
 * through the event DAO. The view binds the filter fields, and reloadListe sends all of them to
 * EvenementDao.find and stores the result with setListe. The three date-filter methods and
 * filtreAttribution rewrite some criteria, then either reload or pass the event on to
 * filtreAction. Column visibility is read from the "visibleColumns" cookie when the bean is built
 * and written back after each toggle, so the chosen layout carries over to later views.
 */
package fr.meldenix.sillage.bean;

import fr.meldenix.sillage.dao.AbstractDao;
import fr.meldenix.sillage.dao.EvenementDao;
import fr.meldenix.sillage.jpa.Correspondant;
import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.jpa.Service;
import fr.meldenix.sillage.jpa.Type;
import fr.meldenix.sillage.jpa.Utilisateur;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.faces.event.AjaxBehaviorEvent;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.cdi.ViewScoped;
import org.omnifaces.util.Faces;
import org.primefaces.event.ToggleEvent;
import org.primefaces.model.Visibility;

@Named
@ViewScoped
public class EvenementsBean extends AbstractAccesBean<Evenement> implements Serializable{

	private static final long serialVersionUID = 1L;

	@Inject
	private EvenementDao dao;
	
	// Filtres
	private String dossier="actif";
	private String direction="tous";
	private String structure="ACTIVE";
	private String numero;
	private String codePostal;
	private Date debutCreation;
	private Date finCreation;
	private Date debutEmission;
	private Date finEmission;
	private Correspondant correspondant;
	private String complement;
	private String objet;
	private Type type;
	private String attribution="tous";
	private String action="tous";
	private String fait="tous";
	private Date debutObjectif;
	private Date finObjectif;
	private Service service;
	private Utilisateur utilisateur;
	
	// Colonnes visibles
	int visibleColumn[] = new int[10];
	
	/**
	 * Runs once per view before use. A cookie such as "1,0,1" sets the first three columns to
	 * visible, hidden and visible, and the rest stay 0, the int default. With no cookie or an
	 * empty one, all ten columns start visible. Each entry must parse as an integer.
	 */
	@PostConstruct
	private void loadColumnCookie() {
		String cookie = Faces.getRequestCookie("visibleColumns");
		if (cookie != null && !"".equals(cookie)) {
			String[] array = cookie.split(",");
			for (int i = 0; i < array.length; i++) {
				visibleColumn[i] = Integer.valueOf(array[i]).intValue();
			}
		} else {
			for (int i = 0; i < visibleColumn.length; i++) {
				visibleColumn[i] = 1;
			}
		}
	}

	/**
	 * Writes the ten flags back in index order, for example "1,1,0,1,1,1,1,1,1,1", which is the
	 * format loadColumnCookie splits on commas.
	 */
	private void saveColumnCookie() {
		String cookie = Arrays.stream(visibleColumn)
								.mapToObj(Integer::toString)
								.collect(Collectors.joining(","));
		
		// 31500000 seconds is about 364.6 days, so the column choice lasts roughly a year.
		Faces.addResponseCookie("visibleColumns", cookie, 31500000);
	}

	/**
	 * The event data carries the column index as text. Visible becomes 1 and any other visibility
	 * becomes 0, and the cookie is rewritten at once so a reload keeps the change.
	 */
	public void toggleColumn(ToggleEvent event) {
		this.visibleColumn[Integer.parseInt(event.getData().toString())] = (event.getVisibility() == Visibility.VISIBLE) ? 1
				: 0;
		saveColumnCookie();
	}
	
	/**
	 * Only the value 1 counts as visible; col must lie between 0 and 9 because the array holds ten
	 * entries.
	 */
	public boolean isColumnVisible(int col) {
		if(visibleColumn[col] == 1 ) return true;
		else return false;
	}

	public String getDossier() {
		return dossier;
	}

	public void setDossier(String dossier) {
		this.dossier = dossier;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getStructure() {
		return structure;
	}

	public void setStructure(String structure) {
		this.structure = structure;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getCodePostal() {
		return codePostal;
	}

	public void setCodePostal(String codePostal) {
		this.codePostal = codePostal;
	}

	public Date getDebutCreation() {
		return debutCreation;
	}

	public void setDebutCreation(Date debutCreation) {
		this.debutCreation = debutCreation;
	}

	public Date getFinCreation() {
		return finCreation;
	}

	public void setFinCreation(Date finCreation) {
		this.finCreation = finCreation;
	}

	public Date getDebutEmission() {
		return debutEmission;
	}

	public void setDebutEmission(Date debutEmission) {
		this.debutEmission = debutEmission;
	}

	public Date getFinEmission() {
		return finEmission;
	}

	public void setFinEmission(Date finEmission) {
		this.finEmission = finEmission;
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

	public Correspondant getCorrespondant() {
		return correspondant;
	}

	public void setCorrespondant(Correspondant correspondant) {
		this.correspondant = correspondant;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getAttribution() {
		return attribution;
	}

	public void setAttribution(String attribution) {
		this.attribution = attribution;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getFait() {
		return fait;
	}

	public void setFait(String fait) {
		this.fait = fait;
	}

	public Date getDebutObjectif() {
		return debutObjectif;
	}

	public void setDebutObjectif(Date debutObjectif) {
		this.debutObjectif = debutObjectif;
	}

	public Date getFinObjectif() {
		return finObjectif;
	}

	public void setFinObjectif(Date finObjectif) {
		this.finObjectif = finObjectif;
	}

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
	}

	public Utilisateur getUtilisateur() {
		return utilisateur;
	}

	public void setUtilisateur(Utilisateur utilisateur) {
		this.utilisateur = utilisateur;
	}

	@Override
	public AbstractDao<Evenement> getDao() {
		return dao;
	}

	@Override
	public void reloadListe() {
		// Arguments go by position, and their order differs from the field declarations (numero
		// comes before direction, codePostal after complement), so any change to the parameters of
		// EvenementDao.find must be mirrored here.
		setListe(dao.find(dossier,numero,direction,structure,debutCreation,finCreation,debutEmission,finEmission,type,correspondant,complement,codePostal,attribution,action,fait,debutObjectif,finObjectif,service,utilisateur));
	}
	
	/**
	 * Filtres dates
	 * @param mode
	 */
	
	public void filtreDateCreation(String mode) {
		// mode must not be null, since equals is called on it. "jour" sets both bounds to the same
		// current instant. The three checks are separate ifs, so an unknown mode leaves the bounds
		// as they were but still reloads the list.
		if(mode.equals("jour")) {
			debutCreation = new Date();
			finCreation=debutCreation;
		}

		if(mode.equals("semaine")) {
			finCreation = new Date();
				Calendar cal = new GregorianCalendar(Locale.FRANCE);
				cal.setTime(finCreation);
				// Stepping back one week from now keeps the time of day, so the range covers
				// exactly seven days ending at the current instant.
				cal.add(Calendar.WEEK_OF_YEAR,-1);
				debutCreation = cal.getTime(); 
				}

		if(mode.equals("mois")) {
			finCreation = new Date();
			Calendar cal = new GregorianCalendar(Locale.FRANCE);
			cal.setTime(finCreation);
			// Month arithmetic clamps the day, so when the previous month is shorter, the start
			// falls on its last valid day.
			cal.add(Calendar.MONTH,-1);
			debutCreation = cal.getTime();
		}

		reloadListe();    
	}

	/**
	 * Applies the same three modes as filtreDateCreation to the emission bounds, then reloads.
	 */
	public void filtreDateEmission(String mode) {
		if(mode.equals("jour")) {
			debutEmission = new Date();
			finEmission=debutEmission;
		}

		if(mode.equals("semaine")) {
			finEmission = new Date();
				Calendar cal = new GregorianCalendar(Locale.FRANCE);
				cal.setTime(finEmission);
				cal.add(Calendar.WEEK_OF_YEAR,-1);
				debutEmission = cal.getTime(); 
				}

		if(mode.equals("mois")) {
			finEmission = new Date();
			Calendar cal = new GregorianCalendar(Locale.FRANCE);
			cal.setTime(finEmission);
			cal.add(Calendar.MONTH,-1);
			debutEmission = cal.getTime();
		}
		reloadListe();
	}

	/**
	 * Applies the same three modes to the objective bounds, then reloads.
	 */
	public void filtreDateObjectif(String mode) {
		if(mode.equals("jour")) {
			debutObjectif = new Date();
			finObjectif=debutObjectif;
		}

		if(mode.equals("semaine")) {
			finObjectif = new Date();
				Calendar cal = new GregorianCalendar(Locale.FRANCE);
				cal.setTime(finObjectif);
				cal.add(Calendar.WEEK_OF_YEAR,-1);
				debutObjectif = cal.getTime(); 
				}

		if(mode.equals("mois")) {
			finObjectif = new Date();
			Calendar cal = new GregorianCalendar(Locale.FRANCE);
			cal.setTime(finObjectif);
			cal.add(Calendar.MONTH,-1);
			debutObjectif = cal.getTime();
		}
		reloadListe();
	}

	/**
	 * "faire" and "retard" both force action to "oui" and fait to "non", and "retard" also sets
	 * the end of the objective range to the current instant. Any other attribution value leaves
	 * these criteria as the user set them.
	 */
	public void filtreAttribution(AjaxBehaviorEvent event){
		if("faire".equals(attribution)) {
			action="oui";
			fait="non";
		}
		
		if("retard".equals(attribution)) {
			action="oui";
			fait="non";
			// Date du jour
			finObjectif = new Date();
		}
		
		// The rewritten criteria take effect through filtreAction, which receives the original
		// ajax event.
		filtreAction(event);
	}
}
