package com.belvovio.viewer.internal.c.a.i.internal.metafileRecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.drawing6.StringFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;

/**
 * 16-bit record whose value goes to setTextAlign. Its type code is 302. The value can be given
 * directly or built from a string format.
 */
public final class FillModeRecord extends ShortBaseRecord {
    /// <summary>
    /// Initializes a new instance of the <see cref="FillModeRecord"/> class.
    /// </summary>
    public FillModeRecord() {
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="FillModeRecord"/> class with value.
    /// </summary>
    /// <param name="value">The value.</param>
    public FillModeRecord(short value) {
        super();
        this.value = value;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="FillModeRecord"/> class with string format.
    /// </summary>
    /// <param name="format">The string format.</param>
    public FillModeRecord(StringFormat2 format) {
        super();

        // A null format leaves the value at zero.
        if (format != null) {
            // Build the alignment flags from the horizontal and line alignments.
            switch (format.getHorizontalAlignment()) {
                case 0:
                    this.value |= 0;
                    break;

                case 1:
                    this.value |= 6;

                case 2:
                    this.value |= 2;
                    break;
            }

            switch (format.getLineAlignment()) {
                case 0:
                    this.value |= 0;
                    break;

                case 1:
                    this.value |= 6;
                    break;

                // Line alignments other than 0, 1 and 2 return here, before the 8 flag below is
                // added.
                default:
                    return;

                case 2:
                    break;
            }

            // Reached only when the line alignment is 0, 1 or 2.
            this.value |= 8;
        }
    }

    /// <summary>
    /// Gets the Type of record.
    /// </summary>
    @Override
    public int getType() {
        return 302;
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
        context.setTextAlign(this.value);
        super.render(context, metafile, recordIndex);
    }
}
