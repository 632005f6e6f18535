/*
 * Backs a tools page whose one action runs every data importer in turn. The eleven importers are
 * injected, and importationAction calls importFile on each in a fixed sequence: profiles, users,
 * services, correspondents, supports, types, repartitions, pre-attributions, events, event
 * origins, then attributions. cheminImportation is a path property exposed to the view, with a
 * default directory.
 */
package fr.meldenix.sillage.bean;

import fr.meldenix.sillage.importer.AttributionImporter;
import fr.meldenix.sillage.importer.CorrespondantImporter;
import fr.meldenix.sillage.importer.EvenementImporter;
import fr.meldenix.sillage.importer.EvenementOrigineImporter;
import fr.meldenix.sillage.importer.PreAttributionImporter;
import fr.meldenix.sillage.importer.ProfilImporter;
import fr.meldenix.sillage.importer.RepartitionImporter;
import fr.meldenix.sillage.importer.ServiceImporter;
import fr.meldenix.sillage.importer.SupportImporter;
import fr.meldenix.sillage.importer.TypeImporter;
import fr.meldenix.sillage.importer.UtilisateurImporter;

import java.io.Serializable;

import javax.inject.Inject;
import javax.inject.Named;
import javax.naming.NamingException;

import org.omnifaces.cdi.ViewScoped;

@Named
@ViewScoped
public class OutilsBean implements Serializable{

	private static final long serialVersionUID = 1L;

	@Inject
	private ProfilImporter profilImporter;
	@Inject
	private UtilisateurImporter utilisateurImporter;
	@Inject
	private ServiceImporter serviceImporter;
	@Inject
	private CorrespondantImporter correspondantImporter;
	@Inject
	private SupportImporter supportImporter;
	@Inject
	private TypeImporter typeImporter;
	@Inject
	private RepartitionImporter repartitionImporter;
	@Inject
	private PreAttributionImporter preAttributionImporter;
	@Inject
	private EvenementImporter evenementImporter;
	@Inject
	private EvenementOrigineImporter evenementOrigineImporter;
	@Inject
	private AttributionImporter attributionImporter;
	
	/**
	 * The doubled backslashes are Java escapes, so the value is C:\temp\ with a trailing
	 * separator.
	 */
	private String cheminImportation = "C:\\temp\\";
		
	
	/**
	 * The calls run one after another with no guard, so an exception from one importer, including
	 * the declared NamingException, ends the action and none of the importers after it run.
	 */
	public void importationAction() throws NamingException {
		profilImporter.importFile();
		utilisateurImporter.importFile();
		serviceImporter.importFile();
		correspondantImporter.importFile();
		supportImporter.importFile();
		typeImporter.importFile();
		repartitionImporter.importFile();
		preAttributionImporter.importFile();
		evenementImporter.importFile();
		evenementOrigineImporter.importFile();
		attributionImporter.importFile();
	}
	
	

	public String getCheminImportation() {
		return cheminImportation;
	}

	public void setCheminImportation(String cheminImportation) {
		this.cheminImportation = cheminImportation;
	}
	
	

}
