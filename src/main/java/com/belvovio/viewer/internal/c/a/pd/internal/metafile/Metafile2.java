/*
 * Wraps a metafile stream: the constructor detects its type, parses the header that type calls for
 * and records where record data begins. Types 3 to 5 form the EMF family and use EmfHeader; type 2
 * reads a placeable header followed by MetafileHeader, and type 1 reads only MetafileHeader. Size
 * and resolution getters dispatch on the same types and throw for any other, with type 1 bounds
 * measured by parsing the records and cached in bounds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.TextShaperFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;

public class Metafile2 {
    private Stream stream;
    private int type;
    private MetafileHeader header;
    private PlaceableHeader placeableHeader;
    private EmfHeader emfHeader;
    private int dataOffset;
    private Rectangle2 bounds = Rectangle2.Empty.copy();

    /**
     * Fallback bounds returned for type 2 when the placeable header's extents are not both
     * positive.
     */
    public static Rectangle2 DEFAULT_BOUNDS = new Rectangle2(0.0F, 0.0F, 1280.0F, 1024.0F);
    public static SizeF2 DEFAULT_SIZE = new SizeF2(1280.0F, 1024.0F);
    public static final float DEFAULT_DPI = 96;

    public Metafile2(byte[] byteArray) {
        this(new MemoryStream2(byteArray));
    }

    public Metafile2(Stream stream) {
        this.stream = stream;
        // The type must be known before parseHeader, which branches on it; parseHeader then
        // rewinds to 0, so header reading does not depend on where detection left the stream.
        this.type = TextShaperFactory.detectType(stream);
        parseHeader();
    }

    private void parseHeader() {
        stream.setPosition(0);
        BinaryReader reader = new BinaryReader(stream);
        if (isEmfFamily()) {
            emfHeader = new EmfHeader();
            emfHeader.read(reader);
        } else {
            // Only type 2 has a placeable header ahead of the standard header; type 1 goes
            // straight to MetafileHeader.
            if (isWmf()) {
                placeableHeader = new PlaceableHeader();
                placeableHeader.read(reader);
            }

            header = new MetafileHeader();
            header.read(reader);
        }

        // The position after header parsing marks where record data starts; for the EMF family it
        // is the end position taken from the header itself.
        dataOffset = (int) stream.getPosition();
    }

    public Stream getStream() {
        return stream;
    }

    public int getDataOffset() {
        return dataOffset;
    }

    public int getType() {
        return type;
    }

    public boolean isWmf() {
        return type == 2;
    }

    public boolean isEmf() {
        return type == 3;
    }

    public boolean isEmfPlusOnly() {
        return type == 5;
    }

    public boolean isDualEmfPlus() {
        return type == 4;
    }

    public boolean isEmfPlus() {
        return isEmfPlusOnly() || isDualEmfPlus();
    }

    public boolean isEmfFamily() {
        return isEmf() || isEmfPlus();
    }

    public float getWidthInches() {
        // Returns a units-per-inch value: the placeable header's for type 2, 96 for type 1, and
        // the EMF header's horizontal DPI for types 3 to 5; any other type throws.
        switch (type) {
            case 1:
            case 2:
                return getDefaultDpi();
            case 3:
            case 4:
            case 5:
                return emfHeader.getDpiX();
        }

        throw new InvalidOperationException2("Unknown metafile type.");
    }

    public float getHeightInches() {
        switch (type) {
            case 1:
            case 2:
                return getDefaultDpi();
            case 3:
            case 4:
            case 5:
                return emfHeader.getDpiY();
        }

        throw new InvalidOperationException2("Unknown metafile type.");
    }

    public Rectangle2 getBounds() {
        switch (type) {
            case 1:
                return computeBounds();
            case 2:
                return placeableHeader.hasValidBounds() ? placeableHeader.getBounds() : DEFAULT_BOUNDS;
            case 3:
            case 4:
            case 5:
                return emfHeader.getFrame();
        }

        throw new InvalidOperationException2("Unknown metafile type.");
    }

    public SizeF2 getSize() {
        return getBounds().getSize();
    }

    public SizeF2 getPixelSize() {
        return new SizeF2((float) AngleMath.scale(getSize().getWidth(), getWidthInches()), (float) AngleMath.scale(getSize().getHeight(), getHeightInches()));
    }

    int getVersion() {
        // EMF-family files report 0; others report the standard header's units-per-inch field
        // masked to 16 bits.
        return isEmfFamily() ? 0 : header.getUnitsPerInch();
    }

    private float getDefaultDpi() {
        return isWmf() ? placeableHeader.getUnitsPerInch() : DEFAULT_DPI;
    }

    public byte[] toBytes() {
        // EMF-family metafiles yield null; other types are run through an ImageRecord.
        if (isEmfFamily()) return null;

        ImageRecord imageRecord = new ImageRecord();
        imageRecord.initialize(this, null, new ParseOptions());
        return imageRecord.addObjectSlots();
    }

    // Parses the records once to measure the drawing bounds and caches them.
    private Rectangle2 computeBounds() {
        // Only an empty cache triggers parsing, so a drawing whose measured bounds stay empty is
        // parsed again on every call.
        if (bounds.isEmpty()) {
            MetafileParser parser = new MetafileParser();
            GraphicsTarget target = new GraphicsTarget(parser);

            parser.initialize(this, target, new ParseOptions());
            target.getRenderTarget().fillPath(bounds);
        }

        return bounds;
    }
}
