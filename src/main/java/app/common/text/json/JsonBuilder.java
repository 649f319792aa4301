package app.common.text.json;

/**
 * Builds a JSON text piece by piece: start(...) then chained appends, toString() at the end.
 */
public final class JsonBuilder {

    private final StringBuilder text;

    private JsonBuilder(String start) {
        text = new StringBuilder(start);
    }

    public static JsonBuilder start(String start) {
        return new JsonBuilder(start);
    }

    public JsonBuilder append(String value) {
        text.append(value);
        return this;
    }

    public JsonBuilder append(boolean value) {
        text.append(value);
        return this;
    }

    public JsonBuilder append(int value) {
        text.append(value);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
