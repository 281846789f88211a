package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 * Lookup list whose parts are read from offsets relative to the list start.
 *
 * @param <LookupPart> type of elements in the lookup list
 */
@SuppressWarnings("unchecked")
public class LookupPartList<LookupPart extends TableBase> extends TableBase2 {
    /**
     * Generic types are erased at run time, so the element type is kept here. Parts are created
     * reflectively and need a public no-argument constructor.
     */
    private Class<LookupPart> partClass;

    private ItemList<LookupPart> parts;

    /**
     * Creates a new instance of Lookup Part List.
     *
     * @param partClass the part class
     * @param offset    the offset
     */
    public LookupPartList(Class<LookupPart> partClass, long offset) {
        super(offset);
        this.partClass = partClass;
        parts = new ItemList<>();
    }

    /**
     * Gets a lookup part by lookup index.
     *
     * @param lookupIndex the lookup index
     * @return the lookup part
     */
    public final LookupPart getPart(int lookupIndex) {
        // Indexes follow the order of the offset list read from the stream.
        return parts.get_Item(lookupIndex);
    }

    /**
     * Each stored offset is an unsigned 16-bit value relative to the list start. For example, a
     * list at 100 with entry 0x0010 loads a part at 116.
     */
    @Override
    public void read(FontStreamReader reader) {
        reader.seek(offset);
        ItemList<Integer> relativeOffsets = readIntList(reader);

        long partOffset;

        for (int i = 0; i < relativeOffsets.size(); ++i) {
            LookupPart part = createPart();
            partOffset = offset + (relativeOffsets.get_Item(i) & 0xFFFF);
            part.load(partOffset, reader);
            parts.addItem(part);
        }
    }

    private LookupPart createPart() {
        try {
            // Any reflection failure is rethrown unchecked.
            return partClass.getConstructor().newInstance();
        } catch (Exception exc) {
            throw new RuntimeException(exc);
        }
    }
}
