/*
 * Renders an object-selection metafile record. The record must be an ObjectRecord; otherwise an
 * ArgumentException naming this renderer's class and the record's class is thrown. When it is an
 * ObjectRecord, the record's handle is selected in the object table of the target context's
 * renderer. The bufferedDrawing argument is not read.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.vendor.lib.imaging.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.records.MetafileRecord;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.records.ObjectRecord;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.rendering.RenderContext;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.runtime.ObjectExtensions;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.runtime.StringExtensions;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.utils.Operators;

public class ObjectRenderer extends RenderCommand {

    @Override
    public void render(MetafileRecord metaRecord, boolean bufferedDrawing, RenderContext target) {
        // Operators.as yields null for a record of another type, and that null is what triggers
        // the exception below.
        ObjectRecord record = Operators.as(metaRecord, ObjectRecord.class);
        if (record == null) {
            throw new ArgumentException(StringExtensions.concat(new String[]{ObjectExtensions.getType(this).getName(), " don't render object ", ObjectExtensions.getType(metaRecord).getName()}));
        }
        target.getRenderer().getObjectTable().select(record.getHandle());
    }
}
