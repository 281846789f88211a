/*
 * Copies colour entries from a ViewRecord's source into the palette held by the canvas draw state.
 * Copying starts at the slot given by the record's count and runs in order until the source
 * entries or the palette slots run out.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.PaletteRecord;
import com.belvovio.viewer.internal.core.engine.drawing.formats.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ViewRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ImageRenderer extends RenderCommand
{
    @Override
    public void render(BaseRecord record, boolean boundsOnly, RenderTarget target)
    {
        ViewRecord view = TypeHelper.tryCast(record, ViewRecord.class);

        // Any record that is not a ViewRecord is rejected with an ArgumentException2 naming this
        // handler and the record's type.
        if (view == null)
            throw new ArgumentException2(Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(record).getName()}));

        PaletteRecord palette = target.getCanvas().getDrawState().getPalette();
        int offset = view.getCount();

        for (int index = 0; index < view.getSource().getEntries().length && offset < palette.getEntries().length; index++, offset++)
        {
            // A negative count skips leading source entries. For example, a palette of 4 slots
            // with count 2 and five entries writes entries 0 and 1 into slots 2 and 3.
            if (offset >= 0)
                palette.getEntries()[offset] = view.getSource().getEntries()[index];
        }
    }
}
