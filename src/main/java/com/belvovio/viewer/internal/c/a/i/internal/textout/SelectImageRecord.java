/*
 * Record whose one inherited short value is an index for getFontObject. The region found there is
 * filled with whatever state is current.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textout;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.ClipRegion;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.ShortRecord;

public final class SelectImageRecord extends ShortRecord
{
    public SelectImageRecord()
    {
    }

    public SelectImageRecord(int value)
    {
        super(value);
    }

    @Override
    public int getType()
    {
        return 299;
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int recordIndex) throws FormatException2
    {
        // The inherited value is used as the lookup index. A missing region is reported as a
        // format error.
        ClipRegion region = context.getFontObject(value);
        if (region == null)
        {
            throw new FormatException2("MetafileImage broken.");
        }

        // Unlike ImageRecord, no object is selected and no state is saved, so the fill uses
        // whatever is current.
        context.fillShape(region);
        super.render(context, metafile, recordIndex);
    }
}
