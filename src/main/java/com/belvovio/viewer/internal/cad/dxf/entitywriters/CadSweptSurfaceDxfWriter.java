/*
 * Writes a swept-surface entity to DXF on top of the plane-surface writer, whose fields come first
 * through the superclass call. After the AcDbSweptSurface marker it writes entity ids and two
 * binary blobs, each preceded by its size. Then come four lists of doubles, each under its own
 * group code and each with its iterator disposed in a finally block, along with the draft, twist,
 * scale and align scalars. The block ends with the boolean flags and the twist control vector.
 * Order carries meaning here because several groups share a code.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.vendor.core.cad.exporting.output.dxf.groupcodes.writer.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSweptSurface;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.core.cad.common.reflection2.DisposableIterator;

import java.util.Iterator;

public class CadSweptSurfaceDxfWriter extends PlaneSurfaceWriter {
    @Override
    protected void writeEntityCommon(CadEntityBase cadEntityBase, DxfWriter dxfWriter) {
        CadSweptSurface extSurface = (CadSweptSurface) cadEntityBase;
        super.writeEntityCommon(cadEntityBase, dxfWriter);

        dxfWriter.writeSubclass(100, "AcDbSweptSurface");

        // Code 90 appears three times in this block: swept entity id, sweep data size and
        // proprietary data size. Only their position tells them apart, so these lines must keep
        // their order.
        dxfWriter.writeLong(90, extSurface.getSweptEntityId());
        // Each size is written directly before the binary payload it describes.
        dxfWriter.writeLong(90, extSurface.getSweepBinaryDataSize());
        dxfWriter.writeBinary(extSurface.getSweepBinaryData());
        dxfWriter.writeLong(91, extSurface.getPathEntityID());

        dxfWriter.writeLong(90, extSurface.getProprietaryBinaryDataSize());
        dxfWriter.writeBinary(extSurface.getProprietaryBinaryData());

        {
            // Sweep transform matrix values, written as one code-40 double per element in iterator
            // order.
            Iterator<Double> matrixDataEnumerator = extSurface.getSweepTransformMatrixData().iterator();
            try {
                while (matrixDataEnumerator.hasNext()) {
                    double matrixData = TypeHelper.unbox(matrixDataEnumerator.next(), double.class).doubleValue();
                    dxfWriter.writeDouble(40, matrixData);
                }
            } finally {
                if (TypeHelper.isInstanceOf(matrixDataEnumerator, DisposableIterator.class)) {
                    ((DisposableIterator) matrixDataEnumerator).dispose();
                }
            }
        }

        {
            // The code-41 values come from parseAcisData, which is called here every time this
            // entity is written.
            Iterator<Double> acisDataEnumerator = extSurface.parseAcisData().iterator();
            try {
                while (acisDataEnumerator.hasNext()) {
                    double acisData = TypeHelper.unbox(acisDataEnumerator.next(), double.class).doubleValue();
                    dxfWriter.writeDouble(41, acisData);
                }
            } finally {
                if (TypeHelper.isInstanceOf(acisDataEnumerator, DisposableIterator.class)) {
                    ((DisposableIterator) acisDataEnumerator).dispose();
                }
            }
        }

        dxfWriter.writeDouble(42, extSurface.getDraftAngle());

        dxfWriter.writeDouble(43, extSurface.getDraftStartDistance());
        dxfWriter.writeDouble(44, extSurface.getDraftEndDistance());
        dxfWriter.writeDouble(45, extSurface.getTwistAngle());
        dxfWriter.writeDouble(48, extSurface.getScaleFactor());
        dxfWriter.writeDouble(49, extSurface.getAlignAngle());
        {
            // The second sweep matrix list (code 46) and the path matrix list (code 47) follow the
            // draft, twist, scale and align scalars.
            Iterator<Double> transformMatrix2DataEnumerator = extSurface.getSweepTransformMatrix2Data().iterator();
            try {
                while (transformMatrix2DataEnumerator.hasNext()) {
                    double transformMatrix2Data = TypeHelper.unbox(transformMatrix2DataEnumerator.next(), double.class).doubleValue();
                    dxfWriter.writeDouble(46, transformMatrix2Data);
                }
            } finally {
                if (TypeHelper.isInstanceOf(transformMatrix2DataEnumerator, DisposableIterator.class)) {
                    ((DisposableIterator) transformMatrix2DataEnumerator).dispose();
                }
            }
        }

        {
            Iterator<Double> pathTransformMatrix2DataEnumerator = extSurface.getPathTransformMatrix2Data().iterator();
            try {
                while (pathTransformMatrix2DataEnumerator.hasNext()) {
                    double pathTransformMatrix2Data = TypeHelper.unbox(pathTransformMatrix2DataEnumerator.next(), double.class).doubleValue();
                    dxfWriter.writeDouble(47, pathTransformMatrix2Data);
                }
            } finally {
                if (TypeHelper.isInstanceOf(pathTransformMatrix2DataEnumerator, DisposableIterator.class)) {
                    ((DisposableIterator) pathTransformMatrix2DataEnumerator).dispose();
                }
            }
        }

        // Booleans go through writeFlag under codes 290 and 292 to 296. Code 291 is not written by
        // this block.
        dxfWriter.writeFlag(290, extSurface.getSolidFlag());
        dxfWriter.writeInt(70, extSurface.getSweepAlignment());
        dxfWriter.writeInt(71, extSurface.getAttribute71());
        dxfWriter.writeFlag(292, extSurface.getAlignStartFlag());
        dxfWriter.writeFlag(293, extSurface.getBankFlag());
        dxfWriter.writeFlag(294, extSurface.getBasePointSetFlag());
        dxfWriter.writeFlag(295, extSurface.getSweepEntityTransformCommutedFlag());
        dxfWriter.writeFlag(296, extSurface.getPathEntityTransformComutedFlag());
        dxfWriter.writePoint(11, 21, 31, extSurface.getTwistControlVector());
    }
}
