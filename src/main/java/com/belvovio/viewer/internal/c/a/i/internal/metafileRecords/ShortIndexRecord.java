package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;

/**
 * 16-bit record whose value goes to setMapMode. Its type code is 259. It has the same layout as
 * IndexRecord; only the type code and the context call differ.
 */
public final class ShortIndexRecord extends ShortBaseRecord {
    /// <summary>
    /// Initializes a new instance of the <see cref="ShortIndexRecord"/> class.
    /// </summary>
    public ShortIndexRecord() {
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ShortIndexRecord"/> class with mode.
    /// </summary>
    /// <param name="mode">The mode.</param>
    public ShortIndexRecord(short mode) {
        super();
        this.value = mode;
    }

    /// <summary>
    /// Gets the Type of record.
    /// </summary>
    @Override
    public int getType() {
        return 259;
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
        // The context is updated before the base render runs.
        context.setMapMode(this.value);
        super.render(context, metafile, recordIndex);
    }
}
