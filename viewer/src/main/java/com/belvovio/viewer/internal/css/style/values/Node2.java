package com.belvovio.viewer.internal.css.style.values;

/**
 * Base node contract with a short kind, a label and a string value setter.
 */
public interface Node2 {
    short getKind();

    String getLabel();

    void setValue(String value);
}
