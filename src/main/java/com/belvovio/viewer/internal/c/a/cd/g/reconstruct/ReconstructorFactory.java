/*
 * Always builds a DefaultReconstructor over info. The header is not consulted, so every caller
 * gets the same kind.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reconstruct;

import com.belvovio.viewer.internal.jpeg2.DecodeState;
import com.belvovio.viewer.internal.jpeg2.FrameHeader;

public class ReconstructorFactory {
    public static Reconstructor create(DecodeState info, FrameHeader header) {
        return new DefaultReconstructor(info);
    }
}
