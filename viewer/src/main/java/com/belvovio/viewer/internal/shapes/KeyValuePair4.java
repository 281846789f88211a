package com.belvovio.viewer.internal.shapes;

/**
 * Holds a value and a name.
 */
class KeyValuePair4 {

    /**
     * Both fields are accessed directly and stay null until assigned.
     */
    String value;

    String name;
}
