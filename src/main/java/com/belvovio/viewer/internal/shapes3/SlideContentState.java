/*
 * Holds per-slide state on top of ContentState: a content info and VML shape data, each
 * replaceable through its setter, plus two maps created with the object. The maps are final and
 * their getters return the live instances, so callers add entries to them directly rather than
 * replacing them.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.shapes3.core.model.ContentInfo;
import com.belvovio.viewer.internal.c.a.s.c.elements.Identified;
import com.belvovio.viewer.internal.shapes3.core.model.PartKey;
import com.belvovio.viewer.internal.c.a.s.c.elements.VmlShapeData;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;

class SlideContentState extends ContentState {
    private ContentInfo contentInfo;
    private VmlShapeData vmlShapeData;
    /**
     * Maps each PartKey to a RelationshipOwnerPart; every caller of getRelationshipOwners shares
     * this one instance.
     */
    private final Dictionary2<PartKey, RelationshipOwnerPart> relationshipOwners = new Dictionary2();
    private final Dictionary2<Identified, byte[]> identifiedBytes = new Dictionary2();

    public final ContentInfo getContentInfo() {
        return this.contentInfo;
    }

    public final void setContentInfo(ContentInfo value) {
        this.contentInfo = value;
    }

    public final Dictionary2<Identified, byte[]> getIdentifiedBytes() {
        return this.identifiedBytes;
    }

    public final VmlShapeData getVmlShapeData() {
        return this.vmlShapeData;
    }

    public final void setVmlShapeData(VmlShapeData value) {
        this.vmlShapeData = value;
    }

    public final Dictionary2<PartKey, RelationshipOwnerPart> getRelationshipOwners() {
        return this.relationshipOwners;
    }
}
