/*
 * Wraps a metafile byte source, works out its type once in the constructor and then reads the
 * header that type needs, so size, bounds and record count can be asked for later. The type must
 * be known before parse() runs, because parse() and the getters branch on it. Types 3, 4 and 5
 * (the hasEmfPlus group) read only a FontHeader. Type 2 reads a MetafileHeader2 and then a
 * MetafileHeader from the same reader, and any other type reads only a MetafileHeader. getWidth,
 * getHeight and getBounds throw IllegalStateException for types outside 1 to 5.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;
import com.belvovio.viewer.internal.core.graphics.vector.platform.system.io.ByteBuffer2;
import com.belvovio.viewer.internal.core.graphics.vector.platform.system.io.ByteSource;
import com.belvovio.viewer.internal.core.graphics.vector.platform.system.io.SourceReader;

public class MetafileDocument {
    private final ByteSource source;
    private final int metafileType;
    private MetafileHeader recordReader;
    private MetafileHeader2 emfReader;
    private FontHeader emfPlusReader;
    private int fileSize;
    /**
     * Stays empty until computeBounds() fills it, and only type 1 reaches that method.
     */
    private RectangleF2 cachedBounds = RectangleF2.empty();
    /**
     * Used by type 2 when its header reports no bounds.
     */
    public static final RectangleF2 DEFAULT_BOUNDS = new RectangleF2(0, 0, 1280, 1024);
    public static final SizeF2 DEFAULT_SIZE = new SizeF2(1280, 1024);

    public MetafileDocument(byte[] data) throws Exception {
        this(new ByteBuffer2(data));
    }

    public MetafileDocument(ByteSource source) throws Exception {
        this.source = source;
        this.metafileType = Point2.getMetafileType(source);
        parse();
    }

    private void parse() throws Exception {
        // Headers are read from offset 0, whatever position the type check left the source at.
        source.setPosition(0L);

        SourceReader reader = new SourceReader(source);
        if (hasEmfPlus()) {
            emfPlusReader = new FontHeader();
            emfPlusReader.readHeader(reader);
        } else {
            // For type 2 the MetafileHeader2 is read first, so the MetafileHeader is read from
            // where it ends.
            if (isEmf()) {
                emfReader = new MetafileHeader2();
                emfReader.read(reader);
            }

            recordReader = new MetafileHeader();
            recordReader.readHeader(reader);
        }

        // The long length is narrowed to int, so a source longer than Integer.MAX_VALUE bytes
        // gives a wrapped value.
        this.fileSize = (int) source.getLength();
    }

    public ByteSource getSource() {
        return source;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getMetafileType() {
        return metafileType;
    }

    public boolean isEmf() {
        return metafileType == 2;
    }

    public boolean isEmfPlus() {
        return metafileType == 3;
    }

    public boolean isEmfPlusDual() {
        return metafileType == 5;
    }

    public boolean isEmfPlusOnly() {
        return metafileType == 4;
    }

    public boolean isEmfPlusVariant() {
        return isEmfPlusDual() || isEmfPlusOnly();
    }

    public boolean hasEmfPlus() {
        return isEmfPlus() || isEmfPlusVariant();
    }

    /**
     * Types 1 and 2 return the default resolution rather than a width: type 2 takes its header's
     * resolution and type 1 the constant 96.
     */
    public float getWidth() {
        switch (metafileType) {
            case 2:
                return getDefaultResolution();

            case 1:
                return getDefaultResolution();

            case 3:
            case 4:
            case 5:
                return emfPlusReader.getWidthMm();

            default:
                throw new IllegalStateException("Unknown metafile type.");
        }
    }

    public float getHeight() {
        switch (metafileType) {
            case 2:
                return getDefaultResolution();

            case 1:
                return getDefaultResolution();

            case 3:
            case 4:
            case 5:
                return emfPlusReader.getHeightMm();

            default:
                throw new IllegalStateException("Unknown metafile type.");
        }
    }

    /**
     * Type 1 bounds come from replaying the records, type 2 from its header or DEFAULT_BOUNDS, and
     * types 3 to 5 from the FontHeader box.
     */
    public RectangleF2 getBounds() throws Exception {
        switch (metafileType) {
            case 1:
                return computeBounds();

            case 2:
                if (emfReader.hasBounds())
                    return emfReader.getBounds();

                return DEFAULT_BOUNDS;

            case 3:
            case 4:
            case 5:
                return emfPlusReader.getFontBox();

            default:
                throw new IllegalStateException("Unknown metafile type.");
        }
    }

    public SizeF2 getPageSize() throws Exception {
        return getBounds().getSize();
    }

    /**
     * The hasEmfPlus types return 0 because parse() creates no recordReader for them.
     */
    public int getRecordCount() {
        if (hasEmfPlus()) {
            return 0;
        }
        return recordReader.getRecordCount();
    }

    private float getDefaultResolution() {
        if (isEmf())
            return emfReader.getResolution();

        return 96;
    }

    // Bounds are found once by playing the records through a bounds tracker.
    private RectangleF2 computeBounds() throws Exception {
        // An empty tracker result leaves the cache empty, so the records are replayed again on the
        // next call.
        if (cachedBounds.isEmpty()) {
            ContentStreamInterpreter interpreter = new ContentStreamInterpreter();
            PathBoundsTracker tracker = new PathBoundsTracker(interpreter);
            interpreter.process(this, tracker, new RenderCallback());
            cachedBounds = tracker.getBounds();
        }

        return cachedBounds;
    }
}
