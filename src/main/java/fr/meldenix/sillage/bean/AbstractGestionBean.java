/*
 * Generic base for editing a single entity. The view supplies param and action, and init() turns
 * them into the current entity and the editing flag on the first GET. Save, cancel and delete
 * return JSF outcomes built from the descriptor of the DAO that the subclass provides through
 * getDao(). Subclasses also supply getNouveau(). The four record-navigation methods save pending
 * edits first, then return the management view without moving to another record.
 */
package fr.meldenix.sillage.bean;

import fr.meldenix.sillage.dao.AbstractDao;
import fr.meldenix.sillage.model.Descriptor;
import fr.meldenix.sillage.model.EntiteeId;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

/**
 * Cette classe abstraite définit les proprietes generiques pour permettre l'edition d'un objet
 */
public abstract class AbstractGestionBean <Entitee extends EntiteeId<Entitee>> 
	implements GestionBean<Entitee> {

	private static final long serialVersionUID = 1L;

	protected Entitee current;
	protected Entitee param;
	/**
	 * Package-private, unlike the other state fields; it starts false, so an entity opened without
	 * the "update", "duplicate" or "create" action is shown read-only.
	 */
	boolean editing = false;
	protected String action;


	/************************************************************************************************/
	/* Methodes d'acces et d'action                                                                 */
	/************************************************************************************************/

	@Override
	public Entitee getCurrent() {
		return current;
	}

	@Override
	public void setCurrent(Entitee current) {
		this.current = current;
	}

	public Entitee getParam() {
		return param;
	}

	public void setParam(Entitee param) {
		this.param = param;
	}

	@Override
	public boolean isEditing() {
		return editing;
	}

	@Override
	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Runs only on the initial GET, so a postback cannot overwrite edits in progress. Example:
	 * param set and action "update" gives current = param, editing true. Param set with any other
	 * action (null included) gives read-only current = param. No param and no "create" leaves the
	 * state untouched.
	 */
	public void init() {
		if (! FacesContext.getCurrentInstance().isPostback()) {
			if (param!=null) { //Modification ou copie
				if ("duplicate".equals(action)) {
					setCurrent(getCopie(param));
					setEditing(true);
				}
				else {
					setCurrent(param);
					if ("update".equals(action)) setEditing(true);
				}
			} else if ("create".equals(action)) { //Creation
				setCurrent(getNouveau());
				setEditing(true);
			}
		}
	}

	/************************************************************************************************/
	/* Methodes de navigation                                                                       */
	/************************************************************************************************/

	@Override
	public String cancelAction() {
		// An id of 0 is treated as a never-saved entity. Id 7 gives
		// "<vueGestion>?id=7&faces-redirect=true"; id 0 goes back to the access view.
		int ident = current.getId();
		if (ident != 0)
			return getDescriptor().getVueGestion()+"?id="+ident+"&faces-redirect=true";
		else {
			return getDescriptor().getVueAcces()+"?faces-redirect=true";
		}
	}

	/**
	 * Lance la sauvegarde du current
	 */
	@Override
	public String saveAction() {
		// The saved result replaces current before its id is read, so the redirect uses the
		// returned entity: if it has id 42, the outcome is
		// "<vueGestion>?id=42&faces-redirect=true".
		setCurrent(getDao().save(current));
		setEditing(false);
		return getDescriptor().getVueGestion()+"?id="+current.getId()+"&faces-redirect=true";
	}

	
	@Override
	public String deleteAction() {
		// Success is decided by the DAO's boolean. On false, null keeps JSF on the same page, and
		// current is left as it was.
		if (getDao().delete(current)) 
			return getDescriptor().getVueAcces()+"?faces-redirect=true";
		else
			return null;
	}

	/**
	 * The four lire methods behave alike: they save only while editing, then return the management
	 * view without an id, with current unchanged.
	 */
	@Override
	public String lireSuivant() {
		if (isEditing()) saveAction();
		return getDescriptor().getVueGestion();
	}

	@Override
	public String lirePrecedent() {
		if (isEditing()) saveAction();
		return getDescriptor().getVueGestion();
	}

	@Override
	public String lirePremier() {
		if (isEditing()) saveAction();
		return getDescriptor().getVueGestion();
	}

	@Override
	public String lireDernier() {
		if (isEditing()) saveAction();
		return getDescriptor().getVueGestion();
	}


	/************************************************************************************************/
	/* Methodes specifiques de gestion                                                              */
	/************************************************************************************************/

	public Entitee getCopie(Entitee ancien) {
		// The duplicate is just a fresh getNouveau() entity here; the source entity is not read.
		return getNouveau();
	}

	@Override //Methode generique
	public Descriptor getDescriptor() {
		return getDao().getDescriptor();
	}


	/************************************************************************************************/
	/* Methodes abstraites                                                                          */
	/************************************************************************************************/
	@Override
	public abstract Entitee getNouveau();

	public abstract AbstractDao<Entitee> getDao();

	@Override
	public boolean isAutoriser(String action) {
		// Only the "delete" action is checked, and any of the roles admin, user or dir allows it;
		// every other action string, null included, returns false.
		if ("delete".equals(action)) {
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			if (context.isUserInRole("admin") || context.isUserInRole("user") || context.isUserInRole("dir")) return true;
			else return false;
		} else return false;
	}

}
