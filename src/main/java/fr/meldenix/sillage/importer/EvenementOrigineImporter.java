/*
 * Second pass over Evenement.txt that links each event to its origin, read from column 15, so
 * EvenementImporter must have run first for both events to be found by legacy key. Lines with
 * "NULL" in either key, or with an unknown event, return null and are skipped. Otherwise the
 * loaded event is returned for importFile to merge.
 */
package fr.meldenix.sillage.importer;

import fr.meldenix.sillage.dao.EvenementDao;
import fr.meldenix.sillage.jpa.Evenement;

import java.util.ArrayList;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class EvenementOrigineImporter
		extends AbstractImporter<Evenement>
{
	private static final long serialVersionUID = 1L;
	@Inject
	EvenementDao evenementDao;

	@Override
	public Evenement createEntitee( ArrayList<String> values )
	{
		try {
			String id = values.get( 0 );
			String origineId = values.get( 15 );
			if ( "NULL".equals( id ) || "NULL".equals( origineId ) ) {
				return null;
			}
			Evenement evt = evenementDao.loadByOldId( Integer.parseInt( id ) );
			if ( evt == null ) {
				return null;
			}
			evt.setOrigine( evenementDao.loadByOldId( Integer.parseInt( origineId ) ) );
			return evt;
		}
		catch (NumberFormatException nfe) {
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
