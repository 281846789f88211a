package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import java.awt.Dimension;

/**
 * Dimension record whose render passes its width and height to setWindowSize. Its type code is
 * 526.
 */
public final class WindowExtentRecord extends DimensionBaseRecord {
    /// <summary>
    /// Initializes a new instance of the <see cref="WindowExtentRecord" /> class.
    /// </summary>
    public WindowExtentRecord() {
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="WindowExtentRecord" /> class with width and height values.
    /// </summary>
    /// <param name="Width">The Width.</param>
    /// <param name="Height">The Height.</param>
    public WindowExtentRecord(int Width, int Height) {
        super();
        // Width and height are kept as given. When read from data, the height is taken from the
        // first short.
        this.dimension = new Dimension(Width, Height);
    }

    /// <summary>
    /// Gets the Type of record.
    /// </summary>
    @Override
    public int getType() {
        return 526;
    }

    /// <summary>
    /// Render record.
    /// </summary>
    /// <param name="context">The render context.</param>
    /// <param name="metafile">The metafile.</param>
    /// <param name="recordIndex">Index of the record.</param>
    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int recordIndex) throws FormatException2
    {
        // Passes the Dimension object itself, not a copy.
        context.setWindowSize(this.dimension);
        super.render(context, metafile, recordIndex);
    }
}
