/*
 * Writes a transform record: the shared fields, then the transform's x and y as signed values, x
 * first.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.TransformRecord;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;

public class PointPairRecordWriter extends RecordCodec {

    @Override
    public boolean write(DocumentObject recordObj, 
                                   RecordWriter stream) {
        writeFields(recordObj, stream);
        TransformRecord obj = (TransformRecord)recordObj;
        // Both coordinates are written signed rather than masked, so negative values keep their
        // sign. getTransform is called once per coordinate.
        stream.writeSigned(obj.getTransform().getX());
        stream.writeSigned(obj.getTransform().getY());
        return true;
    }

}
