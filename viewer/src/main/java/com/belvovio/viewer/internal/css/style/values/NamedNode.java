package com.belvovio.viewer.internal.css.style.values;

/**
 * A Node2 whose name can be set from a string.
 */
public interface NamedNode extends Node2 {
    void setName(String value);
}
