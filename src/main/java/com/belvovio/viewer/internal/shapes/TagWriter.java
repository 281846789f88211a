/*
 * Serializes one element as a self-closing tag that lists its attributes in insertion order,
 * appending either to lines[0] or to a stream writer's text. For example, name "a" with one pair
 * x=1 produces <a x="1"/>.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class TagWriter extends NodeGroup {
    ArrayList attributes;

    TagWriter(final String name) {
        super();
        this.attributes = new ArrayList();
        this.name = name;
    }

    @Override
    void writeTo(final String[] lines) {
        lines[0] = lines[0] + "<" + this.name;
        // Each entry must be a NameValuePair, or the loop fails with a ClassCastException. Key and
        // value are concatenated as they stand.
        for (final NameValuePair nameValuePair : (ArrayList<NameValuePair>) this.attributes) {
            lines[0] = lines[0] + " " + nameValuePair.key + "=\"" + nameValuePair.value + "\"";
        }
        lines[0] = lines[0] + "/>";
    }

    @Override
    void writeTo(final StreamWriter2 streamWriter2) {
        // Builds the same output as the array overload, appended to the writer's text field
        // instead.
        streamWriter2.text = streamWriter2.text + "<" + this.name;
        for (final NameValuePair nameValuePair : (ArrayList<NameValuePair>) this.attributes) {
            streamWriter2.text = streamWriter2.text + " " + nameValuePair.key + "=\"" + nameValuePair.value + "\"";
        }
        streamWriter2.text = streamWriter2.text + "/>";
    }
}
