package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Parser that collects block entries and decrypted data from its child parsers.
 */
public class ProbeParser extends ContentParser {
    private byte[] decryptedData;
    private DictList context;

    /**
     * Initializes a new instance of the {@link ProbeParser} class.
     * @param holder     The encoded data holder to parse.
     */
    public ProbeParser(EncodedDataHolder holder) {
        super(holder, null);
        // BlockParser entries are collected into the context, and EexecDecoder output becomes the
        // decrypted data.
        super.setChildren(new ContentParser[] {
            new BlockParser(holder, this, true, true),
            new EexecDecoder(holder, this)
        });
        super.lookaheadSequences = new byte[0][];
        super.backtrackSequences = new byte[0][];
    }

    /**
     * Gets the decrypted data.
     */
    public final byte[] getData() {
        return decryptedData;
    }

    /**
     * Sets the decrypted data.
     */
    public final void setData(byte[] setData) {
        decryptedData = setData;
    }

    /**
     * Gets the parsing context.
     */
    public final DictList getContext() {
        return context;
    }

    /**
     * Sets the parsing context.
     */
    public final void setContext(DictList setContext) {
        context = setContext;
    }

    /**
     * Runs the child parsers from the start of the data.
     */
    public final void runProbe() {
        byte[][] holder = new byte[1][];
        int[] end;
        int[] markerEnd = new int[1];
        // matchInput always succeeds at index 0, so the child parsers always run from the start of
        // the data.
        if (matchInput(0, holder, markerEnd)) {
            end = new int[] {0};
            super.applyAt(markerEnd[0], end);
        }
    }

    /**
     * Always matches an empty key at the start index.
     * @param startIndex     The start index.
     * @param key     Receives the matched key.
     * @param end     Receives the end index.
     */
    @Override
    protected boolean matchInput(int startIndex, byte[][] key, int[] end) {
        end[0] = startIndex;
        // The empty key means no input bytes are consumed before the children run.
        key[0] = new byte[0];
        return true;
    }

    /**
     * Matches only at the last byte of the data.
     * @param startIndex     The start index.
     * @param end     Receives the end index, or -1.
     */
    @Override
    protected byte[] matchBacktrackSequence(int startIndex, int[] end) {
        end[0] = -1;
        // Parsing can end only at the last byte. For empty data, data.length - 1 is -1 and never
        // matches.
        if (startIndex == (data.length - 1)) {
            end[0] = startIndex;
            return new byte[0];
        }

        return null;
    }

    /**
     * Resets the parser state.
     */
    @Override
    public void reset() {
        // Clears collected entries and decrypted data, so a reused parser starts empty.
        setContext(new DictList());
        setData(null);
        super.reset();
    }

    @Override
    protected void advanceCounter(int steps) {
        super.advanceCounter(steps);
    }

    /**
     * Applies the result of a child parser.
     * @param obj     The child parser that produced the result.
     */
    @Override
    public void perform(Object obj) {
        BlockParser blockParser;
        if ((blockParser = TypeUtil.cast(obj, BlockParser.class)) != null) {
            // Block entries accumulate in order, one per BlockParser result.
            getContext().add(blockParser.getEntry());
        }

        EexecDecoder eexecParser;
        if ((eexecParser = TypeUtil.cast(obj, EexecDecoder.class)) != null) {
            // Each EexecDecoder result replaces any earlier decrypted data.
            setData(eexecParser.getDecrypted());
        }

        super.perform(obj);
    }
}
