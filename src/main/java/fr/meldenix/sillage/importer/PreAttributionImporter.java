/*
 * Turns each nine-column row of the pre-attribution file into a PreAttribution, resolving the
 * service, user and type columns through their DAOs by old id. Those three columns use the literal
 * "NULL" to mean no link, and a row without a type yields null instead of an entity.
 */
package fr.meldenix.sillage.importer;

import fr.meldenix.sillage.dao.ServiceDao;
import fr.meldenix.sillage.dao.TypeDao;
import fr.meldenix.sillage.dao.UtilisateurDao;
import fr.meldenix.sillage.jpa.PreAttribution;
import fr.meldenix.sillage.jpa.Service;
import fr.meldenix.sillage.jpa.Type;
import fr.meldenix.sillage.jpa.Utilisateur;

import java.util.ArrayList;

import javax.ejb.Stateless;
import javax.inject.Inject;

/**
 * Importe l'ensemble des préattributions depuis un fichier.
 */
@Stateless
public class PreAttributionImporter extends AbstractImporter<PreAttribution>
{
    private static final long serialVersionUID = 1L;

    @Inject
    ServiceDao serviceDao;

    @Inject
    UtilisateurDao utilisateurDao;

    @Inject
    TypeDao typeDao;

    @Override
    String getFilePath()
    {
        return "PreAttrib.txt";
    }

    @Override
    public int getNbColonnes()
    {
        // Must match the nine columns read by index, 0 to 8, in createEntitee.
        return 9;
    }

    @Override
    public PreAttribution createEntitee(ArrayList<String> values)
    {
        PreAttribution preAttrib = new PreAttribution();
        preAttrib.setOldId(getInteger(values.get(0)));
        preAttrib.setDesig(values.get(1));
        // Only the exact lowercase text "true" gives true; "TRUE", "1" or any other value gives
        // false.
        preAttrib.setPourEntrant("true".equals(values.get(2)));
        preAttrib.setPourSortant("true".equals(values.get(3)));
        preAttrib.setNbMois(getInteger(values.get(4)));
        preAttrib.setNbJour(getInteger(values.get(5)));
        String serviceId = values.get(6);
        // Any text other than "NULL" goes to Integer.parseInt, which throws NumberFormatException
        // on non-numeric input such as an empty column.
        if (!"NULL".equals(serviceId))
        {
            Service service = serviceDao.loadByOldId(Integer.parseInt(serviceId));
            preAttrib.setService(service);
        }
        String utilisateurId = values.get(7);
        if (!"NULL".equals(utilisateurId))
        {
            Utilisateur utilisateur = utilisateurDao.loadByOldId(Integer.parseInt(utilisateurId));
            preAttrib.setUtilisateur(utilisateur);
        }
        String typeId = values.get(8);
        if (!"NULL".equals(typeId))
        {
            Type type = typeDao.loadByOldId(Integer.parseInt(typeId));
            preAttrib.setType(type);
        }
        else
        {
            // A row with no type produces no pre-attribution at all, even though its service and
            // user were already looked up above.
            return null;
        }
        return preAttrib;
    }

}
