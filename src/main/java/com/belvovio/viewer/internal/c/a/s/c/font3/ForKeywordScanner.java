/*
 * Content parser step that fires when a numeric value starts at the current position. It collects
 * the value's bytes and hands them to the successor as a tagged value. Each reset creates a fresh
 * builder and byte list. Each advanced byte is buffered, and notifyNext packs the buffer into the
 * builder with index 1 and disables this scanner before passing control on.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class ForKeywordScanner extends ContentParser {
    
    private TaggedValue builder;
    private ItemList<Byte> pendingBytes;
    
    public ForKeywordScanner(EncodedDataHolder data, ContentParser successor) {
        super(data, successor);
        lookaheadSequences = new byte[0][];
        // Sets a single backtrack sequence, the encoded bytes of "for", and no lookahead
        // sequences.
        backtrackSequences = new byte[][]{Encoding3.getDefaultInstance().getBytes("for")};
    }
    
    public final TaggedValue getBuilder() {
        return builder;
    }
    
    @Override
    public void reset() {
        builder = new TaggedValue();
        pendingBytes = new ItemList<Byte>();
        super.reset();
    }
    
    @Override
    protected boolean matchInput(int position, byte[][] prevSequence, int[] capturePos) {
        // Out-parameters are cleared first, so a failed match leaves no stale capture position.
        capturePos[0] = -1;
        prevSequence[0] = null;
        
        if (NumericStringParser.isNumericStart(data, position)) {
            // A match captures at the current position with an empty preceding sequence.
            capturePos[0] = position;
            prevSequence[0] = new byte[0] ;
            return true;
        }
        
        return false;
    }
    
    @Override
    protected void advanceCounter(int step) {
        pendingBytes.addItem(data[step]);
        super.advanceCounter(step);
    }
    
    @Override
    protected void notifyNext() {
        builder.setValue(pendingBytes.toArray(new Byte[0]));
        builder.setIndex(1);
        setEnabled(false);
        super.notifyNext();
    }
    
}
