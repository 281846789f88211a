/*
 * Forwards each written character range unchanged to the wrapped escaping writer's range-checked
 * writeChars.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

public class XmlCharWriter extends BlendSpec {
    private XmlEscapingWriter writer;

    @Override
    public void write(char[] buffer, int index, int count) {
        writer.writeChars(buffer, index, count);
    }
}
