/*
 * Reads and writes the downRevStg element, which carries checksums and an identifier for a shape.
 * Reading scans the whole XML stream and returns null when no such element appears. Writing builds
 * a ShapeCheckInfo from the format's helper data and the shape's type, then emits it between
 * beginWrite and endWrite.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeCheckInfo;
import com.belvovio.viewer.internal.c.a.s.c.elements.SourceRect;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ShapeCheckXml extends ChartXmlElementBase {
    public ShapeCheckXml(RelationshipOwnerPart relationshipOwner, SlideRenderContext context) {
        super(relationshipOwner, context);
    }

    public ShapeCheckXml(RelationshipOwnerPart relationshipOwner, SlideExportContext context) {
        super(relationshipOwner, context);
    }

    final ShapeCheckInfo readCheckInfo() {
        ShapeCheckInfo info = null;
        beginRead();
        // The loop reads to the end of the stream, so a later downRevStg element replaces an
        // earlier one.
        while (getXmlReader().read()) {
            // 1 is an element node
            if (getXmlReader().getNodeType() == 1 && "downRevStg".equals(getXmlReader().getLocalName())) {
                info = new ShapeCheckInfo(getXmlReader());
            }
        }
        markDirty();
        return info;
    }

    final void writeCheckInfo(ShapeElement shape, ShapeFormatBase format) {
        beginWrite();

        ShapeCheckInfo info = new ShapeCheckInfo();
        if (format.getHelper().getShapeData() != null) {
            // Tables, groups and chart-owned or presentation formats take the container checksum;
            // other shapes take their own shape checksum.
            if (TypeUtil.isInstance(shape, Table2.class) || TypeUtil.isInstance(shape, GroupWrapper.class) || TypeUtil.isInstance(format, OwnedChartItem.class) || TypeUtil.isInstance(format, PresentationItem.class)) {
                info.setShapeCheckSum(format.getHelper().getContainerShapeCheckSum());
            } else {
                info.setShapeCheckSum(format.getHelper().getShapeCheckSum());
            }
        }
        if (format.getHelper().getTextData() != null) {
            info.setTextCheckSum(format.getHelper().getTextCheckSum());
        } else if (TypeUtil.isInstance(shape, GroupWrapper.class)) {
            info.setTextCheckSum("");
        }
        if (TypeUtil.isInstance(shape, GroupWrapper.class)) {
            // Groups also get a preciseEffectOffsets child with amount and extent set to zero on
            // all four sides.
            SourceRect effectOffsets = new SourceRect();

            effectOffsets.getLeft().setAmount(0);
            effectOffsets.getLeft().setExtent(0);

            effectOffsets.getTop().setAmount(0);
            effectOffsets.getTop().setExtent(0);

            effectOffsets.getRight().setAmount(0);
            effectOffsets.getRight().setExtent(0);

            effectOffsets.getBottom().setAmount(0);
            effectOffsets.getBottom().setExtent(0);

            info.setChild(new ElementHolder("preciseEffectOffsets", effectOffsets));
        }

        if (shape != null) {
            // If the low 32 bits of the shape's id code are nonzero, that code is the id;
            // otherwise the creation ticks are used. Any non-null shape is cast to Shape5 here.
            info.setShapeId((((Shape5) shape).getShapeIdCode2() & 0xFFFF_FFFFL) > 0 ? ((Shape5) shape).getShapeIdCode2() : shape.getCreatedTicks());
        }

        if (!TypeUtil.isInstance(shape, GroupWrapper.class)) {
            // Only non-group shapes get the hybrid raster flag, set to 0; for groups it is left
            // unset.
            info.setFHybridRaster((byte) 0);
        }

        info.setVer(1);
        // The element is written with version 1 under the prefix "a".
        info.writeTo("a", getXmlWriter(), "downRevStg");

        endWrite();
    }
}
