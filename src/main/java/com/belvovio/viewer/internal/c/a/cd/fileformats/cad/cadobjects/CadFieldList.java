/*
 * Holds a field-list CAD object: a list of strings plus one optional integer attribute, with a
 * visitor hook and a fixed type code.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.components.libraries.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

public class CadFieldList extends CadBaseObject {
    /**
     * Two views share this field: the List accessors convert through ItemList.toJava and fromJava,
     * while the Data accessors read and write the ItemList directly.
     */
    private ItemList<String> attribute330List;
    // Integer.MIN_VALUE marks attribute 90 as unset
    private int attribute90 = Integer.MIN_VALUE;

    public CadFieldList() {
        this.setObjectTypeName(CadObjectTypeName.FIELDLIST);

        // Seeded with a new ItemList so the Data getter never returns null unless a caller sets
        // null.
        this.setAttribute330ListData(new ItemList<String>());
    }

    public final List<String> getAttribute330List() {
        return ItemList.<String>toJava(getAttribute330ListData());
    }

    public final ItemList<String> getAttribute330ListData() {
        return this.attribute330List;
    }

    public final void setAttribute330List(List<String> value) {
        this.setAttribute330ListData(ItemList.<String>fromJava(value));
    }

    public final void setAttribute330ListData(ItemList<String> value) {
        this.attribute330List = value;
    }

    @MemberName(value = "getAttribute90")
    @CadEntityMapping(code = 90, version = 1, dxfName = "AcDbIdSet")
    public final Integer getAttribute90() {
        // Example: setAttribute90(null) stores Integer.MIN_VALUE and this returns null;
        // setAttribute90(7) returns 7; an actual value of Integer.MIN_VALUE also reads back as
        // null.
        if (Integer.MIN_VALUE == this.attribute90) {
            return null;
        }

        return this.attribute90;
    }

    @MemberName(value = "setAttribute90")
    @CadEntityMapping(code = 90, version = 1, dxfName = "AcDbIdSet")
    public final void setAttribute90(Integer value) {
        this.attribute90 = (value == null ? Integer.MIN_VALUE : value);
    }

    @Override
    public int getObjectTypeCode() {
        return 122;
    }

    @Override
    public void visit(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}
