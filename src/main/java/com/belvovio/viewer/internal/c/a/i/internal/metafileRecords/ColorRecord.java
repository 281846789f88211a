package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import java.awt.Color;

/**
 * Color record whose render sets the context's fill color. Its type code is 513. BrushColorRecord
 * shares the layout but sets the stroke color.
 */
public final class ColorRecord extends ColorBaseRecord {
    /// <summary>
    /// Initializes a new instance of the <see cref="ColorRecord"/> class.
    /// </summary>
    public ColorRecord() {
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ColorRecord"/> class with color.
    /// </summary>
    /// <param name="color">The color.</param>
    public ColorRecord(Color color) {
        super(color);
    }

    /// <summary>
    /// Gets the Type of record.
    /// </summary>
    @Override
    public int getType() {
        return 513;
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
        // color is passed as held. With the default constructor it stays null until readFrom runs.
        context.setFillColor(this.color);
        super.render(context, metafile, recordIndex);
    }
}
