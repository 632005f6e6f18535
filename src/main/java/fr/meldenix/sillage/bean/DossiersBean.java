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
		attribution.setFait(true);
		attribution.setDateFait(new Date());
		attributionDao.save(attribution);
	}
	
	/**
	 * The DAO closes the attributions directly in the database, so the list is reloaded to reflect
	 * that.
	 */
	public void cloturerAttributionsAction()
	{
		int nb = attributionDao.cloturer(current);
		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Nombre d'attributions clôturées : " + nb));
		attributions = attributionDao.find(current);
	}
	
	public void purgeAttributionAction()
	{
		int nb = dao.purgerAttribution(current);
		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Nombre d'attributions supprimées : " + nb));
		attributions = attributionDao.find(current);
		evenements = getEvtDao().findEvenements(current);
	}
	
	/**
	 * Links from responses to their origin event and links to files are cleared first. Only then
	 * are the events of the dossier deleted. The event list is reloaded afterwards.
	 */
	public void purgeEvenementAction()
	{
		int nb = dao.updateEvenementOrigine(current);
		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Suppression des liens entre événements et réponses : " + nb));
		nb = dao.purgerFichier(current);
		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Nombre de liens de fichiers supprimés : " + nb));
		nb = dao.purgerEvenement(current);
		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Nombre d'événement supprimés : " + nb));
		evenements = getEvtDao().findEvenements(current);
	}
	
}
