/*
 * Extends the base mesh-normals parsing with a trailing name: the base parser reads its part of
 * the stream first, then a one-byte length and a name of that length follow.
 */
package com.belvovio.viewer.internal.libs.vendor.cad.core.readers;

import com.belvovio.viewer.internal.libs.vendor.cad.core.records4.NamedRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class NamedNormalsReader extends MeshNormalsOperator {
    @Override
    public StyleElement createElement() {
        return new NamedRecord();
    }

    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }

        NamedRecord record = TypeHelper.cast(element, NamedRecord.class);
        if (record == null) {
            return false;
        }

        if (state.getColorSpace() == null) {
            return false;
        }

        // The base parser must consume its data first because the name follows it in the stream;
        // if it fails, parsing stops here.
        if (!super.parse(state, record)) {
            return false;
        }

        try {
            // Reset first, so a zero length yields an empty name instead of whatever the record
            // held before.
            record.setName(Strings.EMPTY);

            int nameLength = state.getColorSpace().readBytes(1)[0] & 0xff;
            if (nameLength > 0) {
                record.setName(state.getColorSpace().readString(nameLength));
            }

            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
