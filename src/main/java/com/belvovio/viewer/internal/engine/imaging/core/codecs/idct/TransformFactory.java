/*
 * Every call builds a new IdctTransform from the scan component, copying the quantization tables
 * again; no other transform type is returned.
 */
package com.belvovio.viewer.internal.engine.imaging.core.codecs.idct;

import com.belvovio.viewer.internal.c.a.e.a.jpeg.FrameComponent;
import com.belvovio.viewer.internal.engine.imaging.core.codecs.jpeg.ScanComponent;

public class TransformFactory {
    public static BlockTransform create(ScanComponent scanComponent, FrameComponent frameComponent) {
        return new IdctTransform(scanComponent);
    }
}
