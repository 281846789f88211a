/*
 * Pairs a usage name, which only the constructor sets, with text and label strings that can change
 * later. It holds no logic.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public final class QualifiedNameInfo {
    private XmlQualifiedName usage;
    private String text;
    private String label;

    public QualifiedNameInfo(XmlQualifiedName usage) {
        this.usage = usage;
    }

    public final XmlQualifiedName getUsage() {
        return usage;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }
}
