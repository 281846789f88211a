/*
 * Holds an FGBZ block whose payload becomes a Palette only on demand. readData records the start
 * offset and skips getLength() bytes, and getReference builds and caches the Palette from that
 * range on first use.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palette.Palette;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.StreamReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.IDjvuFormat;

/// Represents reference box.
public class ReferenceBox extends DataBlock2 {
    /// Reference offset.
    private long referenceOffset;
    /// Reference.
    private Palette reference;

    /// Initializes a new instance of the [:ReferenceBox] class.
    public ReferenceBox(StreamReader2 stream, DataBlock2 parent, IDjvuFormat container) {
        super(stream, parent, container);
    }

    /// Gets chunk type.
    @Override
    public int getType() {
        return DjvuChunkType.FGBZ;
    }

    /// Returns reference.
    public Palette getReference() {
        if (reference == null) {
            reference = loadReference();
        }

        return reference;
    }

    public final void setReference(Palette value) {
        // Comparing through getReference means that setting a value on a box not yet loaded first
        // parses the stored Palette before replacing it.
        if (getReference() != value) {
            reference = value;
        }
    }

    /// Reads the data at specified data stream.
    ///
    /// @param stream The data stream.
    @Override
    protected void readData(StreamReader2 stream) {
        referenceOffset = stream.getPosition();
        stream.setPosition(stream.getPosition() + getLength());
    }

    private Palette loadReference() {
        // The range is read from the block's stream at the recorded offset and is closed once the
        // Palette constructor returns or throws.
        StreamReader2 stream = getStream().subStream(referenceOffset, getLength());
        try {
            return new Palette(stream);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }
}
