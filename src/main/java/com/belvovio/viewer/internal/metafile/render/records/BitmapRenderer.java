/*
 * Copies colour entries from a PayloadRecord into the palette held by the canvas draw state.
 * Copying starts at the palette slot given by the record's count and runs in order until either
 * the source entries or the palette slots run out.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.PaletteRecord;
import com.belvovio.viewer.internal.core.engine.drawing.formats.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PayloadRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class BitmapRenderer extends RenderCommand
{

    @Override
    public void render(BaseRecord record, boolean boundsOnly, RenderTarget target)
    {
        PayloadRecord payload = TypeHelper.tryCast(record, PayloadRecord.class);

        // Any record that is not a PayloadRecord is rejected with an ArgumentException2 naming
        // this handler's type and the record's type.
        if (payload == null)
            throw new ArgumentException2(Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(record).getName()}));

        PaletteRecord palette = target.getCanvas().getDrawState().getPalette();
        int offset = payload.getCount();

        for (int index = 0; index < payload.getPayload().getEntries().length && offset < palette.getEntries().length; index++, offset++)
        {
            // A negative start slot skips source entries without writing them. For example, count
            // -2 over five entries writes entries 2 to 4 into slots 0 to 2.
            if (offset >= 0)
                palette.getEntries()[offset] = payload.getPayload().getEntries()[index];
        }
    }
}
