/*
 * Runs the list queries of AttributionDao, EvenementDao and the code DAOs against rows built in
 * base: an active current dossier and an inactive one, structures S1 and S2, and a user attached
 * to S1 who is also the session's current user. Each filter assertion changes a few arguments and
 * compares sorted designations or numbers, so every expected list can be traced from the rows
 * built in that test. Other tests check event numbering and that one row read twice counts once in
 * a HashSet.
 */
package fr.meldenix.sillage.dao;

import static fr.meldenix.sillage.Jpa.dans;
import static fr.meldenix.sillage.Jpa.persister;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import fr.meldenix.sillage.Jpa;
import fr.meldenix.sillage.bean.SessionBean;
import fr.meldenix.sillage.jpa.Affectation;
import fr.meldenix.sillage.jpa.Attribution;
import fr.meldenix.sillage.jpa.Correspondant;
import fr.meldenix.sillage.jpa.Dossier;
import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.jpa.Repartition;
import fr.meldenix.sillage.jpa.Service;
import fr.meldenix.sillage.jpa.Structure;
import fr.meldenix.sillage.jpa.Support;
import fr.meldenix.sillage.jpa.Utilisateur;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Les requêtes sur lesquelles reposent les listes : AttributionDao.find, EvenementDao.find et
 * getLastNumero, AbstractCodeDao.findByCode et load(String).
 */
class RequetesDaoTest {

	private final SessionBean session = mock(SessionBean.class);
	/**
	 * The DAOs are created once per test instance and get the mocked session in base, before any
	 * query asks for the current dossier, structure or user.
	 */
	private final AttributionDao attributionDao = Jpa.dao(new AttributionDao());
	private final EvenementDao evenementDao = Jpa.dao(new EvenementDao());
	private Dossier courant, clos;
	private Structure s1, s2;
	private Utilisateur moi;

	@BeforeEach
	void base() {
		Jpa.vider();
		attributionDao.sessionBean = session;
		evenementDao.sessionBean = session;
		courant = persister(new Dossier("26"));
		clos = new Dossier("25");
		clos.setActif(false);
		persister(clos);
		s1 = structure("S1");
		s2 = structure("S2");
		moi = new Utilisateur();
		moi.setCode("moi");
		moi.getStructures().add(new Affectation(moi, s1));
		persister(moi);
		when(session.getCurrentDossier()).thenReturn(courant);
		when(session.getCurrentStructure()).thenReturn(s1);
		when(session.getCurrentUtilisateur()).thenReturn(moi);
	}

	private Structure structure(String code) {
		Structure s = new Structure();
		s.setCode(code);
		return persister(s);
	}

	private Evenement evenement(Dossier dossier, Structure structure, boolean entrant, int numero) {
		Evenement e = new Evenement(dossier, structure);
		e.setDirection(entrant);
		e.setNumero(numero);
		// The R prefix keeps references from starting with a digit, so the number filter matches
		// these events by numero only, unless a test sets a reference itself.
		e.setReference("R" + numero);
		return persister(e);
	}

	private Attribution attribution(Evenement e, String desig, Date objectif, Date fait) {
		Attribution a = new Attribution(e);
		a.setDesig(desig);
		// The avecObjectif and fait flags follow from whether a date is given, and every
		// attribution goes to moi, the user passed to find.
		a.setAvecObjectif(objectif != null);
		a.setDateObjectif(objectif);
		a.setFait(fait != null);
		a.setDateFait(fait);
		a.setUtilisateur(moi);
		return persister(a);
	}

	private static Date jours(int n) {
		// The long literal keeps the product from overflowing int, which would happen from n = 25;
		// dates are relative to the run, so a later jours(0) is slightly after setup.
		return new Date(System.currentTimeMillis() + n * 86400000L);
	}

	private List<String> attributions(String dossier, String direction, String structure, String action, String fait,
			Date debutObjectif, Date finObjectif, Date debutFait, Date finFait) {
		return dans(() -> attributionDao.find(dossier, direction, structure, action, fait, debutObjectif, finObjectif,
				debutFait, finFait, null, moi)).stream().map(Attribution::getDesig).sorted().collect(Collectors.toList());
	}

