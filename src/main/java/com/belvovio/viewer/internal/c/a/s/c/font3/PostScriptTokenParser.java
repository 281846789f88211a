package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.NodeStack;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;

/**
 * Specialized parser for PostScript operators.
 * Tracks a number stack and the state of the parsed entry.
 */
public class PostScriptTokenParser extends ContentParser implements NumberStackHolder {
    private NodeStack<Double> numberStack;
    private TaggedValue stateTracker;
    private ItemList<Byte> tokenStack;

    /**
     * Initializes a new instance of the {@link PostScriptTokenParser} class.
     * @param holder     The data holder providing the encoded content to parse.
     * @param parent     The parent parser.
     */
    public PostScriptTokenParser(EncodedDataHolder holder, ContentParser parent) {
        super(holder, parent);

        // The parsed entry begins at "dup".
        this.lookaheadSequences = new byte[][] {Encoding3.getInstance().encode("dup")
        };

        // An entry ends with a "|" or "NP" line break, or with "put" with or without a line break.
        // The two groups are told apart in matchBacktrackSequence.
        this.backtrackSequences = new byte[][] {Encoding3.getInstance().encode("|\r"),
            Encoding3.getInstance().encode("|\n"), Encoding3.getInstance().encode("NP\r"),
            Encoding3.getInstance().encode("NP\n"), Encoding3.getInstance().encode("put\r"),
            Encoding3.getInstance().encode("put\n"), Encoding3.getInstance().encode("put")
        };

        ParserComponent[] subParsers = new ParserComponent[] {
            new Type1DictionaryTable(this, holder.getData()),
            new SlashTokenParser(this, holder.getData()),
            new Type1Font(holder, this)
        };
        super.setChildren(subParsers);
    }

    /**
     * Gets the number stack.
     */
    @Override
    public final NodeStack<Double> getNumberStack() {
        return numberStack;
    }

    /**
     * Gets the state tracker.
     */
    public final TaggedValue getStateTracker() {
        return stateTracker;
    }

    /**
     * Resets the parser state.
     */
    @Override
    public void reset() {
        numberStack = new NodeStack<Double>();
        stateTracker = new TaggedValue();
        tokenStack = new ItemList<Byte>();
        super.reset();
    }

    /**
     * Matches a closing sequence and records which kind of sequence was found.
     * @param start     The start index.
     * @param end     Receives the end index.
     */
    @Override
    protected byte[] matchBacktrackSequence(int start, int[] end) {
        byte[] matchedSeq = super.matchBacktrackSequence(start, end);
        if (matchedSeq != null) {
            if (ByteMatcher.containsSequence(matchedSeq, Encoding3.getInstance().encode("|\r")) ||
                    ByteMatcher.containsSequence(matchedSeq, Encoding3.getInstance().encode("|\n")) ||
                    ByteMatcher.containsSequence(matchedSeq, Encoding3.getInstance().encode("NP\r")) ||
                    ByteMatcher.containsSequence(matchedSeq, Encoding3.getInstance().encode("NP\n"))) {
                // Index 3 marks an entry closed by "|" or "NP". Index 2 marks one closed by a
                // "put" form.
                stateTracker.setIndex(3);
            } else {
                stateTracker.setIndex(2);
            }
        }

        return matchedSeq;
    }

    /**
     * Records the byte at the index and advances.
     * @param steps     The index of the current byte.
     */
    @Override
    protected void advanceCounter(int steps) {
        // Every consumed byte is recorded before advancing, so tokenStack mirrors the bytes walked
        // over.
        tokenStack.addItem(data[steps]);
        super.advanceCounter(steps);
    }

    /**
     * Applies the result of a child parser.
     * @param obj     The child parser that produced the result.
     */
    @Override
    public void perform(Object obj) {
        Type1DictionaryTable lengthParser;
        if ((lengthParser = TypeUtil.cast(obj, Type1DictionaryTable.class)) != null) {
            // Integer.MIN_VALUE is taken to mean "no offset yet", so only the first length value
            // becomes the offset. Every length value is still pushed onto the number stack.
            if (stateTracker.getOffset() == Integer.MIN_VALUE) {
                stateTracker.setOffset(TypeUtil.toInt(lengthParser.getValue(), 14));
            }

            getNumberStack().push(lengthParser.getValue());
        } else {
            Type1Font encryptedParser;
            if ((encryptedParser = TypeUtil.cast(obj, Type1Font.class)) != null) {
                // The state value holds the most recent encrypted data or slash token. A later
                // child's result replaces an earlier one.
                stateTracker.setValue(encryptedParser.getData());
            } else {
                SlashTokenParser subrParser;
                if ((subrParser = TypeUtil.cast(obj, SlashTokenParser.class)) != null) {
                    stateTracker.setValue(Encoding3.getInstance().encode(subrParser.getToken()));
                }
            }
        }

        super.perform(obj);
    }
}
