/*
 * Wraps one attribute dictionary of a structure element, tagged with an owner entry, and writes
 * typed attribute values into it as PDF objects. The constructor makes sure the owner entry
 * exists, filling it from the context element's attributes when it is missing. getRole reads that
 * entry back, and both hasAttribute and setAttribute throw a StructureException for any attribute
 * whose owner differs from it.
 */
package com.belvovio.viewer.internal.pdf.structure2;

import com.belvovio.viewer.internal.pdf.structure.StructureErrorMessage;
import com.belvovio.viewer.internal.c.a.pd.errors.StructureException;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjects;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.NullObject;
import com.belvovio.viewer.internal.c.a.pd.tagging.structure.attributes.AttributeValue;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.StructureElement;

public class StructAttributeSet {

    private StructureElement context;

    /**
     * Backing dictionary, never null after construction; writes go straight into it, so a
     * dictionary found in an attribute tree is updated in place.
     */
    private PdfDictionary2 attributes;

    public final PdfDictionary2 getAttributes() {
        return attributes;
    }

    /**
     * The owner entry is read and mapped through AttributeOwner.fromName on every call, so a
     * change to that entry takes effect at once.
     */
    final AttributeOwner getRole() {
        return AttributeOwner.fromName(PdfObjects.toPdfString(attributes.get("")));
    }

    StructAttributeSet(PdfDictionary2 attributes, StructureElement context) {
        this.context = context;
        // A supplied dictionary keeps its existing owner entry, so sets found by owner name in a
        // tree are not relabelled.
        if (attributes != null) {
            this.attributes = attributes;
            if (!this.attributes.containsKey("")) {
                this.attributes.set("", new PdfName(this.context.getAttributes().toString()));
            }
        } else {
            this.attributes = new PdfDictionary(
                    this.context.getDocumentContext());
            this.attributes.set("", new PdfName(this.context.getAttributes().toString()));
        }
    }

    StructAttributeSet(StructureElement context) {
        this(null, context);
    }

    /**
     * Throws rather than returning false when the name belongs to another owner, so callers must
     * first pick the set of the matching owner.
     */
    public final boolean hasAttribute(AttributeName attributeName) {
        if (attributeName.getOwner() != getRole())
            throw new StructureException(StructureErrorMessage.ATTRIBUTE_OWNER_MISMATCH,
                    attributeName.getOwner().getName(),
                    getRole().getName());

        return attributes.containsKey(attributeName.getName());
    }

    /**
     * The value is converted by the first representation it holds, in this order: name, string,
     * number, name array, number array; if none is present a null object is stored.
     */
    public final void setAttribute(AttributeValue value) {
        if (value.getOwner().getOwner() != getRole())
            throw new StructureException(StructureErrorMessage.ATTRIBUTE_OWNER_MISMATCH,
                    value.getOwner().getOwner().getName(),
                    getRole().getName());

        if (!value.hasValue())
            throw new StructureException(StructureErrorMessage.ATTRIBUTE_VALUE_UNINITIALIZED);

        Double[] numberValue = new Double[1];
        PdfObject obj;
        NameValue nameValue;
        String text;
        NameValue[] nameValues;
        if ((nameValue = value.getObjectValue()) != null) {
            obj = new PdfName(nameValue.getName());
        } else if ((text = value.getStringValue()) != null) {
            obj = new PdfString(context.getDocumentContext(), text);
        } else if (value.getNumberValue()[0] != null) {
            numberValue[0] = value.getNumberValue()[0];
            obj = new PdfReal(numberValue[0].doubleValue());
        } else if ((nameValues = value.getObjectValues()) != null) {
            PdfArrayWrapper arr = new PdfArrayWrapper(context.getDocumentContext());
            for (NameValue item : nameValues) {
                if (item != null)
                    arr.add((PdfObject) new PdfName(item.getName()));
                else
                    arr.add((PdfObject) new NullObject());
            }
            obj = arr;
        } else if (value.getArrayValues() != null) {
            PdfArrayWrapper arr = new PdfArrayWrapper(context.getDocumentContext());
            for (Double[] d : value.getArrayValues()) {
                if (d[0] != null)
                    arr.add((PdfObject) new PdfReal(d[0].doubleValue()));
                else
                    arr.add((PdfObject) new NullObject());
            }
            obj = arr;
        } else {
            obj = new NullObject();
        }
        // Keyed by the name of value.getOwner(), replacing any earlier value for that attribute.
        attributes.set(value.getOwner().getName(), obj);
    }
}
