/*
 * Builds a ParagraphStyle from the current element's properties. Scalar ids such as alignment,
 * line spacing, transform, padding and the boolean flags are decoded in place. Ids 7199, 7200 and
 * 7206 query lists of child elements, each with its own set of accepted codes. Ids 7544 and 7545
 * each take one object reference from the queue and resolve it to an indent value, and everything
 * else goes to applyOperation.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;

class ShapeReader extends ReferenceQueueBase<ParagraphStyle> {
    public ShapeReader(ElementRecord document, ElementSource source, ObjectId deferredObjects) {
        super(document, source, deferredObjects);
    }

    @Override
    public Element2 readElement() {
        return readShape();
    }

    public ParagraphStyle readShape() {
        ParagraphStyle paragraphStyle = new ParagraphStyle(getDocument().getSource());

        // dispatch on the numeric property id
        for (Property p : getDocument().getKind().getProperties()) {
            switch (p.getId().getValue()) {
                case 7171:
                    paragraphStyle.setAlignment(PropertyReader.readByte(p));
                    break;
                case 7220:
                    paragraphStyle.setWordWrap(PropertyReader.readBoolean(p));
                    break;
                case 7371:
                    paragraphStyle.setLineSpacing(PropertyReader.readFloat(p));
                    break;
                case 7346:
                    paragraphStyle.setBidi(PropertyReader.readBoolean(p));
                    break;
                case 7348:
                    paragraphStyle.setEnabled(PropertyReader.readBoolean(p));
                    break;
                case 7546:
                    paragraphStyle.setTransform(PropertyReader.readFileTime(p).copy());
                    break;
                case 7574:
                    paragraphStyle.setAutoSize(PropertyReader.readBoolean(p));
                    break;
                case 7433:
                    paragraphStyle.setPadding(PropertyReader.readFileTime(p).copy());
                    break;
                case 7436:
                    paragraphStyle.setRightToLeft(PropertyReader.readBoolean(p));
                    break;
                case 7643:
                    paragraphStyle.setClipped(PropertyReader.readBoolean(p));
                    break;
                case 7199: {
                    // Tab stops pass the property's integer value to the query along with five
                    // accepted element codes.
                    IGenericList<Element2> tabs = getReader().queryElements(getObjectRefs(), getRevisionId(), p.getIntegerValue(), 393230L, 393250L, 393233L, 393269L, 393236L);
                    paragraphStyle.getTabStops().addElements(tabs);
                    break;
                }
                case 7200: {
                    // Bullets accept three codes, including 393241 and 393229, which LineWriter
                    // and ShapeWriter use as object codes, so lines and nested shapes can appear
                    // here.
                    IGenericList<Element2> bullets = getReader().queryElements(getObjectRefs(), getRevisionId(), p.getIntegerValue(), 393241L, 393229L, 1179649L);
                    paragraphStyle.getBullets().addElements(bullets);
                    break;
                }
                case 7206: {
                    IGenericList<Element2> styles = getReader().queryElements(getObjectRefs(), getRevisionId(), p.getIntegerValue(), 393234L);
                    // ofType keeps only the TextStyle2 elements of the result, so any other
                    // element returned is left out rather than failing a cast.
                    paragraphStyle.getTextStyles().addRange(Enumerables.ofType(TextStyle2.class, styles));
                    break;
                }
                case 7544: {
                    // One-slot array that tryGetElement fills as an out parameter.
                    Element2[] padding = new Element2[]{null};
                    // dequeue removes the next reference before the lookup, so it is consumed even
                    // when no element is found. Properties must therefore be met in the order
                    // their references were written; ShapeWriter writes the 7545 reference before
                    // the 7544 one.
                    boolean hasPadding = getReader().tryGetElement(getObjectRefs().dequeue(), padding, getRevisionId(), 1179649L);
                    Element2 left = padding[0];
                    if (hasPadding)
                        paragraphStyle.setLeftIndent((StringPropertyValue) left);
                    break;
                }
                case 7545: {
                    Element2[] padding = new Element2[]{null};
                    boolean hasPadding = getReader().tryGetElement(getObjectRefs().dequeue(), padding, getRevisionId(), 1179649L);
                    Element2 right = padding[0];
                    if (hasPadding)
                        paragraphStyle.setRightIndent((StringPropertyValue) right);
                    break;
                }
                default:
                    applyOperation(paragraphStyle, p);
                    break;
            }

        }

        return paragraphStyle;
    }
}
