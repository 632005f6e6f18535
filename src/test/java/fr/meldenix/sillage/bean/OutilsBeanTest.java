/*
 * Writes the old pipe-separated text files into a temporary directory, wires an OutilsBean with
 * fresh importers and DAOs, runs importationAction inside Jpa.dans, then reloads rows by their old
 * keys. The assertions check that links stored as old numeric keys come back as entity references:
 * user to profile and service, type to support and correspondant, pre-attribution to user, event
 * to origin event and attribution to event. A FacesMock is installed and #{outilsBean} stubbed
 * before the import runs.
 */
package fr.meldenix.sillage.bean;

import static fr.meldenix.sillage.Jpa.dans;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import fr.meldenix.sillage.FacesMock;
import fr.meldenix.sillage.Jpa;
import fr.meldenix.sillage.dao.EvenementDao;
import fr.meldenix.sillage.dao.TypeDao;
import fr.meldenix.sillage.dao.UtilisateurDao;
import fr.meldenix.sillage.jpa.Attribution;
import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.jpa.PreAttribution;
import fr.meldenix.sillage.jpa.Type;
import fr.meldenix.sillage.jpa.Utilisateur;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.GregorianCalendar;

import javax.faces.application.Application;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * L'import des anciens fichiers par OutilsBean.importationAction : les fiches et leurs liens par
 * les anciennes clés.
 */
class OutilsBeanTest {

	@TempDir
	Path dossier;

	@AfterEach
	void fin() {
		FacesMock.retirer();
	}

	/** Donne aux champs importeurs et DAO leurs objets, comme le conteneur. */
	private static <T> T cabler(T objet) throws ReflectiveOperationException {
		// Only fields declared on the class itself are scanned, and each Importer or Dao field
		// gets its own new instance, wired the same way in turn, so an importer's own DAOs are
		// filled too; fields of other types are left alone.
		for (Field f : objet.getClass().getDeclaredFields()) {
			String type = f.getType().getSimpleName();
			if (type.endsWith("Importer") || type.endsWith("Dao")) {
				Jpa.injecter(objet, f.getName(), cabler(Jpa.dao(f.getType().getDeclaredConstructor().newInstance())));
			}
		}
		return objet;
	}

	private void fichier(String nom, String... lignes) throws IOException {
		// Records are joined with CRLF, the file ends with one, and the text is encoded in
		// ISO-8859-1, so accented values such as the correspondant's designation take one byte
		// each.
		Files.write(dossier.resolve(nom), (String.join("\r\n", lignes) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
	}

	private static long date(int mois, int jour) {
		// GregorianCalendar months start at zero, hence mois - 1: date(3, 4) is the fourth day of
		// the third month at local midnight, written into the files as milliseconds.
		return new GregorianCalendar(2024, mois - 1, jour).getTimeInMillis();
	}

	@Test
	void importDesAnciensFichiers() throws Exception {
		Jpa.vider();
		fichier("Profile.txt", "1|chef|Chef de service|");
		fichier("Utilisateur.txt", "1|dupont|Jean Dupont|secret|||1|");
		fichier("Service.txt", "1|URBA|Urbanisme|");
		fichier("Correspondant.txt", "1|NOTAIRE|Étude notariale|");
		fichier("Support.txt", "1|RECO|Lettre recommandée|");
		fichier("Type.txt", "1|PERMIS|Permis de construire|1|1|44000|");
		fichier("Utilisateur-Service.txt", "1|1|");
		fichier("PreAttrib.txt", "1|Instruire|true|false|0|15|1|1|1|");
		// The first record's objet holds a CRLF, so the file has three physical lines for two
		// records; the second record points back to 100 in its last field and has NULL where a key
		// is absent.
		fichier("Evenement.txt", "100|7|true|0|" + date(3, 4) + "|IMP-7|" + date(3, 1) + "|1|1|44000||1|Demande\r\nsur deux lignes|false||NULL|",
				"101|3|false|0|" + date(3, 20) + "||" + date(3, 20) + "|NULL|NULL|||NULL|Réponse|false||100|");
		fichier("Attribution.txt", "200|" + date(3, 4) + "|true|" + date(3, 18) + "|true|" + date(4, 4) + "|Instruire|1|1||100|");

		OutilsBean bean = cabler(new OutilsBean());
		bean.setCheminImportation(dossier.toString());
		FacesMock faces = FacesMock.installer();
		Application application = mock(Application.class);
		when(faces.context.getApplication()).thenReturn(application);
		// Any evaluation of #{outilsBean} through the mocked Application returns this wired bean
		// instead of the mock's default null.
		when(application.evaluateExpressionGet(faces.context, "#{outilsBean}", OutilsBean.class)).thenReturn(bean);
		dans(() -> {
			try {
				bean.importationAction();
			} catch (Exception e) {
				// The block returns nothing, so checked exceptions from importationAction cannot
				// leave the lambda and are wrapped instead.
				throw new IllegalStateException(e);
			}
		});

		EvenementDao evenementDao = Jpa.dao(new EvenementDao());
		dans(() -> {
			Utilisateur dupont = Jpa.dao(new UtilisateurDao()).loadByOldId(1);
			assertEquals("chef URBA", dupont.getProfil().getCode() + " " + dupont.getServices().get(0).getService().getCode());
			Type type = Jpa.dao(new TypeDao()).loadByOldId(1);
			PreAttribution pre = type.getAttributions().get(0);
			assertEquals("RECO NOTAIRE Instruire 15 dupont", type.getSupport().getCode() + " " + type.getCorrespondant().getCode() + " "
					+ pre.getDesig() + " " + pre.getNbJour() + " " + pre.getUtilisateur().getCode());

			assertEquals(2, evenementDao.findAll().size(), "le saut de ligne de l'objet ne coupe pas la fiche");
			Evenement demande = evenementDao.loadByOldId(100);
			assertEquals("Demande\r\nsur deux lignes", demande.getObjet());
			// No file describes a dossier; the expected code and designation are the short and
			// full forms of the year used by date().
			assertEquals("24 2024 PERMIS RECO NOTAIRE", demande.getDossier().getCode() + " " + demande.getDossier().getDesig() + " "
					+ demande.getType().getCode() + " " + demande.getSupport().getCode() + " " + demande.getCorrespondant().getCode());
			assertEquals(demande, evenementDao.loadByOldId(101).getOrigine());
			Attribution attribution = demande.getAttributions().get(0);
			assertEquals("URBA dupont 2024-03-18 2024-04-04", attribution.getService().getCode() + " " + attribution.getUtilisateur().getCode()
					+ " " + attribution.getDateFait() + " " + attribution.getDateObjectif());
		});
	}
}
