/*
 * Converts the value stored in a RecordType262 through ValueConverter and writes the result into
 * the renderer's graphics state. The measure flag is never read, so the same change happens in
 * both the measuring and the drawing pass.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.convert.ValueConverter;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.RecordType262;

public class ApplyConvertedValue extends RecordHandler {
    @Override
    public void render(WmfRecord record, boolean measure, RenderContext2 renderContext) {
        // tryCast yields null for a record of another type. That case becomes an ArgumentException
        // naming this handler and the record's type, so a wrong dispatch fails loudly instead of
        // being skipped.
        RecordType262 rec = TypeHelper.tryCast(record, RecordType262.class);
        if (rec == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.getType(this).getName(), " don't render object ", TypeNames.getType(record).getName()}));
        }
        // The converted result replaces whatever converted value the shared graphics state held
        // before, and later records read this new value.
        renderContext.getRenderer().getGraphicsState().setConvertedValue(ValueConverter.convert(rec.getValue()));
    }
}
