/*
 * View-scoped JSF bean that edits users together with their service repartitions, structure
 * affectations and profile authorizations. Each add action reads a pending selection field, then
 * clears it. Each delete action edits the current user's collections in memory; removing a
 * repartition also updates and saves the service at once. saveAction stamps authorizations with
 * the user code, saves the user, then mirrors each repartition onto its service's user list.
 */
package fr.meldenix.sillage.bean;

import fr.meldenix.sillage.dao.AbstractAttribDao;
import fr.meldenix.sillage.dao.ServiceDao;
import fr.meldenix.sillage.dao.UtilisateurDao;
import fr.meldenix.sillage.jpa.Affectation;
import fr.meldenix.sillage.jpa.Autorisation;
import fr.meldenix.sillage.jpa.Profil;
import fr.meldenix.sillage.jpa.Repartition;
import fr.meldenix.sillage.jpa.Service;
import fr.meldenix.sillage.jpa.Structure;
import fr.meldenix.sillage.jpa.Utilisateur;

import java.io.Serializable;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.digest.DigestUtils;
import org.omnifaces.cdi.ViewScoped;
import org.omnifaces.util.Messages;

@Named
@ViewScoped
public class UtilisateursBean extends AbstractAccesGestionAttribBean<Utilisateur> implements Serializable {

	private static final long	serialVersionUID	= 1L;
	
	@Inject
	UtilisateurDao dao;
	
	@Inject
	ServiceDao serviceDao;
	
	@Override
	public AbstractAttribDao<Utilisateur> getAttribDao() {
		return dao;
	}
	
	/**
	 * Plain-text value from the form; only its SHA-256 hex digest is written to current.
	 */
	private String password;

	/**
	 * Pending selections for the add actions below; each is reset to null after use so the picker
	 * starts empty again.
	 */
	private Service serviceToAdd;
	private Profil profilToAdd;
	private Structure structureToAdd;

	@Override
	public Utilisateur getNouveau() {
		return new Utilisateur();
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		// An empty field leaves the stored hash unchanged, so submitting a blank password keeps
		// the old one; with no current user nothing is stored.
		if (current != null && !"".equals(password)) {
			current.setPassword(DigestUtils.sha256Hex(password));
		}
	}
	
	public Service getServiceToAdd() {
		return serviceToAdd;
	}

	public void setServiceToAdd(Service serviceToAdd) {
		this.serviceToAdd = serviceToAdd;
	}

	public Profil getProfilToAdd() {
		return profilToAdd;
	}

	public void setProfilToAdd(Profil profilToAdd) {
		this.profilToAdd = profilToAdd;
	}

	public Structure getStructureToAdd() {
		return structureToAdd;
	}

	public void setStructureToAdd(Structure structureToAdd) {
		this.structureToAdd = structureToAdd;
	}

	public void addServiceAction() {
		// Sans service choisi, rien n'est ajouté
		if (serviceToAdd != null) current.getServices().add(new Repartition(current, serviceToAdd));
		// Cleared even when nothing was added.
		serviceToAdd = null;
	}

	public void deleteRepartitionAction(Repartition repartition) {
		current.getServices().remove(repartition);
		// Unlike the other delete actions, this one also removes the repartition from the service
		// side and saves that service immediately.
		Service service = repartition.getService();
		if (service != null) {
			service.getUtilisateurs().remove(repartition);
			serviceDao.save(service);
		}
	}

	public void addStructureAction() {
		if (structureToAdd != null) current.getStructures().add(new Affectation(current, structureToAdd));
		structureToAdd = null;
	}

	public void deleteAffectationAction(Affectation affectation) {
		current.getStructures().remove(affectation);
	}

	@Override
	public String saveAction() {
		// Each authorization gets the user's code as it stands at save time, so a renamed user's
		// authorizations follow the new code.
		for (Autorisation autorisation : current.getAutorisations()) {
			autorisation.setUser(current.getCode());			
		}
		// The user is saved before the services below are touched.
		String retour = super.saveAction(false);
		for (Repartition r : current.getServices()) {
			Service service = r.getService();
			// The contains check keeps repeated saves from adding the same repartition twice to a
			// service.
			if (!service.getUtilisateurs().contains(r)) {
				service.getUtilisateurs().add(r);
				serviceDao.save(service, false);				
			}
		}
		return retour;
	}

	public void addProfilAction() {
		if (profilToAdd != null) current.getAutorisations().add(new Autorisation(current, profilToAdd));
		profilToAdd = null;
	}

	public void deleteAutorisationAction(Autorisation autorisation) {
		current.getAutorisations().remove(autorisation);
	}
	
	public void libererAction() {
		if (current != null) {
			// Pre-attributions are unlinked first, then attributions, each count reported in its
			// own message.
			int nb = dao.libererPreAttribution(current);
			Messages.addGlobalInfo("Suppression des liens dans les pré-attributions : " + nb);			
			nb = dao.libererAttribution(current);
			Messages.addGlobalInfo("Suppression des liens dans les attributions : " + nb);			
			// Reloads the linked events so the view reflects both unlinkings.
			evenements = getAttribDao().findEvenements(current);
		}
	}

}
