import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Prints one text of a resource bundle and the locale that the bundle reports.
 * Arguments: bundle name, key, locale (such as de or en-US).
 */
public class ShowText {
	public static void main(String[] args) {
		// Needs a hyphenated tag such as en-US; en_US is no language tag.
		ResourceBundle bundle = ResourceBundle.getBundle(args[0], Locale.forLanguageTag(args[2]));
		System.out.println(bundle.getString(args[1]));
		System.out.println(bundle.getLocale());
	}
}
