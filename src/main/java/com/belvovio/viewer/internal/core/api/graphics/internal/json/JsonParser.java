/*
 * Parses a small subset of JSON on first use: the first call to containsPath or getValueAt runs
 * tokenize, which cuts source into separator tokens and text tokens, and then parseNodes, which
 * builds a tree of JsonNode under root. Paths are key names separated by dots, looked up from the
 * first top-level node. For a source that starts with an open brace, that first node is the
 * unnamed node for the outer object. The tokens list and the position field are filled and
 * advanced by one parse and are never reset. Values are kept as strings with every double quote
 * removed.
 */
package com.belvovio.viewer.internal.core.api.graphics.internal.json;

import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Filter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class JsonParser {
    public static final String COLON = ":";
    public static final String CLOSE_BRACE = "}";
    public static final String COMMA = ",";
    public static final char QUOTE = '"';
    public static final String OPEN_BRACE = "{";
    private int position;
    private final String source;
    private final ObjectList<String> tokens = new ObjectList<>();
    private final JsonNode root = new JsonNode();
    /**
     * parseNodes switches on a token's index here, so the case numbers there follow this order:
     * colon 0, open brace 1, close brace 2, comma 3.
     */
    public static final StringIndex tokenizer = new StringIndex(COLON, OPEN_BRACE, CLOSE_BRACE, COMMA);

    /**
     * A tree node whose name is its key, empty for the unnamed outer object, and whose value is
     * the text after the colon, empty for object nodes.
     */
    private static class JsonNode {
        private final ObjectList<JsonNode> children = new ObjectList<>();
        private String name;
        private String value;

        public final String getName() {
            return name;
        }

        public final void setName(final String name) {
            this.name = name;
        }

        public final String getValue() {
            return value;
        }

        public final void setValue(final String value) {
            this.value = value;
        }

        public final ObjectList<JsonNode> getChildren() {
            return this.children;
        }

        /**
         * Matches names with StringHelper.equals and returns null when there are no children.
         */
        public final JsonNode findChild(final String name) {
            if (this.children.isEmpty())
                return null;
            return (JsonNode) this.children.find(new Filter<JsonNode>() {
                @Override
                public boolean matches(JsonNode child) {
                    return StringHelper.equals(child.getName(), name);
                }
            });
        }
    }

    public JsonParser(String source) {
        this.source = source;
    }

    /**
     * Walks path one step at a time from the first top-level node and returns false as soon as a
     * step has no matching child, or when the source produced no nodes; for {"a":{"b":1}} the path
     * "a.b" is found and "a.c" is not.
     */
    public final boolean containsPath(final String path) {
        if (root.getChildren().isEmpty()) {
            parse();
        }

        if (root.getChildren().isEmpty())
            return false;

        // Starting below the outer object node means paths never name it, and a second top-level
        // node is not reachable.
        JsonNode node = root.getChildren().get_Item(0);
        for (String step : StringHelper.split(path, '.')) {
            node = node.findChild(step);
            if (node == null)
                return false;
        }

        return true;
    }

    /**
     * Makes the same walk as containsPath but returns the value, and on a miss logs a debug
     * message and returns StringHelper.EMPTY, so an empty result cannot tell a missing key from an
     * object node.
     */
    public final String getValueAt(final String path) {
        if (root.getChildren().isEmpty()) {
            parse();
        }

        if (root.getChildren().isEmpty()) {
            Debug2.writeMessage("json objects is empty");
            return StringHelper.EMPTY;
        }

        JsonNode node = root.getChildren().get_Item(0);
        for (String step : StringHelper.split(path, '.')) {
            node = node.findChild(step);
            if (node == null) {
                Debug2.writeMessage(StringHelper.format("json object {0} not found", new Object[]{step}));
                return StringHelper.EMPTY;
            }
        }

        // For an object node this is the empty value set by addNode when the brace was met.
        return node.getValue();
    }

    /**
     * Runs only while root has no children; tokenize appends to tokens and parseNodes starts at
     * the current position.
     */
    private void parse() {
        tokenize();
        root.getChildren().addRange(parseNodes());
    }

    /**
     * Builds the nodes of one object level from tokens[position] on and returns at its close brace
     * with position still on that brace. isKey becomes false after a colon and true after a comma,
     * deciding whether a text token is a key or a value. Trace for {"a":{"b":1}}, tokens { a : { b
     * : 1 } }: the first brace adds an unnamed node and recurses, "a" becomes the key, the next
     * brace adds node a and recurses, "b" and "1" add b=1, the first close brace returns [b] and
     * the second returns [a].
     */
    private ObjectList<JsonNode> parseNodes() {
        boolean isKey = true;
        String key = StringHelper.EMPTY;
        String value = StringHelper.EMPTY;
        ObjectList<JsonNode> children = new ObjectList<>();

        while (position < tokens.size()) {
            String token = (String) this.tokens.get_Item(position);
            switch (JsonParser.tokenizer.indexOf(token)) {
                case 0:
                    isKey = false;
                    break;
                case 2:
                    // position stays on the brace, and the caller's position++ after its recursive
                    // call steps over it.
                    return children;
                case 3:
                    isKey = true;
                    break;
                case 1:
                    // The open brace turns the pending key into an object node; position++ skips
                    // the brace so the recursive call starts at the first token inside.
                    JsonNode child = addNode(children, key, value);
                    key = StringHelper.EMPTY;
                    value = StringHelper.EMPTY;
                    position++;
                    child.getChildren().addRange(parseNodes());
                    break;
                default:
                    // A text token at the start of an object or after a comma is a key; after a
                    // colon it becomes a leaf node with the pending key, so a : 1 gives a node
                    // named a with value 1.
                    if (isKey) {
                        key = token;
                    } else {
                        addNode(children, key, token);
                        key = StringHelper.EMPTY;
                        value = StringHelper.EMPTY;
                    }

                    break;
            }

            position++;
        }

        // Reached when tokens run out before a close brace, as in the outermost call.
        return children;
    }

    private static JsonNode addNode(ObjectList<JsonNode> children, String key, String value) {
        JsonNode node = new JsonNode();
        node.setName(key);
        node.setValue(value);
        children.addItem(node);
        return node;
    }

    /**
     * Each separator found outside quotes ends a token that runs from start, and start does not
     * move over separators inside quotes, so quoted text stays in one token. Tokens are trimmed,
     * lose every double quote and are dropped when empty, and each separator outside quotes is
     * added as its own token. Text after the last separator is never added. Example: {"a":1} gives
     * {, a, :, 1, }.
     */
    private void tokenize() {
        String[] separators = new String[]{COLON, COMMA, OPEN_BRACE, CLOSE_BRACE};
        int start = 0;
        String content = this.source;
        int length = content.length();
        int[] separatorIndex = new int[]{0};
        int index;
        String separator;

        for (int i = 0; i < length; i = index + separator.length()) {
            separatorIndex[0] = 0;
            index = indexOfAnyDelimiter(content, separators, i, separatorIndex);
            int separatorPosition = separatorIndex[0];
            // -1 means no separator remains in the rest of the source.
            if (separatorPosition < 0) {
                break;
            }

            separator = separators[separatorPosition];
            if (index < 0) {
                break;
            }

            // separators inside a quoted string belong to the token
            if (!isInsideQuotes(content, index)) {
                if (index - i > 0) {
                    String token = StringHelper.substring(content, start, index - start);
                    token = StringHelper.trim(token);
                    if (!StringHelper.isNullOrEmpty(token)) {
                        tokens.addItem(StringHelper.replace(token, "\"", ""));
                    }
                }

                tokens.addItem(separator);
                // The loop update moves i past every separator found, but start moves only here,
                // past separators outside quotes.
                start = index + separator.length();
            }
        }

    }

    // an odd number of quotes before the index means it lies inside a string
    private static boolean isInsideQuotes(String content, int index) {
        // For the colon in {"a:b" one quote comes before it, an odd count, so it is inside a
        // string; counting restarts at 0 on every call.
        int count = 0;
        if (index < 0) {
            return false;
        }

        String slice = StringHelper.substring(content, 0, index);

        for (int i = 0; i < slice.length(); ++i) {
            if (slice.charAt(i) == QUOTE) {
                ++count;
            }
        }

        return count % 2 != 0;
    }

    /**
     * Returns the first position at or after startIndex where any of values begins and writes
     * which one into outIndex[0]; at one position the earlier entry of values wins, and with no
     * match both the result and outIndex[0] are -1.
     */
    private static int indexOfAnyDelimiter(String content, String[] values, int startIndex, int[] outIndex) {
        for (int i = startIndex; i < content.length(); ++i) {
            for (int j = 0; j < values.length; ++j) {
                String item = values[j];
                String part = StringHelper.substring(content, i, item.length());
                if (StringHelper.equals(part, item)) {
                    outIndex[0] = j;
                    return i;
                }
            }
        }

        outIndex[0] = -1;
        return -1;
    }
}
