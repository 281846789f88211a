/*
 * Resizes the renderer's current palette to the entry count held in an IntValueRecord. Existing
 * entries up to the new length are kept, the tail is cut when shrinking, and new slots are filled
 * when growing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.IntValueRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.shared.model.objects.ColorPalette;

import java.util.Arrays;

public class ResizeBitmapBuffer extends RecordHandler {
    @Override
    public void render(WmfRecord record, boolean measure, RenderContext2 renderContext) {
        IntValueRecord rec = TypeHelper.tryCast(record, IntValueRecord.class);
        if (rec == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.getType(this).getName(), " don't render object ", TypeNames.getType(record).getName()}));
        }
        ColorPalette bitmapData = renderContext.getRenderer().getObjects().getPalette();
        // The old length is read before setEntries replaces the array, because the fill loop below
        // needs to know where the added slots begin.
        int oldLen = bitmapData.getEntries().length;
        // A negative count leaves the palette untouched, instead of letting Arrays.copyOf throw
        // NegativeArraySizeException.
        if (rec.getEntryCount() < 0) {
            return;
        }
        // An equal length skips the copy and keeps the current array. For a 16-entry palette, a
        // count of 16 does nothing, 20 keeps 16 entries and fills indices 16 to 19, and 8 keeps
        // only the first 8.
        if (bitmapData.getEntries().length != rec.getEntryCount()) {
            bitmapData.setEntries(Arrays.copyOf(bitmapData.getEntries(), rec.getEntryCount()));
            if (oldLen < bitmapData.getEntries().length) {
                // newly added entries start as opaque black
                for (int idx = oldLen; idx < bitmapData.getEntries().length; idx++) {
                    // Arrays.copyOf pads with zeros; this loop overwrites that padding in every
                    // added slot.
                    bitmapData.getEntries()[idx] = -16777216;
                }
            }
        }
    }
}
