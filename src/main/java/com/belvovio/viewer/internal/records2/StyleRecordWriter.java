/*
 * Turns a StyleRecord3 into a list of property entries and a list of references, then hands both
 * to the ChangeWriter under the record's id with the constant 393252L. Format, mode and type code
 * are always written. The border style is written only when set, and the fill data only when it
 * differs from ArgbColor.Empty. addShapes adds entries for the shape list and fills the reference
 * list.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

class StyleRecordWriter extends ContentWriter<StyleRecord3> {
    public StyleRecordWriter(ChangeWriter writer) {
        super(writer);
    }

    public void writeRecord(StyleRecord3 record) {
        List addSprms = new List<>();
        List refs = new List<>();

        addSprms.addItem(SprmFactory.createDouble(7546, record.getFormat()));
        this.addShapes(addSprms, refs, record.getList());

        if (record.getBorderStyle() != null) {
            addSprms.addItem(SprmFactory.createOutlineIndents(7186, record.getBorderStyle()));
        }

        addSprms.addItem(SprmFactory.createByte(7187, record.getMode()));
        addSprms.addItem(SprmFactory.createByte(7171, record.getTypeCode()));

        // Spacing and the four flags go through addProperty, whose own rules decide how each value
        // is stored.
        this.addProperty(addSprms, 7195, record.getSpacing());
        this.addProperty(addSprms, 7313, record.isHidden());
        this.addProperty(addSprms, 7390, record.isProtected());
        this.addProperty(addSprms, 7574, record.isEnabled());
        this.addProperty(addSprms, 7643, record.isExtra());

        if (ArgbColor.isNotEqual(record.getFillData(), ArgbColor.Empty)) {
            this.addProperty(addSprms, 7718, record.getFillData().copy(), ArgbColor.Empty.copy());
        }
        ((ChangeWriter) this.getWriter()).writeObject(new ObjectSpaceBody(addSprms), record.getId(), 393252L, refs);
    }
}
