/*
 * Maps each line of Attribution.txt, which has 11 columns, to an Attribution. The service, user
 * and event are resolved through their legacy keys, so those records must be imported first.
 * Column 9 holds an optional file path, which is saved as a Fichier on the event.
 */
package fr.meldenix.sillage.importer;

import fr.meldenix.sillage.dao.EvenementDao;
import fr.meldenix.sillage.dao.ServiceDao;
import fr.meldenix.sillage.dao.UtilisateurDao;
import fr.meldenix.sillage.jpa.Attribution;
import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.jpa.Fichier;
import fr.meldenix.sillage.jpa.Service;
import fr.meldenix.sillage.jpa.Utilisateur;

import java.util.ArrayList;
import java.util.Date;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class AttributionImporter
		extends AbstractImporter<Attribution>
{
	private static final long serialVersionUID = 1L;
	@Inject
	ServiceDao serviceDao;
	@Inject
	UtilisateurDao utilisateurDao;
	@Inject
	EvenementDao evenementDao;

	@Override
	public Attribution createEntitee( ArrayList<String> values )
	{
		Attribution entitee = new Attribution();
		entitee.setOldId( Integer.parseInt( values.get( 0 ) ) );
		// Parsed directly rather than through getDate, so "0" gives the epoch date instead of
		// null.
		entitee.setDateCreation( new Date( Long.parseLong( values.get( 1 ) ) ) );
		entitee.setAvecObjectif( "true".equals( values.get( 2 ) ) );
		entitee.setDateFait( getDate( values.get( 3 ) ) );
		entitee.setFait( "true".equals( values.get( 4 ) ) );
		entitee.setDateObjectif( getDate( values.get( 5 ) ) );
		entitee.setDesig( values.get( 6 ) );
		String serviceId = values.get( 7 );
		// The literal "NULL" leaves the reference unset; the user column below follows the same
		// rule.
		if ( !"NULL".equals( serviceId ) ) {
			Service service = serviceDao.loadByOldId( Integer.parseInt( serviceId ) );
			entitee.setService( service );
		}
		String utilisateurId = values.get( 8 );
		if ( !"NULL".equals( utilisateurId ) ) {
			Utilisateur utilisateur = utilisateurDao.loadByOldId( Integer.parseInt( utilisateurId ) );
			entitee.setUtilisateur( utilisateur );
		}
		String evenementId = values.get( 10 );
		// A line with no event is skipped entirely, after the service and user lookups have
		// already run.
		if ( "NULL".equals( evenementId ) ) {
			return null;
		}
		Evenement evt = evenementDao.loadByOldId( Integer.parseInt( evenementId ) );
		entitee.setEvenement( evt );
		String fic = values.get( 9 );
		// The Fichier is merged here, before the attribution itself is merged, and its path serves
		// as both location and label.
		if ( fic != null && !"".equals( fic ) ) {
			Fichier f = new Fichier();
			f.setEvenement( evt );
			f.setChemin( fic );
			f.setDesig( fic );
			em.merge( f );
		}
		return entitee;
	}

	@Override
	String getFilePath()
	{
		return "Attribution.txt";
	}

	@Override
	public int getNbColonnes()
	{
		return 11;
	}
}
