/*
 * Runs the administration beans against a real database through Jpa, starting each test from
 * emptied tables and a fresh simulated FacesContext. ejb wraps a DAO so that each of its calls
 * runs in its own transaction, and a call made from inside another joins that caller's
 * transaction. action runs a bean action in one transaction only when the action is annotated
 * @Transactional. The tests check both what the actions return and the messages they add. They
 * also check the rows read back afterwards through the same DAOs.
 */
package fr.meldenix.sillage.bean;

import static fr.meldenix.sillage.Jpa.dans;
import static fr.meldenix.sillage.Jpa.persister;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.withSettings;

import fr.meldenix.sillage.FacesMock;
import fr.meldenix.sillage.Jpa;
import fr.meldenix.sillage.dao.AttributionDao;
import fr.meldenix.sillage.dao.ConfigurationDao;
import fr.meldenix.sillage.dao.DossierDao;
import fr.meldenix.sillage.dao.ProfilDao;
import fr.meldenix.sillage.dao.ServiceDao;
import fr.meldenix.sillage.dao.StructureDao;
import fr.meldenix.sillage.dao.UtilisateurDao;
import fr.meldenix.sillage.jpa.Attribution;
import fr.meldenix.sillage.jpa.Autorisation;
import fr.meldenix.sillage.jpa.Dossier;
import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.jpa.Fichier;
import fr.meldenix.sillage.jpa.Profil;
import fr.meldenix.sillage.jpa.Service;
import fr.meldenix.sillage.jpa.Structure;
import fr.meldenix.sillage.jpa.Utilisateur;
import fr.meldenix.sillage.model.EntiteeCodeDesig;

import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

import javax.faces.application.FacesMessage;
import javax.transaction.Transactional;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Les pages d'administration par leurs beans et leurs DAO : chaque appel de DAO a sa transaction,
 * comme un appel d'EJB.
 */
class AdministrationBeansTest {

	/**
	 * Replaced before each test; its messages list collects every message the beans add, in order.
	 */
	private FacesMock faces;

	@BeforeEach
	void base() {
		// The tables are emptied before the FacesContext is installed, so each test sees only the
		// rows it creates itself.
		Jpa.vider();
		faces = FacesMock.installer();
	}

	@AfterEach
	void fin() {
		// Clears the current FacesContext so the next test cannot reach this test's mock.
		FacesMock.retirer();
	}

	/** Le DAO dont chaque méthode s'exécute dans sa transaction, comme l'EJB du serveur. */
	@SuppressWarnings("unchecked")
	private static <D> D ejb(D dao) {
		// Jpa.dao first puts a proxied EntityManager in the DAO's em field. Mockito then builds a
		// spy whose fields are copied from that instance. Every call without a stub runs the real
		// method inside dans, so each outer call commits on its own, while nested calls join the
		// open transaction. Anything thrown by the real method reaches the test wrapped in
		// IllegalStateException. dans then rolls the transaction back in its finally block instead
		// of committing.
		return (D) mock(dao.getClass(), withSettings().spiedInstance(Jpa.dao(dao)).defaultAnswer(i -> dans(() -> {
			try {
				return i.callRealMethod();
			} catch (Throwable e) {
				throw new IllegalStateException(e);
			}
		})));
	}

	/**
	 * Message summaries in the order the beans added them, which lets tests compare whole
	 * sequences.
	 */
	private List<String> messages() {
		return faces.messages.stream().map(FacesMessage::getSummary).collect(Collectors.toList());
	}

	/**
	 * Sets the code and persists the entity in its own transaction. The returned entity is
	 * detached once that EntityManager closes.
	 */
	private static <T extends EntiteeCodeDesig<T>> T nouveau(T entite, String code) {
		entite.setCode(code);
		return persister(entite);
	}

	@Test
	void structureCreeePuisSupprimee() {
		StructuresBean bean = new StructuresBean();
		bean.dao = ejb(new StructureDao());
		bean.setAction("create");
		bean.init();
		bean.getCurrent().setCode("S1");
		bean.getCurrent().setRacine("/srv/s1/");
		// For a created structure, saveAction returns the page URL with the new id, so the
		// expected value is built from the row read back by code.
		String vue = bean.saveAction();
		Structure lue = bean.dao.load("S1");
		assertEquals("/admin/structures?id=" + lue.getId(), vue);
		assertEquals("/srv/s1/", lue.getRacine());

		bean.setCurrent(lue);
		// After a deletion the bean redirects to the list, and the table is then empty.
		assertEquals("/admin/structures?faces-redirect=true", bean.deleteAction());
		assertTrue(bean.dao.findAll().isEmpty());
	}

