/*
 * Exercises the reference beans for correspondants, supports and types against real DAOs, with a
 * mocked SessionBean whose current structure is S1 and a FacesMock installed before each test and
 * removed after it. Each test creates its rows with persister and drives the bean through its
 * setters and actions: filter setters then filtreAction, or setParam and setAction then init, then
 * saveAction. It then rereads the database through the DAO inside Jpa.dans. The last test also
 * reads the message the bean adds to the faces context.
 */
package fr.meldenix.sillage.bean;

import static fr.meldenix.sillage.Jpa.dans;
import static fr.meldenix.sillage.Jpa.persister;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import fr.meldenix.sillage.FacesMock;
import fr.meldenix.sillage.Jpa;
import fr.meldenix.sillage.dao.CorrespondantDao;
import fr.meldenix.sillage.dao.EvenementDao;
import fr.meldenix.sillage.dao.SupportDao;
import fr.meldenix.sillage.dao.TypeDao;
import fr.meldenix.sillage.jpa.Correspondant;
import fr.meldenix.sillage.jpa.Dossier;
import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.jpa.PreAttribution;
import fr.meldenix.sillage.jpa.Service;
import fr.meldenix.sillage.jpa.Structure;
import fr.meldenix.sillage.jpa.Support;
import fr.meldenix.sillage.jpa.Type;
import fr.meldenix.sillage.model.EntiteeCodeDesig;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Pages de référence : correspondants (filtres), supports, types (pré-attributions, duplication,
 * libération des événements), par les beans et leurs DAO.
 */
class ReferencesBeanTest {

	/**
	 * JUnit builds a new test instance for each test, so this mock and the stub set in base are
	 * fresh every time.
	 */
	private final SessionBean session = mock(SessionBean.class);
	private FacesMock faces;
	private Structure s1, s2;
	private Dossier dossier;

	@BeforeEach
	void base() {
		Jpa.vider();
		faces = FacesMock.installer();
		s1 = persister(structure("S1"));
		s2 = persister(structure("S2"));
		dossier = persister(new Dossier("2026"));
		when(session.getCurrentStructure()).thenReturn(s1);
	}

	@AfterEach
	void fin() {
		FacesMock.retirer();
	}

	private static Structure structure(String code) {
		Structure s = new Structure();
		s.setCode(code);
		return s;
	}

	private static List<String> codes(List<? extends EntiteeCodeDesig<?>> liste) {
		return liste.stream().map(EntiteeCodeDesig::getCode).collect(Collectors.toList());
	}

	/**
	 * Every event lands in S1 and the shared dossier; type or support may be null, which gives
	 * events that the later counts must leave out.
	 */
	private Evenement evenement(Type type, Support support) {
		Evenement e = new Evenement(dossier, s1);
		e.setType(type);
		e.setSupport(support);
		return persister(e);
	}

	@Test
	void filtresDesCorrespondants() throws Exception {
		CorrespondantsBean bean = new CorrespondantsBean();
		bean.dao = Jpa.dao(new CorrespondantDao());
		Jpa.injecter(bean.dao, "sessionBean", session);
		// Six correspondants are created: a MAIRIE- and a PREF- one for S1, for S2 and for no
		// structure, the structureless ones ending in C.
		for (Structure s : new Structure[] { s1, s2, null }) {
			for (String code : new String[] { "MAIRIE-", "PREF-" }) {
				Correspondant c = new Correspondant(code + (s == null ? "C" : s.getCode()), code);
				c.setStructure(s);
				persister(c);
			}
		}

		bean.setFiltreCode("MAI");
		// The code filter alone keeps all three MAIRIE- rows whatever their structure, in this
		// order, so getDernier is the last of them, MAIRIE-S2.
		assertEquals(List.of("MAIRIE-C", "MAIRIE-S1", "MAIRIE-S2"), codes(dans(bean::getListe)));
		assertEquals("MAIRIE-S2", dans(bean::getDernier).getCode());
		bean.setStructure("COMMUN");
		bean.filtreAction(null);
		// Le précédent se lit dans la liste rechargée par le filtre, plus courte
		assertEquals("MAIRIE-C", dans(() -> bean.getPrecedent(null)).getCode());
		assertEquals(List.of("MAIRIE-C"), codes(dans(bean::getListe)));
		bean.setStructure("ACTIVE");
		// An empty code filter applies no code restriction, and ACTIVE keeps only the rows of the
		// session's structure S1.
		bean.setFiltreCode("");
		bean.filtreAction(null);
		assertEquals(List.of("MAIRIE-S1", "PREF-S1"), codes(dans(bean::getListe)));
		bean.setFiltreCode("AUCUN");
		bean.filtreAction(null);
		assertNull(dans(bean::getDernier), "liste vide : aucun dernier");
	}

