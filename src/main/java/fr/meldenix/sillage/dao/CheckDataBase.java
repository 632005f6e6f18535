/*
 * Startup singleton that, once the container builds it, makes sure at least one user exists by
 * creating an administrator account when the user table is empty.
 */
package fr.meldenix.sillage.dao;

import fr.meldenix.sillage.jpa.Utilisateur;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.inject.Inject;

import org.apache.commons.codec.digest.DigestUtils;

@Singleton
@Startup
public class CheckDataBase {

	@Inject
	UtilisateurDao utilisateurDao;

	@PostConstruct
	public void checkUtilisateurs() {
		System.out.println("Vérification des utilisateurs");
		List<Utilisateur> utils = utilisateurDao.findAll();
		if (utils.isEmpty()) {
			Utilisateur admin = new Utilisateur();
			admin.setCode("administrateur");
			admin.setDesig("Administrateur");
			admin.setPassword(DigestUtils.sha256Hex("admin"));
			// false skips the JSF message, since no FacesContext is current during container
			// startup.
			utilisateurDao.save(admin, false);
		}
	}
}
