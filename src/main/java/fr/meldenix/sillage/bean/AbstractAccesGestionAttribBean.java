package fr.meldenix.sillage.bean;

import fr.meldenix.sillage.dao.AbstractAttribDao;
import fr.meldenix.sillage.dao.AbstractCodeDao;
import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.model.EntiteeCodeDesig;

import java.util.List;

/**
 * Classe abstraite pour avoir une implementation par defaut des methodes a definir pour les acces
 */
public abstract class AbstractAccesGestionAttribBean <Entitee extends EntiteeCodeDesig<Entitee>>
		extends AbstractAccesGestionCodeBean <Entitee> {

	/**
	 * Management bean for attribute entities. It keeps the events linked to the current entity in
	 * step with it.
	 */
	private static final long serialVersionUID = 1L;

	protected List<Evenement> evenements;



	/**
	 * Renseignement de l'element courant ainsi que des resultats associes
	 * @param current : l'element courant
	 */
	@Override
	public void setCurrent(Entitee current) {
		// The parent sets current before the events are looked up for it. A null current also
		// clears the events.
		super.setCurrent(current);
		this.evenements = current==null ? null : getAttribDao().findEvenements(current);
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
	 * Saving, deleting and filtering by code all go through the attribute DAO.
	 */
	@Override
	public AbstractCodeDao<Entitee> getCodeDao() {
		return getAttribDao();
	}

	public abstract AbstractAttribDao<Entitee> getAttribDao();

}
