/*
 * Writes a scaling record after the shared fields: the X numerator and denominator, then the Y
 * numerator and denominator, each as a signed 32-bit integer, giving two ratios such as 3/2 across
 * and 1/1 down.
 */
package com.belvovio.viewer.internal.common.shared.shapes.core.emfwriters;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.common.shared.shapes.core.emfio.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ScaleRecord;

public class ScaleRecordWriter extends RecordCodec {
    @Override
    public boolean write(DocumentObject dor, RecordWriter writer) {
        writeFields(dor, writer);
        ScaleRecord pls = (ScaleRecord) dor;
        writer.writeInt32(pls.getXNum());
        writer.writeInt32(pls.getXDenom());
        writer.writeInt32(pls.getYNum());
        writer.writeInt32(pls.getYDenom());
        return true;
    }
}
