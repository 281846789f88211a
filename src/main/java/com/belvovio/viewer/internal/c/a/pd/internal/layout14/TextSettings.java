/*
 * Holds mutable text-rendering settings with these defaults: mode 0, width and height 192, and
 * null parent, url, anchor and stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout14;

import com.belvovio.viewer.internal.foundation.rendering.RenderingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class TextSettings {
    /**
     * Final and created with the instance, so getConfig always returns the same object and changes
     * made through it persist.
     */
    private final TextProperties config = new TextProperties();
    private int mode = 0;
    private RenderingContext parent;
    /**
     * Setters do no validation and accept any value, including zero or negative sizes and null
     * references.
     */
    private int width = 192;
    private int height = 192;
    private String url = null;
    private String anchor = null;
    private Stream stream = null;

    public TextProperties getConfig() {
        return config;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public RenderingContext getParent() {
        return parent;
    }

    public void setParent(RenderingContext parent) {
        this.parent = parent;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public Stream getStream() {
        return stream;
    }

    public void setStream(Stream stream) {
        this.stream = stream;
    }
}
