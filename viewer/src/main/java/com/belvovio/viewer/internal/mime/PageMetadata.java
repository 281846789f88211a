/*
 * Holds page properties as boxed values, so each one reads as null until it is set. Title, format
 * and path have getters but no setters.
 */
package com.belvovio.viewer.internal.mime;

class PageMetadata {
    private Long width;
    private Long height;
    private String title;
    private Double scale;
    private String format;
    private String path;
    private Boolean visible;

    public Long getWidth() {
        return width;
    }

    public void setWidth(Long value) {
        width = value;
    }

    public Long getHeight() {
        return height;
    }

    public void setHeight(Long value) {
        height = value;
    }

    public String getTitle() {
        return title;
    }

    public Double getScale() {
        return scale;
    }

    public void setScale(Double value) {
        scale = value;
    }

    public String getFormat() {
        return format;
    }

    public String getPath() {
        return path;
    }

    /**
     * The result may be null, and unboxing it directly in a condition would then throw
     * NullPointerException.
     */
    public Boolean isVisible() {
        return visible;
    }

    public void setVisible(Boolean value) {
        visible = value;
    }
}
