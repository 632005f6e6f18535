/*
 * View-scoped JSF bean that manages Type records on top of the inherited event-management base. It
 * supplies the Type DAO to that base, builds new and copied Types, and edits the current Type's
 * pre-attribution list in memory. It also reloads the list filtered by code and by the chosen
 * structure, and unlinks events from the current Type.
 */
package fr.meldenix.sillage.bean;

import fr.meldenix.sillage.dao.AbstractEvtDao;
import fr.meldenix.sillage.dao.TypeDao;
import fr.meldenix.sillage.dao.UtilisateurDao;
import fr.meldenix.sillage.jpa.PreAttribution;
import fr.meldenix.sillage.jpa.Service;
import fr.meldenix.sillage.jpa.Structure;
import fr.meldenix.sillage.jpa.Type;
import fr.meldenix.sillage.jpa.Utilisateur;

import java.io.Serializable;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.cdi.ViewScoped;
import org.omnifaces.util.Messages;

@Named
@ViewScoped
public class TypesBean extends AbstractAccesGestionEvtBean<Type> implements Serializable {
	
	private static final long	serialVersionUID	= 1L;
	
	@Inject
	TypeDao dao;
	
	@Inject
	UtilisateurDao utilisateurDao;
	
	/**
	 * Structure filter read by reloadListe; it is passed as is to findByCodeStructure, null
	 * included.
	 */
	private Structure structure;
	
	public Structure getStructure() {
		return structure;
	}

	public void setStructure(Structure structure) {
		this.structure = structure;
	}

	@Override
	public AbstractEvtDao<Type> getEvtDao() {
		return dao;
	}

	@Override
	public Type getNouveau() {
		// A new Type is bound to the structure currently selected in the session.
		return new Type(sessionBean.getCurrentStructure());
	}
	
	public List<Utilisateur> getUtilisateurs(Service service) {
		return utilisateurDao.getUtilisateurs(service);
	}

	public void addAttributionAction() {
        // Only the in-memory list of current changes here; no DAO call is made, and current must
        // already be set.
        PreAttribution pa = new PreAttribution(current);
        current.getAttributions().add(pa);
    }

	public void deleteAttributionAction(PreAttribution preAttribution) {
		current.getAttributions().remove(preAttribution);
	}
	
	@Override
	public Type getCopie(Type ancien) {
		// The base copy comes first; the fields it does not handle are then copied by hand.
		Type t = super.getCopie(ancien);
		t.setSupport(ancien.getSupport());
		t.setCorrespondant(ancien.getCorrespondant());
		t.setCodePostal(ancien.getCodePostal());
		// Each pre-attribution is rebuilt with t as its owner instead of being shared, so editing
		// the copy leaves the original's list untouched; service and user references are still
		// shared.
		for (PreAttribution preattrib : ancien.getAttributions()) {
			PreAttribution p = new PreAttribution(t);
			p.setDesig(preattrib.getDesig());
			p.setNbJour(preattrib.getNbJour());
			p.setNbMois(preattrib.getNbMois());
			p.setPourEntrant(preattrib.isPourEntrant());
			p.setPourSortant(preattrib.isPourSortant());
			p.setService(preattrib.getService());
			p.setUtilisateur(preattrib.getUtilisateur());
			t.getAttributions().add(p);
		}		
		return t;
	}

	@Override
	public void reloadListe() {
		setListe(dao.findByCodeStructure(getFiltreCode(), structure));		
	}
	
	public void libererAction() {
		if (current != null) {
			// nb is the count returned by the DAO and is only shown to the user.
			int nb = dao.libererEvenement(current);
			Messages.addGlobalInfo("Suppression des liens dans les \u00e9v\u00e9nements : " + nb);			
			// Reloads the events linked to current so the view drops those just unlinked.
			evenements = getEvtDao().findEvenements(current);
		}
	}
	
}
