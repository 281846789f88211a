/*
 * Returns the pooled stream behind a positioned stream to the shared StreamPool. It unwraps
 * WrappedStream layers recursively until it reaches a ResilientStream. Any other stream type ends
 * the walk with no action.
 */
package com.belvovio.viewer.internal.render.cache;

import com.belvovio.viewer.internal.core.engine.render.common.imaging.PositionedStream;
import com.belvovio.viewer.internal.imaging.color.ResilientStream;
import com.belvovio.viewer.internal.core.engine.render.common.imaging.StreamPool;
import com.belvovio.viewer.internal.core.engine.render.common.io.Stream;
import com.belvovio.viewer.internal.core.engine.render.common.wrappers.WrappedStream;

public class ResourceReleaser {
    public static void release(PositionedStream baseStream) {
        releaseResource(baseStream.getBaseStream());
    }

    private static void releaseResource(Stream baseStream) {
        if (baseStream instanceof ResilientStream) {
            ResilientStream resilientStream = (ResilientStream) baseStream;
            // A stream already disposed is left alone rather than handed to the pool.
            if (!resilientStream.isDisposed()) {
                ((StreamPool) StreamPool.getInstance()).release(resilientStream);
            }
        } else if (baseStream instanceof WrappedStream) {
            releaseResource(((WrappedStream) baseStream).getWrapped());
        }
    }
}
