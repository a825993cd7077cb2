package text;

/**
 * String building for names made of a prefix, a number and a suffix.
 */
public final class Strings {

    private Strings() {
    }

    /** concat(2, "image_", ".PNG") gives "image_2.PNG". */
    public static String concat(int index, String prefix, String suffix) {
        return prefix + index + suffix;
    }
}
