package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.PointRecord;
import java.awt.Point;

/**
 * Point record that sets the window origin on render. Its type code is 525.
 */
public final class WindowOriginRecord extends PointRecord {
    /// <summary>
    /// Initializes a new instance of the <see cref="WindowOriginRecord" /> class.
    /// </summary>
    public WindowOriginRecord() {
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="WindowOriginRecord" /> class.
    /// </summary>
    /// <param name="X">The X.</param>
    /// <param name="Y">The Y.</param>
    public WindowOriginRecord(int X, int Y) {
        super();
        // Builds the point here instead of going through the two-argument base constructor.
        this.point = new Point(X, Y);
    }

    /// <summary>
    /// Gets the Type of record.
    /// </summary>
    @Override
    public int getType() {
        return 525;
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
        // The point object itself is handed to the context, so point must be non-null.
        context.setWindowOrigin(this.point);
        super.render(context, metafile, recordIndex);
    }
}
