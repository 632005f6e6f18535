/*
 * Contract for int-identified, comparable entities that expose a Descriptor.
 */
package fr.meldenix.sillage.model;

public interface EntiteeId<Entitee> {

	int getId();

	void setId(int id);

	boolean equals(Object that);

	int compareTo(Entitee other);
	
	Descriptor getDescriptor();
	
}
