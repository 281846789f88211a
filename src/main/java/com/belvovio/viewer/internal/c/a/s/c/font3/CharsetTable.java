package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.encoding6.MutableString;

/**
 The charset table.
 */
public class CharsetTable extends ContentParser {
    /**
     The text.
     */
    private String text;

    /**
     Buffer to collect chars.
     */
    private MutableString buffer;

    /**
     Initializes a new instance of the {@link CharsetTable} class.
     @param data
     The data.
     @param parent
     The parent.
     */
    public CharsetTable(EncodedDataHolder data, ContentParser parent) {
        super(data, parent);
        // Matching data starts at either of the "C" or "CH" byte sequences.
        lookaheadBuffers = new byte[][] {Encoding3.getInstance().getBytes("C"), Encoding3.getInstance().getBytes("CH") };
        // CRLF is listed before the single CR and LF terminators.
        backtrackBuffers = new byte[][] { Encoding3.getInstance().getBytes("\r\n"), Encoding3.getInstance().getBytes("\r"), Encoding3.getInstance().getBytes("\n") };
        super.setChildren(new ParserNode[0]);
    }

    /**
     Gets the text.
     @return The text.
     */
    public final String getText() {
        return text;
    }

    /**
     Resets all internal context.
     */
    @Override
    public void reset() {
        // Must run before any byte is appended, because buffer starts out null.
        text = null;
        buffer = new MutableString();
        super.reset();
    }

    /**
     Appends the byte at the specified index to buffer and advances counter.
     @param index The index of the byte.
     */
    @Override
    protected void advanceCounter(int index) {
        // Each byte is decoded on its own, so multi-byte sequences are not combined into one
        // character.
        buffer.appendString(Encoding3.getInstance().getString(new byte[] { data[index] }));
        super.advanceCounter(index);
    }

    /**
     Called when object is found and performs the actual processing of the object.
     @param context Context.
     */
    @Override
    public void perform(Object context) {
        super.perform(context);
    }

    /**
     Notifies the next listener.
     */
    @Override
    protected void notifyNext() {
        // Text is set before listeners are notified, so they can read it through getText().
        text = buffer.toString();
        super.notifyNext();
    }
}
