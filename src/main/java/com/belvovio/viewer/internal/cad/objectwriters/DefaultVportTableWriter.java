/*
 * A VportTableWriter subclass with no behaviour of its own; it passes the buffer, table object and
 * header to the parent and serves as the base for the flag variants.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class DefaultVportTableWriter extends VportTableWriter {
    public DefaultVportTableWriter(BitBuffer buffer, CadVportTableObject obj, DrawingHeader header) {
        super(buffer, obj, header);
    }

}
