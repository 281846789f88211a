/*
 * Reads and writes a view table entry in a raw-field layout after the common fields: height,
 * center, width, target, direction, mode as a short, lens length, front and back clipping, twist,
 * then one trailing short. Unlike the bit-coded layout of ViewTableEntryHandler, width follows the
 * center point and twist comes last.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ViewTableWriter2 extends ViewTableEntryHandler {

    public ViewTableWriter2(CadViewTableObject cadObject, int objectIndex, DrawingHeader header) {
        super(cadObject, objectIndex, header);
    }

    @Override
    public void read() {
        readCommonFields();
        // The name is taken from the inherited styleName field rather than from a fresh read.
        getViewTable().setName(styleName);
        getViewTable().setViewHeight(readRawDouble());
        readPoint2D(getViewTable().getCenterPoint());
        getViewTable().setViewWidth(readRawDouble());
        readPoint3DInto(getViewTable().getTargetPoint());
        readPoint3DInto(getViewTable().getViewDirection());
        getViewTable().setViewMode(readHandleShort());
        getViewTable().setLensLength(readRawDouble());
        getViewTable().setFrontClipping(readRawDouble());
        getViewTable().setBackClipping(readRawDouble());
        getViewTable().setTwistAngle(readRawDouble());
        // The trailing short is read and dropped; write emits 0 in its place so both sides keep
        // the same length.
        readHandleShort();
    }

    @Override
    public void write(BitBuffer bitBuffer) {
        writeCommonFields();
        writer.writeRawDouble(getViewTable().getViewHeight());
        writer.writePoint2D(getViewTable().getCenterPoint());
        writer.writeRawDouble(getViewTable().getViewWidth());
        writer.writeRawPoint3D(getViewTable().getTargetPoint());
        writer.writeRawPoint3D(getViewTable().getViewDirection());
        writer.writeRawShort(getViewTable().getViewMode());
        writer.writeRawDouble(getViewTable().getLensLength());
        writer.writeRawDouble(getViewTable().getFrontClipping());
        writer.writeRawDouble(getViewTable().getBackClipping());
        writer.writeRawDouble(getViewTable().getTwistAngle());
        writer.writeRawShort((short) 0);
    }
}
