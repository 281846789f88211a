/*
 * Holds an option's descriptive data as wrapper values: a Long range, a unit, a Double scale, a
 * name, a description and a visibility flag. Because every field is a wrapper type, each getter
 * returns null until a value is stored, so callers must check before unboxing.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Describes an option with its value range, unit and scale.
 */
class OptionInfo {
    private Long minValue;
    private Long maxValue;
    private String unit;
    private Double scale;
    private String name;
    private String description;
    private Boolean visible;

    public Long getMinValue() {
        return this.minValue;
    }

    public void setMinValue(Long value) {
        this.minValue = value;
    }

    public Long getMaxValue() {
        return this.maxValue;
    }

    public void setMaxValue(Long value) {
        this.maxValue = value;
    }

    public String getUnit() {
        return this.unit;
    }

    public Double getScale() {
        return this.scale;
    }

    public void setScale(Double value) {
        this.scale = value;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Returns a Boolean, so using the result directly in a condition throws NullPointerException
     * when visibility was never set.
     */
    public Boolean isVisible() {
        return this.visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }
}
