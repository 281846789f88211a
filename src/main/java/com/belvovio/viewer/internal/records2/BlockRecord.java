/*
 * Holds a block's clip path, offset and ordered ListFormat children, and passes 15 as its
 * TypedRecord code.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public class BlockRecord extends TypedRecord<ObjectId> {
    /**
     * Final and handed out directly by getElements, so BlockReader appends children to this same
     * list in the order the query returns them.
     */
    private final List<ListFormat> elements = new List<>();
    /**
     * Clip path and offset start as fresh values rather than null, and both pairs of accessors
     * pass copies in and out.
     */
    private Guid3 clipPath = new Guid3();
    private DateTime offset = new DateTime();

    public BlockRecord(ObjectId objectId) {
        super(15, objectId);
    }

    public Guid3 getClipPath() {
        return clipPath.copy();
    }

    public void setClipPath(Guid3 value) {
        clipPath = value.copy();
    }

    public IGenericList<ListFormat> getElements() {
        return elements;
    }

    public DateTime getOffset() {
        return offset.copy();
    }

    public void setOffset(DateTime value) {
        offset = value.copy();
    }
}
