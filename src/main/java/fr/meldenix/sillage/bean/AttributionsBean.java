/*
 * Lists Attribution records through eleven filter fields, which reloadListe passes in a fixed
 * order to dao.find. The date filter methods derive a range from a mode keyword, then reload at
 * once. After injection, the user filter is set to the session's current user. Because the
 * inherited getListe loads lazily, the first list already uses it. Closing actions mark an
 * attribution done, stamp it, save it, and may redirect to the reply page of its event.
 */
package fr.meldenix.sillage.bean;

import fr.meldenix.sillage.dao.AbstractDao;
import fr.meldenix.sillage.dao.AttributionDao;
import fr.meldenix.sillage.jpa.Attribution;
import fr.meldenix.sillage.jpa.Service;
import fr.meldenix.sillage.jpa.Utilisateur;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.cdi.ViewScoped;

@Named()@ViewScoped
public class AttributionsBean extends AbstractAccesBean<Attribution> implements Serializable {
	private static final long serialVersionUID = 1L;

	@Inject
	private AttributionDao dao;
	/**
	 * These text filters are passed unchanged to dao.find on every reload. The inherited
	 * filtreAction clears the list so that the next getListe reloads with the new values.
	 */
	private String dossier = "actif";
	private String structure = "ACTIVE";
	private String direction = "tous";
	private String action = "tous";
	private String fait = "tous";
	/**
	 * The date bounds stay null until a filter mode or the view sets them; "retard" resets the
	 * start bound to null.
	 */
	private Date debutObjectif;
	private Date finObjectif;
	private Date debutFait;
	private Date finFait;
	private Service service;
	private Utilisateur utilisateur;

	public String getDossier() {
		return dossier;
	}

	public void setDossier(String dossier) {
		this.dossier = dossier;
	}

	public String getStructure() {
		return structure;
	}

	public void setStructure(String structure) {
		this.structure = structure;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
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

	public Date getDebutFait() {
		return debutFait;
	}

	public void setDebutFait(Date debutFait) {
		this.debutFait = debutFait;
	}

	public Date getFinFait() {
		return finFait;
	}

	public void setFinFait(Date finFait) {
		this.finFait = finFait;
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
	public AbstractDao<Attribution> getDao() {
		return dao;
	}

	@Override
	public void reloadListe() {
		setListe(dao.find(dossier, direction, structure, action, fait, debutObjectif, finObjectif, debutFait, finFait, service, utilisateur));
	}

	/**
	 * Mode "retard" leaves no start and ends now. "jour" uses the current instant for both bounds.
	 * "semaine" spans the last seven days, and "mois" the last calendar month. Any other mode
	 * keeps the bounds as they are but still reloads.
	 */
	public void filtreDateObjectif(String mode) {
		if (mode.equals("retard")) {
			debutObjectif = null;
			finObjectif = new Date();
		} else if (mode.equals("jour")) {
			debutObjectif = new Date();
			// Both bounds reference the same Date instance, so the range is a single instant, time
			// of day included.
			finObjectif = debutObjectif;
		} else if (mode.equals("semaine")) {
			finObjectif = new Date();
			// Subtracting one WEEK_OF_YEAR moves back exactly seven days at the same time of day.
			// Subtracting one MONTH clamps the day: from the 31st into a 30-day month it gives the
			// 30th.
			Calendar cal = new GregorianCalendar(Locale.FRANCE);
			cal.setTime(finObjectif);
			cal.add(Calendar.WEEK_OF_YEAR, -1);
			debutObjectif = cal.getTime();
		} else if (mode.equals("mois")) {
			finObjectif = new Date();
			Calendar cal = new GregorianCalendar(Locale.FRANCE);
			cal.setTime(finObjectif);
			cal.add(Calendar.MONTH, -1);
			debutObjectif = cal.getTime();
		}
		reloadListe();
	}

	/**
	 * Same mode handling as filtreDateObjectif, applied to the completion-date bounds instead.
	 */
	public void filtreDateFait(String mode) {
		if (mode.equals("retard")) {
			debutFait = null;
			finFait = new Date();
		} else if (mode.equals("jour")) {
			debutFait = new Date();
			finFait = debutFait;
		} else if (mode.equals("semaine")) {
			finFait = new Date();
			Calendar cal = new GregorianCalendar(Locale.FRANCE);
			cal.setTime(finFait);
			cal.add(Calendar.WEEK_OF_YEAR, -1);
			debutFait = cal.getTime();
		} else if (mode.equals("mois")) {
			finFait = new Date();
			Calendar cal = new GregorianCalendar(Locale.FRANCE);
			cal.setTime(finFait);
			cal.add(Calendar.MONTH, -1);
			debutFait = cal.getTime();
		}
		reloadListe();
	}

	/**
	 * Runs after injection, so sessionBean is available. Setting the user here means the first
	 * lazy reload is filtered to the logged-in user.
	 */
	@PostConstruct
	public void initUtilisateur() {
		this.utilisateur = sessionBean.getCurrentUtilisateur();
	}

	/**
	 * Sets the done flag and the current timestamp before saving; returning null keeps JSF on the
	 * same view.
	 */
	public String cloturerAttributionAction(Attribution attribution) {
		attribution.setFait(true);
		attribution.setDateFait(new Date());
		dao.save(attribution);
		return null;
	}

	/**
	 * Closes the attribution first. It then builds a redirect to the "evenement" view with
	 * action=repondre and the id of the attribution's event.
	 */
	public String cloturerRepondreAttributionAction(Attribution attribution) {
		cloturerAttributionAction(attribution);
		return new StringBuilder("evenement?faces-redirect=true&action=repondre&id=").append(attribution.getEvenement().getId()).toString();
	}
}
