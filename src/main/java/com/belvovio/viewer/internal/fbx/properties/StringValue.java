/*
 * String property value written between double quotes, character 34, with a leading space,
 * character 32, only when isRoot is true.
 */
package com.belvovio.viewer.internal.fbx.properties;

import com.belvovio.viewer.internal.core.engine.cad.impl.fbxascii.FbxAsciiWriter;

public class StringValue extends PropertyValue<String> {
    public StringValue(String value) {
        super(value);
    }

    @Override
    public void write(FbxAsciiWriter writer, boolean isRoot) {
        if (isRoot) {
            writer.writeChar((char) 32);
        }

        writer.writeChar((char) 34);
        writer.writeString(value);
        writer.writeChar((char) 34);
    }
}
