package com.belvovio.viewer.internal.shapes3;

/**
 * Read-only access to a shape's enabled flag, fill, line style and named attributes.
 */
interface ShapeProperties3 {
    /**
     * Returns shape's property 'enabled'
     */
    boolean isEnabled();

    /**
     * Returns shape's fill style
     */
    FillStyle getFillStyle();

    /**
     * Returns shape's line style
     */
    ContentWriter2 getLineStyle();

    /**
     * Returns shape's attribute by its name
     */
    CellRangeSource getAttribute(String attrName);
}
