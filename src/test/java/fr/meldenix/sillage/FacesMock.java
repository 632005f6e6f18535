package fr.meldenix.sillage;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * FacesContext simulé pour les beans et DAO qui le demandent : les messages ajoutés sont gardés
 * dans messages ; la requête et la réponse sont des objets Mockito à régler par le test.
 */
public final class FacesMock {

	public final FacesContext context = mock(FacesContext.class);
	public final ExternalContext external = mock(ExternalContext.class);
	public final HttpServletRequest request = mock(HttpServletRequest.class);
	public final HttpServletResponse response = mock(HttpServletResponse.class);
	public final List<FacesMessage> messages = new ArrayList<>();

	private FacesMock() {
		when(context.getExternalContext()).thenReturn(external);
		when(external.getRequest()).thenReturn(request);
		when(external.getResponse()).thenReturn(response);
		doAnswer(i -> messages.add(i.getArgument(1))).when(context).addMessage(any(), any());
	}

	public static FacesMock installer() {
		FacesMock faces = new FacesMock();
		Acces.installer(faces.context);
		return faces;
	}

	public static void retirer() {
		Acces.installer(null);
	}

	private abstract static class Acces extends FacesContext {
		static void installer(FacesContext context) {
			setCurrentInstance(context);
		}
	}
}
