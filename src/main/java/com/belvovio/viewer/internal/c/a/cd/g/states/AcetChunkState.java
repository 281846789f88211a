/*
 * Parse step that runs after ChunkFlagState finds an 'f': it reads the four bytes at its offset
 * and, if they form the rest of "facet", ends the scan, otherwise hands control back to
 * ChunkFlagState. Its text output is the four decoded characters, which FacetParserImpl appends to
 * the result, so a scan that succeeds here ends with the word facet. Source, converter and start
 * offset are fixed at construction.
 */
package com.belvovio.viewer.internal.c.a.cd.g.states;

import com.belvovio.viewer.internal.c.a.cd.g.parser.FacetParser;
import com.belvovio.viewer.internal.c.a.cd.g.parser.ParseState;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.source.ByteTextConverter;
import com.belvovio.viewer.internal.c.a.cd.g.source.RandomAccessSource;

public class AcetChunkState
    implements ParseState {
    
    public AcetChunkState(RandomAccessSource source, ByteTextConverter converter, int startOffset) {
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
        // EndState is installed before any check, so every early return, true or false, leaves the
        // parser finished; only a full four-byte read replaces it.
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
        // Sources of five bytes or fewer are rejected as failure, the same limit ChunkFlagState
        // applies.
        if (bytesRemaining <= 5) {
            return false;
        }
        if (bytesRemaining < getOffset()) {
            return false;
        }
        // Too few bytes left for the four-byte read ends the scan with success and empty text;
        // e.g. length 20 and offset 17 gives 17 + 4 = 21, past the end.
        if (bytesRemaining < (getOffset() + 4)) {
            return true;
        }
        int offset = getOffset();
        int length = 4;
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
        // The rest of "facet" ends the scan; otherwise keep looking for the next 'f'.
        if ("acet".equals(Strings.normalize(output[0]))) {
            context.setState(new EndState(getSource(), getConverter()));
        } else {
            // The scan resumes at the first of the four bytes just read.
            context.setState(new ChunkFlagState(getSource(), getConverter(), getOffset()));
        }
        return true;
    }
}
