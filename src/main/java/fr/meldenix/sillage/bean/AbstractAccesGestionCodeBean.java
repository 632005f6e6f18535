package fr.meldenix.sillage.bean;

import fr.meldenix.sillage.dao.AbstractCodeDao;
import fr.meldenix.sillage.dao.AbstractDao;
import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.model.EntiteeCodeDesig;

import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

/**
 * Classe abstraite pour avoir une implementation par defaut des methodes a definir pour un bean associe à une gestion simple
 */
public abstract class AbstractAccesGestionCodeBean <Entitee extends EntiteeCodeDesig<Entitee>>
	extends AbstractAccesBean <Entitee> implements GestionBean<Entitee> {

	private static final long serialVersionUID = 1L;

	/**
	 * An empty code by default, so the first findByCode call gets an empty filter.
	 */
	private String filtreCode = "";

	protected Entitee current;
	protected Entitee param;
	protected boolean editing;
	protected String action;


	/************************************************************************************************/
	/* Methodes d'acces et d'action                                                                 */
	/************************************************************************************************/

	/**
	 * Recharge la liste des objets de type pour l'IHM d'acces, en appliquant le filtre sur le code
	 */
	@Override
	public void reloadListe() {
		// Overrides the unfiltered findAll so the access list honours filtreCode.
		setListe(getCodeDao().findByCode(filtreCode));
	}


	public abstract AbstractCodeDao<Entitee> getCodeDao();

	@Override
	public AbstractDao<Entitee> getDao() {
		return getCodeDao();
	}


	/**
	 * Renvoie le code utilise pour filtre les resultats des listes d'acces
	 * @return : le code de filtrage
	 */
	public String getFiltreCode() {
		return filtreCode;
	}

	/**
	 * Renseigne le code de filtre des listes d'acces
	 * @param filtreCode : le code a appliquer
	 */
	public void setFiltreCode(String filtreCode) {
		this.filtreCode = filtreCode;
	}



	/************************************************************************************************/
	/* Methodes d'edition                                                                           */
	/************************************************************************************************/

	/**
	 * Reprend le contexte de la page d'acces pour la gestion du current
	 * 
	 * si (param!=null)
	 * { si ("duplicate".equals(action)) 
	 *     { current=copie(param)
	 *       editing=true 
	 *     }
	 *   sinon
	 *     { current = param;
	 *       si ("update".equals(action)) editing=true;
	 *     }
	 * }
	 * sinon
	 * si ("create".equals(action)) 
	 * { current = getNouveau()
	 *    editing = true; 
	 * }
	 */

	public void init() {
		// Runs only on the initial request. On a postback, current already holds the user's edits
		// and must not be replaced from param.
		if (! FacesContext.getCurrentInstance().isPostback()) {
			// An action other than duplicate or update shows param read-only. With no param and no
			// create action, current is left unchanged.
			if (param!=null) { //Modification ou copie
				if ("duplicate".equals(action)) {
					// The copy is a new entity carrying only code and designation, so saving it
					// creates a new record.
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


	/**
	 * Renvoie l'element courant de l'IHM d'edition
	 * @return : l'element courant a editer
	 */
	@Override
	public Entitee getCurrent() {
		return current;
	}

	/**
	 * Renseignement de l'element courant de l'IHM d'edition
	 * @param current : l'element courant a editer
	 */
	@Override
	public void setCurrent(Entitee current) {
		this.current = current;
	}

	/**
	 * Renvoi l'element à afficher
	 * @return l'element a afficher
	 */
	public Entitee getParam() {
		return param;
	}

	/**
	 * Renseignement de l'element à afficher
	 * @param param : l'element a afficher dans la page
	 */
	public void setParam(Entitee param) {
		this.param = param;
	}

	/**
	 * Indique si on est en train d'editer un element
	 * @return : true s'il y a editiion, non sinon
	 */
	@Override
	public boolean isEditing() {
		return editing;
	}

	/**
	 * Affectation du drapeau d'edition
	 * @param editing : vrai si en edition, false sinon
	 */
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
	 * Navigation vers l'element suivant : non geree ici
	 * @return null
	 */
	@Override
	public String lireSuivant() {
		return null;
	}
	/**
	 * Navigation vers l'element precedent : non geree ici
	 * @return null
	 */
	@Override
	public String lirePrecedent() {
		return null;
	}
	/**
	 * Navigation vers le premier element : non geree ici
	 * @return null
	 */
	@Override
	public String lirePremier() {
		return null;
	}
	/**
	 * Navigation vers le dernier element : non geree ici
	 * @return null
	 */
	@Override
	public String lireDernier() {
		return null;
	}


	/**
	 * Lance la sauvegarde en base de donnees de l'element en cours d'edition du bean
	 * @return : la page de redirection apres l'enregistrement : celle de gestion de l'element enregistre
	 */
	@Override
	public String saveAction() {
		return saveAction(true);
	}
	
	/**
	 * When close is true, returns the management view of the saved record, with its id and no
	 * redirect. Otherwise it keeps the saved instance as current and returns the access view.
	 */
	public String saveAction(boolean close) {
		// The DAO's returned instance is used for the id, since a new entity only gets it on save.
		Entitee saved = getDao().save(current);
		if (close) {
			return saved.getDescriptor().getVueGestion()+"?id="+saved.getId();
		} else {
			setCurrent(saved);
			return saved.getDescriptor().getVueAcces();
		}
	}


	/**
	 * Lance l'annulation de l'edition
	 * Redirection vers la page de gestion si l'element a un identifiant, vers la page d'acces sinon.
	 * L'annulation n'a pas d'impact sur la base de donnees.
	 * @return : String de redirection
	 */
	@Override
	public String cancelAction() {
		// An id of 0 is treated as a record never saved, so cancelling goes back to the access
		// list.
		int ident = current.getId();
		if (ident != 0)
			return getDescriptor().getVueGestion()+"?id="+ident+"&faces-redirect=true";
		else {
			return getDescriptor().getVueAcces()+"?faces-redirect=true";
		}
	}

	
	/**
	 * Lance l'effacement de l'enregistrement en base de donnees
	 * @return La vue vers la page d'acces si la suppression a reussi, null sinon
	 */
	@Override
	public String deleteAction() {
		// On failure it returns null so JSF stays on the page. On success it clears current, which
		// subclasses use to clear linked events too, and refreshes the list before redirecting.
		if (getDao().delete(current)) {
			setCurrent(null);
			reloadListe();
			return getDescriptor().getVueAcces()+"?faces-redirect=true";
		} else return null;
		
	}

	/**
	 * Renvoie la copie de l'objet utilisee pour la duplication
	 * @param ancien : l'objet duquel la copie est faite
	 * @return : la copie de l'objet
	 */
	public Entitee getCopie(Entitee ancien) {
		Entitee nouveau = getNouveau();
		nouveau.setCode(ancien.getCode());
		nouveau.setDesig(ancien.getDesig());
		return nouveau;
	}

	/**
	 * Default with no events. The attribute and event beans override it.
	 */
	public List<Evenement> getEvenements() {
		return null;
	}


	@Override	//Retourne vrai si la fiche est autorisée pour l'action
	public boolean isAutoriser(String action) {
		if ("delete".equals(action)) {
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			if (context.isUserInRole("admin") || context.isUserInRole("user") || context.isUserInRole("dir")) return true;
			else return false;
		} else return false;
	}

}
