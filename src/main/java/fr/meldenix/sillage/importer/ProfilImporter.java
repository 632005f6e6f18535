/*
 * Builds a Profil from each row of the profile file, setting only its old id, which
 * Integer.parseInt reads from the first column and which fails with NumberFormatException on
 * non-numeric text.
 */
package fr.meldenix.sillage.importer;

import fr.meldenix.sillage.jpa.Profil;

import java.util.ArrayList;

import javax.ejb.Stateless;

/**
 * Importe l'ensemble des profils depuis un fichier.
 */
@Stateless
public class ProfilImporter extends AbstractCodeImporter<Profil>
{
    private static final long serialVersionUID = 1L;

    @Override
    public Profil createEntiteeCode(ArrayList<String> values)
    {
        Profil p = new Profil();
        p.setOldId(Integer.parseInt(values.get(0)));
        return p;
    }

    @Override
    String getFilePath()
    {
        return "Profile.txt";
    }
}
