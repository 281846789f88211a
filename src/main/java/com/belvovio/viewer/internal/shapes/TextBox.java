package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.drawing2.PathBuilder;

import java.util.HashMap;

/**
 * Style element with default x and y attributes.
 */
class TextBox extends StyleElement {

    private PathBuilder metrics;

    /**
     * Initializes a new instance of the 'TextBox' class.
     */
    public TextBox() {
        initDefaults();
        this.metrics = new PathBuilder();
    }

    /**
     * Initializes a new instance of the 'TextBox' class.
     */
    public TextBox(String tag, String parentTag, HashMap attributes, StyleElement parent) {
        setLabel(parentTag);
        setTag(tag);
        setParent(parent);
        setStyles(attributes);
        this.metrics = new PathBuilder();
        // Runs after setStyles, so x and y in getAttributes() end up as "0" whatever the supplied
        // attributes held.
        initDefaults();
    }

    /**
     * Attribute values are stored as strings.
     */
    private void initDefaults() {
            getAttributes().put("x", "0");
            getAttributes().put("y", "0");
    }
}
