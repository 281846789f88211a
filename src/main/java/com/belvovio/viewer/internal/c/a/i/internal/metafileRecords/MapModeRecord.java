package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;

/**
 * 16-bit record whose render calls setFillMode with its value. Its type code is 262.
 */
public final class MapModeRecord extends ShortBaseRecord {

    /// <summary>
    /// Initializes a new instance of the <see cref="MapModeRecord" /> class.
    /// </summary>
    public MapModeRecord() {
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="MapModeRecord"/> class.
    /// </summary>
    /// <param name="mode">The mode.</param>
    public MapModeRecord(short mode) {
        super();
        this.value = mode;
    }

    /// <summary>
    /// Gets the Type of record.
    /// </summary>
    @Override
    public int getType() {
        return 262;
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
        // The value is passed unchanged, before the base render runs.
        context.setFillMode(this.value);
        super.render(context, metafile, recordIndex);
    }
}
