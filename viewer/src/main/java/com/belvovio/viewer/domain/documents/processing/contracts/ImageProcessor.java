package com.belvovio.viewer.domain.documents.processing.contracts;

import java.awt.image.BufferedImage;

/**
 * <p>The image processor.</p>
 *
 */
public interface ImageProcessor
{
    /**
     * Process the image.
     *
     * @param pageNumber The page number.
     * @param image The image.
     * @return The image.
     */
    BufferedImage process(int pageNumber, BufferedImage image);
}
