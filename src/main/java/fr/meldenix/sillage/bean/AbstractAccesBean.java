package fr.meldenix.sillage.bean;

import fr.meldenix.sillage.dao.AbstractDao;
import fr.meldenix.sillage.model.Descriptor;
import fr.meldenix.sillage.model.EntiteeId;

import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.AjaxBehaviorEvent;
import javax.inject.Inject;

/**
* Classe abstraite pour avoir une implementation par defaut des methodes a definir pour les acces
*/
public abstract class AbstractAccesBean <Entitee extends EntiteeId<Entitee>> implements AccesBean<Entitee> {

	@Inject
	SessionBean sessionBean;

	private List<Entitee> liste;
	private int currentIndex = 0;

	@Override
	public List<Entitee> getListe() {
		// The list is loaded lazily: a null list, for example after filtreAction, is re-read with
		// the current filters on the next access.
		if (liste == null)
			reloadListe();
		return liste;
	}

	@Override
	public void setListe(List<Entitee> lst) {
		this.liste = lst;
	}

	/**
	 * Moves the index forward within [0, size-1]. At the last entry it queues a warning and
	 * returns the given entity unchanged.
	 */
	@Override
	public Entitee getSuivant(Entitee e) {
		// getListe() runs first, so the list field is non-null when it is indexed below.
		if (currentIndex >= getListe().size()-1) {
			warning("Dernier enregistrement déjà atteint", "Il n'y a aucun enregistrement suivant.");
			return e;
		} else {
			return liste.get(++currentIndex);
		}
	}

	/**
	 * Moves the index back, from the end of a list that became shorter (filter) if need be. At
	 * index 0, or on an empty list, it queues a warning and returns the given entity unchanged.
	 */
	@Override
	public Entitee getPrecedent(Entitee e) {
		// getListe() recharge la liste vidée par un filtre
		currentIndex = Math.min(currentIndex, getListe().size());
		if (currentIndex <= 0) {
			warning("Premier enregistrement déjà atteint", "Il n'y a aucun enregistrement précédent.");
			return e;
		} else {
			return liste.get(--currentIndex);
		}
	}

	/**
	 * Returns null when the list is empty.
	 */
	@Override
	public Entitee getPremier() {
		List<Entitee> liste = getListe();
		currentIndex = 0;
		return liste.isEmpty() ? null : liste.get(0);
	}
	
	@Override
	public Entitee getDernier() {
		// Stores the last index before reading it. With 3 entries, currentIndex becomes 2.
		// An empty list has no last record: null, and the index stays as it is.
		if (getListe().isEmpty()) return null;
		return getListe().get(currentIndex = getListe().size()-1);
	}

	@Override
	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	private void warning(String summary, String detail) {
		FacesContext.getCurrentInstance().addMessage(null,
				new FacesMessage(FacesMessage.SEVERITY_WARN, summary, detail));
	}

	@Override
	public void reloadListe() {
		setListe(getDao().findAll());
	}

	public void refreshAction(ActionEvent event) {
		reloadListe();
	}

	/**
	 * Only drops the list, so the reload waits until the view next reads it.
	 */
	public void filtreAction(AjaxBehaviorEvent event) {
		liste = null;
	}

	@Override
	public Descriptor getDescriptor() {
		return getDao().getDescriptor();
	}

	public abstract AbstractDao<Entitee> getDao();

}
