/*
 * Encodes font info as a record with tag 414: PathCommand fills the start of the buffer and
 * returns where it stopped, then two bytes of flags and the name follow.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.ByteConverter2;

class StringRecord5 extends RecordEncoder {

    private Workbook2 context;
    private PictureRecord2 fontInfo;

    StringRecord5(PictureRecord2 fontInfo, Workbook2 context) throws Exception {
        this.context = context;
        this.fontInfo = fontInfo;
        tag = 414;
        // buildContent reads fontInfo, so both fields must be assigned before it runs.
        buildContent();
    }

    private void buildContent() throws Exception {
        bytes = new byte[20 + (fontInfo.name.length() * 2)];
        int index = 0;
        PathCommand command = new PathCommand(fontInfo);
        index = command.toBytes(bytes);
        // Only the first two bytes of the converted flags are copied.
        System.arraycopy(ByteConverter2.getBytes(fontInfo.flags), 0, bytes, index, 2);
        index += 2;
        StringWriter2.writeString(bytes, index, fontInfo.name);
    }
}
