package com.belvovio.viewer.internal.maps;

/**
 * String-keyed map; the optional constructor argument is returned for missing keys.
 */
public class StringKeyMap<T> extends DefaultingMap<String, T> {

    /**
     * Prepares a new instance of this class.
     */
    public StringKeyMap() {
        super();
    }

    /**
     * Prepares a new instance of this class.
     */
    public StringKeyMap(T defaultValue) {
        super(defaultValue);
    }

}
