/*
 * Builds a LineRecord from the current element's properties. Kind, matrix and the visible and
 * locked flags are decoded directly. Property 7200 fetches child elements into the record's
 * children collection, and unknown ids go to applyOperation.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;

class LineReader extends ReferenceQueueBase<LineRecord> {
    public LineReader(ElementRecord document, ElementSource source, ObjectId deferredObjects) {
        super(document, source, deferredObjects);
    }

    @Override
    public Element2 readElement() {
        return readLine();
    }

    public LineRecord readLine() {
        LineRecord line = new LineRecord(getDocument().getSource());
        for (Property p : getDocument().getKind().getProperties()) {
            switch (p.getId().getValue()) {
                case 7171:
                    line.setKind(PropertyReader.readByte(p));
                    break;
                case 7200: {
                    // The value of 7200 is queried with two accepted codes, 393241 and 393229.
                    // These are the codes LineWriter and ShapeWriter give writeObject, so children
                    // can be lines or shapes.
                    IGenericList<Element2> children = getReader().queryElements(getObjectRefs(), getRevisionId(), p.getIntegerValue(), 393241L, 393229L);
                    line.getChildren().addElements(children);
                    break;
                }
                case 7546:
                    line.setMatrix(PropertyReader.readFileTime(p).copy());
                    break;
                case 7574:
                    line.setVisible(PropertyReader.readBoolean(p));
                    break;
                case 7643:
                    line.setLocked(PropertyReader.readBoolean(p));
                    break;
                default:
                    applyOperation(line, p);
                    break;
            }
        }
        return line;
    }
}
