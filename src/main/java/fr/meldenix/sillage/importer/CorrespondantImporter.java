/*
 * Imports Correspondant.txt, three columns, where column 0 becomes the legacy key and columns 1
 * and 2 fill the code and designation through AbstractCodeImporter.
 */
package fr.meldenix.sillage.importer;

import fr.meldenix.sillage.jpa.Correspondant;

import java.util.ArrayList;

import javax.ejb.Stateless;

@Stateless
public class CorrespondantImporter
		extends AbstractCodeImporter<Correspondant>
{
	private static final long serialVersionUID = 1L;

	@Override
	public Correspondant createEntiteeCode( ArrayList<String> values )
	{
		Correspondant correspondant = new Correspondant();
		correspondant.setOldId( Integer.parseInt( values.get( 0 ) ) );
		return correspondant;
	}

	@Override
	String getFilePath()
	{
		return "Correspondant.txt";
	}
}
