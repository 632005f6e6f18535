/*
 * Persists a correspondent with its code, designation, old id from the import and optional
 * structure link. Equality, hashing and ordering go by generated id only, and toString builds a
 * short display label that shortens long designations.
 */
package fr.meldenix.sillage.jpa;

import fr.meldenix.sillage.model.Descriptor;
import fr.meldenix.sillage.model.EntiteeCodeDesig;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "correspondant")
public class Correspondant implements EntiteeCodeDesig<Correspondant>, Serializable
{
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;

    private int oldId;

    /**
     * Code and designation default to empty strings so a new instance never starts with null;
     * setters may still set null.
     */
    private String code = "";

    private String desig = "";

    @ManyToOne
    private Structure structure;

    public Correspondant()
    {
    }

    public Correspondant(String code, String desig)
    {
        this.code = code;
        this.desig = desig;
    }

    /**
     * The Integer id is unboxed into the int field, so passing null throws NullPointerException.
     */
    public Correspondant(Integer id, String code, String desig)
    {
        this.id = id;
        this.code = code;
        this.desig = desig;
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

    public int getOldId()
    {
        return oldId;
    }

    public void setOldId(int oldId)
    {
        this.oldId = oldId;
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

    public Structure getStructure()
    {
        return structure;
    }

    public void setStructure(Structure structure)
    {
        this.structure = structure;
    }

    @Override
    public boolean equals(Object o)
    {
        // Compares ids only, so two unsaved correspondents with id 0 are equal.
        return o instanceof Correspondant ? (this.id == ((Correspondant) o).getId()) : false;
    }

    @Override
    public int hashCode()
    {
        return this.id;
    }

    @Override
    public int compareTo(Correspondant o)
    {
        // Orders by ascending id.
        return this.id - o.id;
    }

    @Override
    public String toString()
    {
        // Designations of up to 40 characters are shown whole; a longer one keeps its first 20 and
        // last 15 characters around "...", so a 50-character designation shows characters 0-19 and
        // 35-49, 38 in all. A null designation shows "???".
        return this.code + " - "
               + ((this.desig == null) ? "???" : this.desig.length() <= 40 ? this.desig
                                               : this.desig.substring(0, 20) + "..."
                                                 + this.desig.substring(this.desig.length() - 15));
    }

    public static final Descriptor descriptor = new Descriptor("correspondant", "correspondant", "/user/correspondants",
                    "/user/correspondants", "un correspondant", "des correspondants");

    @Override
    public Descriptor getDescriptor()
    {
        return descriptor;
    }
}
