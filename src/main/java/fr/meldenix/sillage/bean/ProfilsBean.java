/*
 * Profile management bean. It supplies ProfilDao as the code DAO and a blank Profil as the new
 * entity, and inherits everything else from AbstractAccesGestionCodeBean.
 */
package fr.meldenix.sillage.bean;

import fr.meldenix.sillage.dao.AbstractCodeDao;
import fr.meldenix.sillage.dao.ProfilDao;
import fr.meldenix.sillage.jpa.Profil;

import java.io.Serializable;

import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.cdi.ViewScoped;

@Named
@ViewScoped
public class ProfilsBean extends AbstractAccesGestionCodeBean<Profil> implements Serializable{

	private static final long serialVersionUID = 1L;
	
	@Inject
	ProfilDao dao;

	@Override
	public AbstractCodeDao<Profil> getCodeDao() {
		return dao;
	}
	
	@Override
	public Profil getNouveau() {
		return new Profil();
	}

	
}
