package fr.meldenix.sillage.bean;

import fr.meldenix.sillage.dao.AbstractDao;
import fr.meldenix.sillage.dao.EvenementDao;
import fr.meldenix.sillage.dao.UtilisateurDao;
import fr.meldenix.sillage.jpa.Attribution;
import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.jpa.Fichier;
import fr.meldenix.sillage.jpa.PreAttribution;
import fr.meldenix.sillage.jpa.Service;
import fr.meldenix.sillage.jpa.Type;
import fr.meldenix.sillage.jpa.Utilisateur;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.cdi.ViewScoped;
import org.omnifaces.util.Messages;
import org.primefaces.event.FileUploadEvent;
import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;
import org.primefaces.model.UploadedFile;

@Named
@ViewScoped
public class EvenementBean extends AbstractGestionBean<Evenement> implements Serializable {
	
	private static final long serialVersionUID = 1L;

	@Inject
	EvenementDao dao;
	
	@Inject
	private UtilisateurDao utilisateurDao;
	
	@Inject
	private SessionBean sessionBean;
	
	private Evenement oldOrigine = null;

	@Override
	public AbstractDao<Evenement> getDao() {
		return dao;
	}

	@Override
	public Evenement getNouveau() {
		return new Evenement(sessionBean.getCurrentDossier(), sessionBean.getCurrentStructure());
	}

	@Override
	public Evenement getCopie(Evenement ancien) {
		Evenement nouveau = getNouveau();
		nouveau.setDirection(ancien.isDirection());
		nouveau.setType(ancien.getType());
		nouveau.setSupport(ancien.getSupport());
		nouveau.setCorrespondant(ancien.getCorrespondant());
		nouveau.setCodePostal(ancien.getCodePostal());
		nouveau.setComplement(ancien.getComplement());
		nouveau.setObjet("Re : " + ancien.getObjet());
		return nouveau;
	}

	@Override
	public String saveAction() {
		// 0 means no number has been assigned yet, so the next one is taken from the DAO.
		if (current.getNumero() == 0)
			current.setNumero(dao.getLastNumero(current));
		// The saved instance replaces current before the origin bookkeeping below. That code
		// compares and adds this saved instance.
		super.setCurrent(getDao().save(current));

		// Ajout de l'évènement dans la liste des réponses du parent.
		if (oldOrigine != null && !oldOrigine.equals(current.getOrigine()))
		{
			// On a changé d'origine, il faut supprimer la réponse dans l'ancien parent
			// Et ajouter dans le nouveau.
			if (oldOrigine.getReponses().contains(current))
			{
				oldOrigine.getReponses().remove(current);
				dao.save(oldOrigine, false);
			}
			if (current.getOrigine() != null && !current.getOrigine().getReponses().contains(current))
			{
				current.getOrigine().getReponses().add(current);
				dao.save(current.getOrigine(), false);
			}
		}
		// On s'assure quand même que l'ajout s'est fait dans le parent.
		if (current.getOrigine() != null && !current.getOrigine().getReponses().contains(current))
		{
			current.getOrigine().getReponses().add(current);
			dao.save(current.getOrigine(), false);
		}
		
		return "/user/evenement?id=" + current.getId() + "&faces-redirect=true";
	}
	
	@Override
	public void setCurrent(Evenement evt) {
		super.setCurrent(evt);
		oldOrigine = evt.getOrigine();
	}
	
	@Override
	public String deleteAction() {
		String retour = super.deleteAction();
		// The parent's reply list is updated only when the base delete returned a navigation
		// result.
		if (retour != null && current.getOrigine() != null) {
			// Suppression dans le parent
			oldOrigine = current.getOrigine();
			if (oldOrigine.getReponses().contains(current)) {
				oldOrigine.getReponses().remove(current);
				dao.save(oldOrigine, false);
			}
		}
		return retour;
	}
	
	@Override
	public void init() {
		// The event is built only on the initial request. Postbacks keep the event already held by
		// this view.
		if (!FacesContext.getCurrentInstance().isPostback())
		{
			if (param != null && "repondre".equals(action)) // Réponse à l'évènement d'origine.
			{
				current = getNouveau();
				// A reply goes in the opposite direction to the event it answers. Attributions are
				// generated from the copied type.
				current.setDirection(!param.isDirection());
				current.setType(param.getType());
				genererAttributionsType();
				current.setSupport(param.getSupport());
				current.setCorrespondant(param.getCorrespondant());
				current.setCodePostal(param.getCodePostal());
				current.setComplement(param.getComplement());
				
				// Commence t-il par Re ? Sinon on l'ajoute.
				current.setObjet(param.getObjet().startsWith("Re : ") ? param.getObjet() : "Re : " + param.getObjet());
				current.setOrigine(param);
				
				setEditing(true);
			}
			else if ("duplicate".equals(action) && param != null) // Duplication de l'évènement
			{
				current = getCopie(param);
				genererAttributionsType();
				setEditing(true);
			}
			else
				super.init();
		}
	}

