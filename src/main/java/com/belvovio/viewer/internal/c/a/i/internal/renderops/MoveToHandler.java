/*
 * Handles a WindowExtRecord by passing its point's X and then its Y as the two arguments of the
 * surface's scalePath. Nothing is added to the measured bounds, and the pt flag is ignored, so the
 * call happens in both passes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.drawing3.formats.wmf.records.WindowExtRecord;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class MoveToHandler extends RecordHandler {
    @Override
    public void render(WmfRecord record, boolean pt, RenderContext dc) {
        WindowExtRecord windowExt = TypeHelper.tryCast(record, WindowExtRecord.class);
        // A record of any other type throws ArgumentException.
        if (windowExt == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.forObject(this).getName(), " don't render object ", TypeNames.forObject(record).getName()}));
        }

        dc.getSurface().scalePath(windowExt.getPoint().getX(), windowExt.getPoint().getY());
    }
}
