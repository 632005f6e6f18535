/*
 * Maps each line of Evenement.txt, which has 16 columns, to an Evenement. Each event is filed in a
 * yearly Dossier created on demand, and its support, correspondent and type are resolved through
 * legacy keys. Column 3 is not read, and column 15, the origin, is left to
 * EvenementOrigineImporter, which needs every event to exist first. Any error logs the values and
 * returns null, so importFile skips the line.
 */
package fr.meldenix.sillage.importer;

import fr.meldenix.sillage.dao.CorrespondantDao;
import fr.meldenix.sillage.dao.DossierDao;
import fr.meldenix.sillage.dao.EvenementDao;
import fr.meldenix.sillage.dao.SupportDao;
import fr.meldenix.sillage.dao.TypeDao;
import fr.meldenix.sillage.jpa.Correspondant;
import fr.meldenix.sillage.jpa.Dossier;
import fr.meldenix.sillage.jpa.Evenement;
import fr.meldenix.sillage.jpa.Support;
import fr.meldenix.sillage.jpa.Type;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class EvenementImporter
		extends AbstractImporter<Evenement>
{
	private static final long serialVersionUID = 1L;
	@Inject
	DossierDao dossierDao;
	@Inject
	SupportDao supportDao;
	@Inject
	CorrespondantDao correspondantDao;
	@Inject
	TypeDao typeDao;
	@Inject
	EvenementDao evenementDao;

	@Override
	public Evenement createEntitee( ArrayList<String> values )
	{
		try {
			Evenement entitee = new Evenement();
			entitee.setOldId( Integer.parseInt( values.get( 0 ) ) );
			entitee.setNumero( Integer.parseInt( values.get( 1 ) ) );
			entitee.setDirection( "true".equals( values.get( 2 ) ) );
			entitee.setDateCreation( new Date( Long.parseLong( values.get( 4 ) ) ) );
			Calendar cal = new GregorianCalendar( Locale.FRANCE );
			cal.setTime( entitee.getDateCreation() );
			// The year comes from the creation date in the JVM's default time zone. Example: a
			// date in 2014 looks up Dossier "14"; if none exists, a Dossier built from "2014" is
			// saved and used.
			String annee = Integer.toString( cal.get( Calendar.YEAR ) );
			Dossier dossier = dossierDao.load( annee.substring( 2 ) );
			if ( dossier == null ){
				dossier = dossierDao.save( new Dossier( annee ) );
			}
			entitee.setDossier( dossier );
			entitee.setReference( values.get( 5 ) );
			entitee.setDateEmission( new Date( Long.parseLong( values.get( 6 ) ) ) );

			String supportId = values.get( 7 );
			if ( !"NULL".equals( supportId ) ) {
				Support support = supportDao.loadByOldId( Integer.parseInt( supportId ) );
				entitee.setSupport( support );
			}
			String correspondantId = values.get( 8 );
			if ( !"NULL".equals( correspondantId ) ) {
				Correspondant correspondant = correspondantDao.loadByOldId( Integer.parseInt( correspondantId ) );
				entitee.setCorrespondant( correspondant );
			}
			entitee.setCodePostal( values.get( 9 ) );
			entitee.setComplement( values.get( 10 ) );
			String typeId = values.get( 11 );
			if ( !"NULL".equals( typeId ) ) {
				// TypeDao falls back to the type with legacy key 0 when this key is unknown.
				Type type = typeDao.loadByOldId( Integer.parseInt( typeId ) );
				entitee.setType( type );
			}
			entitee.setObjet( values.get( 12 ) );
			// Only the exact string "true" sets the flag.
			entitee.setAttente( "true".equals( values.get( 13 ) ) );
			entitee.setMotifAttente( values.get( 14 ) );
			return entitee;
		}
		catch (NumberFormatException nfe) {
			// Parse errors in any numeric or date column end here.
			System.err.println( "Erreur de format pour l'importation de " + values );
			nfe.printStackTrace();
		}
		catch (Exception e) {
			System.err.println( "Problème lors de l'importation de " + values );
			e.printStackTrace();
		}
		return null;
	}

	@Override
	String getFilePath()
	{
		return "Evenement.txt";
	}

	@Override
	public int getNbColonnes()
	{
		return 16;
	}

}
