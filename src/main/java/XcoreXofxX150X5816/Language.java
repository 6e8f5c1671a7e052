package XcoreXofxX150X5816;

import java.util.Locale;

/**
 * Keeps the driver's language.
 */
public class Language {
    private static String language = "en";

    public static void set(String lang) {
        language = lang;
    }

    /**
     * The language as OFX's LANGUAGE wants it: its ISO 639-2 code, upper-cased (ENG).
     */
    static String code() {
        return new Locale(language).getISO3Language().toUpperCase();
    }
}
