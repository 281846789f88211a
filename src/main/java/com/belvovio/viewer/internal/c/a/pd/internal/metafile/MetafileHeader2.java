package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

/**
 * Header2 section of the metafile
 */
public class MetafileHeader2 implements MetafileObject {

    private int index;

    private ObjectEntry[] objects;

    MetafileHeader2() {
    }

    /**
     * Reads header content
     *
     * @param reader metafile reader
     */
    public void read(MetafileReader reader) {
        index = reader.readInt32();
        reader.readInt16();
        int size = reader.readInt16() & 0xffff;
        objects = new ObjectEntry[size];
        for (int i = 0; i < size; i++) {
            objects[i] = new ObjectEntry(reader.readInt32());
        }
    }

    /**
     * Gets object index
     *
     * @return object index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Sets object index
     *
     * @param index object index
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Gets object kind
     *
     * @return object kind
     */
    public int getKind() {
        return 0xa;
    }

    ObjectEntry[] getObjects() {
        return objects;
    }
}
