/*
 * Shared base for records whose payload is one four-byte color: read parses it, writeTo serialises
 * it, and subclasses pass the package-visible color field to the graphics context in their own
 * play.
 */
package com.belvovio.viewer.internal.metafile.records3;

import java.awt.Color;
import java.io.IOException;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

public abstract class ColorValueRecord extends com.belvovio.viewer.internal.core.graphics.metafiles.wmf.base.BaseRecord {
    Color color;

    protected ColorValueRecord() {
    }

    public ColorValueRecord(Color color) {
        this.color = color;
    }

    @Override
    public void read(byte[] data, int offset, int length) throws GraphicsException, IOException {
        // The length argument is ignored; the color is parsed starting at offset.
        color = ByteUtils.readColor(data, offset);
    }

    @Override
    public int getLength() {
        return 4;
    }

    @Override
    public int writeTo(byte[] array, int offset) {
        ByteUtils.writeColor(array, offset, color);
        return offset + 4;
    }
}
