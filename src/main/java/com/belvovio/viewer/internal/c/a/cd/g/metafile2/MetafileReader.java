/*
 * Parses a metafile's header when constructed and answers size and bounds queries from it. The
 * constructor detects the type from the stream, and parseHeader rewinds and reads the header.
 * Types 3 to 5 get a MetafileHeader. Every other type gets a MetafileObjectRecord, preceded by a
 * PlaceableHeader when the type is 2. The position after the header is kept as endPosition.
 * getWidth, getHeight and getBounds dispatch on the type and throw InvalidOperationException2 for
 * unknown ones. Type 1 bounds come from a record scan whose result is cached.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.rendering.engine.core.system.streamutils.StreamUtils;

public class MetafileReader {
    private final OutputSink stream;
    private final int metafileType;
    private MetafileObjectRecord wmfReader;
    private PlaceableHeader emfReader;
    private MetafileHeader emfPlusReader;
    private int endPosition;
    /**
     * Starts empty and is filled in place by getPlaceableBounds; an empty scan result leaves it
     * empty, so the scan repeats on the next call.
     */
    private FloatRectangle defaultBounds = FloatRectangle.Empty.copy();

    static final FloatRectangle DEFAULT_BOUNDS = new FloatRectangle(0.0F, 0.0F, 1280.0F, 1024.0F);
    static final FloatDimension DEFAULT_SIZE = new FloatDimension(1280.0F, 1024.0F);

    public MetafileReader(byte[] bs) {
        this(new ByteStream(bs));
    }

    public MetafileReader(OutputSink stream) {
        this.stream = stream;
        // The type must be set before parseHeader, whose branch tests read it.
        this.metafileType = StreamUtils.detectMetafileType(stream);
        parseHeader();
    }

    private void parseHeader() {
        // Header parsing always starts from byte 0, whatever position the stream was left at.
        this.stream.setPosition(0L);
        InputStreamReader2 reader = new InputStreamReader2(this.stream);

        if (isEmfPlus()) {
            this.emfPlusReader = new MetafileHeader();
            this.emfPlusReader.readHeader(reader);
        } else {
            if (isWmf()) {
                this.emfReader = new PlaceableHeader();
                this.emfReader.readHeader(reader);
            }
            this.wmfReader = new MetafileObjectRecord();
            this.wmfReader.readRecord(reader);
        }

        // The position right after the header is saved for getEndPosition.
        this.endPosition = (int) this.stream.getPosition();
    }


    OutputSink getStream() {
        return stream;
    }

    int getEndPosition() {
        return this.endPosition;
    }

    public int getMetafileType() {
        return this.metafileType;
    }


    boolean isWmf() {
        return this.metafileType == 2;
    }

    boolean isEmfPlusType3() {
        return this.metafileType == 3;
    }
    boolean isEmfPlusType5() {
        return this.metafileType == 5;
    }
    boolean isEmfPlusType4() {
        return this.metafileType == 4;
    }

    boolean isEmfPlusDual() {
        return isEmfPlusType5() || isEmfPlusType4();
    }

    boolean isEmfPlus() {
        return isEmfPlusType3() || isEmfPlusDual();
    }

    public float getWidth() {
        switch (this.metafileType) {
            case 1:
            case 2:
                // Types 1 and 2 return the value from getDefaultDpi, not a size read from the
                // header.
                return getDefaultDpi();

            case 3:
            case 4:
            case 5:
                return this.emfPlusReader.getWidthMm();

            default:
                throw new InvalidOperationException2("Unknown metafile type.");
        }
    }

    public float getHeight() {
        switch (this.metafileType) {
            case 1:
            case 2:
                return getDefaultDpi();

            case 3:
            case 4:
            case 5:
                return this.emfPlusReader.getHeightMm();

            default:
                throw new InvalidOperationException2("Unknown metafile type.");
        }
    }

    public FloatRectangle getBounds() {
        switch (this.metafileType) {
            case 1:
                return getPlaceableBounds();
            case 2:
                // parseHeader sets emfReader for type 2, so this call has a header to use; an
                // invalid one yields DEFAULT_BOUNDS.
                if (this.emfReader.isValid())
                    return this.emfReader.getBounds();
                return DEFAULT_BOUNDS;
            case 3:
            case 4:
            case 5:
                return this.emfPlusReader.computeBounds();
            default:
                throw new InvalidOperationException2("Unknown metafile type.");
        }
    }

    public FloatDimension getDefaultSize() {
        return getBounds().getSize();
    }


    int getRecordCount() {
        // Types 3 to 5 never read a MetafileObjectRecord, so wmfReader is null there and 0 is
        // returned.
        if (isEmfPlus())
            return 0;

        return this.wmfReader.getRotatedValue();
    }

    private float getDefaultDpi() {
        // Only type 2 has a PlaceableHeader to read the inch value from; other types use 96.
        if (isWmf())
            return this.emfReader.getInch();

        return 96.0F;
    }

    // computed once by scanning the records, then cached
    private FloatRectangle getPlaceableBounds() {
        if (this.defaultBounds.isEmpty()) {
            RecordInterpreter interpreter = new RecordInterpreter();

            WmfBoundsScanner scanner = new WmfBoundsScanner(interpreter);

            // Plays this reader's records into the scanner, whose collected bounds are then copied
            // into the cache.
            interpreter.play(this, scanner, new RenderOptions());

            scanner.getBounds().copyTo(this.defaultBounds);
        }
        return this.defaultBounds;
    }


}
