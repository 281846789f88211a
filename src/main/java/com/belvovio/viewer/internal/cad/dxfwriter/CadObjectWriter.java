/*
 * Declares a writer that sends the data of one CAD base object to the DxfWriter it is given.
 */
package com.belvovio.viewer.internal.cad.dxfwriter;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.components.imaging.cad.export.dxf.writing.base.impl.DxfWriter;

public interface CadObjectWriter {
    void writeObject(final CadBaseObject result, final DxfWriter writer);
}
