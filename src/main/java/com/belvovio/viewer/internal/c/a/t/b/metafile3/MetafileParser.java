/*
 * Detects a metafile's type from the stream, reads its header and answers size, resolution and
 * object-count questions from it. The constructor runs detection, then parseHeader rewinds and
 * reads either the EMF-family header or, for any other type, an optional placeable header followed
 * by the GDI object header. It records where the headers end. Type codes 1 to 5 select the
 * behaviour, and getDpiX, getDpiY and getBounds throw for any other code. Type 1 stores no bounds,
 * so getBounds plays its records once through a BoundsCalculator and caches the result.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile3;

import com.belvovio.viewer.internal.core.engine.toolkit.imaging.codec2.MetafileDetector;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.core.engine.toolkit.system.InvalidOperationException2;

public class MetafileParser {

    /**
     * Shared rectangle returned for a placeable header that fails isValid; its size matches
     * DEFAULT_SIZE.
     */
    public static FloatRectangle DEFAULT_BOUNDS = new FloatRectangle(0.0F, 0.0F, 1280.0F, 1024.0F);
    public static FloatSize DEFAULT_SIZE = new FloatSize(1280.0F, 1024.0F);
    private Stream2 stream;
    private int type;
    private int headerSize;
    /**
     * Cache for measured type-1 bounds; it starts empty, which is what triggers measuring.
     */
    private FloatRectangle bounds;
    private GdiObjectInfo wmfRecords;
    private MetafileHeader emfRecords;
    private PlaceableHeader placeableRecords;

    public MetafileParser(byte[] data) {
        this(new MemoryStream2(data));
    }

    public MetafileParser(Stream2 stream) {
        this.bounds = FloatRectangle.Empty.copy();
        this.stream = stream;
        // Detection must come before parseHeader because the header layout read depends on the
        // type.
        this.type = MetafileDetector.detectType(stream);
        this.parseHeader();
    }

    private void parseHeader() {
        // Rewinds so the header is read from the start, whatever position detection left.
        this.stream.seek(0L);
        RecordReader reader = new RecordReader(this.stream);
        if (this.isEmfFamily()) {
            this.emfRecords = new MetafileHeader();
            this.emfRecords.read(reader);
        } else {
            // A placeable header, when present, precedes the GDI object header and is read first.
            if (this.isPlaceable()) {
                this.placeableRecords = new PlaceableHeader();
                this.placeableRecords.read(reader);
            }

            this.wmfRecords = new GdiObjectInfo();
            this.wmfRecords.read(reader);
        }

        // The offset just past all headers read.
        this.headerSize = (int) this.stream.getPosition();
    }

    public Stream2 getStream() {
        return this.stream;
    }

    public int getHeaderSize() {
        return this.headerSize;
    }

    public int getType() {
        return this.type;
    }

    public boolean isPlaceable() {
        return this.type == 2;
    }

    public boolean isEmf() {
        return this.type == 3;
    }

    public boolean isEmfPlusOnly() {
        return this.type == 5;
    }

    public boolean isEmfDual() {
        return this.type == 4;
    }

    public boolean isEmfPlus() {
        return this.isEmfPlusOnly() || this.isEmfDual();
    }

    public boolean isEmfFamily() {
        return this.isEmf() || this.isEmfPlus();
    }

    public float getDpiX() {
        switch (this.type) {
            case 1:
            case 2:
                // Types 1 and 2 use getDefaultDpi: 96 for type 1, the placeable header's inch
                // value for type 2.
                return this.getDefaultDpi();

            case 3:
            case 4:
            case 5:
                return this.emfRecords.getDpiX();

            default:
                throw new InvalidOperationException2("Unknown metafile type.");
        }
    }

    public float getDpiY() {
        switch (this.type) {
            case 1:
            case 2:
                return this.getDefaultDpi();

            case 3:
            case 4:
            case 5:
                return this.emfRecords.getDpiY();

            default:
                throw new InvalidOperationException2("Unknown metafile type.");
        }
    }

    public FloatRectangle getBounds() {
        switch (this.type) {
            case 1:
                return this.computeBounds();

            case 2:
                // An invalid placeable header falls back to DEFAULT_BOUNDS rather than throwing.
                if (this.placeableRecords.isValid()) {
                    return this.placeableRecords.getBounds();
                }

                return DEFAULT_BOUNDS;

            case 3:
            case 4:
            case 5:
                return this.emfRecords.getBounds();

            default:
                throw new InvalidOperationException2("Unknown metafile type.");
        }
    }

    public FloatSize getSize() {
        return this.getBounds().getSize();
    }

    int getObjectCount() {
        // EMF-family types report 0, so play reserves no empty object slots for them.
        return this.isEmfFamily() ? 0 : this.wmfRecords.getObjectCount();
    }

    private float getDefaultDpi() {
        return this.isPlaceable() ? this.placeableRecords.getInch() : 96.0F;
    }

    // Plain WMF files carry no bounds, so they are measured by playing the records once.
    private FloatRectangle computeBounds() {
        // Measuring runs only while the cache is empty; if the measured bounds are themselves
        // empty, the next call measures again.
        if (this.bounds.isEmpty()) {
            RecordInterpreter interpreter = new RecordInterpreter();
            BoundsCalculator calculator = new BoundsCalculator(interpreter);
            interpreter.play(this, calculator, new RenderOptions());
            // The calculator's result is copied into the cached rectangle rather than kept by
            // reference.
            calculator.getBounds().copyTo(this.bounds);
        }

        return this.bounds;
    }
}
