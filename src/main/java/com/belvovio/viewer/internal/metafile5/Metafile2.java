/*
 * Wraps a WMF or EMF-family metafile stream. The constructor detects the type code, then reads the
 * EMF header, or an optional placeable header followed by the WMF header, and records where the
 * headers end. Queries for bounds, DPI and handle count branch on the type code and read whichever
 * header was filled. Plain WMF files get their bounds by playing the records through a
 * ShapeBoundsCalculator once and caching the result. The stream is shared; getBytes restores its
 * position after reading.
 */
package com.belvovio.viewer.internal.metafile5;

import com.belvovio.viewer.internal.components.imaging.core.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.blob.StreamUtils;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.components.imaging.core.graphics.formats.BitmapData2;
import com.belvovio.viewer.internal.core.api.rendering.engine.builders.RenderOptions;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.units.Units;

public class Metafile2
{
    private final AsyncStream stream;
    /**
     * Set once by BitmapData2.detectType. The is* predicates read 2 as placeable WMF, 3 as EMF, 4
     * as dual and 5 as EMF+. Code 1 takes the WMF path without a placeable header, and other codes
     * make the type-switched getters throw.
     */
    private final int metafileType;
    private WmfHeader wmfHeader;
    private PlaceableHeader placeableHeader;
    private WmfHeaderReader emfHeader;
    /**
     * Stream position after the headers. Plain WMF: 18 bytes of WMF header. Placeable WMF: 22 + 18
     * = 40.
     */
    private int endOffset;
    /**
     * Makes computeBounds run at most once per instance.
     */
    private boolean boundsComputed;
    private boolean reservedFlag;
    /**
     * Starts as a private copy of EMPTY and is filled in place by copyTo, so the shared EMPTY
     * constant is not written to.
     */
    private RectangleF2 bounds;
    private boolean shortData;
    private boolean secondReservedFlag;
    private int callCount;
    public static final RectangleF2 DEFAULT_BOUNDS;
    private SizeF2 defaultSize;
    
    public Metafile2(final byte[] array) {
        this(new BufferStream(array));
    }
    
    public Metafile2(final AsyncStream stream) {
        this.boundsComputed = false;
        this.reservedFlag = false;
        this.bounds = RectangleF2.EMPTY.copy();
        this.shortData = false;
        this.secondReservedFlag = false;
        this.callCount = 0;
        // Same 1280 by 1024 size as DEFAULT_BOUNDS; it is the viewport that record playback
        // measures against.
        this.defaultSize = new SizeF2(1280.0f, 1024.0f);
        this.stream = stream;
        // Detection must come first because validate branches on the type code.
        this.metafileType = BitmapData2.detectType(stream);
        // Header errors surface from the constructor; a placeable header with a bad checksum, for
        // instance, throws ImageFormatException.
        this.validate();
    }
    
    private void validate() {
        // Headers are read from byte zero, wherever detection left the stream.
        this.stream.setPosition(0L);
        final BinaryReader binaryReader = new BinaryReader(this.stream);
        if (this.isEmfFamily()) {
            this.emfHeader = new WmfHeaderReader();
            this.emfHeader.readHeader(binaryReader);
        }
        else {
            // The placeable header precedes the WMF header in the file, so it must be consumed
            // first.
            if (this.isPlaceableWmf()) {
                this.placeableHeader = new PlaceableHeader();
                this.placeableHeader.readPlaceable(binaryReader);
            }
            this.wmfHeader = new WmfHeader();
            this.wmfHeader.readHeader(binaryReader);
        }
        this.endOffset = (int)this.stream.getPosition();
    }
    
    public final AsyncStream getStream() {
        return this.stream;
    }
    
    public final byte[] getBytes() {
        // Reading everything requires rewinding to zero, which a non-seekable stream cannot do.
        if (!this.stream.canSeek()) {
            throw new ImageFormatException();
        }
        final long position = this.stream.getPosition();
        this.stream.setPosition(0L);
        final byte[] allBytes = StreamUtils.readAllBytes(this.stream);
        // Restores the caller's position so reads that follow continue where they were.
        this.stream.setPosition(position);
        return allBytes;
    }
    
    public final int getEndOffset() {
        return this.endOffset;
    }
    
    public final boolean isPlaceableWmf() {
        return this.metafileType == 2;
    }
    
