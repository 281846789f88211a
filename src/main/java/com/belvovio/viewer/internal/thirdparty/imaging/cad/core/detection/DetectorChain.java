/*
 * Runs a linked list of detectors, starting from the one given to the constructor. Each detector's
 * detect call may set origin[0] and choose a successor, and the loop follows getNext until it
 * yields null.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.cad.core.detection;

import com.belvovio.viewer.internal.thirdparty.imaging.cad.StreamReader;
import com.belvovio.viewer.internal.document.layout.ColorLookup;
import com.belvovio.viewer.internal.document.layout.ElementFactory;
import com.belvovio.viewer.internal.document.layout.MapTarget;

/**
 * Represents the format detector chain.
 */
public class DetectorChain implements ColorLookup {
    private MapTarget chain;

    public DetectorChain(MapTarget chain) {
        this.chain = chain;
    }

    @Override
    public final boolean detect(StreamReader stream, ElementFactory[] origin) {
        origin[0] = null;
        // The chain field itself advances, so after one call it is null and a later call returns
        // false without consulting any detector.
        while (chain != null) {
            chain.detect(stream, origin);
            chain = chain.getNext();
        }

        // The sniffers here clear origin[0] on entry, so the answer is whatever the last detector
        // in the run left there.
        return origin[0] != null;
    }
}