	/**
	 * Retourne le nom de l'icône d'un évenement en fonction du fait qu'il ait été entrant ou sortant.
	 * @return
	 */
	public String getIcone() {
		return current.isDirection() ? "entrant.png" : "sortant.png";
	}
	
	/**
	 * Liste des utilisateurs affichés pour le service. Utilisé dans la boite de dialogue d'attribution.
	 * @param service
	 * @return
	 */
	public List<Utilisateur> getUtilisateurs(Service service)
	{
		return utilisateurDao.getUtilisateurs(service);
	}
	
	/**
	 * Ajout d'une attribution à l'évènement.
	 */
	public void addAttributionAction()
	{
		Attribution attrib = new Attribution(current);
		current.getAttributions().add(attrib);
	}
	
	/**
	 * Suppression d'une attribution dans l'événement. Les attributions restant sont renumérotés.
	 * @param attribution
	 */
	public void deleteAttributionAction(Attribution attribution)
	{
		List<Attribution> attribs = current.getAttributions();
		int index =  attribs.indexOf(attribution);
		if (index != -1)
		{
			attribs.remove(attribution);
			for (int i=index; i < attribs.size(); i++)
			{
				Attribution attrib = attribs.get(i);
				attrib.setOrdre(attrib.getOrdre() - 1); // On décrémente l'ordre de numérotation.
			}
		}
	}

	/**
	 * Recherche les événements d'origine possibles en fonction du filtre entré dans la boîte de dialogue autocomplete de l'origine.
	 * @param filtre
	 * @return
	 */
	public List<Evenement> searchOrigine(String filtre)
	{
		return dao.findByString(filtre, current.getStructure());
	}
	
	/**
	 * Génère les attributions en relation avec le type d'évènement.
	 */
	public void genererAttributionsType()
	{
		if (current.getType() != null)
		{
			for (PreAttribution preAttribution : current.getType().getAttributions()) {
				Attribution attrib = new Attribution(current);
				attrib.setDesig(preAttribution.getDesig());
				// A missing delay counts as 0. With no delay at all, there is no target date and
				// the emission date is not read.
				int nbJours = preAttribution.getNbJour()==null ? 0 : preAttribution.getNbJour();
				int nbMois = preAttribution.getNbMois()==null ? 0 : preAttribution.getNbMois();
				
				if (nbJours == 0 && nbMois == 0) { // Pas d'objectif si aucun délai.
					attrib.setAvecObjectif(false);
				}
				else {
					attrib.setAvecObjectif(true);
					Calendar cal = new GregorianCalendar(Locale.FRANCE);
					cal.setTime(current.getDateEmission());
					// Days are added before months. From 30 January, 1 day then 1 month gives 28
					// February in a non-leap year. Adding the month first would give 1 March.
					cal.add(Calendar.DAY_OF_YEAR, nbJours);
					cal.add(Calendar.MONTH, nbMois);
					attrib.setDateObjectif(cal.getTime());
				}
				attrib.setService(preAttribution.getService());
				attrib.setUtilisateur(preAttribution.getUtilisateur());
				current.getAttributions().add(attrib); 
	        }
		}
	}
	
	/**
	 * On vient de modifier le type de l'évènement : reprise du support, du correspondant et du code postal du type.
	 */
	public void typeAction(AjaxBehaviorEvent event)
	{
		Type type = current.getType();
		if (type != null)
		{
			current.setSupport(type.getSupport());
			current.setCorrespondant(type.getCorrespondant());
			current.setCodePostal(type.getCodePostal());
		}
	}
	
	/**
	 * Marque l'attribution comme faite et, hors mode édition, enregistre l'évènement.
	 * @param attribution
	 * @return
	 */
	public String cloturerAttributionAction(Attribution attribution)
	{
		attribution.setFait(true);
		attribution.setDateFait(new Date());
		// In editing mode the change stays in memory until the user saves.
		if (!editing)
			return saveAction();
		return null;
		}
	
	/**
	 * Marque l'attribution comme faite puis redirige vers la création d'une réponse à l'évènement.
	 * @param attribution
	 * @return
	 */
	public String cloturerRepondreAttributionAction(Attribution attribution)
	{
		// The redirect to the reply form happens whatever the closing returned.
		cloturerAttributionAction(attribution);
		return "evenement?faces-redirect=true&action=repondre&id=" + current.getId();
	}

	/**
	 * Supprime un fichier attaché.
	 */
	public void deleteFichierAction(Fichier fichier)
	{
		current.getFichiers().remove(fichier);
	}
	