	@Test
	void profilDonneNonSupprime() {
		ProfilsBean bean = new ProfilsBean();
		bean.dao = ejb(new ProfilDao());
		Profil admin = nouveau(new Profil(), "admin");
		Utilisateur u = new Utilisateur();
		// The Autorisation reads u's code while it is still "", so its user column stays empty.
		// Only the link to admin matters here, and persisting u cascades it.
		u.getAutorisations().add(new Autorisation(u, admin));
		nouveau(u, "u");

		bean.setCurrent(admin);
		// A profil still given to a user is kept: deleteAction returns null to stay on the page,
		// adds an error message, and the one profil remains.
		assertNull(bean.deleteAction());
		assertEquals(FacesMessage.SEVERITY_ERROR, faces.messages.get(0).getSeverity());
		assertEquals(1, bean.dao.findAll().size());
	}

	@Test
	void liensDeLUtilisateurEnregistresDesDeuxCotes() {
		UtilisateursBean bean = new UtilisateursBean();
		bean.dao = ejb(new UtilisateurDao());
		bean.serviceDao = ejb(new ServiceDao());
		Service service = nouveau(new Service(), "SV");
		bean.setAction("create");
		bean.init();
		bean.getCurrent().setCode("dupont");
		// The clear password is given to the bean, not the entity; the check below shows the
		// entity receives a different, fixed hex value.
		bean.setPassword("secret");
		// « Ajouter » sans rien choisir n'ajoute rien
		bean.addServiceAction();
		bean.addStructureAction();
		bean.addProfilAction();
		bean.setServiceToAdd(service);
		bean.addServiceAction();
		bean.setStructureToAdd(nouveau(new Structure(), "S1"));
		bean.addStructureAction();
		bean.setProfilToAdd(nouveau(new Profil(), "admin"));
		bean.addProfilAction();
		// For a created user, saveAction returns the plain list page, unlike structures, which add
		// the id.
		assertEquals("/admin/utilisateurs", bean.saveAction());

		Utilisateur lu = bean.dao.load("dupont");
		assertEquals(List.of(1, 1, 1), List.of(lu.getServices().size(), lu.getStructures().size(), lu.getAutorisations().size()));
		assertEquals("2bb1b87d13acad6621975845e70f331de99e587ba9d7a8235e210fccde5a0411", lu.getPassword());
		assertEquals("SV", lu.getServices().get(0).getService().getCode());
		assertEquals("S1", lu.getStructures().get(0).getStructure().getCode());
		Autorisation autorisation = lu.getAutorisations().get(0);
		// The Autorisation built by the bean carries the user's code and the profil's code in its
		// user and role columns.
		assertEquals(List.of("dupont", "admin"), List.of(autorisation.getUser(), autorisation.getRole()));
		// Reading the service shows the same Repartition from its side, so one saved link serves
		// both lists.
		assertEquals("dupont", bean.serviceDao.load("SV").getUtilisateurs().get(0).getUtilisateur().getCode());

		bean.setCurrent(lu);
		// Here the removal only changes the bean's user. The saveAction after it writes the
		// change, and orphan removal then deletes the Repartition row, which is why the list is
		// empty from both sides.
		bean.deleteRepartitionAction(lu.getServices().get(0));
		bean.saveAction();
		assertTrue(bean.dao.load("dupont").getServices().isEmpty());
		assertTrue(bean.serviceDao.load("SV").getUtilisateurs().isEmpty());
	}

	@Test
	void utilisateursDuServiceEnregistresDesDeuxCotes() {
		ServicesBean bean = new ServicesBean();
		bean.dao = ejb(new ServiceDao());
		bean.utilisateurDao = ejb(new UtilisateurDao());
		Utilisateur dupont = nouveau(new Utilisateur(), "dupont");
		bean.setCurrent(nouveau(new Service(), "SV"));
		// Without a chosen user, addUtilisateurAction adds nothing; only the second call, after
		// setUtilisateurToAdd, adds dupont.
		bean.addUtilisateurAction();
		bean.setUtilisateurToAdd(dupont);
		bean.addUtilisateurAction();
		bean.saveAction();

		assertEquals("SV", bean.utilisateurDao.load("dupont").getServices().get(0).getService().getCode());
		Service lu = bean.dao.load("SV");
		assertEquals(1, lu.getUtilisateurs().size());
		assertEquals("dupont", lu.getUtilisateurs().get(0).getUtilisateur().getCode());

		bean.setCurrent(lu);
		// On this side the checks follow deleteRepartitionAction directly, with no saveAction, so
		// that action already removes the link in the database.
		bean.deleteRepartitionAction(lu.getUtilisateurs().get(0));
		assertTrue(bean.utilisateurDao.load("dupont").getServices().isEmpty());
		assertTrue(bean.dao.load("SV").getUtilisateurs().isEmpty());
	}