    public final boolean isEmf() {
        return this.metafileType == 3;
    }
    
    public final boolean isEmfPlus() {
        return this.metafileType == 5;
    }
    
    public final boolean isEmfDual() {
        return this.metafileType == 4;
    }
    
    public final boolean isEmfOrEmfPlus() {
        return this.isEmfPlus() || this.isEmfDual();
    }
    
    public final boolean isEmfFamily() {
        return this.isEmf() || this.isEmfOrEmfPlus();
    }
    
    public final float getDpiX() {
        switch (this.metafileType) {
            case 3:
            case 4:
            case 5: {
                return this.emfHeader.getWidthMm();
            }
            // WMF types take the value from getDefaultDpi.
            case 1:
            case 2: {
                return this.getDefaultDpi();
            }
            default: {
                throw new ImageFormatException("Unknown metafile type.");
            }
        }
    }
    
    public final float getDpiY() {
        switch (this.metafileType) {
            case 3:
            case 4:
            case 5: {
                return this.emfHeader.getHeightMm();
            }
            case 1:
            case 2: {
                return this.getDefaultDpi();
            }
            default: {
                throw new ImageFormatException("Unknown metafile type.");
            }
        }
    }
    
    public final RectangleF2 getBounds() {
        // EMF types use their header. Placeable WMF uses its header bounds when width and height
        // are positive, otherwise the shared DEFAULT_BOUNDS. Plain WMF measures its records on the
        // first call.
        switch (this.metafileType) {
            case 3:
            case 4:
            case 5: {
                return this.emfHeader.getBounds();
            }
            case 2: {
                if (this.placeableHeader.hasValidBounds()) {
                    return this.placeableHeader.getBounds();
                }
                return Metafile2.DEFAULT_BOUNDS;
            }
            case 1: {
                return this.getBoundsFromRecords();
            }
            default: {
                throw new ImageFormatException("Unknown metafile type.");
            }
        }
    }
    
    public final SizeF2 getSize() {
        return this.getBounds().getSize();
    }
    
    public final SizeF2 getPixelSize() {
        // Each axis is converted with its own DPI, so unequal horizontal and vertical resolutions
        // scale each side separately.
        return new SizeF2((float)Units.convertUnitsReverse(this.getSize().getWidth(), this.getDpiX()), (float)Units.convertUnitsReverse(this.getSize().getHeight(), this.getDpiY()));
    }
    
    public final int getType() {
        return this.metafileType;
    }
    
    public final int getHandleCount() {
        // EMF types report 0; WMF types report the header's object count.
        if (this.isEmfFamily()) {
            return 0;
        }
        return this.wmfHeader.getObjectCount();
    }
    
    private float getDefaultDpi() {
        // A placeable header supplies its units-per-inch; plain WMF falls back to 96.
        if (this.isPlaceableWmf()) {
            return this.placeableHeader.getUnitsPerInch();
        }
        return 96.0f;
    }
    
    // Plain WMF files carry no bounds, so they are measured once by playing the records
    private RectangleF2 getBoundsFromRecords() {
        if (!this.boundsComputed) {
            this.computeBounds();
            this.boundsComputed = true;
        }
        return this.bounds;
    }
    
    private void computeBounds() {
        final com.belvovio.viewer.internal.c.a.s.c.metafile.RecordPlayer recordPlayer = new com.belvovio.viewer.internal.c.a.s.c.metafile.RecordPlayer();
        final ShapeBoundsCalculator shapeBoundsCalculator = new ShapeBoundsCalculator(recordPlayer);
        // Plays every record into a calculator whose viewport sits at the origin with the default
        // size.
        recordPlayer.play(this, shapeBoundsCalculator, new RenderOptions(), new RectangleF2(FloatPoint.origin.copy(), this.getDefaultSize().duplicate()));
        // Copies the result into the existing bounds object, so the object getBounds hands out
        // stays the same across calls.
        shapeBoundsCalculator.getBounds().copyTo(this.bounds);
        this.shortData = shapeBoundsCalculator.hasShortData();
        this.callCount = shapeBoundsCalculator.getCallCount();
    }
    
    public final SizeF2 getDefaultSize() {
        return this.defaultSize;
    }
    
    static {
        DEFAULT_BOUNDS = new RectangleF2(0.0f, 0.0f, 1280.0f, 1024.0f);
    }
}
