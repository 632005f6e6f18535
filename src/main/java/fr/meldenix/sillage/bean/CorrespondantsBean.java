package fr.meldenix.sillage.bean;

import fr.meldenix.sillage.dao.AbstractEvtDao;
import fr.meldenix.sillage.dao.CorrespondantDao;
import fr.meldenix.sillage.jpa.Correspondant;

import java.io.Serializable;

import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.cdi.ViewScoped;

@Named @ViewScoped
public class CorrespondantsBean extends AbstractAccesGestionEvtBean <Correspondant> implements Serializable {

	private static final long serialVersionUID = 1L;


	/**
	 * "ALL" is the default structure level, applied alongside the code filter.
	 */
	private String structure = "ALL"; //Filtre sur le niveau de structure
	
	@Inject
	CorrespondantDao dao;


	/**
	 * Renvoie le code de la structure utilisee pour filtrer les correspondants
	 * @return : le code de la structure a afficher
	 */
	public String getStructure() {
		return structure;
	}

	/**
	 * Renseignement de la structure utilise pour filtrer les correspondants
	 * @param structure : le code de la structure a afficher dans la liste
	 */
	public void setStructure(String structure) {
		this.structure = structure;
	}

	

	@Override
	public AbstractEvtDao<Correspondant> getEvtDao() {
        return dao;
	}

	@Override
	public Correspondant getNouveau() {
		return new Correspondant();
	}


	/**
	 * Recharge les resultats de correspondants en tenant compte du code et de la structure
	 */
	@Override
	public void reloadListe() {
		setListe(dao.findByCodeStructure(getFiltreCode(), structure));
	}

}
