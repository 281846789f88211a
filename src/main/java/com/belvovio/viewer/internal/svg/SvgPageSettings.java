/*
 * Holds what an SvgSaveHandler sees in configure: a source name and stream, a target stream, a
 * title, an enabled flag and an encoding mode. ColorSpaces.HandlerAdapter fills all six from
 * PdfOptions before the call and copies back only target, enabled, title and mode afterward.
 */
package com.belvovio.viewer.internal.svg;

/**
 Represents settings of SVG page.
 */
public class SvgPageSettings {
    private String sourceName;

    public String getSourceName() {
        return this.sourceName;
    }

    /**
     * Package-private, so handlers outside this package can read the source name but not set it.
     */
    void setSourceName(String value) {
        this.sourceName = value;
    }

    private com.belvovio.viewer.internal.io.file.Stream source;

    public com.belvovio.viewer.internal.io.file.Stream getSource() {
        return this.source;
    }

    /**
     * Package-private like setSourceName, so only code in this package can set the source stream.
     */
    void setSource(com.belvovio.viewer.internal.io.file.Stream value) {
        this.source = value;
    }

    private com.belvovio.viewer.internal.io.file.Stream target;

    public com.belvovio.viewer.internal.io.file.Stream getTarget() {
        return this.target;
    }

    public void setTarget(com.belvovio.viewer.internal.io.file.Stream value) {
        this.target = value;
    }

    private String title;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    private boolean enabled;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    private com.belvovio.viewer.internal.c.a.cd.f.a.EncodingMode mode;

    public com.belvovio.viewer.internal.c.a.cd.f.a.EncodingMode getMode() {
        return this.mode;
    }

    public void setMode(com.belvovio.viewer.internal.c.a.cd.f.a.EncodingMode value) {
        this.mode = value;
    }
}
