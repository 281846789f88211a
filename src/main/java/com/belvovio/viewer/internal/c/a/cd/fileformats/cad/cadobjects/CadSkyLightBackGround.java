/*
 * Holds a background definition with an integer type, a name and a list of CadParameter values,
 * and lets a visitor process it. The list is stored as an ItemList and is exposed both in that
 * form and as a java.util.List converted on each read. A java.util.List passed in is converted
 * back and stored through a package-private setter, so all writes end in one assignment.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

public class CadSkyLightBackGround extends CadBaseObject {
    /**
     * Plain int with no range check; the setter stores any value.
     */
    private int backgroundType;

    public final int getBackgroundType() {
        return backgroundType;
    }

    public final void setBackgroundType(int value) {
        backgroundType = value;
    }

    private String backgroundName;

    public final String getBackgroundName() {
        return backgroundName;
    }

    public final void setBackgroundName(String value) {
        backgroundName = value;
    }

    private ItemList<CadParameter> skyLightBackGroundParameterItems;

    public List<CadParameter> getSkyLightBackGroundParameterList() {
        return ItemList.toJava(getSkyLightBackGroundParameterItems());
    }

    public ItemList<CadParameter> getSkyLightBackGroundParameterItems() {
        return skyLightBackGroundParameterItems;
    }

    public void setSkyLightBackGroundParameterList(List<CadParameter> value) {
        setSkyLightBackGroundParameterList_internalized(ItemList.fromJava(value));
    }

    /**
     * Package-private, so only code in this package can store an ItemList directly; the public
     * list setter also ends here.
     */
    void setSkyLightBackGroundParameterList_internalized(ItemList<CadParameter> value) {
        skyLightBackGroundParameterItems = value;
    }


    /**
     * Initializes a new instance of the {@see CadSkyLightBackGround} class.
     */
    public CadSkyLightBackGround() {
        setTypeName(CadObjectTypeName.SKYLIGHT_BACKGROUND);

        // Assigned straight to the field, so a new object starts with an empty list instead of
        // null.
        skyLightBackGroundParameterItems = new ItemList<>();
    }

    /**
     * Accepts the specified visitor.
     *
     * @param visitor the visitor.
     */
    @Override
    public void accept(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }

    /**
     * Gets the object code.
     */
    @Override
    public int getObjectCode() {
        // Fixed code for this class, returned regardless of state.
        return 0x007D;
    }
}
