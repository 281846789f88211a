/*
 * Copies the colour entries of an EntryRangeRecord's palette into the renderer's current palette,
 * beginning at the record's start index. Any entry that would land outside the target array is
 * dropped, and the target palette's length never changes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.EntryRangeRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.shared.model.objects.ColorPalette;

public class CopyEntryRange extends RecordHandler {
    @Override
    public void render(WmfRecord record, boolean measure, RenderContext2 renderContext) {
        EntryRangeRecord rec = TypeHelper.tryCast(record, EntryRangeRecord.class);
        if (rec == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.getType(this).getName(), " don't render object ", TypeNames.getType(record).getName()}));
        }
        // The palette is changed in place, so every later record that reads it sees the copied
        // colours.
        ColorPalette dst = renderContext.getRenderer().getObjects().getPalette();
        int dst_idx = rec.getStart();
        for (int idx = 0; idx < rec.getPalette().getEntries().length; idx++) {
            // The sum is formed as a long so that a start near Integer.MAX_VALUE cannot wrap to a
            // negative int. For example, start 254 with four source entries and a 256-entry
            // palette fills slots 254 and 255, then skips 256 and 257.
            long target = (long) dst_idx + idx;
            // A negative start skips the leading source entries instead of throwing; for example,
            // start -1 drops source entry 0 and writes entry 1 to slot 0.
            if (target < 0 || target >= dst.getEntries().length) {
                continue;
            }
            dst.getEntries()[(int) target] = rec.getPalette().getEntries()[idx];
        }
    }
}
