package fr.meldenix.sillage.bean;

import fr.meldenix.sillage.dao.AbstractCodeDao;
import fr.meldenix.sillage.dao.AbstractEvtDao;
import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.model.EntiteeCodeDesig;

import java.util.List;

/**
 * Classe abstraite pour avoir une implementation par defaut des methodes a definir pour les acces
 */
public abstract class AbstractAccesGestionEvtBean <Entitee extends EntiteeCodeDesig<Entitee>>
		extends AbstractAccesGestionCodeBean <Entitee> {

	/**
	 * Management bean for event-linked entities. Its events list follows the current entity.
	 */
	private static final long serialVersionUID = 1L;

	protected List<Evenement> evenements;



	/**
	 * Renseignement de l'element courant ainsi que des resultats associes
	 * @param current : l'element courant
	 */
	@Override
	public void setCurrent(Entitee current) {
		// Current is set first, then its events are loaded. Passing null clears both.
		super.setCurrent(current);
		this.evenements = current==null ? null : getEvtDao().findEvenements(current);
	}



	@Override
	/**
	 * Renvoie la liste des evenements associes a l'objet en cours
	 * @return : les evenements concernes
	 */
	public List<Evenement> getEvenements() {
		return evenements;
	}

	public void setEvenements(List<Evenement> evenements) {
		this.evenements = evenements;
	}


	/**
	 * All code-based access and persistence goes through the event DAO.
	 */
	@Override
	public AbstractCodeDao<Entitee> getCodeDao() {
		return getEvtDao();
	}

	public abstract AbstractEvtDao<Entitee> getEvtDao();

}
