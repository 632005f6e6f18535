/*
 * Service management bean that also edits which users belong to a service, through Repartition
 * links. While editing, links are added on the service side only, and saveAction then copies each
 * one onto its user. Deleting a link removes it from both sides and saves the user at once.
 */
package fr.meldenix.sillage.bean;

import fr.meldenix.sillage.dao.AbstractAttribDao;
import fr.meldenix.sillage.dao.ServiceDao;
import fr.meldenix.sillage.dao.UtilisateurDao;
import fr.meldenix.sillage.jpa.Repartition;
import fr.meldenix.sillage.jpa.Service;
import fr.meldenix.sillage.jpa.Utilisateur;

import java.io.Serializable;

import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.cdi.ViewScoped;

@Named
@ViewScoped
public class ServicesBean extends AbstractAccesGestionAttribBean<Service> implements Serializable{

	private static final long serialVersionUID = 1L;
	
	@Inject
	ServiceDao dao;
	
	@Inject
	UtilisateurDao utilisateurDao;
	
	private Utilisateur utilisateurToAdd;
	
	@Override
	public AbstractAttribDao<Service> getAttribDao() {
		return dao;
	}
	
	@Override
	public Service getNouveau() {
		return new Service();
	}

	public Utilisateur getUtilisateurToAdd() {
		return utilisateurToAdd;
	}

	public void setUtilisateurToAdd(Utilisateur utilisateurToAdd) {
		this.utilisateurToAdd = utilisateurToAdd;
	}
	
	/**
	 * A null selection adds nothing, and the selection is cleared either way so the picker starts
	 * empty. The user's own list is not touched until saveAction runs.
	 */
	public void addUtilisateurAction() {
		// Ajout de l'utilisateur
		if (utilisateurToAdd != null) current.getUtilisateurs().add(new Repartition(utilisateurToAdd, current));
		utilisateurToAdd = null;
	}
	
	/**
	 * The link is dropped from both collections, but only the user is saved here.
	 */
	public void deleteRepartitionAction(Repartition repartition) {
		// Supprime la répartition du service et de l'utilisateur
		current.getUtilisateurs().remove(repartition);
		Utilisateur utilisateur = repartition.getUtilisateur();
		utilisateur.getServices().remove(repartition);
		utilisateurDao.save(utilisateur);
	}

	@Override
	public String saveAction() {
		// The false argument is passed through to the inherited save. Afterwards each link missing
		// from its user's services is added and that user is saved, and the contains check stops
		// repeated saves from adding the same link twice.
		String retour = super.saveAction(false);
		// Ajout des répartitions du service aux utilisateurs
		for(Repartition r : current.getUtilisateurs()) {
			Utilisateur utilisateur = r.getUtilisateur();
			if(!utilisateur.getServices().contains(r)) {
				utilisateur.getServices().add(r);
				utilisateurDao.save(utilisateur, false);
			}				
		}
		return retour;		
	}
	
	
	
}
