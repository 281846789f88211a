/*
 * Opening parse state: reads up to the first 80 bytes of the source as text and checks for a
 * leading "solid " after optional whitespace. On a match it outputs only the matched prefix and
 * starts the ChunkFlagState scan right after it; otherwise it hands off to TextBlockState at the
 * end of the bytes read.
 */
package com.belvovio.viewer.internal.c.a.cd.g.states;

import com.belvovio.viewer.internal.c.a.cd.g.parser.FacetParser;
import com.belvovio.viewer.internal.c.a.cd.g.parser.ParseState;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.y.Match2;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;
import com.belvovio.viewer.internal.c.a.cd.g.source.ByteTextConverter;
import com.belvovio.viewer.internal.c.a.cd.g.source.RandomAccessSource;

public class SolidHeaderState
    implements ParseState {
    
    public SolidHeaderState(RandomAccessSource source, ByteTextConverter converter) {
        setSource(source);
        setConverter(converter);
    }
    
    @Override
    public final boolean isFinished() {
        return false;
    }
    
    /**
     * Clamped to the source length during advance, so a 50-byte file reads 50 bytes; the field
     * keeps the clamped value if advance runs again.
     */
    private int headerLength = 80;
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
        // EndState goes in first, so each early return leaves the parser finished.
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
        long fileLength = buffer[0];
        if (failed) {
            return false;
        }
        if (fileLength < headerLength) {
            headerLength = (int) fileLength;
        }
        byte[][] data = new byte[1][];
        data[0] = null;
        failed = getSource().readAt(0, headerLength, data) == -1;
        byte[] buffer1 = data[0];
        if (failed) {
            return false;
        }
        if (!getConverter().convert(buffer1, output)) {
            return false;
        }
        // A leading "solid " continues with the facet scan right after the match.
        Match2 m = RegexMatcher.match(output[0], "^\\s*solid ", 2 | 64);
        if (m.isSuccess()) {
            output[0] = m.getValue();
            context.setState(new ChunkFlagState(getSource(), getConverter(), m.getEnd()));
        } else {
            context.setState(new TextBlockState(getSource(), getConverter(), headerLength));
        }
        return true;
    }
}