	/** Appelle l'action comme le serveur : dans une seule transaction quand elle porte @Transactional. */
	private static void action(Object bean, String nom) throws Exception {
		// getMethod only finds public methods, inherited ones included, and the annotation test
		// looks at that method.
		Method methode = bean.getClass().getMethod(nom);
		Runnable appel = () -> {
			try {
				methode.invoke(bean);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		};
		// A @Transactional action runs inside one dans, and every ejb DAO call it makes joins that
		// transaction. Without the annotation, each DAO call commits on its own.
		if (methode.isAnnotationPresent(Transactional.class)) {
			Jpa.dans(appel);
		} else {
			appel.run();
		}
	}

	/**
	 * Builds an event in the dossier with no structure and an optional origin event. It adds one
	 * Attribution with an objective for each task name, plus one Fichier, and saves them through a
	 * single persist call.
	 */
	private static Evenement evenement(Dossier dossier, Evenement origine, String... taches) {
		Evenement e = new Evenement(dossier, null);
		e.setOrigine(origine);
		for (String tache : taches) {
			Attribution a = new Attribution(e);
			a.setDesig(tache);
			a.setAvecObjectif(true);
			e.getAttributions().add(a);
		}
		Fichier f = new Fichier();
		f.setEvenement(e);
		e.getFichiers().add(f);
		return persister(e);
	}

	@Test
	void clotureEtPurgesDuDossier() throws Exception {
		// Worked case: dossier 2026 holds demande (instruire, signer) and a reply to it
		// (répondre), for 3 attributions. The relance in dossier 2025 also answers demande.
		Dossier dossier = persister(new Dossier("2026"));
		Evenement demande = evenement(dossier, null, "instruire", "signer");
		evenement(dossier, demande, "répondre");
		Evenement relance = evenement(persister(new Dossier("2025")), demande, "classer");
		DossiersBean bean = new DossiersBean();
		bean.dao = ejb(new DossierDao());
		AttributionDao attributionDao = ejb(new AttributionDao());
		Jpa.injecter(bean, "attributionDao", attributionDao);
		bean.setCurrent(dossier);
		assertEquals(3, bean.getAttributions().size());

		// One attribution is closed first, so the bulk closure afterwards reports 2, the two still
		// open.
		bean.cloturerAttributionAction(bean.getAttributions().get(0));
		bean.cloturerAttributionsAction();
		bean.purgeAttributionAction();
		action(bean, "purgeEvenementAction");
		// Drops messages whose summary starts with "Enregistrement", leaving only the counts
		// checked below.
		faces.messages.removeIf(m -> m.getSummary().startsWith("Enregistrement"));
		// The 2 reply links are the 2026 reply and the 2025 relance, both pointing to demande.
		// This is why the relance keeps its attribution "classer" but loses its origin, while the
		// 2 files and 2 events of dossier 2026 are deleted.
		assertEquals(List.of("Nombre d'attributions clôturées : 2", "Nombre d'attributions supprimées : 3",
				"Suppression des liens entre événements et réponses : 2", "Nombre de liens de fichiers supprimés : 2",
				"Nombre d'événement supprimés : 2"), messages());
		assertTrue(bean.getEvenements().isEmpty());
		List<Attribution> restantes = attributionDao.findAll();
		assertEquals(List.of("classer"), restantes.stream().map(Attribution::getDesig).collect(Collectors.toList()));
		assertNull(restantes.get(0).getEvenement().getOrigine());
		assertEquals(relance.getId(), restantes.get(0).getEvenement().getId());
	}

	@Test
	void purgeDesAttributionsOuvertes() throws Exception {
		Dossier dossier = persister(new Dossier("2026"));
		Evenement demande = evenement(dossier, null, "instruire");
		// The reply event gets no task but still gets a file and an origin link to demande.
		evenement(dossier, demande);
		DossiersBean bean = new DossiersBean();
		bean.dao = ejb(new DossierDao());
		Jpa.injecter(bean, "attributionDao", ejb(new AttributionDao()));
		bean.setCurrent(dossier);
		assertEquals(1, bean.getAttributions().size());
		// Les événements qui ont encore des attributions ne se suppriment pas : la purge le dit et
		// laisse le dossier tel quel, liens de réponse et fichiers compris
		action(bean, "purgeEvenementAction");
		// Exactly one message, and it is the refusal; no counts are reported.
		assertEquals(1, faces.messages.size());
		assertTrue(messages().get(0).startsWith("Purge des événements impossible : "));
		assertEquals(FacesMessage.SEVERITY_ERROR, faces.messages.get(0).getSeverity());
		List<Evenement> restants = bean.dao.findEvenements(dossier);
		assertEquals(2, restants.size());
		assertTrue(restants.stream().anyMatch(e -> e.getOrigine() != null && e.getOrigine().getId() == demande.getId()), "le lien de réponse reste");
		assertEquals(2, restants.stream().mapToInt(e -> e.getFichiers().size()).sum(), "les fichiers restent");
		// Once the attributions are purged, the bean's list is reloaded and shown empty.
		bean.purgeAttributionAction();
		assertTrue(bean.getAttributions().isEmpty(), "la liste ne montre plus les attributions supprimées");
	}

	@Test
	void configurationEnregistree() {
		// Loads the stored configuration, changes its storage folder, saves it, and reads it back
		// through the DAO.
		SessionBean session = new SessionBean();
		session.configurationDao = ejb(new ConfigurationDao());
		session.setConfiguration(session.configurationDao.load());
		session.getConfiguration().setStockage("/srv/sillage/");
		session.saveConfiguration();
		assertEquals("/srv/sillage/", session.configurationDao.load().getStockage());
	}
}
