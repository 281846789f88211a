/*
 * Writes a viewport table entry: writeViewBody emits view geometry, clipping, mode bits, limits,
 * grid and snap, plus a series of hooks that subclasses fill with render, lighting, UCS and
 * trailer fields. The entry takes its name from the vport, is never flagged and is always active.
 * clearXdataNames blanks every xdata name.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class VportViewWriter extends OwnedObjectWriterBase {
    private CadVportTableObject vport;

    protected final CadVportTableObject getVport() {
        return vport;
    }

    protected final void setVport(CadVportTableObject value) {
        vport = value;
    }

    public VportViewWriter(BitBuffer buffer, CadVportTableObject obj, DrawingHeader header)  {
        // Uses object code 65 and marks the object as included.
        super(buffer, obj, 65, header);
        this.setVport(obj);
        this.included = true;
    }

    @Override
    public boolean writeViewBody() {

        this.writeDouble(getVport().getViewHeight());

        // The second value is a width derived from the aspect ratio, e.g. height 10 with ratio 1.5
        // writes 15.
        this.writeDouble(getVport().getViewAspectRatio() * getVport().getViewHeight());
        this.writePoint2D(getVport().getCenterPoint());

        this.writeRawPoint3D(getVport().getViewTargetPoint());

        this.writeRawPoint3D(getVport().getViewDirection());

        this.writeDouble(getVport().getViewTwistAngle());

        this.writeDouble(getVport().getLensLength());
        this.writeDouble(getVport().getFrontClipping());
        this.writeDouble(getVport().getBackClipping());

        // These calls run in a fixed order, so the render and lighting fields from subclasses land
        // between the view flags and the lower-left limit.
        this.writeViewFlags();
        this.writeRenderSettings();
        this.writeLightingFields();
        this.writePoint2D(getVport().getLowerLeft());
        this.writePoint2D(getVport().getUpperRight());
        // Bit 8 of the view mode as a true/false value, e.g. mode 9 gives (9 & 8) >> 3 = 1, so
        // true.
        this.writeBitBoolean(((getVport().getViewMode() & 8) >> 3) > 0);
        this.writeRawShort(getVport().getCircleSides());
        this.writeBitBoolean(getVport().getFastZoom() > 0);
        this.writeUcsIconFlags();
        this.writeBitBoolean(getVport().getGridOnOff() > 0);
        this.writePoint2D(getVport().getGridSpacing());
        this.writeBitBoolean(getVport().getSnapOnOff() > 0);
        this.writeBitBoolean(getVport().getSnapStyle() > 0);
        this.writeRawShort(getVport().getSnapIsopair());
        this.writeDouble(getVport().getSnapRotationAngle());
        this.writePoint2D(getVport().getSnapPoint());
        this.writePoint2D(getVport().getSnapSpacing());
        this.writeUcsFields();
        this.writeTrailer();

        return true;
    }


    @Override
    public void clearXdataNames() {
        if (getVport().getXdataContainer() != null
                && getVport().getXdataContainer().a().size() > 0) {
            Iterator iterator = getVport().getXdataContainer().a().iterator();
            try {
                while (iterator.hasNext()) {
                    ((CadXdata) iterator.next()).setName(null);
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }


    @Override
    protected String getName() {

        return getVport().getName();

    }

    @Override
    protected boolean isFlagged() {
        return false;

    }

    @Override
    protected boolean isActive() {

        return true;

    }

    protected void writeViewFlags() {
        // Writes a constant false, then bits 1 and 2 of the view mode, then bit 8 inverted; mode 3
        // gives false, true, true, true and mode 8 gives four false values.
        short viewModeVar = getVport().getViewMode();
        this.writeBitBoolean(false);
        this.writeBitBoolean((viewModeVar & 1) != 0);
        this.writeBitBoolean((viewModeVar & 2) != 0);
        this.writeBitBoolean((viewModeVar & 8) == 0);
    }

    protected void writeRenderSettings() {
    }

    protected void writeLightingFields() {
    }

    protected void writeUcsIconFlags() {
        // Splits the icon value into two bits: 1 sets the first, 2 the second, 3 both, and any
        // other value writes two false bits.
        short spaceVar = getVport().getUcsIcon();
        boolean num = spaceVar == 1 || spaceVar == 3;
        boolean num2 = spaceVar == 2 || spaceVar == 3;
        this.writeBitBoolean(num);
        this.writeBitBoolean(num2);
    }

    protected void writeUcsFields() {
    }

    protected void writeTrailer() {
    }

    /**
     * The render mode is written as one byte; subclasses supply the value.
     */
    protected void writeRenderMode(byte mode) {
        this.writeByte(mode);
    }
}
