package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import java.awt.Color;

/**
 * Color record whose render sets the stroke color. Its type code is 521. It uses the same
 * four-byte layout as ColorRecord.
 */
public final class BrushColorRecord extends ColorBaseRecord {
    /// <summary>
    /// Initializes a new instance of the <see cref="BrushColorRecord" /> class.
    /// </summary>
    public BrushColorRecord() {
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="BrushColorRecord" /> class.
    /// </summary>
    /// <param name="color">The color.</param>
    public BrushColorRecord(Color color) {
        super(color);
    }

    /// <summary>
    /// Gets the Type of record.
    /// </summary>
    @Override
    public int getType() {
        return 521;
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
        // color must be set before rendering, because the default constructor leaves it null.
        context.setStrokeColor(this.color);
        super.render(context, metafile, recordIndex);
    }
}
