/*
 * Base for text entity loaders. It keeps the CadText being filled, resolves its text style name
 * from the reference entries and fixes the order of the read and write steps. isDeferred runs
 * applyColor then readBody, and writesExtraData runs writePreamble then writeBody; all four are
 * empty hooks here. String input and output go through readString and setName4 so that subclasses
 * can change the encoding.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

class TextObjectBase extends CadReferencedEntity {
    /**
     * The same object handed to the superclass constructor, kept with its CadText type so that
     * subclasses can reach text fields without casting.
     */
    private CadText text;

    protected final CadText getText() {
        return this.text;
    }

    protected final void setText(final CadText value) {
        this.text = value;
    }

    public TextObjectBase(final CadText cadObject, final int objectType, final DrawingHeader header) {
        super(cadObject, objectType, header);
        this.setText(cadObject);
    }

    @Override
    public void populateReferences(final CadObjectCollection objects) {
        super.populateReferences(objects);
        final Iterator iterator = this.getReferenceEntries().iterator();
        try {
            while (iterator.hasNext()) {
                final IndexEntry ie = (IndexEntry) iterator.next();
                // Only the first hard pointer that resolves to a TextStyleRecord is used; entries
                // resolving to nothing or to another type are passed over.
                if (ie.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    final TextStyleRecord od = TypeHelper.<TextStyleRecord>cast(objects.getObject(ie.getOffset()), TextStyleRecord.class);
                    if (od != null) {
                        this.getText().setStyleType(od.getStyleObject().getStyleName());
                        return;
                    }
                }
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public boolean isDeferred() {
        this.applyColor();
        this.readBody();
        return true;
    }

    protected void applyColor() {
    }

    protected void readBody() {
    }

    @Override
    protected boolean writesExtraData(final BitBuffer content) {
        this.writePreamble();
        this.writeBody();
        return true;
    }

    protected void writePreamble() {
    }

    protected void writeBody() {
    }

    @Override
    public String readString() {
        return this.readText();
    }

    @Override
    public void setName4(final String value) {
        this.writeText(value);
    }
}
