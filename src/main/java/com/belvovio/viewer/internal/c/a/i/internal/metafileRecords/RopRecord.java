package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;

/**
 * 16-bit record whose render calls setBlendMode with its value. Its type code is 260.
 */
public final class RopRecord extends ShortBaseRecord {
    /// <summary>
    /// Initializes a new instance of the <see cref="RopRecord" /> class.
    /// </summary>
    public RopRecord() {
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="RopRecord" /> class.
    /// </summary>
    /// <param name="mode">The mode.</param>
    public RopRecord(short mode) {
        super();
        this.value = mode;
    }

    /// <summary>
    /// Gets the Type of record.
    /// </summary>
    @Override
    public int getType() {
        return 260;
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
        // The value is passed as it is, sign included, before the base render runs.
        context.setBlendMode(this.value);
        super.render(context, metafile, recordIndex);
    }
}
