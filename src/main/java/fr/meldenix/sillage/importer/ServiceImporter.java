/*
 * Builds a Service from each row of the service file, setting only its old id, which
 * Integer.parseInt reads from the first column and which fails with NumberFormatException on
 * non-numeric text.
 */
package fr.meldenix.sillage.importer;

import fr.meldenix.sillage.dao.ProfilDao;
import fr.meldenix.sillage.jpa.Service;

import java.util.ArrayList;

import javax.ejb.Stateless;
import javax.inject.Inject;

/**
 * Importe l'ensemble des services depuis un fichier.
 */
@Stateless
public class ServiceImporter extends AbstractCodeImporter<Service>
{
    private static final long serialVersionUID = 1L;

    @Inject
    ProfilDao profilDao;

    @Override
    String getFilePath()
    {
        return "Service.txt";
    }

    @Override
    public Service createEntiteeCode(ArrayList<String> values)
    {
        Service service = new Service();
        service.setOldId(Integer.parseInt(values.get(0)));
        return service;
    }

}
