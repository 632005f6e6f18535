/*
 * Support management bean that plugs SupportDao and a blank Support into
 * AbstractAccesGestionEvtBean and adds nothing else.
 */
package fr.meldenix.sillage.bean;

import fr.meldenix.sillage.dao.AbstractEvtDao;
import fr.meldenix.sillage.dao.SupportDao;
import fr.meldenix.sillage.jpa.Support;

import java.io.Serializable;

import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.cdi.ViewScoped;

@Named
@ViewScoped
public class SupportsBean extends AbstractAccesGestionEvtBean<Support> implements Serializable{

	private static final long serialVersionUID = 1L;
	
	@Inject
	SupportDao dao;
	

	@Override
	public AbstractEvtDao<Support> getEvtDao() {
		return dao;
	}
	
	@Override
	public Support getNouveau() {
		return new Support();
	}

	
}
