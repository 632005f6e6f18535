/*
 * Imports a text export line by line into JPA entities. importFile finds the file under the folder
 * given by the outilsBean EL bean and splits its bytes into column values. For each complete
 * record it asks the subclass's createEntitee for an entity and merges it through the shared
 * entity manager. Subclasses supply the file name, the column count and the mapping, and getDate
 * and getInteger turn marker values into null.
 */
package fr.meldenix.sillage.importer;

import fr.meldenix.sillage.bean.OutilsBean;
import fr.meldenix.sillage.dao.ConfigurationDao;
import fr.meldenix.sillage.model.EntiteeId;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.naming.NamingException;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.omnifaces.util.Messages;

public abstract class AbstractImporter<Entitee extends EntiteeId<Entitee>>
		implements Serializable
{

	private static final long serialVersionUID = 1L;

	@PersistenceContext(unitName = "sillage")
	protected EntityManager em;

	@Inject
	ConfigurationDao configurationDao;

	// Lit le fichier d'importation : colonnes séparées par '|', une fiche par ligne.
	// Un saut de ligne rencontré avant la dernière colonne fait partie de la valeur.
	public void importFile()
			throws NamingException
	{
		int nbLigne = 0;
		FileInputStream fileInputStream = null;
		try {
			FacesContext context = FacesContext.getCurrentInstance();
			OutilsBean outilsBean = context.getApplication().evaluateExpressionGet( context, "#{outilsBean}", OutilsBean.class );
			// Needs a current FacesContext, so the import can only run during a JSF request.
			File file = new File( outilsBean.getCheminImportation() , getFilePath() );
			fileInputStream = new FileInputStream( file );
			int data;
			ArrayList<String> values = new ArrayList<String>();
			int numCol = 0;
			StringBuilder sb = new StringBuilder();
			while ( ( data = fileInputStream.read() ) != -1 ) {
				switch ((char) data) {
				case '|':
					// Every column ends with '|', the last one included; any text after the final
					// '|' of a line is dropped when the record closes.
					values.add( sb.toString() );
					numCol++;
					sb = new StringBuilder();
					break;
				case '\n':
					// Example with 3 columns: in "12|A|one\ntwo|\n" the first newline comes after
					// only two separators, so the third value becomes "one\ntwo". The next '|'
					// makes three, and the second newline closes the record.
					if ( numCol < getNbColonnes() ) {
						sb.append( (char) data );
						continue;
					}
					Entitee current = createEntitee( values );
					// A null from createEntitee skips the record, but the record is still counted
					// in nbLigne.
					if ( current != null )
						em.merge( current );
					sb = new StringBuilder();
					values.clear();
					numCol = 0;
					nbLigne++;
					if ( (nbLigne % 500) == 0 ) {
						System.out.println( "nb enreg : " + nbLigne );
					}
					break;

				default:
					sb.append( (char) data );
				}
			}
			System.out.println( "lignes importées : " + nbLigne );
		}
		catch (IOException e1) {
			e1.printStackTrace();
			Messages.addGlobalError( "Importation de {0} impossible : {1}", getFilePath(), e1.getMessage() );
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		catch (IllegalStateException e) {
			// Other runtime exceptions, such as a NumberFormatException thrown by a subclass, are
			// not caught and propagate after the stream is closed.
			e.printStackTrace();
		}
		finally {
			// Le fichier est fermé même quand une ligne fait échouer l'importation
			if ( fileInputStream != null ) {
				try {
					fileInputStream.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public Date getDate( String value )
	{
		// Reads milliseconds since the epoch, where "0" means no date and gives null.
		long l = Long.parseLong( value );
		return l == 0L ? null : new Date( l );
	}

	public Integer getInteger( String value )
	{
		// -1 gives null, and a non-numeric string throws NumberFormatException.
		int i = Integer.parseInt( value );
		return i == -1 ? null : i;
	}

	abstract Entitee createEntitee( ArrayList<String> values );

	abstract String getFilePath();

	abstract int getNbColonnes();
}
