/*
 * Builds a StyleRecord3 from the document's properties by sending each property id to the matching
 * setter. Id 7200 loads the referenced shapes, and ids without a case go to applyOperation. The
 * reader handles the ids StyleRecordWriter writes, and getElement rebuilds the record on each
 * call.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;

class StyleRecordReader extends ReferenceQueueBase<StyleRecord3> {
    public StyleRecordReader(ElementRecord elementRecord, ElementSource elementSource, ObjectId elementId) {
        super(elementRecord, elementSource, elementId);
    }

    public StyleRecord3 readRecord() {
        StyleRecord3 result = new StyleRecord3(this.getDocument().getSource());

        for (com.belvovio.viewer.internal.objectdeclarations.Property prop : this.getDocument().getKind().getProperties()) {
            switch (prop.getId().getValue()) {
                case 7200: {
                    // The query is given the two constants 393229L and 393241L, and one addRange
                    // call appends every element it returns to the record's shape list.
                    IGenericList objectRefs = this.getReader().queryElements(this.getObjectRefs(), this.getRevisionId(), prop.getIntegerValue(), 393229L, 393241L);
                    result.getList().addRange(objectRefs);
                    break;
                }
                case 7546:
                    result.setFormat(PropertyReader.readFileTime(prop).copy());
                    break;
                case 7186:
                    result.setBorderStyle(OutlineIndentDistance.fromProperty(prop));
                    break;
                case 7313:
                    result.setHidden(PropertyReader.readBoolean(prop));
                    break;
                case 7187:
                    result.setMode(PropertyReader.readByte(prop));
                    break;
                case 7390:
                    result.setProtected(PropertyReader.readBoolean(prop));
                    break;
                case 7195:
                    result.setSpacing(PropertyReader.readFloat(prop));
                    break;
                case 7574:
                    result.setEnabled(PropertyReader.readBoolean(prop));
                    break;
                case 7171:
                    // the type code is fixed by the record
                    break;
                case 7643:
                    result.setExtra(PropertyReader.readBoolean(prop));
                    break;
                case 7718:
                    // A copy of ArgbColor.Empty is the fallback handed to readColor. The writer
                    // leaves out id 7718 when the fill equals Empty, and when the property is
                    // absent this case is never reached, so the fill keeps its constructor
                    // default.
                    result.setFillData(PropertyReader.readColor(prop, ArgbColor.Empty.copy()));
                    break;
                // Any id without a case here reaches applyOperation, so adding a case takes that
                // property away from the base class.
                default:
                    this.applyOperation(result, prop);
                    break;
            }
        }

        return result;
    }

    @Override
    public Element getElement() {
        return this.readRecord();
    }
}
