/*
 * Parses a metafile header once and answers size, bounds and page questions about it. The
 * constructor detects the type with ImageCodec2.detectType, using the same codes as MetafileType
 * (1 WMF, 2 placeable WMF, 3 to 5 EMF family). It then reads the matching header: a
 * PlacementRecord for the EMF family, or an optional PlaceableHeader followed by a
 * ConnectionFilter for WMF. Each size getter switches on the type. EMF types read the EMF header,
 * type 2 reads the placeable header, and type 1 measures bounds by replaying records through
 * MetafilePlayer into a MetafileSizeScanner.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.constants.ColorConstants;
import com.belvovio.viewer.internal.imaging.render2.ImageCodec2;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.geometry.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class Metafile2 {
    private static final String UNKNOWN_TYPE_MESSAGE = "Unknown metafile type.";
    /**
     * Returned by getBounds for a placeable WMF whose header is not valid; callers get this shared
     * static instance.
     */
    static final RectF defaultRectangle = new RectF(0.0f, 0.0f, 1280.0f, 1024.0f);
    /**
     * MetafileReader uses this as the initial current bounds of every playback run.
     */
    static final RenderState defaultSize = new RenderState(1280.0f, 1024.0f);
    static final float defaultDpi = 96.0f;
    private final Stream2 source;
    private final int type;
    /**
     * Cache for computeBounds; it starts as an empty copy and is filled in place the first time
     * bounds are measured.
     */
    private final RectF defaultBounds;
    /**
     * Only one reader family is set per instance: the WMF fields for types 1 and 2, emfReader for
     * types 3 to 5; the placeable reader is also null for type 1.
     */
    private ConnectionFilter wmfReader;
    private PlaceableHeader wmfPlaceableReader;
    private PlacementRecord emfReader;
    /**
     * Stream offset just past the header or headers, so record playback can start from there.
     */
    private int endPosition;

    public Metafile2(byte[] data) {
        this(new MemoryStream2(data));
    }

    public Metafile2(Stream2 stream) {
        this.defaultBounds = RectF.EMPTY.copy();
        this.source = stream;
        // detectType may move the stream position, which is why parseHeader rewinds to zero before
        // reading.
        this.type = ImageCodec2.detectType(stream);
        this.parseHeader();
    }

    private void parseHeader() {
        this.source.setPosition(0L);
        BinaryReader reader = new BinaryReader(this.source);
        if (this.isEmfFamily()) {
            this.emfReader = new PlacementRecord();
            this.emfReader.read(reader);
        } else {
            // A placeable header comes before the standard WMF header, so it must be read first to
            // leave the reader on the WMF header.
            if (this.isWmfPlaceable()) {
                this.wmfPlaceableReader = new PlaceableHeader();
                this.wmfPlaceableReader.read(reader);
            }
            this.wmfReader = new ConnectionFilter();
            this.wmfReader.read(reader);
        }
        this.endPosition = (int) this.source.getPosition();
    }

    Stream2 getSource() {
        return this.source;
    }

    int getEndPosition() {
        return this.endPosition;
    }

    int getType() {
        return this.type;
    }

    boolean isWmfPlaceable() {
        return this.type == 2;
    }

    boolean isEmf() {
        return this.type == 3;
    }

    boolean isEmfOnlyOrDual() {
        return this.type == 5;
    }

    boolean isEmfPlusOnly() {
        return this.type == 4;
    }

    boolean isEmfPlus() {
        return this.isEmfOnlyOrDual() || this.isEmfPlusOnly();
    }

    boolean isEmfFamily() {
        return this.isEmf() || this.isEmfPlus();
    }

    /**
     * For WMF types this returns getDpi (units per inch from the placeable header, or 96), which
     * getSizePixels then passes as the dpi argument.
     */
    public float getWidthInches() {
        switch (this.type) {
            case 3:
            case 4:
            case 5: {
                return this.emfReader.getWidthInches();
            }
            case 2: {
                return this.getDpi();
            }
            case 1: {
                return this.getDpi();
            }
            default: {
                throw new InvalidOperationException("Unknown metafile type.");
            }
        }
    }

    public float getHeightInches() {
        switch (this.type) {
            case 3:
            case 4:
            case 5: {
                return this.emfReader.getHeightInches();
            }
            case 2: {
                return this.getDpi();
            }
            case 1: {
                return this.getDpi();
            }
            default: {
                throw new InvalidOperationException("Unknown metafile type.");
            }
        }
    }

    public RectF getBounds() {
        switch (this.type) {
            case 3:
            case 4:
            case 5: {
                return this.emfReader.getBounds();
            }
            case 2: {
                // A placeable header that fails isValid falls back to the 1280 x 1024 default
                // rectangle rather than throwing.
                return this.wmfPlaceableReader.isValid() ? this.wmfPlaceableReader.getBounds() : defaultRectangle;
            }
            case 1: {
                return this.computeBounds();
            }
            default: {
                throw new InvalidOperationException("Unknown metafile type.");
            }
        }
    }

    public RenderState getSizeInches() {
        return this.getBounds().getSize();
    }

    public RenderState getSizePixels() {
        // Each axis takes the bounds size for that axis and the matching getWidthInches or
        // getHeightInches value, runs them through UnitConverter.pixelsToPointsAtDpi, and narrows
        // the result to float.
        return new RenderState((float) UnitConverter.pixelsToPointsAtDpi(this.getSizeInches().getWidth(), this.getWidthInches()), (float) UnitConverter.pixelsToPointsAtDpi(this.getSizeInches().getHeight(), this.getHeightInches()));
    }

    int getPageCount() {
        // Zero for the EMF family; for WMF it is the record count from the WMF header, which
        // MetafileReader uses to pre-fill that many empty object slots.
        return this.isEmfFamily() ? 0 : this.wmfReader.getRecordCount();
    }

    private float getDpi() {
        return this.isWmfPlaceable() ? this.wmfPlaceableReader.getUnitsPerInch() : defaultDpi;
    }

    // Plain WMF has no header bounds, so they are measured once by playing the records.
    private RectF computeBounds() {
        // The emptiness test is the only cache marker, so if the scanned rectangle itself comes
        // out empty the records are replayed on every call.
        if (this.defaultBounds.isEmpty()) {
            MetafilePlayer player = new MetafilePlayer();
            MetafileSizeScanner renderer = new MetafileSizeScanner(player);
            // The processed flag written into this PaintState is discarded; only the scanner's
            // rectangle is kept.
            player.startWithContext(this, renderer, new PaintState());
            renderer.toRectangle().copyTo(this.defaultBounds);
        }
        return this.defaultBounds;
    }

    public byte[] toBytes() {
        if (this.isEmfFamily()) {
            // EMF-family metafiles are not walked here and produce the shared empty byte array.
            return ColorConstants.EMPTY_BYTES;
        }
        AbstractTextWalker renderer = new AbstractTextWalker();
        renderer.start(this, null, new PaintState());
        return renderer.getBytes();
    }
}
