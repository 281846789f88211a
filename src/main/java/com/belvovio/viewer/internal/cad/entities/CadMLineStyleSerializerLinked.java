/*
 * A multiline style layout whose elements carry no line type code in the stream. Each element's
 * line type comes instead from the handle list once references are resolved. readElements and
 * writeElements handle only the offset and color of each element. populateOwner therefore
 * registers the object without any line type name lookup.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;

import java.util.Iterator;

public class CadMLineStyleSerializerLinked extends CadMLineStyleSerializerExtended {
    public CadMLineStyleSerializerLinked(CadMLineStyleObject mLineStyle, int iVersion, DrawingHeader docHeader) {
        super(mLineStyle, iVersion, docHeader);
    }

    @Override
    public void populateOwner(CadDocument document) {
        document.getObjects().addItem(this.mLineStyle);
    }

    // Each element takes the line type of the next hard pointer that resolves to a line type record.
    @Override
    public void populateReferences(CadObjectCollection referenceResolver) {
        // The base soft owner pass runs first. One iterator walks the handles across all elements,
        // so each hard pointer serves at most one element, in order. Example: handles soft, hard
        // to line type A, hard to a non-line-type object, hard to line type B, with two elements,
        // give A and then B.
        super.populateReferences(referenceResolver);
        LineTypeTableObject typeObject = null;
        ChunkIterator elementIterator = this.mLineStyle.getElementsInternal().iterator();
        ChunkIterator hardPointerIterator = this.handles.iterator();
        while (elementIterator.hasNext()) {
            // Reset for each element so the previous element's match is never reused.
            typeObject = null;
            while (hardPointerIterator.hasNext()) {
                IndexEntry handle = (IndexEntry) hardPointerIterator.next();
                if (handle.getIndex() == HandleCodes.HARD_POINTER_REFERENCE &&
                        (typeObject = TypeHelper.safeCast(referenceResolver.getObject(handle.getOffset()), LineTypeTableObject.class)) != null)
                    break;
            }
            // When the handles run out before the elements, the remaining elements are left
            // unchanged.
            if (typeObject == null)
                return;
            CadMLineStyleElement element = (CadMLineStyleElement) elementIterator.next();
            element.setElementLinetype(typeObject.getLineType().getName());
        }
    }

    @Override
    protected void readElements() {
        // The same as the base layout without the line type short, which populateReferences
        // supplies later.
        short elementsNumber = (short) (this.readByteCompact() & 255);
        for (short i = 0; i < elementsNumber; ++i) {
            CadMLineStyleElement element = new CadMLineStyleElement();
            element.setElementOffset(this.readDouble());
            element.setElementColor(readShort());
            this.mLineStyle.getElementsInternal().addItem(element);
        }
        this.mLineStyle.setElementsNumber((short) this.mLineStyle.getElementsInternal().size());
    }

    @Override
    protected void writeElements() {
        // Writes only the count, offsets and colors, matching readElements in this layout.
        this.builder.writeByte((byte) this.mLineStyle.getElementsInternal().size());

        Iterator<CadMLineStyleElement> iterator = this.mLineStyle.getElementsInternal().iterator();
        try {
            while (iterator.hasNext()) {
                CadMLineStyleElement item = iterator.next();
                this.builder.writeDouble(item.getElementOffset());
                this.builder.writeShort(item.getElementColor());
            }
        } finally {
            if (TypeHelper.checkType(iterator, Disposable.class)) {
                ((Disposable) (iterator)).dispose();
            }
        }
    }
}
