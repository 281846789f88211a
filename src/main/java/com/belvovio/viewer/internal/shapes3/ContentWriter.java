/*
 * Forwards text, numbers and token sequences to a TextWriter sink, and holds the RecordSource2 it
 * was built with. writeRules writes the start token, then the two string parts of each tail triple
 * in order, then the end token. writeRulesWithValues first turns each tail value into a string and
 * then delegates to writeRules.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.TextWriter;

class ContentWriter<TObject> {

    // region Fields

    protected RecordSource2<TObject> content;

    protected TextWriter sink;

    // endregion

    // region Constructors

    protected ContentWriter(RecordSource2<TObject> content, TextWriter sink) {
        this.content = content;
        this.sink = sink;
    }

    // endregion

    // region Properties

    final RecordSource2<TObject> getContent() {
        return this.content;
    }

    // endregion

    // region Methods

    public final String passThrough(String string) {
        return string;
    }

    public final void writeText(String string) {
        this.sink.writeString(string);
    }

    /**
     * Only the first element of each pair reaches the sink, with nothing written between tokens.
     * For example, start "a", tails ("b","c") and ("d","e") and end "f" produce
     * "a","b","c","d","e","f".
     */
    public final void writeRules(String delimiter, Pair<String, Integer> startToken, Pair<String, Integer> endToken, Triple<Pair<String, Integer>, Pair<String, Integer>, Boolean>... varTail) {
        sink.writeString(startToken.getFirst());
        for (Triple<Pair<String, Integer>, Pair<String, Integer>, Boolean> varItem : varTail) {
            sink.writeString(varItem.getFirst().getFirst());
            sink.writeString(varItem.getSecond().getFirst());
        }

        sink.writeString(endToken.getFirst());
    }

    public final void writeRulesWithValues(String delimiter, Pair<String, Integer> invariantToken, Pair<String, Integer> endToken, Triple<Pair<String, Integer>, Pair<Object, Integer>, Boolean>... varTail) {
        ItemList<Triple<Pair<String, Integer>, Pair<String, Integer>, Boolean>> values = new ItemList<>();
        for (Triple<Pair<String, Integer>, Pair<Object, Integer>, Boolean> token : varTail) {
            // A null value is written as an empty string instead of calling toString on it. The
            // Integer and Boolean parts are carried over unchanged.
            String stringValue = token.getSecond().getFirst() != null ? token.getSecond().getFirst().toString() : "";
            values.addItem(Tuples.triple(token.getFirst(),//token
                    Tuples.pair(stringValue,//string
                            token.getSecond().getSecond()),//int
                    token.getThird()));//bool
        }

        // The collected triples are copied into an array so they can be passed as the varargs of
        // writeRules. The raw Triple[0] needs the unchecked cast.
        writeRules(delimiter, invariantToken, endToken, (Triple<Pair<String, Integer>, Pair<String, Integer>, Boolean>[]) values.toArray(new Triple[0]));
    }

    public final void writeFloat(float value) {
        this.sink.writeFloat(value);
    }

    public final void writeInt(int value) {
        this.sink.writeInt(value);
    }

    public final void writeLabel(String label) {
        this.sink.writeString(label);
    }

    public void flush() {
    }

    // endregion

}
