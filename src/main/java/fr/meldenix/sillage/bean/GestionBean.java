/*
 * Contract for beans that edit one entity at a time. It covers the current entity and the editing
 * flag, moving to the first, previous, next or last record, save, cancel and delete actions that
 * return outcome strings, a factory for a new entity, a descriptor, and a permission check by
 * right name.
 */
package fr.meldenix.sillage.bean;

import fr.meldenix.sillage.model.Descriptor;
import fr.meldenix.sillage.model.EntiteeId;

import java.io.Serializable;

public interface GestionBean <Entitee extends EntiteeId<Entitee>> extends Serializable {
						
	
	public Entitee getCurrent();

	public void setCurrent(Entitee current);

	public boolean isEditing();
	
	public void setEditing(boolean editing);

	public String lireSuivant();
		
	public String lirePrecedent();
	
	public String lirePremier();
	
	public String lireDernier() ;
	
	public Entitee getNouveau();
	
	public String saveAction();
	
	public String cancelAction();
	
	public String deleteAction();
	
	public Descriptor getDescriptor();
	
	public boolean isAutoriser(String droit);
	
	
}
