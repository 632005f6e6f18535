/*
 * Persists a filing folder with a code, a designation and archive and active flags, which start as
 * not archived and active. Equality, hashing and ordering rely on the generated id alone, and
 * toString shows only the designation.
 */
package fr.meldenix.sillage.jpa;

import fr.meldenix.sillage.model.Descriptor;
import fr.meldenix.sillage.model.EntiteeCodeDesig;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Dossier de classement.
 */
@Entity
@Table(name = "dossier")
public class Dossier implements EntiteeCodeDesig<Dossier>, Serializable
{
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;

    private String code = "";

    private String desig = "";

    private boolean archive = false;

    private boolean actif = true;

    public Dossier()
    {

    }

    /**
     * The whole argument becomes the designation and the code drops its first two characters, so
     * "D-123" gives code "123"; null throws NullPointerException and a string shorter than two
     * characters throws StringIndexOutOfBoundsException.
     */
    public Dossier(String code)
    {
        this.code = code.substring(2);
        this.desig = code;
    }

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

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public void setCode(String code)
    {
        this.code = code;
    }

    @Override
    public String getDesig()
    {
        return desig;
    }

    @Override
    public void setDesig(String desig)
    {
        this.desig = desig;
    }

    public boolean isArchive()
    {
        return archive;
    }

    public void setArchive(boolean archive)
    {
        this.archive = archive;
    }

    public boolean isActif()
    {
        return actif;
    }

    public void setActif(boolean actif)
    {
        this.actif = actif;
    }

    @Override
    public String toString()
    {
        // Returns the designation alone, which is null if setDesig was given null.
        return this.desig;
    }

    @Override
    public boolean equals(Object o)
    {
        // Compares ids only; unsaved folders all share id 0 and so are equal to each other.
        return o instanceof Dossier ? (this.id == ((Dossier) o).getId()) : false;
    }

    @Override
    public int hashCode()
    {
        return this.id;
    }

    @Override
    public int compareTo(Dossier o)
    {
        // Orders by ascending id.
        return this.id - o.id;
    }

    public static final Descriptor descriptor = new Descriptor("dossier", "dossier", "/admin/dossiers",
                    "/admin/dossiers", "un dossier", "des dossiers");

    @Override
    public Descriptor getDescriptor()
    {
        return descriptor;
    }

}
