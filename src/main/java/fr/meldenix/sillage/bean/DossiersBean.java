/*
 * Backs a view-scoped page for dossiers: it plugs the dossier DAO into the inherited event
 * management and keeps, beside the current dossier, the list of its attributions. Selecting a
 * dossier reloads that list. The closing and purge actions work on the current dossier through the
 * DAOs, show the affected row counts as page messages, and then refetch the lists they changed.
 */
package fr.meldenix.sillage.bean;

import fr.meldenix.sillage.dao.AbstractEvtDao;
import fr.meldenix.sillage.dao.AttributionDao;
import fr.meldenix.sillage.dao.DossierDao;
import fr.meldenix.sillage.jpa.Attribution;
import fr.meldenix.sillage.jpa.Dossier;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.inject.Inject;
import javax.inject.Named;
import javax.transaction.Transactional;

import org.omnifaces.cdi.ViewScoped;

@Named
@ViewScoped
public class DossiersBean extends AbstractAccesGestionEvtBean<Dossier> implements Serializable {
	
	private static final long serialVersionUID = 1L;

	@Inject
	DossierDao dao;
	
	@Inject
	private AttributionDao attributionDao;
	
	private List<Attribution> attributions;
	
	/**
	 * Applying a filter only reloads the list.
	 */
	public void filtreAction(ActionEvent event) {
		reloadListe();
	}
	
	@Override
	public AbstractEvtDao<Dossier> getEvtDao() {
		return dao;
	}

	/**
	 * Instanciateur d'un dossier.
	 * @see fr.meldenix.sillage.bean.AbstractGestionBean#getNouveau()
	 */
	@Override
	public Dossier getNouveau() {
		return new Dossier();
	}
	
	@Override
	public void setCurrent(Dossier dos) {
		super.setCurrent(dos);
		// A null dossier clears the list instead of querying, so the view shows no attributions.
		attributions = dos==null ? null : attributionDao.find(dos);
	}
	
	public List<Attribution> getAttributions()
	{
		return this.attributions;
	}
	
	public void setAttributions(List<Attribution> attribs)
	{
		this.attributions = attribs;
	}
	
	public void cloturerAttributionAction(Attribution attribution)
	{
		// Marks and saves this one attribution only; the attributions list is not refetched.
		attribution.setFait(true);
		attribution.setDateFait(new Date());
		attributionDao.save(attribution);
	}
	
	public void cloturerAttributionsAction()
	{
		// The count returned by the DAO is shown, then the list is refetched so it shows the
		// closed state.
		int nb = attributionDao.cloturer(current);
		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Nombre d'attributions clôturées : " + nb));
		attributions = attributionDao.find(current);
	}
	
	public void purgeAttributionAction()
	{
		int nb = dao.purgerAttribution(current);
		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Nombre d'attributions supprimées : " + nb));
		attributions = attributionDao.find(current);
		// Events of the dossier are refetched too, so both tables on the page match the database
		// after the purge.
		evenements = getEvtDao().findEvenements(current);
	}
	
	/**
	 * Links from responses to their origin event and links to files are cleared first. Only then
	 * are the events of the dossier deleted. The three steps share one transaction: when the events
	 * can't be deleted, the links stay as they were and the page says why. After a purge the event
	 * list is reloaded.
	 */
	@Transactional
	public void purgeEvenementAction()
	{
		try {
			int liens = dao.updateEvenementOrigine(current);
			int fichiers = dao.purgerFichier(current);
			int nb = dao.purgerEvenement(current);
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Suppression des liens entre événements et réponses : " + liens));
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Nombre de liens de fichiers supprimés : " + fichiers));
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Nombre d'événement supprimés : " + nb));
			evenements = getEvtDao().findEvenements(current);
		} catch (RuntimeException e) {
			// A runtime failure in any of the three steps ends here; the exception's localized
			// message is appended so the user sees the cause.
			String msg = "Purge des événements impossible : " + e.getLocalizedMessage();
			// Same text as summary and detail, with error severity; the null client id makes it a
			// global message.
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, msg));
		}
	}
	
}
