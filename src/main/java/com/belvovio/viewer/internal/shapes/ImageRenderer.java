/*
 * Places an image on the first sheet of the wrapped workbook at a position read from the load
 * options. Format 28 is read fully into memory so that its width and height attributes can be
 * parsed into a picture size. Every other format is passed on as a stream with fixed 100 by 100
 * arguments.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.StreamUtils;
import com.belvovio.viewer.internal.vendor.spreadsheet.shapes.platform.runtime.StringUtils;
import com.belvovio.viewer.internal.vendor.spreadsheet.shapes.platform.runtime.io.ByteStream;
import com.belvovio.viewer.internal.vendor.spreadsheet.shapes.platform.runtime.io.OutputStream2;

class ImageRenderer {

    private Workbook2 renderContext;

    ImageRenderer(Workbook2 renderContext) {
        this.renderContext = renderContext;
    }

    void render(String fileName, OutputStream2 input, LoadOptions2 loadOptions, int format) throws Exception {
        // primaryValue and secondaryValue from this record are the position values passed to both
        // drawing calls.
        CellStyleRecord dims = CellStyleRecord.fromRecord(loadOptions);
        switch (format) {
            case 28:
                // The whole stream is read because the size must be known before drawPicture is
                // called, and the same bytes are then handed to it.
                byte[] imageArray = StreamUtils.readAndClose(input, false);
                int[] size = computeImageSize(imageArray);
                renderContext.getSheets().getSheetAt(0).getPictureRenderer().drawPicture(dims.primaryValue, 0, dims.secondaryValue, 0, size[0], size[1], imageArray, null);
                return;
            default:
                renderContext.getSheets().getSheetAt(0).getPictureRenderer().drawPictureStream(dims.primaryValue, dims.secondaryValue, input, 100, 100);
                return;
        }
    }

    // Reads the width and height attributes of the image markup; falls back to 500x500 when either is missing.
    private int[] computeImageSize(byte[] firstBlock) throws Exception {
        double csX = -1.0d;
        double csY = -1.0d;
        String value;
        ByteStream svgstream = new ByteStream(firstBlock);
        try {
            XmlReader xml = new XmlReader(svgstream);
            xml.open();
            value = xml.getAttribute("width", null);
            if (!StringUtils.isNullOrEmpty(value)) {
                csX = RangeAddressFormatter.parseDimension(UnitConverter.getDpi(), value);
            }
            value = xml.getAttribute("height", null);
            if (!StringUtils.isNullOrEmpty(value)) {
                csY = RangeAddressFormatter.parseDimension(UnitConverter.getDpi(), value);
            }
        } finally {
            // Closing in finally releases the stream even when the XML reader or the dimension
            // parsing throws.
            if (svgstream != null) {
                svgstream.close();
            }
        }
        if (csY == -1.0d) {
            return new int[]{500, 500};
        } else if (csX == -1.0d) {
            return new int[]{500, 500};
        } else {
            // Index 0 holds the converted height and index 1 the converted width, both scaled with
            // the current DPI.
            return new int[]{UnitConverter.multiplyToPoints(csY, (double) UnitConverter.getDpi()), UnitConverter.multiplyToPoints(csX, (double) UnitConverter.getDpi())};
        }
    }
}
