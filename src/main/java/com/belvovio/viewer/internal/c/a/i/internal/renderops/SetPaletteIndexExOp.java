/*
 * Stores the record's palette value in the builder's object table at the record's index, reached
 * through splitNode. This happens on every call, whatever the first flag holds.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.PaletteIndexExObject;
import com.belvovio.viewer.internal.core.api.imaging.formats.metafile.wmf.WmfRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class SetPaletteIndexExOp extends RecordHandler {
    @Override
    public void render(WmfRecord obj, boolean first, RenderContext2 context) {
        PaletteIndexExObject record = TypeHelper.castTo(obj, PaletteIndexExObject.class);
        if (record == null) {
            // A record of another type raises an ArgumentException that names this handler and the
            // record's class, and nothing is stored.
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.of(this).getName(), " don't render object ", TypeNames.of(obj).getName()}));
        }
        // The value is stored as getPaletteValue returns it, keyed by the record's own index,
        // through the same setObject call the bitmap and palette handlers use.
        context.getBuilder().splitNode().setObject(record.getIndex(), record.getPaletteValue());
    }
}
