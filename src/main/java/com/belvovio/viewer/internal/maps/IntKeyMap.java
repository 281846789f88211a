package com.belvovio.viewer.internal.maps;

/**
 * Integer-keyed map; its only constructor leaves the default null.
 */
public class IntKeyMap<T> extends DefaultingMap<Integer, T> {

    /**
     * Prepares a new instance of this class.
     */
    public IntKeyMap() {
        super();
    }
}
