/*
 * Adds nothing of its own: writeEntityCommon only delegates to the base class, so the output is
 * the base class's output alone.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.ext.lib.cad.export.formats.dxf.output.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

public class BasicEntityWriter extends EntityWriterBase {
    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter e2000Writer) {
        super.writeEntityCommon(entity, e2000Writer);
    }
}
