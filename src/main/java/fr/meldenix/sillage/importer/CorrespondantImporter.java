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
		Correspondant p = new Correspondant();
		p.setOldId( Integer.parseInt( values.get( 0 ) ) );
		return p;
	}

	@Override
	String getFilePath()
	{
		return "Correspondant.txt";
	}
}
