package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.StreamReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.IDjvuFormat;

/// Represents text box.
public class TextBox extends DataBlock2 {
    /// Text associated with the box.
    private String text;

    /// Initializes a new instance of the [:TextBox] class.
    public TextBox(StreamReader2 stream, DataBlock2 parent, IDjvuFormat container) {
        super(stream, parent, container);
    }

    TextBox() {
        super();
    }

    /// Gets chunk type.
    @Override
    public int getType() {
        // The type is INCL, which is distinct from the TXTA and TXTZ text blocks.
        return DjvuChunkType.INCL;
    }

    /// Returns text associated with the box.
    public String getText() {
        return text;
    }

    /// Reads the data at specified data stream.
    ///
    /// @param stream The data stream.
    @Override
    protected void readData(StreamReader2 stream) {
        // The whole block length is read as one string, so the stream ends up past this block.
        this.text = stream.readString(this.getLength());
    }
}
