/*
 * Maps two group codes, one for width and one for height, onto a single CadSize property. register
 * puts the same handler under both codes, and apply runs once per code. Each call reads the
 * current CadSize from the field, updates one dimension and writes it back, so the two values
 * build up across calls.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSize;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;

public class CadSizePropertyHandler extends CadPropertyHandler {
    private int widthCode;

    public final int getWidthCode() {
        return widthCode;
    }

    public final void setWidthCode(int value) {
        widthCode = value;
    }

    private int heightCode;

    public final int getHeightCode() {
        return heightCode;
    }

    public final void setHeightCode(int value) {
        heightCode = value;
    }

    CadSizePropertyHandler() {
    }

    public CadSizePropertyHandler(int widthCode, int heightCode, int groupCode, String name) {
        setWidthCode(widthCode);
        setHeightCode(heightCode);
        setName(name);
        setGroupCode(groupCode);
    }

    @Override
    public void register(IDictionary<Integer, CadPropertyHandler> tags) {
        // If either code is already taken, the handler registers under neither. This keeps the
        // pair from being split between this handler and an earlier one.
        if (tags.containsKey(getWidthCode()) || tags.containsKey(getHeightCode())) {
            return;
        }
        // Codes equal to the default int value are not registered
        if (getWidthCode() != ((Integer) TypeHelper.defaultValue(int.class)).intValue()) {
            tags.addItem(getWidthCode(), this);
        }
        if (getHeightCode() != ((Integer) TypeHelper.defaultValue(int.class)).intValue()) {
            tags.addItem(getHeightCode(), this);
        }
    }

    @Override
    public void apply(CadObjectBase obj, CadCodeValue value) {
        CadSize size = (CadSize) CadObjectBase.getPropertyValue(getField(), obj);
        // A missing size starts as an empty CadSize. The first of the two codes seen creates the
        // object, and the second fills in the other dimension.
        if (size == null) {
            size = CadSize.createEmpty();
        }
        // Width is tested first, so if widthCode and heightCode were equal, every value would go
        // to width.
        if (getWidthCode() == value.getAttribute()) {
            size.setWidth(value.getDoubleValue());
        } else if (getHeightCode() == value.getAttribute()) {
            size.setHeight(value.getDoubleValue());
        } else {
            throw new NotImplementedException2();
        }
        // The write-back is needed when the size was created just above, and it keeps the stored
        // object current for the other code.
        CadObjectBase.setPropertyValue(getField(), obj, size);
    }
}
