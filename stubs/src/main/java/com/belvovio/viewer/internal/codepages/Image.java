// Stand-in for an absent class of the bundled engine: a CAD file. DXF (text) is read for its header
// extents, layers, blocks, layouts and simple entities (see CadImage); DWF and DWFX name their sheets
// (see DwfImage); DWG and the other CAD formats are binary ones no served package reads, so they are one
// plain page of a default size.
package com.belvovio.viewer.internal.codepages;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfImage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Image extends CadDrawing {

    /** Size of a page when the file gives none: A4 at 96 dpi. */
    protected static final int DEFAULT_WIDTH = 794;
    protected static final int DEFAULT_HEIGHT = 1123;

    protected int width = DEFAULT_WIDTH;
    protected int height = DEFAULT_HEIGHT;

    /** Reads a CAD file. */
    public static Image load(final InputStream stream) {
        byte[] data;
        try {
            data = stream.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String head = new String(data, 0, Math.min(data.length, 512), StandardCharsets.ISO_8859_1);
        if (head.startsWith("(DWF V") || head.startsWith("PK")) {
            return DwfImage.read(data);
        }
        if (head.startsWith("AC10")) {
            return new CadImage();
        }
        if (head.trim().startsWith("0") && head.contains("SECTION")) {
            return CadImage.parse(new String(data, StandardCharsets.UTF_8));
        }
        return new Image();
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public List<String> getPageNames() {
        List<String> names = new ArrayList<>();
        names.add("Model");
        return names;
    }

    /** Releases the drawing. */
    public void dispose() {
        // nothing is held beyond the parsed tables
    }
}
