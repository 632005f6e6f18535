/*
 * Exercises EvenementBean with a real EvenementDao and a mocked SessionBean. The mock always
 * returns dossier 26 (designation 2026) and structure S1. bean builds a fresh bean as a view
 * would, reloading the event parameter by id in its own transaction. The tests then run saves and
 * DAO-backed actions inside dans. The tests cover numbering and replies, attributions generated
 * from a type's presets, closure, and files stored under the structure's root folder.
 */
package fr.meldenix.sillage.bean;

import static fr.meldenix.sillage.Jpa.dans;
import static fr.meldenix.sillage.Jpa.persister;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import fr.meldenix.sillage.FacesMock;
import fr.meldenix.sillage.Jpa;
import fr.meldenix.sillage.dao.EvenementDao;
import fr.meldenix.sillage.dao.TypeDao;
import fr.meldenix.sillage.jpa.Attribution;
import fr.meldenix.sillage.jpa.Dossier;
import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.jpa.PreAttribution;
import fr.meldenix.sillage.jpa.Structure;
import fr.meldenix.sillage.jpa.Type;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.primefaces.event.FileUploadEvent;
import org.primefaces.model.UploadedFile;

/**
 * L'écran d'un événement par EvenementBean et EvenementDao : création numérotée, réponse et son
 * origine, attributions d'un type, clôture, fichiers joints.
 */
class EvenementBeanTest {

	/**
	 * Only the current dossier and current structure are stubbed in the setup; any other getter
	 * returns Mockito's default value.
	 */
	private final SessionBean session = mock(SessionBean.class);
	private FacesMock faces;
	private Dossier dossier;
	private Structure structure;

	@BeforeEach
	void base() {
		Jpa.vider();
		faces = FacesMock.installer();
		dossier = new Dossier();
		dossier.setCode("26");
		dossier.setDesig("2026");
		persister(dossier);
		structure = new Structure();
		structure.setCode("S1");
		persister(structure);
		when(session.getCurrentDossier()).thenReturn(dossier);
		when(session.getCurrentStructure()).thenReturn(structure);
	}

	@AfterEach
	void fin() {
		FacesMock.retirer();
	}

	/** Un bean neuf comme en donne chaque vue, ouvert avec les paramètres id et action. */
	private EvenementBean bean(Evenement param, String action) {
		EvenementBean bean = new EvenementBean();
		bean.dao = Jpa.dao(new EvenementDao());
		Jpa.injecter(bean, "sessionBean", session);
		// The parameter is reloaded by id in a separate transaction, so the bean receives its own
		// detached copy; it stays null for a create.
		bean.setParam(param == null ? null : dans(() -> bean.dao.load(param.getId())));
		bean.setAction(action);
		bean.init();
		return bean;
	}

	private Evenement enregistrer(EvenementBean bean, String objet) {
		bean.getCurrent().setObjet(objet);
		// The DAO is a plain Jpa.dao proxy, so the save must run inside dans to have a
		// transaction.
		dans(() -> bean.saveAction());
		return bean.getCurrent();
	}

	@Test
	void creationNumeroteeEtReponse() throws Exception {
		Evenement premier = enregistrer(bean(null, "create"), "Courrier");
		Evenement second = enregistrer(bean(null, "create"), "Autre courrier");
		// Two events created in the same dossier get numbers 1 and 2.
		assertEquals(List.of(1, 2), List.of(premier.getNumero(), second.getNumero()));

		// Opening a reply to premier prefills an outgoing event whose subject is "Re : " followed
		// by the original subject.
		EvenementBean reponse = bean(premier, "repondre");
		assertFalse(reponse.getCurrent().isDirection());
		assertEquals("Re : Courrier", reponse.getCurrent().getObjet());
		Evenement sortant = enregistrer(reponse, reponse.getCurrent().getObjet());
		// The reply is numbered 1 although the dossier already has events 1 and 2, so outgoing
		// events are numbered apart from incoming ones.
		assertEquals(1, sortant.getNumero(), "premier sortant du dossier");
		assertEquals(premier, sortant.getOrigine());
		assertEquals(List.of(sortant), dans(() -> reponse.dao.load(premier.getId())).getReponses());
		// premier and sortant both carry number 1, and searching for "1" returns both.
		assertEquals(List.of(premier.getId(), sortant.getId()), dans(() -> reponse.searchOrigine("1")).stream().map(Evenement::getId).sorted().collect(Collectors.toList()));
	}

