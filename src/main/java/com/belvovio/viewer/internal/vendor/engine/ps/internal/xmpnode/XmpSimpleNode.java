package com.belvovio.viewer.internal.vendor.engine.ps.internal.xmpnode;

/**
 * Represents simple XMP node
 */
public class XmpSimpleNode extends XmpNode {
    /**
     * valueType, value and name stay 0, null and null until set.
     */
    private int valueType;
    /**
     * XmpStructureNode uses this value as the element's key. It must be non-empty to be added
     * there.
     */
    private String value;
    private String name;

    public XmpSimpleNode() {
        super(XmpValueType.SIMPLE);
    }

    /**
     * Gets value type
     */
    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    /**
     * Gets value of the node
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets name of the node
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
