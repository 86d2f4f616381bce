package text;

/**
 * Makes the StringBuilders the SDK's log texts are built with.
 */
public class StringBuilderFactory {

    public static StringBuilder create(String start) {
        // A null start throws NullPointerException, as the StringBuilder constructor does.
        return new StringBuilder(start);
    }
}
