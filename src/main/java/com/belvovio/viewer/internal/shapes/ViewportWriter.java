/*
 * Reads one value from the given stream using the workbook's encoding. That value, with the
 * parser's depth and property flag, goes to the render-bounds calculation along with save options
 * derived from the load options.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.office.model.runtime.core.io.OutputStream2;

class ViewportWriter {
    private Workbook2 owner;

    ViewportWriter(Workbook2 workbook) {
        owner = workbook;
    }

    void writeViewport(String name, OutputStream2 saver, LoadOptions2 options) throws Exception {
        SaveOptions so = SaveOptions.of(options);
        // Negative offsets are clamped to 0.
        int offsetX = so.offsetX < 0 ? 0 : so.offsetX;
        int offsetY = so.offsetY < 0 ? 0 : so.offsetY;
        int[] offset = new int[]{offsetX, offsetY};

        JsonParser dirSedir = new JsonParser(saver, owner.getSettings().getEncoding());
        ValueSlot entryInfo = dirSedir.readValue();

        // The depth and property flag are copied out before the parser is cleared and dropped.
        int n = dirSedir.depth;
        boolean hasMore = dirSedir.hasProperty;

        dirSedir.clear();
        dirSedir = null;
        RangeCalculator.computeRenderBounds(entryInfo, n, hasMore, owner, so);
    }
}
