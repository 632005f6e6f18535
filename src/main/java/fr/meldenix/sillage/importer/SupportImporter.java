/*
 * Builds a Support from each row of the support file, setting only its old id, parsed from the
 * first column with Integer.parseInt, which throws on non-numeric text.
 */
package fr.meldenix.sillage.importer;

import fr.meldenix.sillage.jpa.Support;

import java.util.ArrayList;

import javax.ejb.Stateless;

/**
 * Importe l'ensemble des supports depuis un fichier.
 */
@Stateless
public class SupportImporter extends AbstractCodeImporter<Support>
{
    private static final long serialVersionUID = 1L;

    @Override
    String getFilePath()
    {
        return "Support.txt";
    }

    @Override
    public Support createEntiteeCode(ArrayList<String> values)
    {
        Support support = new Support();
        support.setOldId(Integer.parseInt(values.get(0)));
        return support;
    }
}
