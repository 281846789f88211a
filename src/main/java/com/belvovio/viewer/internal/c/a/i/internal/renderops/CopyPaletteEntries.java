/*
 * Writes the palette entries carried by a PolyLineRecord into the renderer's current palette,
 * starting at the record's start index. Slots that fall outside the existing palette are skipped
 * rather than added.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.PolyLineRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.shared.model.objects.ColorPalette;

public class CopyPaletteEntries extends RecordHandler {
    @Override
    public void render(WmfRecord record, boolean measure, RenderContext2 renderContext) {
        // tryCast returns null for any other record type, which is turned into an
        // ArgumentException naming this handler and that type.
        PolyLineRecord r = TypeHelper.tryCast(record, PolyLineRecord.class);
        if (r == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.getType(this).getName(), " don't render object ", TypeNames.getType(record).getName()}));
        }
        ColorPalette dst = renderContext.getRenderer().getObjects().getPalette();
        int dst_idx = r.getStart();
        for (int idx = 0; idx < r.getPalette().getEntries().length; idx++) {
            // The long arithmetic keeps start plus index from overflowing. With start -2 and five
            // source entries, targets -2 and -1 are skipped, and source entries 2 to 4 land in
            // slots 0 to 2.
            long target = (long) dst_idx + idx;
            if (target < 0 || target >= dst.getEntries().length) {
                continue;
            }
            // Entries are assigned into the live palette array, so the change is visible to later
            // records without a separate store call.
            dst.getEntries()[(int) target] = r.getPalette().getEntries()[idx];
        }
    }
}
