/*
 * JSF date converter using the French short date style and the Paris time zone. It also accepts
 * dates typed as bare digits by inserting the slashes before the standard parsing.
 */
package fr.meldenix.sillage.converter;

import java.util.Locale;
import java.util.TimeZone;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.DateTimeConverter;
import javax.faces.convert.FacesConverter;

@FacesConverter("DodhDateConverter")
public class DodhDateConverter extends DateTimeConverter {
    
	public DodhDateConverter() {
		super();
		setType("date");
		setDateStyle("short");
		setLocale(Locale.FRANCE);
		setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
	}

	@Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        // Eight characters with no slash are split 2/2/4, so ddMMyyyy digits become dd/MM/yyyy.
        if (value.length() == 8 && value.indexOf("/") == -1) {        	
        	value = value.substring(0, 2) + "/" + value.substring(2, 4) + "/" + value.substring(4, 8);
        }
        // Six characters with no slash are split 2/2/2, giving dd/MM/yy for the short style to
        // parse.
        if (value.length() == 6 && value.indexOf("/") == -1) {        	
        	value = value.substring(0, 2) + "/" + value.substring(2, 4) + "/" + value.substring(4, 6);
        }
        // Any other input, including text that already has slashes, reaches the standard parser
        // unchanged.
        return super.getAsObject(context, component, value);
    }
	
}
