package com.belvovio.viewer.internal.shapes;

/**
 * Holds an identifier, a name and a cell style.
 */
class StyleRecord8 {
    /**
     * Fields start as 0 and null, and the setters accept any value, including null.
     */
    private int id;

    private String name;

    private CellStyle style;

    /**
     * Gets the identifier for the cell style.
     */
    int getId() {
        return id;
    }

    /**
     * Sets the identifier for the cell style.
     */
    void setId(int value) {
        id = value;
    }

    /**
     * Gets the name of the cell style.
     */
    String getName() {
        return name;
    }

    /**
     * Sets the name of the cell style.
     */
    void setName(String value) {
        name = value;
    }

    /**
     * Gets the cell's style definition.
     */
    CellStyle getStyle() {
        return style;
    }

    /**
     * Sets the cell's style definition.
     */
    void setStyle(CellStyle value) {
        style = value;
    }
}
