/*
 * Base for image operations that record one int per pixel in a tag map plus an int-to-int
 * dictionary of entries, and turn that state into a SegmentSequence writer. Subclasses fill the
 * state through loadTile, writeField and setField and implement render, while flags sets how many
 * frames createWriter adds. The state can be written with writeTo and rebuilt through the
 * DataReader constructor.
 */
package com.belvovio.viewer.internal.session;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.c.a.ps.internal.buffers.TagMap;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.IntDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.options.Ifd;
import com.belvovio.viewer.internal.c.a.ps.internal.options.Style;
import com.belvovio.viewer.internal.c.a.ps.internal.persistence.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.persistence.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.masking.SegmentSequence;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.tasks.RenderContext;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.writers.RasterWriter;
import com.belvovio.viewer.internal.c.a.ps.processing.CrossPaintContext;

public abstract class ImageOperation extends TiledBuffer {
    private final TagMap tagMap;
    private final IntDictionary entries;
    protected final Ifd ifd;
    private int flags;
    private Style style;

    protected ImageOperation(RasterImage3 source, Ifd options) {
        super(source, options.getBounds());

        this.ifd = options;
        // Sized by getPixelCount, with every slot starting at 0.
        tagMap = createIntArray(getPixelCount(), 0);
        entries = new IntDictionary();
        // The default of 1 yields a single frame in createWriter whether or not the layout is
        // tiled.
        flags = 1;
        style = options.getDefaultStyle();
    }

    /**
     * Reads an entry count, then that many key/value int pairs, then flags; a count of 0 or less
     * leaves entries empty.
     */
    protected ImageOperation(RasterImage3 source, Ifd options, DataReader reader) {
        this(source, options);

        int count = reader.readInt();
        if (count > 0) {
            for (int index = 0; index < count; index++) {
                int key = reader.readInt();
                int value = reader.readInt();

                entries.add(key, value);
            }
        }

        flags = reader.readInt();
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final Style getStyle() {
        return style;
    }

    public final void setStyle(Style value) {
        style = value;
    }

    public RasterWriter createWriter() {
        // Non-tiled layouts need half as many frames, rounded up
        int listCount = ifd.isTiled() ? flags : MathUtils.divideRoundUp(flags, 2);
        SegmentSequence result = SegmentSequence.create(
                ifd,
                bounds,
                source,
                tagMap,
                entries);

        for (int index = 0; index < listCount; index++) {
            result.addFrame();
        }

        return result;
    }

    @Override
    public void writeTo(DataWriter writer) {
        // Base data goes first, then the entry count, each key followed by its value, then flags.
        super.writeTo(writer);

        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class));

        writer.writeInt(entries.getCount());
        for (IntDictionary.Entry entry : entries) {
            writer.writeInt(entry.getKey());
            serializer.write(Integer.valueOf(entry.getValue()), writer);
        }

        writer.writeInt(flags);
    }

    public final void dispose(boolean disposing) {
        // Renders once with a fresh RenderContext, passing disposing as the render flag.
        render(new RenderContext(), disposing);
    }

    public abstract void render(CrossPaintContext processor, boolean render);

    protected final void loadTile(int coord, int key) {
        // Stores coord under key; the argument order is coord first, key second.
        entries.set(key, coord);
    }

    protected final void writeField(int x, int y, int value) {
        // Converts x, y to a linear index with toLinearIndex before storing.
        tagMap.setValue(toLinearIndex(x, y), value);
    }

    protected final void setField(int x, int y) {
        // Passes x and y straight to setValue, without the linear-index conversion that writeField
        // uses.
        tagMap.setValue(x, y);
    }


}