	/**
	 * Enregistre un fichier sur le disque, ajoute le lien dans l'évènement puis enregistre l'évènement.
	 * @param event
	 * @throws IOException
	 */
	public void handleFileUpload(FileUploadEvent event) throws IOException{
        StringBuilder name = new StringBuilder(current.getStructure().getRacine()); // Variable qui contient le futur nom du répertoire suivant le modèle racine/dossier/( Arrivée|Départ ) / mois-nommois /
        name.append(current.getDossier().getDesig());
        // Each directory level is checked and created in turn, because checkDirectory creates only
        // the last level. The root is joined to the designation without a separator, so it must
        // end with one.
        if (!checkDirectory(name.toString()))
        	return;
        name.append(File.separator).append(current.isDirection() ? "Arrivée" : "Départ");
        if (!checkDirectory(name.toString()))
        	return;
        DateFormat df = new SimpleDateFormat("MM-MMMM");
        // Month folder from the default locale with accents stripped. With a French locale,
        // February gives "02-FEVRIER".
        name.append(File.separator).append(Normalizer.normalize(df.format(new Date()), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toUpperCase());
        if (!checkDirectory(name.toString()))
        	return;
        UploadedFile src = event.getFile(); // src = Fichier source uploadé.
        
        // For example, dossier code "ABC", number 12 and upload "a.pdf" give "ABC-12 a.pdf".
        StringBuilder nameFic = new StringBuilder(current.getDossier().getCode()); // Nom du fichier complet
        nameFic.append("-").append(current.getNumero()).append(" ").append(nomSimple(src.getFileName()));
        File dest =  new File(name.toString(), nameFic.toString()); // Fichier destination complet
        // The upload is rejected if the final name resolves outside the month directory, for
        // example through "..".
        if (!dest.getCanonicalFile().getParentFile().equals(new File(name.toString()).getCanonicalFile()))
        {
            Messages.addError(":main:uploadFichier", "Le nom du fichier n'est pas valide : " + src.getFileName());
            return;
        }
        FileOutputStream os = null;
        InputStream is = null;
        try {
			is = src.getInputstream();
			os = new FileOutputStream(dest);
			byte[] buffer = new byte[1024];
			int length;
			//copy the file content in bytes
			while ((length = is.read(buffer)) > 0){
			    os.write(buffer, 0, length);
			}
			Fichier fichier = new Fichier();
			fichier.setDesig(event.getFile().getFileName());
			fichier.setEvenement(current);
			fichier.setChemin(dest.getAbsolutePath());
			current.getFichiers().add(fichier);
			// The file is already on disk before the event is saved. The navigation result of
			// saveAction is ignored here.
			saveAction(); // On sauvegarde immédiatement.
        } catch (IOException e) {                  
			e.printStackTrace();
            Messages.addError(":main:uploadFichier", "Le fichier n'a pas pu être enregistré sur le serveur. Message d'erreur : " + e.getLocalizedMessage());
		}
        finally
        {
        	if (is != null)
        		is.close();
        	if (os != null)
						os.close();
        }
    }
	
	/**
	 * Retourne le nom du fichier sans les éventuels répertoires transmis par le navigateur.
	 * @param fileName
	 * @return
	 */
	private static String nomSimple(String fileName) {
		if (fileName == null)
			return null;
		// Keeps the text after the last '/' or '\'. For example, "C:\docs\a.pdf" gives "a.pdf",
		// and a name without separators is kept whole.
		return fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
	}
	
	/**
	 * Pour le répertoire aller dans dir et vérifier s'il existe. Si non, le créer.
	 * @param dir
	 * @return vrai si le repertoire existe
	 */
	public boolean checkDirectory(String dir) {
		File f = new File(dir);
		if (f.exists())
		{
			if (!f.isDirectory())
			{
				System.err.println(dir + " n'est pas un nom de dossier valide");
				return false;
			}
			return true;
		}
        try {
			// Creates only this one level, so the parent must already exist.
			Files.createDirectory(f.toPath());
			return true;
		} catch (IOException e) {
            Messages.addError(":main:uploadFichier", "Le dossier de stockage n'existe pas et n'a pas pu être créé. Message d'erreur : " + e.getLocalizedMessage());
            e.printStackTrace();
            return false;
		}
	}
	
	/**
	 * Renvoi le fichier à télécharger
	 * @param fichier
	 * @return
	 * @throws FileNotFoundException 
	 */
	public StreamedContent getFile(Fichier fichier) throws FileNotFoundException {
		File f = new File(fichier.getChemin());
		InputStream stream = new FileInputStream(f);
		DefaultStreamedContent file = new DefaultStreamedContent(stream);
        file.setContentType("application/octet-stream");
        file.setName(f.getName()); //Set File name
		return file;
	}
	
	
	
}
