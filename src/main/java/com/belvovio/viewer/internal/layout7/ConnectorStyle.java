/*
 * Abstract base pairing a NodeFilter3 layout, fixed at construction, with a style name and label
 * that subclasses supply.
 */
package com.belvovio.viewer.internal.layout7;

abstract class ConnectorStyle
{
    private NodeFilter3 layout;

    protected ConnectorStyle(final NodeFilter3 layout) {
        this.layout = layout;
    }

    abstract String getStyleName();

    abstract String getLabel();

    final NodeFilter3 getLayout() {
        return this.layout;
    }
}
