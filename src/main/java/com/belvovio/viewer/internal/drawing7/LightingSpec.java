package com.belvovio.viewer.internal.drawing7;

/**
 * Defines interface for raw data processing
 */
public interface LightingSpec {

    /**
     * gets an indication for raw data availability for the loaded image
     */
    boolean isRawDataAvailable();

    /**
     * gets RawDataSettings of the loaded image
     */
    ConversionOptions getRawDataSettings();

    /**
     * Loads the partial data of specified rectangle from pixel bit array according
     * to RAW data settings
     *
     * @param rectangle   the specified region
     * @param rawSettings new raw settings for the region
     * @param reader      the geometry data provider
     */
    void loadRawData(Rectangle2 rectangle, ConversionOptions rawSettings, RawDataLoader reader);
}
