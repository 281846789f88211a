/*
 * Defines the base type for chunks in a box-structured binary stream, along with the factory that
 * builds them and a tree search filtered by type. Constructing a chunk with a reader parses it at
 * once. The offset is taken first, then readHeader reads the four-character name and, for
 * non-binary types, the size. After that, the subclass's readBody consumes or skips the payload.
 * createChunk maps a numeric type to its subclass and falls back to UnknownChunk, while
 * getTypeByName maps a name back to that number.
 */
package com.belvovio.viewer.internal.boxes;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.core.shared.imaging.internal.boxtypes.BoxTypes;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.imaging.internal.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.pages.raster.Context;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

public abstract class Chunk extends DisposableObject2 {
    /**
     * The reader, parent and owner are held weakly, so a chunk never keeps them alive; their
     * getters return null once they are collected.
     */
    private WeakReference<Chunk> parent;
    private WeakReference<BinaryReader> stream;
    private WeakReference<Context> owner;
    private long offset;
    private int size;
    private String name;

    /**
     * The header must be read before the body because readBody implementations use getSize(). The
     * offset is set four bytes before the reader's position at entry. Subclass fields assigned in
     * readBody must not have field initializers, because those run after this super constructor
     * and would overwrite the values.
     */
    protected Chunk(BinaryReader stream, Chunk parent, Context owner) {
        this.stream = new WeakReference<BinaryReader>(stream);
        this.parent = new WeakReference<Chunk>(parent);
        this.owner = new WeakReference<Context>(owner);
        if (stream != null) {
            this.setOffset(stream.getPosition8() - 4);
            this.readHeader(stream);
            this.readBody(stream);
        }

    }

    public Chunk() {
    }

    public abstract int getType();

    public Chunk getParent() {
        return this.parent.get();
    }

    public int getSize() {
        return this.size;
    }

    protected void setSize(int value) {
        if (this.size != value) {
            this.size = value;
        }

    }

    public String getName() {
        return this.name;
    }

    private void setName(String value) {
        if (!StringHelper.areEqual(this.name, value)) {
            this.name = value;
        }

    }

    public long getOffset() {
        return this.offset;
    }

    protected void setOffset(long value) {
        if (this.offset != value) {
            this.offset = value;
        }

    }

    public String getTypeName() {
        // Looks up the BoxTypes constant name for getType(), normalizes it, and turns each
        // underscore into a colon.
        return StringHelper.replace(StringHelper.normalize(EnumUtils.toString(BoxTypes.class, getType())), "_", ":");
    }

    public boolean isBinary() {
        // Chunks of these four types have no size field in their header, so their size stays zero
        // unless the subclass sets it.
        return getType() == (int)BoxTypes.TYPE_D
                || getType() == (int)BoxTypes.TYPE_E
                || getType() == (int)BoxTypes.TYPE_F
                || getType() == (int)BoxTypes.TYPE_C;
    }

    public Context getDocument() {
        return this.owner.get();
    }

    public static Chunk createChunk(BinaryReader stream, Context owner, Chunk parent, int type) {
        // Each branch constructs the chunk immediately, which parses it from the reader's current
        // position. Any type that is not listed yields an UnknownChunk, which skips its payload.
        Chunk result = null;
        if (type == BoxTypes.TYPE_B) {
            result = new ContainerBox(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_C) {
            result = new InfoBox(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_D) {
            result = new ListBox(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_E) {
            result = new HashBox(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_F) {
            result = new ZoneBox(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_G) {
            result = new EntryTableChunk(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_H) {
            result = new TableBox(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_I) {
            result = new AttributeBox(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_J) {
            result = new BinaryBox(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_K) {
            result = new ArrayBox(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_L) {
            result = new BitmapBox(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_M) {
            result = new BlockChunk(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_N) {
            result = new DataBox(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_O) {
            result = new StreamChunk(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_P) {
            result = new ItemChunk(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_Q) {
            result = new DecoderBox(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_R) {
            result = new DataChunk2(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_S) {
            result = new PropertyChunk(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_T) {
            result = new HeaderBox(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_U) {
            result = new Item(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_V) {
            result = new DictBox(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_W) {
            result = new MetaBox(stream, parent, owner);
        } else if (type == BoxTypes.TYPE_X) {
            result = new ExtraBox(stream, parent, owner);
        } else {
            result = new UnknownChunk(stream, parent, owner);
        }

        return result;
    }

    public static int getTypeByName(String name) {
        // Matching is case-insensitive and removes every "form_" from the constant names before
        // comparing, so "abc" matches a constant named FORM_ABC. It relies on getNames and
        // getValues returning their entries in the same order, and it returns DEFAULT_INDEX when
        // nothing matches.
        String typeNameLower = StringHelper.toLowerCase(name);
        String[] typeNames = BoxTypes.getNames(TypeHelper.classOf(BoxTypes.class));
        Long[] typeValues = BoxTypes.getValues(BoxTypes.class);
        for (int i = 0; i < typeNames.length; i++) {
            Long value = typeValues[i];
            if (StringHelper.areEqual(StringHelper.replace(StringHelper.toLowerCase(typeNames[i]), "form_", StringHelper.EMPTY), typeNameLower)) {
                return (int)(long)value;
            }
        }

        return BoxTypes.DEFAULT_INDEX;
    }

    public BinaryReader getStream() {
        return this.stream.get();
    }

    /**
     * Searches depth-first starting from this chunk itself, so a matching chunk returns just
     * itself.
     */
    public <TItem extends Chunk> TItem[] findChildren(Class<?> type) {
        return collectChildren(this, type);
    }


    @Override
    public String toString() {
        return StringHelper.format("N:{0}; O:{1};", getTypeName(), this.getOffset());
    }

    protected abstract void readBody(BinaryReader stream);

    @SuppressWarnings("unchecked")
    private <T extends Chunk> T[] collectChildren(Chunk parent, Class<?> type) {
        if (TypeHelper.isInstanceOf(parent, type)) {
            //noinspection SuspiciousArrayCast
            T[] list = (T[]) Array.newInstance(type, 1);
            list[0] = (T) parent;
            return list;
        }

        if (!(parent instanceof ContainerBox)) {
            //noinspection unchecked
            return (T[]) Array.newInstance(type, 0);
        }

        ObjectList<T> result = new ObjectList<T>();
        for (Chunk item : ((ContainerBox)parent).getChildren()) {
            result.addRange(collectChildren(item, type));
        }

        return result.toArray((T[]) Array.newInstance(type, 0));
    }

    private void readHeader(BinaryReader stream) {
        this.setName(stream.readStringDefault(4));
        if (!this.isBinary()) {
            int value = stream.readSwappedInt32();
            // A negative size is rejected; the exception aborts the constructor and therefore the
            // whole createChunk call.
            if (value < 0) {
                throw new IllegalStateException("Invalid chunk size: " + value);
            }
            this.setSize(value);
        }
    }
}
