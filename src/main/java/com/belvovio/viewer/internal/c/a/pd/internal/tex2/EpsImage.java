/*
 * Represents a PostScript/EPS image node. Construction loads the stream. Header parsing scans the
 * first lines for the PostScript marker and an optional %%BoundingBox comment, and a box found
 * there fixes the size reported for every page. Rendering is handed to GraphicsUtil.readPages, and
 * copy rebuilds an instance from the base class's stored images and sizes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.LoadException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsUtil;

import java.util.ArrayList;
import java.util.List;

class EpsImage extends ApsNode2 {
    /**
     * Set once a %%BoundingBox line is read, even if its value parses to an empty rectangle;
     * hasBoundingBox and getPage both depend on it.
     */
    private boolean boundingBoxFound = false;

    EpsImage(String key, String path, Stream stream, int limit)
            throws LoadException {
        super(key, path);
        load(stream, limit);
    }

    @Override
    void parseHeader(Stream stream) {
        boolean foundHeader = false;
        stream.setPosition(0);
        LineReader reader = new LineReader(stream);
        // Reads at most eleven lines (i from 0 to 10). The loop stops at the bounding box line, so
        // the marker counts only if it appears on that line or earlier; otherwise an
        // IllegalArgumentException is thrown.
        for (int i = 0; i <= 10; i++) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            if (line.contains("%!PS-Adobe-")) {
                foundHeader = true;
            }
            if (line.startsWith("%%BoundingBox:")) {
                // Offset 14 is the length of "%%BoundingBox:", so "%%BoundingBox: 0 0 612 792"
                // passes "0 0 612 792" to the parser.
                setBoundingSize(parseBoundingBox(line.substring(14).trim()).getSize());
                boundingBoxFound = true;
                break;
            }
        }
        if (!foundHeader) {
            throw new IllegalArgumentException();
        }
    }

    @Override
    boolean hasBoundingBox() {
        return boundingBoxFound;
    }

    private Rectangle3 parseBoundingBox(String value) {
        String[] tokens = StringHelper.split(value, ' ');
        List<Integer> tokenValues = new ArrayList<>();
        for (String token : tokens) {
            int[] v = new int[]{0};
            if (IntParser.tryParse(token, v)) {
                tokenValues.add(v[0]);
            }
        }
        // Tokens that IntParser rejects are skipped, so fewer than four integers gives an empty
        // rectangle rather than an error; otherwise the first four are used as left, top, right,
        // bottom.
        if (tokenValues.size() < 4) {
            return new Rectangle3();
        }
        return Rectangle3.fromLtrb(tokenValues.get(0), tokenValues.get(1), tokenValues.get(2), tokenValues.get(3));
    }

    @Override
    String getFormatName() {
        return "PS/EPS";
    }

    @Override
    List<Page2> renderPages(Stream stream, int limit)
            throws Exception {
        return GraphicsUtil.readPages(stream, limit);
    }

    @Override
    Size2 getPage(int pageNo) {
        if (boundingBoxFound) {
            return getBoundingSize();
        }
        return super.getPage(pageNo);
    }

    private EpsImage(String fileName, String sourcePath, List<Page2> images, List<Size2> size) {
        super(fileName, sourcePath, images, size);
    }

    EpsImage copy() {
        EpsImage copy = new EpsImage(getFileName(), getSourcePath(), getImages(), getSizes());
        // The private constructor receives neither the flag nor the bounding size, so both are set
        // here.
        copy.boundingBoxFound = this.boundingBoxFound;
        copy.setBoundingSize(getBoundingSize());
        return copy;
    }
}
