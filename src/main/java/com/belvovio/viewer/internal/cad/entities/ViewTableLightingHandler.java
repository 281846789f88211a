/*
 * Adds lighting, camera-plot and background reading to the UCS view handler and reads strings with
 * readString2. read calls syncStreamState and beforeRead calls seekToHandle, each before the
 * inherited step.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;

public class ViewTableLightingHandler extends ViewTableUcsHandler {
    public ViewTableLightingHandler(CadViewTableObject viewTable, int objectIndex, DrawingHeader header) {
        super(viewTable, objectIndex, header);
    }

    @Override
    public void read() {
        syncStreamState();
        super.read();
    }

    @Override
    public String readStringValue() {
        return readString2();
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }

    /**
     * Five values in fixed stream order: default-lights bit, lighting type byte, brightness,
     * contrast, ambient short.
     */
    @Override
    protected void applyLights() {
        getViewTable().setUseDefaultLights(readBit());
        getViewTable().setDefaultLightingType(readByte());
        getViewTable().setBrightness(readDouble());
        getViewTable().setContrast(readDouble());
        getViewTable().setAbientColor(readShort());
    }

    @Override
    protected void applyCameraPlot() {
        getViewTable().setCameraPlottable(HandleConverter.toShort(Boolean.valueOf(readBit())));
    }

    @Override
    protected void resolveBackground(CadObjectLoader cadObject) {
        // Needed because the base resolver passes the soft-pointer lookup result without checking
        // it.
        if (cadObject == null)
            return;
        // Only object indices 123, 124 and 125 set the background handle, formatted with X like
        // other handles; any other index leaves it unchanged.
        switch (cadObject.getObjectIndex()) {
            case 123:
            case 124:
            case 125:
                getViewTable().setBackgroundHandle(CadHandleFactory.format(cadObject.getBaseHandle(), "X"));
                break;
            default:
                break;
        }
    }
}
