/*
 * Reads image data with a new reader during skipWithStyle and, at finish, stores that reader in
 * output.imageData under this element's index; nothing is stored when no read happened.
 */
package com.belvovio.viewer.internal.shapes;

class ImageDataHandler extends ChartElement {
    private ImageDataReader handler = null;

    @Override
    void skipWithStyle(RecordReader4 reader, Point2 offset, WorkbookReader header) {
        handler = new ImageDataReader(header);
        handler.read(reader);
    }

    @Override
    void finish(WorkbookReader header, Output output) {
        if (handler != null) {
            output.imageData.put(index, handler);
        }
    }
}
