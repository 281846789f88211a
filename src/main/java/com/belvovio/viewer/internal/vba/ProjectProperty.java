/*
 * Base for key=value lines in a text project stream: subclasses supply the key, and write emits
 * the key, "=", the value and CRLF. For example, key K with value V writes K=V followed by \r\n.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.core.engine.shared.common.streams.TextWriter;

abstract class ProjectProperty {
    private String value;

    public ProjectProperty(String value) {
        this.value = value;
    }

    public abstract String getKey();

    public void write(TextWriter writer) {
        writer.write(getKey());
        writer.write("=");
        writer.write(getValue());
        writer.write("\r\n");
    }

    public String getValue() {
        return value;
    }
}
