/*
 * Adds a readable and writable code and designation to the id contract.
 */
package fr.meldenix.sillage.model;

public interface EntiteeCodeDesig<Entitee> extends EntiteeId<Entitee> {

	String getCode();

	void setCode(String code);
	
	String getDesig();
	
	void setDesig(String desig);
	
}
