/*
 * Opens a metafile from bytes or a stream, detects its format and parses only the header needed
 * for sizing. The constructor detects the type code. parseMetafile then reads an EMF header for
 * the EMF family, or an optional placeable header followed by the WMF header, and records how far
 * the headers reach. Width, height and bounds all dispatch on the type code. Type 1 has no stored
 * extent, so its bounds come from playing the records once and are cached.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gdi;

import com.belvovio.viewer.internal.bitmap5.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.common.imaging.net.internal.io.StreamReader;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class Metafile2 {

    private ByteStream stream;
    private int type;
    private WmfHeader wmfHeader;
    private PlaceableHeader placeableHeader;
    private EmfHeader emfHeader;
    private int length;
    private Rectangle2 cachedBounds = Rectangle2.EMPTY.copy();
    /**
     * Shared fallback returned for placeable files whose header rectangle has no area.
     */
    public static Rectangle2 defaultBounds = new Rectangle2(0.0f, 0.0f, 1280.0f, 1024.0f);
    public static SizeF2 defaultSize = new SizeF2(1280.0f, 1024.0f);

    public Metafile2(byte[] data) {
        this(new MemoryStream2(data));
    }

    public Metafile2(ByteStream stream2) {
        stream = stream2;
        // This type code drives every later switch, and a code outside 1 to 5 makes the size
        // getters throw.
        type = ImageFormatDetector.detectFormatFromStream(stream2);
        parseMetafile();
    }

    private void parseMetafile() {
        // Headers are read from offset 0, which EmfHeader relies on when it seeks to its record
        // size.
        stream.seek(0L);
        StreamReader sr = new StreamReader(stream);
        if (isEmfFamily()) {
            emfHeader = new EmfHeader();
            emfHeader.readHeader(sr);
        } else {
            if (isPlaceableWmf()) {
                placeableHeader = new PlaceableHeader();
                placeableHeader.read(sr);
            }
            wmfHeader = new WmfHeader();
            wmfHeader.read(sr);
        }

        // Number of header bytes just read.
        length = (int) stream.getPosition();
    }

    public ByteStream getStream() {
        return stream;
    }

    public int getLength() {
        return length;
    }

    public int getType() {
        return type;
    }

    public boolean isPlaceableWmf() {
        return type == 2;
    }

    public boolean isEmf() {
        return type == 3;
    }

    public boolean isEmfPlus() {
        return type == 5;
    }

    public boolean isEmfDual() {
        return type == 4;
    }

    public boolean isEmfPlusOrDual() {
        return isEmfPlus() || isEmfDual();
    }

    public boolean isEmfFamily() {
        return isEmf() || isEmfPlusOrDual();
    }

    public float getWidth() {
        switch (type) {
            case 1:
            case 2:
                return getUnitsPerInch();
            case 3:
            case 4:
            case 5:
                return emfHeader.getWidthMm();
        }
        throw new InvalidOperationException("Unknown metafile type.");
    }

    public float getHeight() {
        switch (type) {
            case 1:
            case 2:
                return getUnitsPerInch();
            case 3:
            case 4:
            case 5:
                return emfHeader.getHeightMm();
        }
        throw new InvalidOperationException("Unknown metafile type.");
    }

    public Rectangle2 getBounds() {
        switch (type) {
            case 1:
                return computeEmfBounds();
            case 2:
                // For example, a placeable header with left 0 and right 0 has no area, so
                // defaultBounds of 1280 by 1024 is returned.
                if (placeableHeader.hasArea()) {
                    return placeableHeader.getBounds();
                }
                return defaultBounds;
            case 3:
            case 4:
            case 5:
                return emfHeader.getBounds();
        }
        throw new InvalidOperationException("Unknown metafile type.");
    }

    public SizeF2 getSize() {
        return getBounds().getSize();
    }

    int getObjectCount() {
        if (isEmfFamily()) {
            // The EMF header read here stores no object count, so zero is returned.
            return 0;
        }
        return wmfHeader.getNumberOfObjects();
    }

    private float getUnitsPerInch() {
        if (isPlaceableWmf()) {
            return placeableHeader.getUnitsPerInch();
        }
        // Files that are not placeable fall back to 96 units per inch.
        return 96.0f;
    }

    // Without a header giving the extent, the records are played once to measure the bounds.
    private Rectangle2 computeEmfBounds() {
        // An empty result is not cached, so a file that measures empty is played again on every
        // call.
        if (cachedBounds.isEmpty()) {
            MetafilePlayer player = new MetafilePlayer();
            MetafileSizeScanner scanner = new MetafileSizeScanner(player);
            player.initialize(this, scanner, new RenderContext2());
            scanner.getBounds().copyTo(cachedBounds);
        }
        return cachedBounds;
    }
}
