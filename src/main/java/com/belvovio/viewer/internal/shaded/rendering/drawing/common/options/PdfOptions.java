/*
 * Plain mutable holder for six settings: two strings, two OutputSink values, an enabled flag and a
 * FieldStyle. Each getter returns what the matching setter last stored. There is no validation and
 * no link between fields, and setters keep the passed references rather than copies.
 */
package com.belvovio.viewer.internal.shaded.rendering.drawing.common.options;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.shaded.rendering.drawing.settings.styles.FieldStyle;

public class PdfOptions {
    /**
     * Reference fields stay null and enabled stays false until their setters run, so readers must
     * handle unset values.
     */
    private String name;
    private OutputSink firstValue;
    private OutputSink secondValue;
    private String label;
    private boolean enabled;
    private FieldStyle style;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OutputSink getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(OutputSink firstValue) {
        this.firstValue = firstValue;
    }

    public OutputSink getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(OutputSink secondValue) {
        this.secondValue = secondValue;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public FieldStyle getStyle() {
        return style;
    }

    public void setStyle(FieldStyle style) {
        this.style = style;
    }
}
