/*
 * Builds a Utilisateur from each row of the user file: the old id from column 0, the password from
 * column 3 as read, and the profile looked up by the old id in column 6.
 */
package fr.meldenix.sillage.importer;

import fr.meldenix.sillage.dao.ProfilDao;
import fr.meldenix.sillage.jpa.Profil;
import fr.meldenix.sillage.jpa.Utilisateur;

import java.util.ArrayList;

import javax.ejb.Stateless;
import javax.inject.Inject;

/**
 * Importe l'ensemble des utilisateurs depuis un fichier.
 */
@Stateless
public class UtilisateurImporter extends AbstractCodeImporter<Utilisateur>
{
    private static final long serialVersionUID = 1L;

    @Inject
    ProfilDao profilDao;

    @Override
    String getFilePath()
    {
        return "Utilisateur.txt";
    }

    @Override
    public Utilisateur createEntiteeCode(ArrayList<String> values)
    {
        Utilisateur u = new Utilisateur();
        u.setOldId(Integer.parseInt(values.get(0)));
        u.setPassword(values.get(3));
        String profilId = values.get(6);
        // "NULL" in column 6 leaves the user without a profile; other text must parse as an
        // integer.
        if (!"NULL".equals(profilId))
        {
            Profil profil = profilDao.loadByOldId(Integer.parseInt(profilId));
            u.setProfil(profil);
        }
        return u;
    }

}
