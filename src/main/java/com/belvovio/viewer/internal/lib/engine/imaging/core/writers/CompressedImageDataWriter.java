/*
 * Writes the compressed image bytes as they are, with no length or header in front of them.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.brush.CompressedImageData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class CompressedImageDataWriter extends NodeWriter {
    @Override
    public void write(SizedRecord obj, RecordWriter writer) {
        CompressedImageData image = (CompressedImageData) obj;
        writer.writeBytes(image.getData());
    }
}
