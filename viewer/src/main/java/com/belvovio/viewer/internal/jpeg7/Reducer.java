package com.belvovio.viewer.internal.jpeg7;

/**
 * Reducer interface
 */
public interface Reducer {

    /**
     * Reduces vertical components
     *
     * @param components Vertical components to reduce
     * @return Reduced components
     */
    short[][] reduce(short[][] components);
}
