/*
 * Keeps per-session state: the signed-in user, the selected dossier and structure, the
 * configuration and an editing flag. init picks the dossier from the "dossier" cookie or from the
 * current year, creates an administrator when no user exists, and loads the configuration. The
 * user is resolved lazily from the container's remote user, the first time getCurrentUtilisateur,
 * getCurrentStructure or isLogged runs, and that connection also selects the structure from the
 * "structure" cookie. The two update methods write the dossier and structure ids back to cookies
 * that last one week.
 */
package fr.meldenix.sillage.bean;

import fr.meldenix.sillage.dao.ConfigurationDao;
import fr.meldenix.sillage.dao.CorrespondantDao;
import fr.meldenix.sillage.dao.DossierDao;
import fr.meldenix.sillage.dao.StructureDao;
import fr.meldenix.sillage.dao.TypeDao;
import fr.meldenix.sillage.dao.UtilisateurDao;
import fr.meldenix.sillage.jpa.Affectation;
import fr.meldenix.sillage.jpa.Configuration;
import fr.meldenix.sillage.jpa.Correspondant;
import fr.meldenix.sillage.jpa.Dossier;
import fr.meldenix.sillage.jpa.Structure;
import fr.meldenix.sillage.jpa.Type;
import fr.meldenix.sillage.jpa.Utilisateur;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.NotNull;

import org.apache.commons.codec.digest.DigestUtils;

@Named
@SessionScoped
public class SessionBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 7 × 24 × 60 × 60 = 604800 seconds, the lifetime given to both cookies.
	 */
	private static final int UNE_SEMAINE = (7 * 24 * 60 * 60);
	@Inject
	UtilisateurDao utilisateurDao;

	@Inject
	DossierDao dossierDao;

	@Inject
	StructureDao structureDao;

	@Inject
	CorrespondantDao correspondantDao;

	@Inject
	TypeDao typeDao;

	@Inject
	ConfigurationDao configurationDao;

	private Configuration configuration;

	private Utilisateur currentUtilisateur = null;
	private Dossier currentDossier;
	private Structure currentStructure;
	

	private boolean editing = false;

	// Connexion
	@NotNull
	private String login;
	@NotNull
	private String password;

	public Configuration getConfiguration() {
		return configuration;
	}

	@PostConstruct
	public void init() {
		// getCookieKey returns 0 rather than null when the cookie is absent.
		Integer dossier = getCookieKey("dossier");
		if (dossier != null) {
			currentDossier = dossierDao.load(dossier);
		}
		// Dossier par défaut
		if (currentDossier == null) {
			// The fallback key is the last two digits of the current four-digit year, passed as
			// text.
			Calendar cal = new GregorianCalendar(Locale.FRANCE);
			cal.setTime(new Date());
			currentDossier = dossierDao.load(Integer.toString(cal.get(Calendar.YEAR)).substring(2));
		}

		// Créer un utilisateur admin si aucun utilisateur
		List<Utilisateur> utils = utilisateurDao.findAll();
		// Runs only when the user table is empty; the password is stored as its SHA-256 hex
		// digest.
		if (utils.isEmpty()) {
			Utilisateur admin = new Utilisateur();
			admin.setCode("administrateur");
			admin.setDesig("Administrateur");
			admin.setPassword(DigestUtils.sha256Hex("admin"));
			utilisateurDao.save(admin, false);
		}

		setConfiguration(configurationDao.load());
	}

	/**
	 * Returns the first cookie whose name equals cle, parsed as an int, or 0 when there are no
	 * cookies or none matches. A value that isn't numeric makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public Integer getCookieKey(String cle) {
		Cookie[] cookies = ((HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest())
				.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (cle.equals(cookie.getName()))
					return Integer.parseInt(cookie.getValue());
			}
		}
		return 0;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public Utilisateur getCurrentUtilisateur() {
		// Once a user is set, it is reused for the rest of the session. While the container
		// reports no remote user, the field stays null and every call tries again.
		if (currentUtilisateur == null) {
			String user = FacesContext.getCurrentInstance().getExternalContext().getRemoteUser();
			if (user != null) {
				connectUtilisateur(user);
			}
		}

		return currentUtilisateur;
	}

	/**
	 * If no user is found, currentUtilisateur stays null and the structure is left as it was. When
	 * several affectations match the structure cookie, the last one wins. When none match, the
	 * first affectation is used, but only if no structure was selected already.
	 */
	public void connectUtilisateur(String user) {
		
		currentUtilisateur = utilisateurDao.load(user);
		if (currentUtilisateur != null) {
			// Structure courante
			int cookieStructure = getCookieKey("structure");
			List<Affectation> structures = currentUtilisateur.getStructures();
			if (structures != null && !structures.isEmpty()) {
				for (Affectation structure : structures) {
					if (structure.getStructure().getId() == cookieStructure) {
						currentStructure = structure.getStructure();
					}
				}
				// Structure par défaut
				if (currentStructure == null) {
					currentStructure = structures.get(0).getStructure();
				}
			}
		}
		System.out.println("Connection de l'utilisateur " + currentUtilisateur + " sur la structure " + currentStructure);
	}

	public void setCurrentUtilisateur(Utilisateur utilisateur) {
		this.currentUtilisateur = utilisateur;
	}

	public Dossier getCurrentDossier() {
		return currentDossier;
	}

	public void setCurrentDossier(Dossier currentDossier) {
		this.currentDossier = currentDossier;
	}

	/**
	 * Writes the dossier id with a one-week lifetime, and does nothing when no dossier is
	 * selected.
	 */
	public void updateCookieDossier() {
		if (currentDossier != null) {
			Cookie cookieDossier = new Cookie("dossier", Integer.toString(currentDossier.getId()));
			cookieDossier.setMaxAge(UNE_SEMAINE);
			((HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse())
					.addCookie(cookieDossier);
		}
	}

	public Structure getCurrentStructure() {
		// La structure courante est trouvée à la connexion de l'utilisateur, faite à la première lecture
		getCurrentUtilisateur();
		return currentStructure;
	}

	public void setCurrentStructure(Structure currentStructure) {
		this.currentStructure = currentStructure;
	}

	public void updateCookieStructure() {
		if (currentStructure != null) {
			// Mémorisation dans le cookie
			Cookie cookie = new Cookie("structure", Integer.toString(currentStructure.getId()));
			cookie.setMaxAge(UNE_SEMAINE);
			((HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse())
					.addCookie(cookie);
		}
	}

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void connectAction(ActionEvent event) {
		// Replaces the current user with the result of loadByLogin for the submitted credentials.
		// Unlike connectUtilisateur, it does not choose a structure.
		currentUtilisateur = utilisateurDao.loadByLogin(login, password);
		System.out.println("Connection de " + login);
	}

	public String disconnect() {
		// Invalidating the session drops this bean, and the redirect starts a new session whose
		// init runs again.
		FacesContext.getCurrentInstance().getExternalContext().invalidateSession();
		return "/user/attributions?faces-redirect=true";
	}

	public boolean isLogged() {
		// Going through the getter rather than reading the field triggers the lazy connection.
		if (getCurrentUtilisateur() != null)
			return true;
		return false;
	}

	public void saveConfiguration() {
		configurationDao.save(configuration);
	}

	public List<Correspondant> getCorrespondantsStructure() {
		// Reads the field directly, so the result depends on a structure having been resolved
		// already, for instance through getCurrentStructure.
		return correspondantDao.findByStructure(currentStructure);
	}

	public List<Type> getTypesStructure() {
		return typeDao.findByStructure(currentStructure);
	}

}
