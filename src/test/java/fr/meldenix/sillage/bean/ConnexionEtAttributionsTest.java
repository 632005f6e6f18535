/*
 * Checks how SessionBean connects a user and picks the current structure, and how AttributionsBean
 * filters and closes attributions. Before each test, tables are emptied and a user "moi" is saved
 * with links to structures S1 then S2. The DAOs come straight from Jpa.dao, so every call that
 * reaches them is wrapped in dans by the test. The second test also gives the attribution DAO this
 * same session, so its queries can reach the connected user.
 */
package fr.meldenix.sillage.bean;

import static fr.meldenix.sillage.Jpa.dans;
import static fr.meldenix.sillage.Jpa.persister;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.when;

import fr.meldenix.sillage.FacesMock;
import fr.meldenix.sillage.Jpa;
import fr.meldenix.sillage.dao.AttributionDao;
import fr.meldenix.sillage.dao.UtilisateurDao;
import fr.meldenix.sillage.jpa.Affectation;
import fr.meldenix.sillage.jpa.Attribution;
import fr.meldenix.sillage.jpa.Dossier;
import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.jpa.Structure;
import fr.meldenix.sillage.jpa.Utilisateur;

import java.util.Date;
import java.util.stream.Collectors;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * La session trouve l'utilisateur connecté et sa structure ; la page des attributions filtre et
 * clôture.
 */
class ConnexionEtAttributionsTest {

	private FacesMock faces;
	/**
	 * Under JUnit's default lifecycle each test method gets a new instance, so this session starts
	 * unconnected in every test.
	 */
	private final SessionBean session = new SessionBean();
	private Structure s1, s2;
	private Utilisateur moi;

	@BeforeEach
	void base() {
		Jpa.vider();
		faces = FacesMock.installer();
		// The proxied EntityManager refuses calls outside dans, which is why every
		// connectUtilisateur below is wrapped in dans.
		session.utilisateurDao = Jpa.dao(new UtilisateurDao());
		s1 = structure("S1");
		s2 = structure("S2");
		moi = new Utilisateur();
		moi.setCode("moi");
		// The links are added in the order S1, S2 before the single persist, which saves them
		// through the user's cascade; S1 is the structure expected when no cookie is sent.
		moi.getStructures().add(new Affectation(moi, s1));
		moi.getStructures().add(new Affectation(moi, s2));
		persister(moi);
	}

	@AfterEach
	void fin() {
		FacesMock.retirer();
	}

	private Structure structure(String code) {
		Structure s = new Structure();
		s.setCode(code);
		return persister(s);
	}

	@Test
	void connexionTrouveUtilisateurEtStructureDuCookie() {
		// The structure cookie holds the structure's id as text; with S2's id, the session selects
		// S2.
		when(faces.request.getCookies()).thenReturn(new Cookie[] { new Cookie("structure", Integer.toString(s2.getId())) });
		dans(() -> session.connectUtilisateur("moi"));
		assertEquals("moi", session.getCurrentUtilisateur().getCode());
		assertEquals(2, session.getCurrentUtilisateur().getStructures().size());
		assertEquals(s2, session.getCurrentStructure());

		// No cookies at all means the first of the user's structures, S1.
		when(faces.request.getCookies()).thenReturn(null);
		SessionBean sansCookie = new SessionBean();
		sansCookie.utilisateurDao = session.utilisateurDao;
		dans(() -> sansCookie.connectUtilisateur("moi"));
		assertEquals(s1, sansCookie.getCurrentStructure(), "sans cookie, la première structure");

		SessionBean inconnu = new SessionBean();
		inconnu.utilisateurDao = session.utilisateurDao;
		// For an unknown code the session ends with no current structure.
		dans(() -> inconnu.connectUtilisateur("personne"));
		assertNull(inconnu.getCurrentStructure());
	}

	@Test
	void attributionsFiltreesPuisCloturees() {
		Dossier dossier = persister(new Dossier("26"));
		Evenement evenement = persister(new Evenement(dossier, s1));
		// 86400000 ms is one day, so this objective is 3 days in the past and the next one is 40
		// days ahead.
		Attribution enRetard = attribution(evenement, "en retard", new Date(System.currentTimeMillis() - 3 * 86400000L));
		attribution(evenement, "plus tard", new Date(System.currentTimeMillis() + 40 * 86400000L));

		when(faces.request.getCookies()).thenReturn(null);
		dans(() -> session.connectUtilisateur("moi"));
		AttributionsBean bean = new AttributionsBean();
		AttributionDao dao = Jpa.dao(new AttributionDao());
		Jpa.injecter(bean, "dao", dao);
		// The DAO gets the same session as the bean, so both see the same connected user.
		Jpa.injecter(dao, "sessionBean", session);
		bean.sessionBean = session;
		bean.initUtilisateur();

		// Both attributions assigned to moi are listed at first; desigs sorts the names, so the
		// check does not depend on query order.
		assertEquals("en retard, plus tard", desigs(dans(() -> bean.getListe())));
		// The "retard" filter keeps only the objective already past.
		dans(() -> bean.filtreDateObjectif("retard"));
		assertEquals("en retard", desigs(bean.getListe()));
		// The objective end bound is cleared before the "semaine" filter. The result still
		// excludes the objective 40 days out.
		bean.setFinObjectif(null);
		dans(() -> bean.filtreDateObjectif("semaine"));
		assertEquals("en retard", desigs(bean.getListe()));

		// Closing from the list returns null to stay on the page and marks the row as done in the
		// database.
		assertNull(dans(() -> bean.cloturerAttributionAction(enRetard)));
		assertTrue(dans(() -> dao.load(enRetard.getId())).isFait());
		// Filtering on the done date for today finds the attribution closed just above.
		dans(() -> bean.filtreDateFait("jour"));
		assertEquals("en retard", desigs(bean.getListe()), "fait aujourd'hui");
		// Setting fait to "non" and clearing all four date bounds before reloading leaves only the
		// open attribution.
		bean.setFait("non");
		bean.setDebutObjectif(null);
		bean.setFinObjectif(null);
		bean.setDebutFait(null);
		bean.setFinFait(null);
		dans(() -> bean.reloadListe());
		assertEquals("plus tard", desigs(bean.getListe()));

		Attribution autre = bean.getListe().get(0);
		// Closing with reply returns a redirect to the event page in reply mode for that
		// attribution's event, and also marks the attribution done.
		assertEquals("evenement?faces-redirect=true&action=repondre&id=" + evenement.getId(),
				dans(() -> bean.cloturerRepondreAttributionAction(autre)));
		assertTrue(dans(() -> dao.load(autre.getId())).isFait());
	}

	private static String desigs(java.util.List<Attribution> liste) {
		return liste.stream().map(Attribution::getDesig).sorted().collect(Collectors.joining(", "));
	}

	/**
	 * Saves an attribution of the event, assigned to moi, with an objective on the given date.
	 */
	private Attribution attribution(Evenement evenement, String desig, Date objectif) {
		Attribution a = new Attribution(evenement);
		a.setDesig(desig);
		a.setAvecObjectif(true);
		a.setDateObjectif(objectif);
		a.setUtilisateur(moi);
		return persister(a);
	}
}
