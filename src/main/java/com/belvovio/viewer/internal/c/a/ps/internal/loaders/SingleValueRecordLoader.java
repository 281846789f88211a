/*
 * Decodes a tagged record whose payload after the key is a single string, read with
 * PsdStreamHelper.readString and stored in a UnicodeStringValue.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.loaders;

import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.UnicodeStringValue;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.resources.StructureRecord;

public class SingleValueRecordLoader extends RecordLoader {

    @Override
    public boolean canLoad(StreamContainer2 stream) {
        return matchesType(stream, 1413830740);
    }

    @Override
    public StructureRecord load(StreamContainer2 stream) {
        // The key must be consumed first so that readString starts at the payload.
        ClassIdentifier key = readKeyedHandle(stream, TypeHelper.typeOf(UnicodeStringValue.class), 1413830740);

        UnicodeStringValue record = new UnicodeStringValue(key);
        record.setValue(PsdStreamHelper.readString(stream));

        return record;
    }

}
