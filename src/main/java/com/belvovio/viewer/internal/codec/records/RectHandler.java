/*
 * Reads two consecutive 32-bit floats into a SkewRecord wrapping the header, X skew first and then
 * Y. The record goes back through array[0]. Swapping the two reads would swap the axes.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;

public class RectHandler extends RecordParser {
    @Override
    public boolean execute(com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader[] array, com.belvovio.viewer.internal.codec.imaging.metafiles.system.io.SeekableStream stream) {
        final com.belvovio.viewer.internal.core.common.engine.format.records.SkewRecord emfPlusSetPageTransform = new com.belvovio.viewer.internal.core.common.engine.format.records.SkewRecord(array[0]);
        final com.belvovio.viewer.internal.fileio.BinaryReader binaryReader = new com.belvovio.viewer.internal.fileio.BinaryReader(stream);
        emfPlusSetPageTransform.setSkewX(binaryReader.readSingle());
        emfPlusSetPageTransform.setSkewY(binaryReader.readSingle());
        array[0] = emfPlusSetPageTransform;
        return true;
    }
}
