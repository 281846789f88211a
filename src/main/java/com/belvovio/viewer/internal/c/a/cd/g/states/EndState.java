/*
 * Terminal parse state: isFinished is true, so FacetParserImpl's loop stops without calling
 * advance, and the other states install it first so that any early return also ends parsing. If
 * advance is called anyway it yields empty text and success.
 */
package com.belvovio.viewer.internal.c.a.cd.g.states;

import com.belvovio.viewer.internal.c.a.cd.g.parser.FacetParser;
import com.belvovio.viewer.internal.c.a.cd.g.parser.ParseState;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.source.ByteTextConverter;
import com.belvovio.viewer.internal.c.a.cd.g.source.RandomAccessSource;

public class EndState
    implements ParseState {
    
    public EndState(RandomAccessSource source, ByteTextConverter converter) {
        setSource(source);
        setConverter(converter);
    }
    
    private ByteTextConverter converter;
    
    private void setConverter(ByteTextConverter value) {
        converter = value;
    }
    
    private RandomAccessSource source;
    
    private void setSource(RandomAccessSource value) {
        source = value;
    }
    
    @Override
    public final boolean isFinished() {
        return true;
    }
    
    @Override
    public final boolean advance(FacetParser context, String[] output) {
        // Source and converter are not touched here, so it succeeds even when both are null.
        output[0] = Strings.EMPTY;
        return true;
    }
}
