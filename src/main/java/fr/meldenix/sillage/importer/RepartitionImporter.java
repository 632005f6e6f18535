/*
 * Reads the user-service file, where each row holds a user old id and a service old id, and builds
 * one Repartition linking the two entities found through their DAOs.
 */
package fr.meldenix.sillage.importer;

import fr.meldenix.sillage.dao.ServiceDao;
import fr.meldenix.sillage.dao.UtilisateurDao;
import fr.meldenix.sillage.jpa.Repartition;
import fr.meldenix.sillage.jpa.Service;
import fr.meldenix.sillage.jpa.Utilisateur;

import java.util.ArrayList;

import javax.ejb.Stateless;
import javax.inject.Inject;

/**
 * Importe l'ensemble des répartitions utilisateur-service depuis un fichier.
 */
@Stateless
public class RepartitionImporter extends AbstractImporter<Repartition>
{
    private static final long serialVersionUID = 1L;

    @Inject
    UtilisateurDao utilisateurDao;

    @Inject
    ServiceDao serviceDao;

    @Override
    String getFilePath()
    {
        return "Utilisateur-Service.txt";
    }

    @Override
    public int getNbColonnes()
    {
        // Two columns: the user old id first, then the service old id.
        return 2;
    }

    /**
     * Either column may be "NULL". That side is then left unset and the row is still returned.
     */
    @Override
    public Repartition createEntitee(ArrayList<String> values)
    {
        Repartition repartition = new Repartition();
        String utilisateurId = values.get(0);
        // Any value other than "NULL" must parse as an integer, or Integer.parseInt throws
        // NumberFormatException.
        if (!"NULL".equals(utilisateurId))
        {
            Utilisateur utilisateur = utilisateurDao.loadByOldId(Integer.parseInt(utilisateurId));
            repartition.setUtilisateur(utilisateur);
        }
        String serviceId = values.get(1);
        if (!"NULL".equals(serviceId))
        {
            Service service = serviceDao.loadByOldId(Integer.parseInt(serviceId));
            repartition.setService(service);
        }
        // A row with both columns "NULL" still yields a Repartition with neither link set.
        return repartition;
    }
}
