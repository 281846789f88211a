package com.belvovio.viewer.internal.drawing7;

/**
 * Allows to load chunk of raw (unprocessed) data from DataLoader with native image
 * data without any conversion
 */
public interface RawDataLoader {

    /**
     * Execution of converted raw data of a pixel region with existing conversion
     * settings.
     *
     * @param rectangle Processing region
     * @param source    Original data for the region
     * @param imageSize Original image size
     * @param origin    Original byte array start root
     */
    void process(Rectangle2 rectangle, byte[] source, Point2 imageSize, Point2 origin);

    /**
     * Execution of converted raw data of a pixel region with specified conversion
     * settings.
     *
     * @param rectangle   Processing region
     * @param source      Original data for the region
     * @param imageSize   Original image size
     * @param origin      Original byte array start root
     * @param rawDataOpts Conversion settings
     */
    void process(Rectangle2 rectangle, byte[] source, Point2 imageSize, Point2 origin, ImageLoadOptions rawDataOpts);
}