	@Test
	void filtresDesAttributions() {
		Evenement entrant = evenement(courant, s1, true, 1);
		Evenement sortant = evenement(courant, s1, false, 1);
		Evenement ailleurs = evenement(courant, s2, true, 2);
		Evenement ancien = evenement(clos, s1, true, 3);
		attribution(entrant, "retard", jours(-3), null);
		attribution(entrant, "info", null, null);
		attribution(sortant, "fait", jours(2), jours(-1));
		attribution(ailleurs, "ailleurs", jours(1), null);
		attribution(ancien, "ancien", jours(1), null);

		// With ACTIVE and the current dossier, only S1's events in dossier 26 count: retard, info
		// and fait; ailleurs is in S2 and ancien in the closed dossier.
		assertEquals(List.of("fait", "info", "retard"), attributions("courant", "tous", "ACTIVE", "tous", "tous", null, null, null, null));
		// actif spans every active dossier and tous every structure, which adds ailleurs but still
		// not ancien.
		assertEquals(List.of("ailleurs", "fait", "info", "retard"), attributions("actif", "tous", "tous", "tous", "tous", null, null, null, null));
		assertEquals(List.of("ancien"), attributions("clos", "tous", "ALL", "tous", "tous", null, null, null, null));
		assertEquals(List.of("info", "retard"), attributions("courant", "entrant", "ACTIVE", "tous", "tous", null, null, null, null));
		assertEquals(List.of("fait"), attributions("courant", "sortant", "ALL", "tous", "tous", null, null, null, null));
		// Action non keeps only the attribution without an objective; oui with fait non keeps the
		// overdue one and drops the done one.
		assertEquals(List.of("info"), attributions("courant", "tous", "ACTIVE", "non", "tous", null, null, null, null));
		assertEquals(List.of("retard"), attributions("courant", "tous", "ACTIVE", "oui", "non", null, null, null, null));
		// Objective up to now keeps retard, three days back; objective from now keeps the three
		// due in one or two days; done between two days ago and now keeps only fait.
		assertEquals(List.of("retard"), attributions("tous", "tous", "ALL", "tous", "tous", null, new Date(), null, null));
		assertEquals(List.of("ailleurs", "ancien", "fait"), attributions("tous", "tous", "tous", "tous", "tous", jours(0), null, null, null));
		assertEquals(List.of("fait"), attributions("tous", "tous", "tous", "tous", "tous", null, null, jours(-2), new Date()));
	}

	@Test
	void filtresDesEvenementsEtNumerotation() {
		Evenement e12 = evenement(courant, s1, true, 12);
		evenement(courant, s1, true, 4);
		Evenement ref = evenement(courant, s1, false, 5);
		// Reference 12B starts with 12, so the number filter below returns event 5 alongside event
		// 12.
		ref.setReference("12B");
		dans(() -> evenementDao.save(ref, false));
		evenement(courant, s2, true, 40);
		evenement(clos, s1, true, 99);

		List<Integer> numeros = dans(() -> evenementDao.find("courant", "12", "tous", "ACTIVE", null, null, null, null, null,
				null, null, null, "tous", null, null, null, null, null, null)).stream().map(Evenement::getNumero).sorted()
				.collect(Collectors.toList());
		assertEquals(List.of(5, 12), numeros);
		assertEquals(2, dans(() -> evenementDao.find("actif", null, "entrant", "ALL", null, null, null, null, null, null,
				null, null, "tous", null, null, null, null, null, null)).size(), "4 et 12 : S1, dossier actif, entrant");

		Evenement suivant = new Evenement(courant, s1);
		// Numbering depends on dossier, structure and direction: a new S1 event in the current
		// dossier gets 13 after entrant 12, ignoring 40 in S2 and 99 in the closed dossier; as
		// sortant it gets 6 after 5; S2 has no events in the closed dossier, so it starts at 1.
		assertEquals(13, dans(() -> evenementDao.getLastNumero(suivant)));
		suivant.setDirection(false);
		assertEquals(6, dans(() -> evenementDao.getLastNumero(suivant)));
		assertEquals(1, dans(() -> evenementDao.getLastNumero(new Evenement(clos, s2))));
		assertEquals(e12.getId(), dans(() -> evenementDao.load(e12.getId())).getId());
	}

	/** Nombre d'objets distincts dans un ensemble qui reçoit deux lectures de la même fiche. */
	private static <T> int distincts(Supplier<T> lecture) {
		// Each read runs in its own Jpa.dans call, so the set keeps a single element only if
		// equals and hashCode treat the two results as the same.
		return new HashSet<>(List.of(dans(lecture), dans(lecture))).size();
	}

	@Test
	void ficheLueDeuxFoisUneSeuleDansUnEnsemble() {
		Evenement e = evenement(courant, s1, true, 1);
		Correspondant c = persister(new Correspondant("MAIRIE", "Mairie"));
		Service service = new Service();
		service.setCode("SV");
		persister(service);

		assertEquals(1, distincts(() -> evenementDao.load(e.getId())));
		assertEquals(1, distincts(() -> Jpa.dao(new DossierDao()).load(courant.getId())));
		assertEquals(1, distincts(() -> Jpa.dao(new CorrespondantDao()).load(c.getId())));
		assertEquals(1, new HashSet<>(List.of(new Repartition(moi, service), new Repartition(moi, service))).size(),
				"deux liens neufs du même utilisateur au même service");
	}

	@Test
	void rechercheParCode() {
		SupportDao dao = Jpa.dao(new SupportDao());
		persister(new Support("LETTRE", "Lettre"));
		persister(new Support("LETTRE-AR", "Lettre recommandée"));
		persister(new Support("MAIL", "Courriel"));

		assertEquals(List.of("LETTRE", "LETTRE-AR"),
				dans(() -> dao.findByCode("LET")).stream().map(Support::getCode).collect(Collectors.toList()));
		// The code search matches prefixes, an empty prefix returns all three supports, and load
		// with an unknown code returns null instead of throwing.
		assertEquals(3, dans(() -> dao.findByCode("")).size());
		assertEquals("Courriel", dans(() -> dao.load("MAIL")).getDesig());
		assertNull(dans(() -> dao.load("FAX")));
	}
}
