package com.belvovio.viewer.internal.cad.watermark.source;

import com.belvovio.viewer.internal.cad.watermark.Watermark2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;

/**
 * Pairs a watermark with a per-image test. appliesTo decides whether getWatermark is used for a
 * given CAD image.
 */
public interface WatermarkSource {
    /**
     * The watermark provided.
     *
     * @return Instance of watermark to display.
     */
    Watermark2 getWatermark();

    /**
     * Determines whether this watermark can be displayed on specified cad image.
     *
     * @param image Cad image to display watermark on.
     * @return <code>true</code> if watermark can be displayed on specified cad image; otherwise, <code>false</code>.
     */
    boolean appliesTo(CadImage image);
}
