/*
 * Chains several stream filters into one and reports type 11, which FilterKind names Composite.
 * process first copies the source into the destination. For each filter, it then copies the
 * destination into a scratch memory stream, empties the destination and lets the filter write from
 * the scratch copy back into it. Each filter's output therefore feeds the next. Streaming is not
 * offered; only whole-stream processing works.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters4;

import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

public class CompositeFilter implements StreamFilter {
    private StreamFilter[] filters;
    
    public CompositeFilter(final StreamFilter... filters) {
        this.filters = filters;
    }
    
    /**
     * Returns the stored array itself, so changes to it alter the chain.
     */
    public StreamFilter[] getFilters() {
        return this.filters;
    }
    
    @Override
    public int getFilterType() {
        return 11;
    }
    
    // Runs the filters one after another; each reads the previous result from a temporary copy
    @Override
    public void process(final Stream source, final Stream destination, final int encodeParms, final Object... objects) {
        // Both streams are rewound so the first copy starts at byte 0 of each.
        source.seek(0L, 0);
        destination.seek(0L, 0);
        ByteStringConverter.copy(source, destination);
        MemoryStream2 tmpStream = new MemoryStream2();
        try {
            // Each filter gets its position in the chain as the encodeParms argument; for example,
            // the third filter gets 2. The caller's encodeParms value is not passed on.
            for (int i = 0; i < this.getFilters().length; ++i) {
                // Clears the scratch stream so that data left from the previous step is not mixed
                // into this one.
                tmpStream.setLength(0L);
                ByteStringConverter.copy(destination, tmpStream);
                destination.setLength(0L);
                this.getFilters()[i].process(tmpStream, destination, i, objects);
            }
        }
        finally {
            if (tmpStream != null) {
                tmpStream.dispose();
            }
        }
        // Rewinds both streams so callers read the result from the start. With an empty filter
        // array, the destination ends up as a plain copy of the source.
        source.seek(0L, 0);
        destination.seek(0L, 0);
    }
    
    @Override
    public boolean isStreamSupported() {
        return false;
    }
    
    @Override
    public Stream openStream(final Stream source, final int encodeParms, final Object... objects) {
        throw new NotSupportedException4();
    }
}
