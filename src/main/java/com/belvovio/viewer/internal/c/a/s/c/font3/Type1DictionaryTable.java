/*
 * Hooks into LookupContext's matching steps: each matched byte is decoded and appended to a
 * buffer, and notifyNext parses the buffer into the value.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.encoding6.MutableString;

/** Collects the characters of a numeric token and parses them into a double. */
public class Type1DictionaryTable extends LookupContext {
    private double value;
    private MutableString buffer;

    public Type1DictionaryTable(LookupContext parent, byte[] data) {
        super(parent, data);
        this.lookaheadSequences = new byte[0][];
        this.backtrackSequences = new byte[0][];
        this.buffer = new MutableString();
    }

    public final double getValue() {
        return value;
    }

    @Override
    public void reset() {
        // Until notifyNext parses a number, getValue returns this lowest finite double; the buffer
        // also starts empty again.
        value = -1.7976931348623157E308;
        buffer = new MutableString();
        super.reset();
    }

    @Override
    protected boolean matchInput(int i, byte[][] matchedData, int[] matchLength) {
        matchLength[0] = -1;
        matchedData[0] = null;

        if (NumericStringParser.isNumericStart(data, i)) {
            // The position itself is stored as the match length, with empty matched data.
            matchLength[0] = i;
            matchedData[0] = new byte[0];
            return true;
        }

        return false;
    }

    @Override
    protected byte[] matchBacktrackSequence(int i, int[] matchLength) {
        matchLength[0] = -1;
        if (!NumericStringParser.isNumericStart(data, i)) {
            // A non-numeric byte ends the backtrack one position before it; a numeric byte returns
            // null.
            matchLength[0] = i - 1;
            return new byte[0];
        }

        return null;
    }

    @Override
    protected void advanceCounter(int i) {
        // Each byte is decoded on its own and appended before the base class advances.
        buffer.appendString(Encoding3.getInstance().decode(new byte[]{data[i]}));
        super.advanceCounter(i);
    }

    @Override
    protected void notifyNext() {
        // Parsing comes first, so the value is set before the base class's step runs.
        value = NumericStringParser.parseDouble(buffer.toString());
        super.notifyNext();
    }
}
