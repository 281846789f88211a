/*
 * Chains image processors: process hands the page index and image to each filter in iteration
 * order, feeds each result into the next, and returns the last one; an empty sequence returns the
 * input image.
 */
package com.belvovio.viewer.domain.documents.processing.filters;

import com.belvovio.viewer.domain.documents.processing.contracts.ImageProcessor;

import java.awt.image.BufferedImage;

public class CompositeImageFilter implements ImageProcessor {
    private final Iterable<ImageProcessor> filters;

    public CompositeImageFilter(Iterable<ImageProcessor> filters) {
        this.filters = filters;
    }

    @Override
    public final BufferedImage process(int pageIndex, BufferedImage image) {
        for (ImageProcessor filter : filters) {
            image = filter.process(pageIndex, image);
        }

        return image;
    }
}
