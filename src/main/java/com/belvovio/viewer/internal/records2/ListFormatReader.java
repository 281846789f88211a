/*
 * Builds a ListFormat from the properties of the current document element, dispatching on each
 * property id. Entry ids are pulled from the shared space-reference queue and tab-stop styles are
 * fetched through the reader, so the order in which properties arrive decides what gets consumed.
 * getElement runs a fresh read on every call.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

class ListFormatReader extends ReferenceQueueBase<ListFormat> {

    public ListFormatReader(ElementRecord root, ElementSource source, ObjectId revision) {
        super(root, source, revision);
    }

    public ListFormat readListFormat() {
        ListFormat format = new ListFormat(getDocument().getSource());
        for (Property property : getDocument().getKind().getTabStops()) {
            // Dispatch on the stored property id.
            switch (property.getId().getValue()) {
                case 7216:
                    // A blob that fails with a RuntimeException does not abort the read; the color
                    // falls back to an empty Guid3.
                    try {
                        format.setColor(PropertyReader.readBlob(property));
                    } catch (RuntimeException ex) {
                        format.setColor(Guid3.createEmpty());
                    }
                    break;

                case 7269:
                    format.setFont(PropertyReader.readFileTime(property).copy());
                    break;

                case 7523:
                    // The property's integer value, passed through maskBits, is how many ids to
                    // dequeue; the bound is evaluated on each iteration but does not change. Ids
                    // are taken in queue order, so a count of 3 consumes the next three queued
                    // ids.
                    for (int index = 0; index < TypeCast.maskBits(property.getIntegerValue(), 10); index++) {
                        format.getEntries().addItem(getSpaceRefs().dequeue());
                    }

                    break;

                case 7546:
                    // Ignore.
                    break;

                case 13378:
                    // Every returned element is cast to StyleRecord2, and the inner scan against
                    // stops already in the format keeps only the first style for each transform.
                    // Example: styles with transforms A, B, A leave two tab stops, A then B.
                    for (Element2 element : getReader().queryElements(getObjectRefs(), getRevisionId(), property.getIntegerValue(), 131120L)) {
                        StyleRecord2 style = (StyleRecord2) element;

                        boolean isFound = false;
                        for (StyleRecord2 tabStop : format.getTabStops()) {
                            if (Guid3.equals(tabStop.getTransform(), style.getTransform())) {
                                isFound = true;
                                break;
                            }
                        }

                        if (!isFound)
                            format.getTabStops().addItem(style);
                    }

                    break;

                default:
                    applyOperation(format, property);
                    break;
            }
        }

        return format;
    }

    @Override
    public Element2 getElement() {
        return readListFormat();
    }
}
