/*
 * Base of every chunk type in the tree. The constructor reads a chunk's four-character name and,
 * for non-form chunks, its length, then hands the reader to the subclass's readData, which must
 * leave the reader at the next chunk. create maps a numeric chunk type to the matching subclass,
 * falling back to UnknownBlock, and parseType turns a name into that number. Parent and container
 * are held through weak references. getChildren walks ContainerBox nesting to collect blocks of a
 * requested class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.StreamReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.IDjvuFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

public abstract class DataBlock2 extends DisposableObject2 {
    /**
     * Body length from the header; it stays 0 for indexed form types, because readHeader reads no
     * length for them.
     */
    private int length;

    public int getLength() {
        return this.length;
    }

    protected void setLength(int value) {
        if (this.length != value) {
            this.length = value;
        }
    }

    private String name;

    public String getName() {
        return this.name;
    }

    private void setName(String value) {
        if (!StringUtils.equals(this.name, value)) {
            this.name = value;
        }
    }

    private long offset;

    public long getOffset() {
        return this.offset;
    }

    protected void setOffset(long value) {
        if (this.offset != value) {
            this.offset = value;
        }
    }

    /**
     * Takes the constant name for getType(), upper-cases it and turns underscores into colons; a
     * formatted name of form_djvu would become FORM:DJVU.
     */
    public String getTypeName() {
        return StringUtils.replace(StringUtils.toUpperCase(EnumUtil.formatName(DjvuChunkType.class, this.getType())), "_", ":");
    }

    /**
     * The four FORM subtypes count as indexed. readHeader skips the length field for them, so
     * their length keeps its default.
     */
    public boolean isIndexedType() {
        return (((this.getType() == DjvuChunkType.FORM_DJVU.intValue()) || (this.getType() == DjvuChunkType.FORM_DJVI.intValue()))
                || (this.getType() == DjvuChunkType.FORM_THUM.intValue()))
                || (this.getType() == DjvuChunkType.FORM_DJVM.intValue());
    }

    /**
     * Weak, so a block does not keep its container alive; getContainer returns null once the
     * container has been collected.
     */
    private WeakReference<IDjvuFormat> container;

    public IDjvuFormat getContainer() {
        return this.container.get();
    }

    /**
     * Weak for the same reason, so getParent can return null after the parent is collected.
     */
    private WeakReference<DataBlock2> parent;

    public DataBlock2 getParent() {
        return this.parent.get();
    }

    private StreamReader2 stream;

    protected DataBlock2(StreamReader2 stream, DataBlock2 parent, IDjvuFormat container) {
        this.stream = stream;
        this.parent = new WeakReference<DataBlock2>(parent);
        this.container = new WeakReference<IDjvuFormat>(container);
        // Construction does the parsing. The stored offset is four bytes before the reader's
        // position on entry, so entering at 100 records 96. readData runs before the subclass
        // constructor body, so a subclass field set in readData must not have an initializer,
        // which would overwrite it afterwards.
        if (stream != null) {
            // Read data block
            // Block header
            this.setOffset(stream.getPosition() - 4);
            this.readHeader(stream);
            // Block data
            this.readData(stream);
        }
    }

    /**
     * No stream is read; offset, length and name keep their defaults.
     */
    public DataBlock2() {
    }

    public abstract int getType();

    /**
     * Each listed chunk type maps to one subclass whose constructor parses from the stream at
     * once. Any other type, including UNKNOWN, becomes an UnknownBlock, so the method never
     * returns null.
     */
    public static DataBlock2 create(StreamReader2 stream, IDjvuFormat container, DataBlock2 parent, int type) {
        DataBlock2 block = null;
        if (type == DjvuChunkType.FORM) {
            block = new ContainerBox(stream, parent, container);
        }
        else if (type == DjvuChunkType.FORM_DJVM) {
            block = new StrokeStyle2(stream, parent, container);
        }
        else if (type == DjvuChunkType.FORM_DJVU) {
            block = new TableBlock(stream, parent, container);
        }
        else if (type == DjvuChunkType.FORM_DJVI) {
            block = new ImageBlock(stream, parent, container);
        }
        else if (type == DjvuChunkType.FORM_THUM) {
            block = new PaletteBlock(stream, parent, container);
        }
        else if (type == DjvuChunkType.DIRM) {
            block = new ChunkTable(stream, parent, container);
        }
        else if (type == DjvuChunkType.NAVM) {
            block = new IndexBox(stream, parent, container);
        }
        else if (type == DjvuChunkType.ANTA) {
            block = new ReaderBlock(stream, parent, container);
        }
        else if (type == DjvuChunkType.ANTZ) {
            block = new SeekBlock(stream, parent, container);
        }
        else if (type == DjvuChunkType.TXTA) {
            block = new DataBox(stream, parent, container);
        }
        else if (type == DjvuChunkType.TXTZ) {
            block = new SeekBox(stream, parent, container);
        }
        else if (type == DjvuChunkType.DJBZ) {
            block = new SourceBox(stream, parent, container);
        }
        else if (type == DjvuChunkType.SJBZ) {
            block = new CacheBlock(stream, parent, container);
        }
        else if (type == DjvuChunkType.FG44) {
            block = new ItemBox(stream, parent, container);
        }
        else if (type == DjvuChunkType.BG44) {
            block = new ClipBlock(stream, parent, container);
        }
        else if (type == DjvuChunkType.TH44) {
            block = new ResourceBlock2(stream, parent, container);
        }
        else if (type == DjvuChunkType.WMRM) {
            block = new StreamBlock(stream, parent, container);
        } else if (type == DjvuChunkType.FGBZ) {
            block = new ReferenceBox(stream, parent, container);
        } else if (type == DjvuChunkType.INFO) {
            block = new HeaderBox(stream, parent, container);
        } else if (type == DjvuChunkType.INCL) {
            block = new TextBox(stream, parent, container);
        }
        else if (type == DjvuChunkType.BGJP) {
            block = new BitmapFile(stream, parent, container);
        }
        else if (type == DjvuChunkType.FGJP) {
            block = new FloatCollection(stream, parent, container);
        }
        else if (type == DjvuChunkType.SMMR) {
            block = new MaskBlock(stream, parent, container);
        }

        if (block == null) {
            // Work with unknown box
            block = new UnknownBlock(stream, parent, container);
        }

        return block;
    }

    /**
     * Names and values are read as parallel arrays, so index i pairs a name with its number. The
     * normalized input is compared with each normalized constant name after form_ is removed, so
     * the first match in declaration order wins; no match yields UNKNOWN.
     */
    public static int parseType(String value) {
        String storedType = StringUtils.normalize(value);
        String[] fields = DjvuChunkType.getNames(TypeHelper.asType(DjvuChunkType.class));
        Long[] values = DjvuChunkType.getValues(DjvuChunkType.class);
        for (int i = 0; i < fields.length; i++) {
            int type = values[i].intValue();
            String constantName = StringUtils.normalize(fields[i]);
            if (StringUtils.equals(StringUtils.replace(constantName, "form_", StringUtils.EMPTY), storedType)) {
                return type;
            }
        }

        return DjvuChunkType.UNKNOWN;
    }

    public StreamReader2 getStream() {
        return this.stream;
    }

    public <TItem extends DataBlock2> TItem[] getChildren(Class<?> desiredType) {
        return getChildren(this, desiredType);
    }

    /**
     * Returns the block itself when it is an instance of desiredType, without searching inside it.
     * Otherwise a ContainerBox is searched depth first, with results concatenated in child order,
     * and any other block gives an empty array. Every returned array has desiredType as its
     * component type.
     */
    private <T extends DataBlock2> T[] getChildren(DataBlock2 block, Class<?> desiredType) {
        if (TypeHelper.isInstanceOf(block, desiredType)) {
            T[] tempVar = (T[]) Array.newInstance(desiredType, 1);
            tempVar[0] = (T) block;
            return (T[]) tempVar;
        } else if (block instanceof ContainerBox) {
            ItemList<T> list = new ItemList<T>();
            for (DataBlock2 child : ((ContainerBox) block).getChildren()) {
                list.addRange(getChildren(child, desiredType));
            }
            return list.toArray((T[]) Array.newInstance(desiredType, 0));
        }

        return (T[]) Array.newInstance(desiredType, 0);
    }

    @Override
    public String toString() {
        return StringUtils.format("N:{0}; O:{1};", this.getTypeName(), this.offset);
    }

    protected abstract void readData(StreamReader2 streamReader);

    /**
     * Reads the name first, then the length only for non-indexed types. A negative length throws
     * IllegalArgumentException, which leaves the constructor and create.
     */
    private void readHeader(StreamReader2 streamReader) {
        this.setName(streamReader.readString(4));
        if (!this.isIndexedType()) {
            int blockLength = streamReader.readInt();
            if (blockLength < 0) {
                throw new IllegalArgumentException("Invalid block length: " + blockLength);
            }
            this.setLength(blockLength);// TODO: Check that length is
            // greater than current length -
            // or it is invalid length
        }
    }
}
