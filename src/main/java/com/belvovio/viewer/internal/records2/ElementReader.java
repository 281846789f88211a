/*
 * Builds a StyleRecord from a parsed element record. It walks the element's property set once and
 * routes each property, by its numeric id, to one setter on a new record. Scalar values are
 * decoded through PropertyReader. The child-list property asks the parse context for referenced
 * elements, using the base class's object-reference queue and revision id. Ids the switch does not
 * handle are passed to the base class's applyOperation. ElementWriter emits the same ids, so any
 * id changed here needs the same change there.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.core.formats.document.system.collections.Generic.IGenericList;

class ElementReader extends ReferenceQueueBase<StyleRecord> {
    public ElementReader(final ElementRecord document, final ParseContext reader, final ObjectId revisionId) {
        super(document, reader, revisionId);
    }

    /**
     * The record takes the element's source id and is filled in property order. Because every
     * scalar case just calls a setter, a property id that appears twice leaves the later value in
     * place. If an id never appears, its setter is not called and the record keeps its constructor
     * default.
     */
    public StyleRecord readElement() {
        final StyleRecord style = new StyleRecord(this.getDocument().getSource());
        for (final Property property : this.getDocument().getPropertySet().getContent()) {
            switch (property.getId().getValue()) {
                case 7168: {
                    style.setUnderline(PropertyReader.readBoolean(property));
                    continue;
                }
                case 7171: {
                    style.setAlignment(PropertyReader.readByte(property));
                    continue;
                }
                case 7186: {
                    style.setFill(OutlineIndentDistance.fromProperty(property));
                    continue;
                }
                case 7187: {
                    style.setCap(PropertyReader.readByte(property));
                    continue;
                }
                case 7188: {
                    style.setRightMargin(PropertyReader.readFloat(property));
                    continue;
                }
                case 7189: {
                    style.setTopMargin(PropertyReader.readFloat(property));
                    continue;
                }
                case 7195: {
                    style.setBottomMargin(PropertyReader.readFloat(property));
                    continue;
                }
                case 7196: {
                    style.setOffsetX(PropertyReader.readFloat(property));
                    continue;
                }
                case 7200: {
                    // The property's integer value is passed to queryElements together with the
                    // shared object-reference queue, the revision id and two type codes. The
                    // result is appended with addRange rather than assigned, so a second 7200
                    // property adds to the children instead of replacing them.
                    final IGenericList list = this.getReader().queryElements(this.getObjectRefs(), this.getRevisionId(), property.getIntegerValue(), 393241L, 393229L);
                    style.getChildren().addRange(list);
                    continue;
                }
                case 7230: {
                    // Alignment.parse takes the whole property rather than a decoded scalar. The
                    // same parser serves the end value under 7300.
                    style.setStart(Alignment.parse(property));
                    continue;
                }
                case 7300: {
                    style.setEnd(Alignment.parse(property));
                    continue;
                }
                case 7313: {
                    style.setEnabled(PropertyReader.readBoolean(property));
                    continue;
                }
                case 7346: {
                    style.setShadow(PropertyReader.readBoolean(property));
                    continue;
                }
                case 7348: {
                    style.setOutline(PropertyReader.readBoolean(property));
                    continue;
                }
                case 7349: {
                    style.setStrike(PropertyReader.readBoolean(property));
                    continue;
                }
                case 7357: {
                    style.setBold(PropertyReader.readBoolean(property));
                    continue;
                }
                case 7371: {
                    style.setLineWidth(PropertyReader.readFloat(property));
                    continue;
                }
                case 7387: {
                    style.setOffsetY(PropertyReader.readFloat(property));
                    continue;
                }
                case 7390: {
                    style.setFitted(PropertyReader.readBoolean(property));
                    continue;
                }
                case 7404: {
                    style.setLeftMargin(PropertyReader.readFloat(property));
                    continue;
                }
                case 7417: {
                    style.setRotated(PropertyReader.readBoolean(property));
                    continue;
                }
                case 7423: {
                    style.setWrapped(PropertyReader.readBoolean(property));
                    continue;
                }
                case 7436: {
                    style.setItalic(PropertyReader.readBoolean(property));
                    continue;
                }
                case 7546: {
                    // The decoded value is copied before it is stored, so the record does not keep
                    // the instance that PropertyReader returned.
                    style.setMatrix(PropertyReader.readFileTime(property).copy());
                    continue;
                }
                case 7574: {
                    style.setClipped(PropertyReader.readBoolean(property));
                    continue;
                }
                case 7643: {
                    style.setHidden(PropertyReader.readBoolean(property));
                    continue;
                }
                default: {
                    // Unmatched ids are handed on together with the record being built, so the
                    // base class can apply them to it.
                    this.applyOperation(style, property);
                    continue;
                }
            }
        }
        return style;
    }

    /**
     * Each call runs the whole property walk again and returns a new record, so callers that need
     * one instance should keep the result.
     */
    @Override
    public Element2 getElement() {
        return this.readElement();
    }
}
