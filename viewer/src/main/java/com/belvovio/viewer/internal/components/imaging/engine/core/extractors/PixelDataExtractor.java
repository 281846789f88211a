package com.belvovio.viewer.internal.components.imaging.engine.core.extractors;

import java.awt.image.BufferedImage;

/**
 * Contract for turning a BufferedImage into a new byte array of pixel samples.
 */
public interface PixelDataExtractor {
    public byte[] extract(BufferedImage image);
}
