/*
 * Parse state for sources without a "solid " header: in one step it reads the bytes from its start
 * offset up to byte 80, or to the end of a shorter source, and outputs them as text. It leaves
 * EndState installed on every path, so the parser finishes after this single step.
 */
package com.belvovio.viewer.internal.c.a.cd.g.states;

import com.belvovio.viewer.internal.c.a.cd.g.parser.FacetParser;
import com.belvovio.viewer.internal.c.a.cd.g.parser.ParseState;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.source.ByteTextConverter;
import com.belvovio.viewer.internal.c.a.cd.g.source.RandomAccessSource;

public class TextBlockState
    implements ParseState {
    
    public TextBlockState(RandomAccessSource source, ByteTextConverter converter, int startOffset) {
        setSource(source);
        setConverter(converter);
        setOffset(startOffset);
    }
    
    @Override
    public final boolean isFinished() {
        return false;
    }
    
    private int offset;
    
    final int getOffset() {
        return offset;
    }
    
    private void setOffset(int value) {
        offset = value;
    }
    
    private ByteTextConverter converter;
    
    final ByteTextConverter getConverter() {
        return converter;
    }
    
    private void setConverter(ByteTextConverter value) {
        converter = value;
    }
    
    private RandomAccessSource source;
    
    final RandomAccessSource getSource() {
        return source;
    }
    
    private void setSource(RandomAccessSource value) {
        source = value;
    }
    
    @Override
    public final boolean advance(FacetParser context, String[] output) {
        output[0] = Strings.EMPTY;
        if (context == null) {
            return false;
        }
        context.setState(new EndState(getSource(), getConverter()));
        if (getSource() == null) {
            return false;
        }
        if (getConverter() == null) {
            return false;
        }
        long[] buffer = new long[1];
        buffer[0] = 0;
        boolean failed = !getSource().getLength2(buffer);
        long bytesRemaining = buffer[0];
        if (failed) {
            return false;
        }
        // An offset at or past the length counts as failure, so a start offset equal to the source
        // length makes parse return false.
        if (bytesRemaining <= getOffset()) {
            return false;
        }
        int offset = getOffset();
        // Read up to the end of the first 80 bytes.
        int length = (int)(MathOps.min((long)80, bytesRemaining) - getOffset());
        byte[][] data = new byte[1][];
        data[0] = null;
        // readAt may return fewer bytes than asked for; whatever array it leaves in slot 0 is
        // converted.
        failed = getSource().readAt(offset, length, data) == -1;
        byte[] buffer1 = data[0];
        if (failed) {
            return false;
        }
        if (!getConverter().convert(buffer1, output)) {
            return false;
        }
        return true;
    }
}
