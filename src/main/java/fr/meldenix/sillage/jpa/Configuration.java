/*
 * Stores the application's configuration as an entity: the stockage string and the database
 * version number, keyed by a generated id. Equality, hashing and ordering all use the id alone.
 */
package fr.meldenix.sillage.jpa;

import fr.meldenix.sillage.model.Descriptor;
import fr.meldenix.sillage.model.EntiteeId;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Informations de configuration de Sillage.
 */
@Entity
@Table(name = "configuration")
public class Configuration implements EntiteeId<Configuration>, Serializable
{
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;

    private String stockage;

    /**
     * Starts at 0 on a new instance until set.
     */
    private int databaseVersion;

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public void setId(int id)
    {
        this.id = id;
    }

    public int getDatabaseVersion()
    {
        return this.databaseVersion;
    }

    public void setDatabaseVersion(int version)
    {
        this.databaseVersion = version;
    }

    public String getStockage()
    {
        return stockage;
    }

    public void setStockage(String stockage)
    {
        this.stockage = stockage;
    }

    @Override
    public boolean equals(Object o)
    {
        // Two unsaved configurations both have id 0 and therefore compare equal.
        return o instanceof Configuration ? (this.id == ((Configuration) o).getId()) : false;
    }

    @Override
    public int hashCode()
    {
        // Matches equals: the id is the hash.
        return this.id;
    }

    @Override
    public int compareTo(Configuration o)
    {
        // Orders by ascending id.
        return this.id - o.id;
    }

    public static final Descriptor descriptor = new Descriptor("configuration", "cog", "/admin/configurations",
                    "/admin/configuration", "une configuration", "des configurations");

    @Override
    public Descriptor getDescriptor()
    {
        return descriptor;
    }

}
