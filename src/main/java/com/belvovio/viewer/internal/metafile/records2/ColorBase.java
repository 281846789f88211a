/*
 * Base for records whose payload is a single color; subclasses choose the type code and which
 * painter color it sets, while the color comes from the constructor or from read.
 */
package com.belvovio.viewer.internal.metafile.records2;

import com.belvovio.viewer.internal.vector.graphics.export.common.records.MetafileRecord;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.codec.ByteReader;
import java.awt.Color;
import java.io.IOException;

public abstract class ColorBase extends MetafileRecord {
    Color color;

    protected ColorBase() {
    }

    public ColorBase(Color submission) {
        this.color = submission;
    }

    @Override
    public void read(byte[] data, int type, int size) throws StreamException, IOException {
        // The parameter named type is used as the byte offset of the color within data; size is
        // not consulted.
        this.color = ByteReader.readColor(data, type);
    }
}
