/*
 * A queued work item that writes one component's scan. writeTo builds a codec from the context and
 * the frame's JPEG-LS parameters, wraps the component's plane in a row source as wide as that
 * component's scaled width, and passes it to the codec's decodeLine.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;

public class ComponentScanTask extends JpegCodecBase {
    private final ByteBuffer2 buffer;
    private final int offset;
    private final ScanParameters frame;
    private final int component;

    public ComponentScanTask(int component, ByteBuffer2 buffer, int offset, ScanParameters frame) {
        this.component = component;
        this.buffer = buffer;
        this.offset = offset;
        this.frame = frame;
    }

    @Override
    public void writeTo(DecodeContext header) {
        ScanCodec codec = createEncoder(header, this.frame, this.frame.getJpegLsParameters());
        RowSink row = createBlockReader(this.component, this.buffer, this.offset, this.frame, this.frame.getLumaScaled()[this.component]);
        codec.decodeLine(this.component, row);
    }
}
