/*
 * Base for importing entities that have a code and a designation, read over three columns. The
 * subclass builds the instance from the line, then columns 1 and 2 fill the code and the
 * designation, so createEntiteeCode must not return null.
 */
package fr.meldenix.sillage.importer;

import fr.meldenix.sillage.model.EntiteeCodeDesig;

import java.util.ArrayList;

public abstract class AbstractCodeImporter<Entitee extends EntiteeCodeDesig<Entitee>>
		extends AbstractImporter<Entitee>
{
	private static final long serialVersionUID = 1L;

	@Override
	Entitee createEntitee( ArrayList<String> values )
	{
		Entitee e = createEntiteeCode( values );
		e.setCode( values.get( 1 ) );
		e.setDesig( values.get( 2 ) );
		return e;
	}

	public abstract Entitee createEntiteeCode( ArrayList<String> values );

	@Override
	public int getNbColonnes()
	{
		return 3;
	}
}