	@Test
	void attributionsDuTypeSupprimeesEtCloturees() throws Exception {
		Type facture = persister(new Type("FACT", "Facture"));
		preAttribution(facture, "Vérifier", 5, null);
		preAttribution(facture, "Payer", null, 1);
		preAttribution(facture, "Info", null, null);
		// The type is reloaded by id so the bean receives it as the DAO returns it.
		Type type = dans(() -> Jpa.dao(new TypeDao()).load(facture.getId()));

		EvenementBean bean = bean(null, "create");
		SimpleDateFormat jour = new SimpleDateFormat("dd/MM/yyyy");
		// Worked case from the 10/01/2026 emission date: Vérifier at 5 days gives 15/01/2026 and
		// Payer at 1 month gives 10/02/2026. Info has no delay, so it gets no objective.
		bean.getCurrent().setDateEmission(jour.parse("10/01/2026"));
		bean.getCurrent().setType(type);
		bean.genererAttributionsType();
		List<Attribution> attribs = bean.getCurrent().getAttributions();
		assertEquals("15/01/2026 10/02/2026", jour.format(attribs.get(0).getDateObjectif()) + " " + jour.format(attribs.get(1).getDateObjectif()));
		assertFalse(attribs.get(2).isAvecObjectif());

		// After Vérifier is removed and a blank attribution is added, the order numbers are
		// reassigned from 0, giving Payer 0, Info 1 and the blank one 2.
		bean.deleteAttributionAction(attribs.get(0));
		bean.addAttributionAction();
		assertEquals("Payer 0, Info 1, null 2", attribs.stream().map(a -> a.getDesig() + " " + a.getOrdre()).collect(Collectors.joining(", ")));
		Evenement evt = enregistrer(bean, "Facture");

		EvenementBean vue = bean(evt, null);
		// Closes the second attribution (Info). The reloaded list shows only that one done, with a
		// done date, while Payer stays open.
		dans(() -> vue.cloturerAttributionAction(vue.getCurrent().getAttributions().get(1)));
		List<Attribution> lues = dans(() -> vue.dao.load(evt.getId())).getAttributions();
		assertEquals(3, lues.size());
		assertTrue(lues.get(1).isFait() && lues.get(1).getDateFait() != null);
		assertFalse(lues.get(0).isFait());
	}

	/**
	 * Each preset is saved on its own and only added to the type's in-memory list.
	 */
	private void preAttribution(Type type, String desig, Integer jours, Integer mois) {
		PreAttribution pre = new PreAttribution(type);
		pre.setDesig(desig);
		pre.setNbJour(jours);
		pre.setNbMois(mois);
		persister(pre);
		type.getAttributions().add(pre);
	}

	@Test
	void fichierEnregistreSousLaRacinePuisRelu(@TempDir Path racine) throws Exception {
		Evenement evt = enregistrer(bean(null, "create"), "Avec pièce jointe");
		EvenementBean bean = bean(evt, null);
		// The racine value is the structure's root folder, given with a trailing slash.
		bean.getCurrent().getStructure().setRacine(racine.toString() + "/");
		byte[] contenu = "Contenu é\n".getBytes(StandardCharsets.UTF_8);
		// The client sends a Windows-style path; only the base name lettre.txt is kept.
		dans(() -> upload(bean, "C:\\docs\\lettre.txt", contenu));

		Path depose = Path.of(bean.getCurrent().getFichiers().get(0).getChemin());
		// The file is stored two levels below root/2026/Arrivée, where 2026 is the dossier
		// designation, and its name is "26-1 lettre.txt", built from dossier code 26, the event
		// number 1 and the base name.
		assertEquals(racine.resolve("2026").resolve("Arrivée"), depose.getParent().getParent());
		assertEquals("26-1 lettre.txt", depose.getFileName().toString());
		assertEquals(1, dans(() -> bean.dao.load(evt.getId())).getFichiers().size());
		// The file is read back byte for byte, including the UTF-8 "é".
		assertArrayEquals(contenu, bean.getFile(bean.getCurrent().getFichiers().get(0)).getStream().readAllBytes());

		// Removing the file in the bean and saving deletes its row.
		bean.deleteFichierAction(bean.getCurrent().getFichiers().get(0));
		dans(() -> bean.saveAction());
		assertTrue(dans(() -> bean.dao.load(evt.getId())).getFichiers().isEmpty());

		// With the root pointing to a folder that does not exist, the upload reports a message for
		// the client id :main:uploadFichier instead of throwing.
		bean.getCurrent().getStructure().setRacine(racine.resolve("absente").toString() + "/");
		dans(() -> upload(bean, "b.txt", contenu));
		verify(faces.context).addMessage(eq(":main:uploadFichier"), any());
	}

	private Object upload(EvenementBean bean, String nom, byte[] contenu) {
		// The uploaded file and the event are Mockito mocks. getInputstream declares IOException,
		// which is rethrown as IllegalStateException.
		UploadedFile fichier = mock(UploadedFile.class);
		FileUploadEvent event = mock(FileUploadEvent.class);
		try {
			when(fichier.getFileName()).thenReturn(nom);
			when(fichier.getInputstream()).thenReturn(new ByteArrayInputStream(contenu));
			when(event.getFile()).thenReturn(fichier);
			bean.handleFileUpload(event);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Returns null so that the call can be passed to dans as a value-returning block.
		return null;
	}
}
