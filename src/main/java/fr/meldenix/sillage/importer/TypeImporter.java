/*
 * Builds a Type from each six-column row of the type file, setting its old id, its support and
 * correspondent looked up by old id, and its postal code.
 */
package fr.meldenix.sillage.importer;

import fr.meldenix.sillage.dao.CorrespondantDao;
import fr.meldenix.sillage.dao.SupportDao;
import fr.meldenix.sillage.jpa.Correspondant;
import fr.meldenix.sillage.jpa.Support;
import fr.meldenix.sillage.jpa.Type;

import java.util.ArrayList;

import javax.ejb.Stateless;
import javax.inject.Inject;

/**
 * Importe l'ensemble des types depuis un fichier.
 */
@Stateless
public class TypeImporter extends AbstractCodeImporter<Type>
{
    private static final long serialVersionUID = 1L;

    @Inject
    SupportDao supportDao;

    @Inject
    CorrespondantDao correspondantDao;

    @Override
    String getFilePath()
    {
        return "Type.txt";
    }

    @Override
    public int getNbColonnes()
    {
        // Six columns, matching the layout noted in createEntiteeCode; columns 1 and 2 are not
        // read in this method.
        return 6;
    }

    @Override
    public Type createEntiteeCode(ArrayList<String> values)
    {
        // oldId;code;desig;idSupport;idCorr;codePostal
        Type t = new Type();
        t.setOldId(Integer.parseInt(values.get(0)));
        String supportId = values.get(3);
        // "NULL" leaves the support unset; any other text must be an integer old id.
        if (!"NULL".equals(supportId))
        {
            Support support = supportDao.loadByOldId(Integer.parseInt(supportId));
            t.setSupport(support);
        }
        String correspondantId = values.get(4);
        if (!"NULL".equals(correspondantId))
        {
            Correspondant correspondant = correspondantDao.loadByOldId(Integer.parseInt(correspondantId));
            t.setCorrespondant(correspondant);
        }
        // The postal code is copied as read, with no "NULL" check like the two links above.
        t.setCodePostal(values.get(5));
        return t;
    }
}
