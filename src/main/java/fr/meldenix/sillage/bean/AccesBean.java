/*
 * Contract for list beans: holding and reloading an entity list, moving a current index through it
 * by next, previous, first and last, and exposing the descriptor.
 */
package fr.meldenix.sillage.bean;

import fr.meldenix.sillage.model.Descriptor;

import java.util.List;

/**
 * Interface des methodes a definir pour les acces
 */
public interface AccesBean <Entitee> {

	List<Entitee> getListe();
	void setListe(List<Entitee> lst);

	void reloadListe();

	Entitee getSuivant(Entitee e);
	Entitee getPrecedent(Entitee e);
	Entitee getPremier();
	Entitee getDernier();

	int getCurrentIndex();
	void setCurrentIndex(int currentIndex);

	Descriptor getDescriptor();

}
