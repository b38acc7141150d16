// Stand-in for the helper library Boleto was built with, which is not to be had:
// text helpers, handing on to commons-lang3.
package support;

import org.apache.commons.lang3.StringUtils;

public final class TextUtils {
    
    private TextUtils() {
    }
    
    public static String remove(final String text, final String removed) {
        return StringUtils.remove(text, removed);
    }
    
    public static int countMatches(final String text, final String searched) {
        return StringUtils.countMatches(text, searched);
    }
    
    public static boolean isNumeric(final String text) {
        return StringUtils.isNumeric(text);
    }
    
    public static String[] split(final String text, final char separator) {
        return StringUtils.split(text, separator);
    }
}
