package com.belvovio.viewer.internal.thirdparty.graphics.imaging.engine.frameactions;

import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffFrame2;

/**
 * Frame action without additional behaviour.
 */
public class DirectPlotter extends FrameActionBase {

    /**
     * Initializes the new instance of {@link DirectPlotter}.
     *
     * @param frame The frame to plot.
     */
    public DirectPlotter(TiffFrame2 frame) {
        // Adds nothing to the base; a null frame is rejected there with ArgumentNullException2.
        super(frame);
    }
}
