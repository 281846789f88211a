/*
 * Reads a DGN drawing from an OutputSink. It checks a four-byte signature to build a
 * DgnReadSettings, then pulls elements one by one from a DgnElementReader until it returns null,
 * and wraps them in a DgnImage. The settings object is the shared state. The header sets the file
 * version and the enabled flag, the first root element fills scale, origin and layout, and a
 * palette element replaces the color index table. Every element, and recursively the children of
 * cell headers, is transformed by that scale and origin and colored from that table. Header reads
 * rewind to the position captured at construction, so readImage must run the header step before
 * any element is read.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dgnreader;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.core.rendering.cad.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnFileVersion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnCellHeaderElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnDrawingElementBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnRootElement;
import com.belvovio.viewer.internal.bundled.libs.cad.engine.dgnpalette.ColorPalette2;
import com.belvovio.viewer.internal.rendering.export.ExportErrorFactory;
import com.belvovio.viewer.internal.core.rendering.cad.impl.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

public class DgnReader {
    // palette used when the file does not supply its own color table
    private static final int[] DEFAULT_COLOR_TABLE = {Color2.makeArgb(255, 255, 255, 255), Color2.makeArgb(255, 0, 0, 255), Color2.makeArgb(255, 0, 255, 0),
            Color2.makeArgb(255, 255, 0, 0), Color2.makeArgb(255, 255, 255, 0), Color2.makeArgb(255, 255, 0, 255), Color2.makeArgb(255, 255, 127, 0),
            Color2.makeArgb(255, 0, 255, 255), Color2.makeArgb(255, 64, 64, 64), Color2.makeArgb(255, 192, 192, 192), Color2.makeArgb(255, 254, 0, 96),
            Color2.makeArgb(255, 160, 224, 0), Color2.makeArgb(255, 0, 254, 160), Color2.makeArgb(255, 128, 0, 160), Color2.makeArgb(255, 176, 176, 176),
            Color2.makeArgb(255, 0, 240, 240), Color2.makeArgb(255, 240, 240, 240), Color2.makeArgb(255, 0, 0, 240), Color2.makeArgb(255, 0, 240, 0),
            Color2.makeArgb(255, 240, 0, 0), Color2.makeArgb(255, 240, 240, 0), Color2.makeArgb(255, 240, 0, 240), Color2.makeArgb(255, 240, 122, 0),
            Color2.makeArgb(255, 0, 240, 240), Color2.makeArgb(255, 240, 240, 240), Color2.makeArgb(255, 0, 0, 240), Color2.makeArgb(255, 0, 240, 0),
            Color2.makeArgb(255, 240, 0, 0), Color2.makeArgb(255, 240, 240, 0), Color2.makeArgb(255, 240, 0, 240), Color2.makeArgb(255, 240, 122, 0),
            Color2.makeArgb(255, 0, 225, 225), Color2.makeArgb(255, 225, 225, 225), Color2.makeArgb(255, 0, 0, 225), Color2.makeArgb(255, 0, 225, 0),
            Color2.makeArgb(255, 225, 0, 0), Color2.makeArgb(255, 225, 225, 0), Color2.makeArgb(255, 225, 0, 225), Color2.makeArgb(255, 225, 117, 0),
            Color2.makeArgb(255, 0, 225, 225), Color2.makeArgb(255, 225, 225, 225), Color2.makeArgb(255, 0, 0, 225), Color2.makeArgb(255, 0, 225, 0),
            Color2.makeArgb(255, 225, 0, 0), Color2.makeArgb(255, 225, 225, 0), Color2.makeArgb(255, 225, 0, 225), Color2.makeArgb(255, 225, 117, 0),
            Color2.makeArgb(255, 0, 210, 210), Color2.makeArgb(255, 210, 210, 210), Color2.makeArgb(255, 0, 0, 210), Color2.makeArgb(255, 0, 210, 0),
            Color2.makeArgb(255, 210, 0, 0), Color2.makeArgb(255, 210, 210, 0), Color2.makeArgb(255, 210, 0, 210), Color2.makeArgb(255, 210, 112, 0),
            Color2.makeArgb(255, 0, 210, 210), Color2.makeArgb(255, 210, 210, 210), Color2.makeArgb(255, 0, 0, 210), Color2.makeArgb(255, 0, 210, 0),
            Color2.makeArgb(255, 210, 0, 0), Color2.makeArgb(255, 210, 210, 0), Color2.makeArgb(255, 210, 0, 210), Color2.makeArgb(255, 210, 112, 0),
            Color2.makeArgb(255, 0, 195, 195), Color2.makeArgb(255, 195, 195, 195), Color2.makeArgb(255, 0, 0, 195), Color2.makeArgb(255, 0, 195, 0),
            Color2.makeArgb(255, 195, 0, 0), Color2.makeArgb(255, 195, 195, 0), Color2.makeArgb(255, 195, 0, 195), Color2.makeArgb(255, 195, 107, 0),
            Color2.makeArgb(255, 0, 195, 195), Color2.makeArgb(255, 195, 195, 195), Color2.makeArgb(255, 0, 0, 195), Color2.makeArgb(255, 0, 195, 0),
            Color2.makeArgb(255, 195, 0, 0), Color2.makeArgb(255, 195, 195, 0), Color2.makeArgb(255, 195, 0, 195), Color2.makeArgb(255, 195, 107, 0),
            Color2.makeArgb(255, 0, 180, 180), Color2.makeArgb(255, 180, 180, 180), Color2.makeArgb(255, 0, 0, 180), Color2.makeArgb(255, 0, 180, 0),
            Color2.makeArgb(255, 180, 0, 0), Color2.makeArgb(255, 180, 180, 0), Color2.makeArgb(255, 180, 0, 180), Color2.makeArgb(255, 180, 102, 0),
            Color2.makeArgb(255, 0, 180, 180), Color2.makeArgb(255, 180, 180, 180), Color2.makeArgb(255, 0, 0, 180), Color2.makeArgb(255, 0, 180, 0),
            Color2.makeArgb(255, 180, 0, 0), Color2.makeArgb(255, 180, 180, 0), Color2.makeArgb(255, 180, 0, 180), Color2.makeArgb(255, 180, 102, 0),
            Color2.makeArgb(255, 0, 165, 165), Color2.makeArgb(255, 165, 165, 165), Color2.makeArgb(255, 0, 0, 165), Color2.makeArgb(255, 0, 165, 0),
            Color2.makeArgb(255, 165, 0, 0), Color2.makeArgb(255, 165, 165, 0), Color2.makeArgb(255, 165, 0, 165), Color2.makeArgb(255, 165, 97, 0),
            Color2.makeArgb(255, 0, 165, 165), Color2.makeArgb(255, 165, 165, 165), Color2.makeArgb(255, 0, 0, 165), Color2.makeArgb(255, 0, 165, 0),
            Color2.makeArgb(255, 165, 0, 0), Color2.makeArgb(255, 165, 165, 0), Color2.makeArgb(255, 165, 0, 165), Color2.makeArgb(255, 165, 97, 0),
            Color2.makeArgb(255, 0, 150, 150), Color2.makeArgb(255, 150, 150, 150), Color2.makeArgb(255, 0, 0, 150), Color2.makeArgb(255, 0, 150, 0),
            Color2.makeArgb(255, 150, 0, 0), Color2.makeArgb(255, 150, 150, 0), Color2.makeArgb(255, 150, 0, 150), Color2.makeArgb(255, 150, 92, 0),
            Color2.makeArgb(255, 0, 150, 150), Color2.makeArgb(255, 150, 150, 150), Color2.makeArgb(255, 0, 0, 150), Color2.makeArgb(255, 0, 150, 0),
            Color2.makeArgb(255, 150, 0, 0), Color2.makeArgb(255, 150, 150, 0), Color2.makeArgb(255, 150, 0, 150), Color2.makeArgb(255, 150, 92, 0),
            Color2.makeArgb(255, 0, 135, 135), Color2.makeArgb(255, 135, 135, 135), Color2.makeArgb(255, 0, 0, 135), Color2.makeArgb(255, 0, 135, 0),
            Color2.makeArgb(255, 135, 0, 0), Color2.makeArgb(255, 135, 135, 0), Color2.makeArgb(255, 135, 0, 135), Color2.makeArgb(255, 135, 87, 0),
            Color2.makeArgb(255, 0, 135, 135), Color2.makeArgb(255, 135, 135, 135), Color2.makeArgb(255, 0, 0, 135), Color2.makeArgb(255, 0, 135, 0),
            Color2.makeArgb(255, 135, 0, 0), Color2.makeArgb(255, 135, 135, 0), Color2.makeArgb(255, 135, 0, 135), Color2.makeArgb(255, 135, 87, 0),
            Color2.makeArgb(255, 0, 120, 120), Color2.makeArgb(255, 120, 120, 120), Color2.makeArgb(255, 0, 0, 120), Color2.makeArgb(255, 0, 120, 0),
            Color2.makeArgb(255, 120, 0, 0), Color2.makeArgb(255, 120, 120, 0), Color2.makeArgb(255, 120, 0, 120), Color2.makeArgb(255, 120, 82, 0),
            Color2.makeArgb(255, 0, 120, 120), Color2.makeArgb(255, 120, 120, 120), Color2.makeArgb(255, 0, 0, 120), Color2.makeArgb(255, 0, 120, 0),
            Color2.makeArgb(255, 120, 0, 0), Color2.makeArgb(255, 120, 120, 0), Color2.makeArgb(255, 120, 0, 120), Color2.makeArgb(255, 120, 82, 0),
            Color2.makeArgb(255, 0, 105, 105), Color2.makeArgb(255, 105, 105, 105), Color2.makeArgb(255, 0, 0, 105), Color2.makeArgb(255, 0, 105, 0),
            Color2.makeArgb(255, 105, 0, 0), Color2.makeArgb(255, 105, 105, 0), Color2.makeArgb(255, 105, 0, 105), Color2.makeArgb(255, 105, 77, 0),
            Color2.makeArgb(255, 0, 105, 105), Color2.makeArgb(255, 105, 105, 105), Color2.makeArgb(255, 0, 0, 105), Color2.makeArgb(255, 0, 105, 0),
            Color2.makeArgb(255, 105, 0, 0), Color2.makeArgb(255, 105, 105, 0), Color2.makeArgb(255, 105, 0, 105), Color2.makeArgb(255, 105, 77, 0),
            Color2.makeArgb(255, 0, 90, 90), Color2.makeArgb(255, 90, 90, 90), Color2.makeArgb(255, 0, 0, 90), Color2.makeArgb(255, 0, 90, 0),
            Color2.makeArgb(255, 90, 0, 0), Color2.makeArgb(255, 90, 90, 0), Color2.makeArgb(255, 90, 0, 90), Color2.makeArgb(255, 90, 72, 0),
            Color2.makeArgb(255, 0, 90, 90), Color2.makeArgb(255, 90, 90, 90), Color2.makeArgb(255, 0, 0, 90), Color2.makeArgb(255, 0, 90, 0),
            Color2.makeArgb(255, 90, 0, 0), Color2.makeArgb(255, 90, 90, 0), Color2.makeArgb(255, 90, 0, 90), Color2.makeArgb(255, 90, 72, 0),
            Color2.makeArgb(255, 0, 75, 75), Color2.makeArgb(255, 75, 75, 75), Color2.makeArgb(255, 0, 0, 75), Color2.makeArgb(255, 0, 75, 0),
            Color2.makeArgb(255, 75, 0, 0), Color2.makeArgb(255, 75, 75, 0), Color2.makeArgb(255, 75, 0, 75), Color2.makeArgb(255, 75, 67, 0),
            Color2.makeArgb(255, 0, 75, 75), Color2.makeArgb(255, 75, 75, 75), Color2.makeArgb(255, 0, 0, 75), Color2.makeArgb(255, 0, 75, 0),
            Color2.makeArgb(255, 75, 0, 0), Color2.makeArgb(255, 75, 75, 0), Color2.makeArgb(255, 75, 0, 75), Color2.makeArgb(255, 75, 67, 0),
            Color2.makeArgb(255, 0, 60, 60), Color2.makeArgb(255, 60, 60, 60), Color2.makeArgb(255, 0, 0, 60), Color2.makeArgb(255, 0, 60, 0),
            Color2.makeArgb(255, 60, 0, 0), Color2.makeArgb(255, 60, 60, 0), Color2.makeArgb(255, 60, 0, 60), Color2.makeArgb(255, 60, 62, 0),
            Color2.makeArgb(255, 0, 60, 60), Color2.makeArgb(255, 60, 60, 60), Color2.makeArgb(255, 0, 0, 60), Color2.makeArgb(255, 0, 60, 0),
            Color2.makeArgb(255, 60, 0, 0), Color2.makeArgb(255, 60, 60, 0), Color2.makeArgb(255, 60, 0, 60), Color2.makeArgb(255, 60, 62, 0),
            Color2.makeArgb(255, 0, 45, 45), Color2.makeArgb(255, 45, 45, 45), Color2.makeArgb(255, 0, 0, 45), Color2.makeArgb(255, 0, 45, 0),
            Color2.makeArgb(255, 45, 0, 0), Color2.makeArgb(255, 45, 45, 0), Color2.makeArgb(255, 45, 0, 45), Color2.makeArgb(255, 45, 57, 0),
            Color2.makeArgb(255, 0, 45, 45), Color2.makeArgb(255, 45, 45, 45), Color2.makeArgb(255, 0, 0, 45), Color2.makeArgb(255, 0, 45, 0),
            Color2.makeArgb(255, 45, 0, 0), Color2.makeArgb(255, 45, 45, 0), Color2.makeArgb(255, 45, 0, 45), Color2.makeArgb(255, 45, 57, 0),
            Color2.makeArgb(255, 0, 30, 30), Color2.makeArgb(255, 30, 30, 30), Color2.makeArgb(255, 0, 0, 30), Color2.makeArgb(255, 0, 30, 0),
            Color2.makeArgb(255, 30, 0, 0), Color2.makeArgb(255, 30, 30, 0), Color2.makeArgb(255, 30, 0, 30), Color2.makeArgb(255, 30, 52, 0),
            Color2.makeArgb(255, 0, 30, 30), Color2.makeArgb(255, 30, 30, 30), Color2.makeArgb(255, 0, 0, 30), Color2.makeArgb(255, 0, 30, 0),
            Color2.makeArgb(255, 30, 0, 0), Color2.makeArgb(255, 30, 30, 0), Color2.makeArgb(255, 30, 0, 30), Color2.makeArgb(255, 192, 192, 192),
            Color2.makeArgb(255, 0, 0, 0)};
    /**
     * One parser per reader, fed the same stream and the enabled flag for each element in turn.
     */
    private final DgnElementReader elementReader = new DgnElementReader();
    private final OutputSink stream;
    /**
     * Captured once at construction; readHeader and isDgnFile rewind here, so repeated calls do
     * not depend on where earlier reads left the stream.
     */
    private final long startPosition;
    /**
     * Null until readHeader runs; readNextElement and processElement read and update it for every
     * element.
     */
    private DgnReadSettings settings;

    /**
     * Records the stream's current position as the start of the DGN data; nothing is read here.
     */
    public DgnReader(OutputSink stream) {
        this.startPosition = stream.getPosition();
        this.stream = stream;
    }

    /**
     * Returns the same object the element pass later mutates, so after readImage a caller holding
     * it sees the scale, origin, layout and color table found in the file.
     */
    public DgnReadSettings readHeader() {
        stream.setPosition(startPosition);
        settings = readHeaderOrThrow();
        return settings;
    }

    /**
     * Runs the same check as readHeader but returns false instead of throwing and does not store
     * the settings. On success the stream ends back at startPosition; on failure it stays wherever
     * the failed read left it.
     */
    public boolean isDgnFile() {
        stream.setPosition(startPosition);
        DgnReadSettings header = tryReadHeader(false);
        boolean result = header != null;
        return result;
    }

    /**
     * Order matters: readHeader rewinds the stream and installs settings before readElements
     * dereferences them. Calling this twice rereads everything from startPosition.
     */
    public DgnImage readImage() {
        readHeader();
        ItemList<DgnElement> elements = readElements();
        DgnImage dgnImage = DgnImage.create(settings, elements);
        return dgnImage;
    }

    private DgnReadSettings readHeaderOrThrow() {
        return tryReadHeader(true);
    }

    /**
     * Needs exactly four readable bytes with a matching signature. With throwOnError false, both a
     * short stream and a wrong signature yield null; with it true, the two cases raise different
     * exceptions.
     */
    private DgnReadSettings tryReadHeader(boolean throwOnError) {
        byte[] buf = new byte[4];
        int read = stream.read(buf, 0, buf.length);
        // Any read shorter than four bytes counts as failure, for example a two-byte file
        // returning 2, or a negative end-of-stream result.
        if (read < buf.length) {
            if (throwOnError) {
                throw new ImageFormatException("Unable to read DGN header");
            } else {
                return null;
            }
        }
        // expected magic: 0x08 or 0xC8, then 0x09 0xFE 0x02
        if (!(((buf[0] & 0xFF) == 8 || (buf[0] & 0xFF) == 0xC8) && (buf[1] & 0xFF) == 9 && (buf[2] & 0xFF) == 0xFE && (buf[3] & 0xFF) == 2)) {
            // A wrong signature is reported as an invalid-version error, not a read error. For
            // example, a first byte of 0x08 followed by 0x0A reaches this branch.
            if (throwOnError) {
                throw new ExportErrorFactory().newInvalidVersionException(4);
            } else {
                return null;
            }
        }
        // step back over the magic bytes
        stream.seek(-buf.length, 1);
        DgnReadSettings settings = new DgnReadSettings();
        // The version is fixed here for every accepted file; the signature check only
        // distinguishes the two first-byte values.
        settings.setFileVersion(DgnFileVersion.V7);
        // True only when the first byte is 0xC8, and false for 0x08; this flag is passed to every
        // readElement call.
        settings.setEnabled((buf[0] & 0xFF) == 0xC8);
        return settings;
    }

    /**
     * Preserves file order. A null from the element reader ends the list, so the list is empty if
     * the very first read returns null.
     */
    private ItemList<DgnElement> readElements() {
        ItemList<DgnElement> elements = new ItemList<DgnElement>();
        for (DgnElement element = readNextElement(); element != null; element = readNextElement()) {
            elements.addItem(element);
        }
        return elements;
    }

    private DgnElement readNextElement() {
        DgnElement element = elementReader.readElement(stream, settings.isEnabled());
        // safeCast gives null for any element that is not a root element.
        DgnRootElement rootElement = TypeHelper.safeCast(element, DgnRootElement.class);
        // Only the first root element, while the origin is still unset, supplies scale, origin and
        // layout; later root elements leave them alone. Elements read before that root are
        // transformed with whatever scale and origin settings held at the time.
        if (rootElement != null && settings.getOrigin() == null) {
            settings.setScale(rootElement.getScale());
            settings.setOrigin(rootElement.getOriginPoint());
            settings.setLayout(rootElement.getUnitType());
        }
        // Processing happens as each element is read, so a palette or root element affects only
        // the elements that come after it.
        processElement(element);
        return element;
    }

    /**
     * Transforms and colors one element in place and then descends into cell header children with
     * the same settings. Nested cell headers are handled by the recursive call.
     */
    private void processElement(DgnElement element) {
        ColorPalette2 colorTable = TypeHelper.safeCast(element, ColorPalette2.class);
        if (colorTable != null) {
            // A palette replaces any table already in settings, including the default table
            // installed earlier. Elements colored before this point keep their old colors.
            settings.setIndices(colorTable.getColors());
        }
        if (element != null) {
            element.applyTransform(settings.getScale(), settings.getOrigin());
            // Elements whose metadata carries no color index keep whatever color they already
            // have.
            if (element.getMetadata().hasColorIndex()) {
                int[] indexes = settings.getIndices();
                // The first colored element seen without a palette stores the default table in
                // settings. That entry can still be overwritten by a palette element that comes
                // later.
                if (indexes == null) {
                    indexes = DEFAULT_COLOR_TABLE;
                }
                settings.setIndices(indexes);
                // Only the low eight bits of the index are used, giving 0 to 255; a stored -1
                // becomes 255. With a file palette of, say, 16 colors, an index of 20 fails this
                // test and the element's color is left unchanged.
                if ((element.getMetadata().getColorIndex() & 0xFF) < settings.getIndices().length) {
                    element.setColor(settings.getIndices()[element.getMetadata().getColorIndex() & 0xFF]);
                }
            }
        }
        // The cell header itself has already been transformed and colored above, before its
        // children are visited.
        if (TypeHelper.isOfType(element, DgnCellHeaderElement.class)) {
            Iterator iterator = ((DgnCellHeaderElement) element).getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    // Each child must be a DgnDrawingElementBase, or this cast throws before the
                    // child is processed.
                    processElement((DgnDrawingElementBase) iterator.next());
                }
            } finally {
                // Runs in finally, so a Disposable iterator is released even when processing a
                // child throws.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }
}