	@Test
	void supportEditeAvecSesEvenements() {
		SupportsBean bean = new SupportsBean();
		bean.dao = Jpa.dao(new SupportDao());
		Support lettre = persister(new Support("LETTRE", "Lettre"));
		// Only the first event carries the support, so the edited support must list exactly one
		// event.
		evenement(null, lettre);
		evenement(null, null);

		bean.setParam(lettre);
		bean.setAction("update");
		dans(bean::init);
		assertTrue(bean.isEditing());
		assertEquals(1, bean.getEvenements().size());
		bean.getCurrent().setDesig("Courrier");
		// saveAction returns the list page outcome with the support's id, and reloading by code
		// shows that the new designation was stored.
		assertEquals("/user/supports?id=" + lettre.getId(), dans(() -> bean.saveAction()));
		assertEquals("Courrier", dans(() -> bean.dao.load("LETTRE")).getDesig());
	}

	@Test
	void typeAvecPreAttributionsEtDuplication() {
		TypesBean bean = new TypesBean();
		bean.sessionBean = session;
		bean.dao = Jpa.dao(new TypeDao());
		Service service = new Service();
		service.setCode("SEC");
		persister(service);
		bean.setAction("create");
		dans(bean::init);
		bean.getCurrent().setCode("DEMANDE");
		bean.addAttributionAction();
		// Two blank pre-attributions are added and the second is deleted before saving, so the
		// stored type must keep only the first.
		bean.addAttributionAction();
		PreAttribution pa = bean.getCurrent().getAttributions().get(0);
		pa.setDesig("Répondre");
		pa.setService(service);
		pa.setNbJour(15);
		pa.setPourSortant(false);
		bean.deleteAttributionAction(bean.getCurrent().getAttributions().get(1));
		dans(() -> bean.saveAction());

		Type type = dans(() -> bean.dao.load("DEMANDE"));
		// The test never sets a structure on the type, so S1 here comes from the session's current
		// structure.
		assertEquals(s1, type.getStructure());
		assertEquals(1, type.getAttributions().size());
		PreAttribution lue = type.getAttributions().get(0);
		assertEquals("Répondre", lue.getDesig());
		assertEquals(service, lue.getService());
		assertEquals(15, lue.getNbJour());
		assertEquals(false, lue.isPourSortant());

		TypesBean copie = new TypesBean();
		copie.sessionBean = session;
		copie.dao = bean.dao;
		copie.setParam(type);
		copie.setAction("duplicate");
		dans(copie::init);
		copie.getCurrent().setCode("DEMANDE2");
		dans(() -> copie.saveAction());
		Type duplique = dans(() -> bean.dao.load("DEMANDE2"));
		// The copy's pre-attribution must be a new row bound to the copy, while the source type
		// keeps only its own.
		assertEquals(List.of("Répondre"), duplique.getAttributions().stream().map(PreAttribution::getDesig).collect(Collectors.toList()));
		assertEquals(duplique, duplique.getAttributions().get(0).getType());
		assertTrue(duplique.getAttributions().get(0).getId() != lue.getId());
		assertEquals(1, dans(() -> bean.dao.load("DEMANDE")).getAttributions().size());
	}

	@Test
	void libererLesEvenementsDuType() {
		TypesBean bean = new TypesBean();
		bean.dao = Jpa.dao(new TypeDao());
		Type type = persister(new Type("AVIS", "Avis"));
		Type autre = persister(new Type("AUTRE", "Autre"));
		Evenement e1 = evenement(type, null);
		evenement(type, null);
		evenement(autre, null);

		dans(() -> bean.setCurrent(type));
		assertEquals(2, bean.getEvenements().size());
		// libererAction must clear the type on both AVIS events and put the count at the end of
		// its first faces message, leaving the AUTRE event as it was.
		dans(bean::libererAction);
		assertTrue(faces.messages.get(0).getSummary().endsWith(": 2"));
		assertTrue(bean.getEvenements().isEmpty());
		assertNull(dans(() -> Jpa.dao(new EvenementDao()).load(e1.getId())).getType());
		assertEquals(1, dans(() -> bean.dao.findEvenements(autre)).size());
	}
}
