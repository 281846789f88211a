/*
 * Builds a BlockRecord from the current element's properties. 7216 becomes the clip path blob and
 * 7269 the offset. 7200 pulls child elements through the reader's element query, and any other id
 * goes to applyOperation. readElement returns the same record for callers that work with Element2.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;

class BlockReader extends ReferenceQueueBase<BlockRecord> {
    public BlockReader(ElementRecord document, ElementSource source, ObjectId deferredObjects) {
        super(document, source, deferredObjects);
    }

    @Override
    public Element2 readElement() {
        return readBlock();
    }

    public BlockRecord readBlock() {
        BlockRecord block = new BlockRecord(getDocument().getSource());
        for (Property p : getDocument().getKind().getProperties()) {
            switch (p.getId().getValue()) {
                case 7216:
                    block.setClipPath(PropertyReader.readBlob(p));
                    break;
                case 7269:
                    block.setOffset(PropertyReader.readFileTime(p));
                    break;
                case 7200: {
                    // BlockWriter stores the child count under 7200. Its integer value is passed
                    // with the object references, the revision id and code 393224 to fetch the
                    // children.
                    IGenericList<Element2> elements = getReader().queryElements(getObjectRefs(), getRevisionId(), p.getIntegerValue(), 393224L);
                    for (Element2 n : elements)
                        block.getElements().addItem((ListFormat) n);
                    break;
                }
                default:
                    applyOperation(block, p);
                    break;
            }
        }
        return block;
    }
}
