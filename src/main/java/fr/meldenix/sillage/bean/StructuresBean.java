/*
 * Structure management bean. It supplies StructureDao and a blank Structure to its inherited
 * management base, and adds a filter action that simply reloads the list.
 */
package fr.meldenix.sillage.bean;

import fr.meldenix.sillage.dao.AbstractEvtDao;
import fr.meldenix.sillage.dao.StructureDao;
import fr.meldenix.sillage.jpa.Structure;

import java.io.Serializable;

import javax.faces.event.ActionEvent;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.cdi.ViewScoped;

@Named
@ViewScoped
public class StructuresBean extends AbstractAccesGestionEvtBean<Structure> implements Serializable{

	private static final long serialVersionUID = 1L;
	
	@Inject
	StructureDao dao;

	/**
	 * Ignores the event and runs reloadListe again with the current filters.
	 */
	public void filtreAction(ActionEvent event) {
		reloadListe();
	}
	
	@Override
	public AbstractEvtDao<Structure> getEvtDao() {
		return dao;
	}
	
	@Override
	public Structure getNouveau() {
		return new Structure();
	}


	
}
