/*
 * Walks from an OffsetStream's base stream down through BufferedStream sources until it reaches a
 * SyncStream. Unless that stream is already disposed, it hands it back to the SyncStreamManager
 * singleton. Any other stream type ends the walk with nothing released.
 */
package com.belvovio.viewer.internal.c.a.t.b.dY;

import com.belvovio.viewer.internal.c.a.t.b.H.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.SyncStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.SyncStreamManager;
import com.belvovio.viewer.internal.c.a.t.b.buffering.BufferedStream;

public class ResourceReleaser {
    public static void release(OffsetStream stream) {
        releaseNode(stream.getBaseStream());
    }

    private static void releaseNode(Stream2 stream) {
        if (stream instanceof SyncStream) {
            SyncStream binding = (SyncStream) stream;
            if (!binding.isDisposed()) {
                ((SyncStreamManager) SyncStreamManager.getInstance()).release(binding);
            }
        } else if (stream instanceof BufferedStream) {
            // Recursion handles nesting: two BufferedStreams over a SyncStream take two steps.
            releaseNode(((BufferedStream) stream).getSource());
        }

    }

}
