/*
 * Builds events in two structures, wires a real EvenementDao and a mocked SessionBean into
 * EvenementsBean, and checks which events getListe returns as the attribution and number filters
 * change. A second test hides a column, captures the visibleColumns cookie written through the
 * mocked faces context, and feeds it to a fresh bean that must read the same hidden column. Lists
 * are read inside Jpa.dans and compared as sorted getNumeroRef strings, so the DAO's order does
 * not matter.
 */
package fr.meldenix.sillage.bean;

import static fr.meldenix.sillage.Jpa.dans;
import static fr.meldenix.sillage.Jpa.persister;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyMap;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import fr.meldenix.sillage.FacesMock;
import fr.meldenix.sillage.Jpa;
import fr.meldenix.sillage.dao.EvenementDao;
import fr.meldenix.sillage.jpa.Attribution;
import fr.meldenix.sillage.jpa.Dossier;
import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.jpa.Structure;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.primefaces.event.ToggleEvent;
import org.primefaces.model.Visibility;

/**
 * La liste des événements : les filtres du bean passés à EvenementDao.find, et les colonnes
 * visibles gardées dans le cookie visibleColumns.
 */
class EvenementsBeanTest {

	@AfterEach
	void fin() {
		// Paired with FacesMock.installer in the cookie test, so that test's faces context is not
		// seen by the next test.
		FacesMock.retirer();
	}

	/**
	 * A null fait leaves the event with no Attribution, while true or false adds one with an
	 * objective in that done state; the first test needs all three cases to tell the sans, avec
	 * and faire filters apart.
	 */
	private static Evenement evenement(Dossier dossier, Structure structure, int numero, String reference, Boolean fait) {
		Evenement e = new Evenement(dossier, structure);
		e.setNumero(numero);
		e.setReference(reference);
		persister(e);
		if (fait != null) {
			Attribution a = new Attribution(e);
			a.setAvecObjectif(true);
			a.setFait(fait);
			persister(a);
		}
		return e;
	}

	private static List<String> liste(EvenementsBean bean) {
		// The sort compares characters, so "12" comes before "5 (12B)" and "7"; an event with a
		// reference shows it in parentheses after its number.
		return dans(() -> bean.getListe()).stream().map(Evenement::getNumeroRef).sorted().collect(Collectors.toList());
	}

	@Test
	void filtresDeLaListe() throws ReflectiveOperationException {
		Jpa.vider();
		Dossier dossier = persister(new Dossier("2026"));
		Structure s1 = new Structure(), s2 = new Structure();
		s1.setCode("S1");
		s2.setCode("S2");
		persister(s1);
		persister(s2);
		// S1 gets one event per attribution state (not done, done, none), and S2 reuses number 12
		// so that only the structure filter can drop it.
		evenement(dossier, s1, 12, "", false);
		evenement(dossier, s1, 5, "12B", true);
		evenement(dossier, s1, 7, "", null);
		evenement(dossier, s2, 12, "", null);

		SessionBean session = mock(SessionBean.class);
		when(session.getCurrentStructure()).thenReturn(s1);
		EvenementDao dao = Jpa.dao(new EvenementDao());
		Jpa.injecter(dao, "sessionBean", session);
		EvenementsBean bean = new EvenementsBean();
		Jpa.injecter(bean, "dao", dao);
		bean.sessionBean = session;

		assertEquals(List.of("12", "5 (12B)", "7"), liste(bean), "structure ACTIVE : S2 écartée");
		bean.setAttribution("sans");
		bean.filtreAttribution(null);
		assertEquals(List.of("7"), liste(bean));
		bean.setAttribution("avec");
		bean.filtreAttribution(null);
		assertEquals(List.of("12", "5 (12B)"), liste(bean));
		// The next assertion shows that faire sets action to oui and fait to non, so of the two
		// attributed events only the unfinished 12 remains.
		bean.setAttribution("faire");
		bean.filtreAttribution(null);
		assertEquals("oui/non", bean.getAction() + "/" + bean.getFait());
		assertEquals(List.of("12"), liste(bean));

		bean.setAttribution("tous");
		// With the attribution filter back to tous, number 12 matches event 12 by its number and
		// event 5 through its reference 12B.
		bean.setNumero("12");
		bean.filtreAction(null);
		assertEquals(List.of("12", "5 (12B)"), liste(bean), "numéro 12 ou référence commençant par 12");
	}

	/**
	 * Each call builds a new bean and runs the private loadColumnCookie by reflection, so a second
	 * call stands for a later visit reading whatever cookie the request then carries.
	 */
	private static EvenementsBean ouvrirListe() throws ReflectiveOperationException {
		EvenementsBean bean = new EvenementsBean();
		Method init = EvenementsBean.class.getDeclaredMethod("loadColumnCookie");
		init.setAccessible(true);
		init.invoke(bean);
		return bean;
	}

	@Test
	void colonnesGardeesDansLeCookie() throws ReflectiveOperationException {
		FacesMock faces = FacesMock.installer();
		when(faces.request.getRequestURL()).thenReturn(new StringBuffer("http://localhost:8080/sillage/user/evenements.xhtml"));
		EvenementsBean bean = ouvrirListe();
		// No cookie map is stubbed on this first open, and the captured cookie value is only
		// handed back later, never parsed by the test.
		assertTrue(bean.isColumnVisible(5), "sans cookie, tout est visible");
		ToggleEvent masquer = mock(ToggleEvent.class);
		when(masquer.getData()).thenReturn(5);
		when(masquer.getVisibility()).thenReturn(Visibility.HIDDEN);
		bean.toggleColumn(masquer);
		ArgumentCaptor<String> valeur = ArgumentCaptor.forClass(String.class);
		verify(faces.external).addResponseCookie(eq("visibleColumns"), valeur.capture(), anyMap());

		// visite suivante : le navigateur renvoie le cookie
		when(faces.external.getRequestCookieMap()).thenReturn(Map.of("visibleColumns", new Cookie("visibleColumns", valeur.getValue())));
		bean = ouvrirListe();
		assertFalse(bean.isColumnVisible(5));
		assertTrue(bean.isColumnVisible(4) && bean.isColumnVisible(9));
	}
}
