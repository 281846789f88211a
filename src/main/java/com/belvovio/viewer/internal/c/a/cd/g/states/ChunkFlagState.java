/*
 * Scans a source one byte at a time for an 'f', moving on by installing a fresh ChunkFlagState one
 * offset further. Each step outputs its decoded byte, so the parser's result collects the scanned
 * text. On an 'f' it passes the next offset to AcetChunkState; reaching the end of the data leaves
 * EndState in place and succeeds.
 */
package com.belvovio.viewer.internal.c.a.cd.g.states;

import com.belvovio.viewer.internal.c.a.cd.g.parser.FacetParser;
import com.belvovio.viewer.internal.c.a.cd.g.parser.ParseState;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.source.ByteTextConverter;
import com.belvovio.viewer.internal.c.a.cd.g.source.RandomAccessSource;

public class ChunkFlagState
    implements ParseState {
    
    public ChunkFlagState(RandomAccessSource source, ByteTextConverter converter, int startOffset) {
        setSource(source);
        setConverter(converter);
        setOffset(startOffset);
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
    public final boolean isFinished() {
        return false;
    }
    
    @Override
    public final boolean advance(FacetParser context, String[] output) {
        output[0] = Strings.EMPTY;
        if (context == null) {
            return false;
        }
        // Installing EndState first means that the early returns below, and the end-of-data
        // return, all stop the parser's loop.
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
        if (bytesRemaining <= 5) {
            return false;
        }
        // An offset past the length counts as failure, unlike an offset equal to it.
        if (bytesRemaining < getOffset()) {
            return false;
        }
        // e.g. a 12-byte source scanned from offset 6 reads offsets 6 through 11, one call each,
        // and this check then ends the scan at offset 12.
        if (bytesRemaining == getOffset()) {
            return true;
        }
        int offset = getOffset();
        int length = 1;
        byte[][] data = new byte[1][];
        data[0] = null;
        failed = getSource().readAt(offset, length, data) == -1;
        byte[] buffer1 = data[0];
        if (failed) {
            return false;
        }
        if (!getConverter().convert(buffer1, output)) {
            return false;
        }
        // An 'f' may start "facet"; check the following four characters next.
        if ("f".equals(Strings.normalize(output[0]))) {
            context.setState(new AcetChunkState(getSource(), getConverter(), getOffset() + 1));
        } else {
            context.setState(new ChunkFlagState(getSource(), getConverter(), getOffset() + 1));
        }
        return true;
    }
}
