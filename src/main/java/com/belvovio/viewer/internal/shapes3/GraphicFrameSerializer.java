/*
 * Moves graphic frame data between a shape model and a paragraph container. writeShapeProperties
 * reads from the shape: its transform goes into the container's placement, size and padding; its
 * thumbnail and extension go into the content state; then extensions, fill and locks are written.
 * writeGraphicFrame writes extensions and fill the same way and passes the locks through a
 * callback. It then calls writeShapeTail, which stores the content state's primary value, the
 * transform and the thumbnail back on the shape. Both methods cast the paragraph to ContainerBase
 * without a check.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.AbstractChartNode2;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicFrame;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicFrame3;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicFrameProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeBase;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocksElement;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class GraphicFrameSerializer {
    public static void writeShapeProperties(Paragraph paragraph, final ShapeBase shape, ObjectRegistry rels) {
        AbstractChartNode2 nvShapeProps;
        // A null shape writes nothing; writeGraphicFrame has no such check.
        if (shape == null) {
            return;
        }

        writeConnections(paragraph, shape);

        nvShapeProps = shape.getNonVisualProps();

        ShapeWriter2.writeExtensions(paragraph, nvShapeProps.getExtension(), rels);
        ShapeWriter2.writeFill(paragraph, nvShapeProps.getFill(), rels);

        final GraphicFrameProperties gfdata = nvShapeProps.getTextBody();
        LocksWriter.writeLocks(paragraph.getAdjustments(), gfdata.getLocksElement());
    }

    private static void writeConnections(Paragraph paragraph, ShapeBase shape) {
        PointD pos, size;
        TextSpacingState padding;
        ContentState st = ((ContainerBase) paragraph).getContentState();
        // Without a transform, the container's placement, size and padding keep their current
        // values.
        if (shape.getTransform() != null) {
            ElementPlacement pl = ((ContainerBase) paragraph).getPlacement();
            // decompose transform.
            pos = new PointD();
            size = new PointD();
            padding = new TextSpacingState();
            // decomposeTransform returns its three results through one-element arrays, whose
            // contents are then copied back into pos, size and padding.
            PointD[] posTemp = new PointD[]{pos};
            PointD[] sizeTemp = new PointD[]{size};
            TextSpacingState[] paddingTemp = new TextSpacingState[]{padding};
            GeometryConverter.decomposeTransform(shape.getTransform(), posTemp, sizeTemp, paddingTemp);
            posTemp[0].copyTo(pos);
            sizeTemp[0].copyTo(size);
            paddingTemp[0].copyTo(padding);
            pl.copyLocation(pos.copy());
            ((ContainerBase) paragraph).setSize(size.copy());
            pl.applySettings(padding.copy());
        }
        st.setThumbnail(shape.getNonVisualProps().getTextBody().getShapeThumbnail());
        st.setPrimary(shape.getExtension());
    }

    public static void writeGraphicFrame(Paragraph paragraph, ShapeBase shape, SlideExportContext rels) {
        AbstractChartNode2 nvShapeProps = shape.getNonVisualProps();

        ShapeWriter2.writeExtensions(paragraph, nvShapeProps.getExtension(), rels);
        ShapeWriter2.writeFill(paragraph, nvShapeProps.getFill(), rels);

        final GraphicFrameProperties gfdata = nvShapeProps.getTextBody();
        PropertyMapper.readGroupFormat((Adjustments) paragraph.getAdjustments(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                // The id starts with the identity hash of gfdata, so callbacks built for different
                // properties objects get different ids.
                return System.identityHashCode(gfdata) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualGraphicFramePropertiesElementData.AddGraphicFrameLocks()";
            }


            public ShapeLocksElement getLocks() {
                return gfdata.getLocks();
            }

            @Override
            public Object invoke() {
                return getLocks();
            }
        });

        writeShapeTail(paragraph, shape, rels);
    }

    private static void writeShapeTail(Paragraph paragraph, ShapeBase shape, SlideExportContext rels) {
        ContentState st = ((ContainerBase) paragraph).getContentState();

        if (TypeUtil.isInstance(shape, GraphicFrame.class)) {
            // Only a GraphicFrame instance takes the content state's primary value back as its
            // extension.
            shape.setExtension(st.getPrimary());
        } else if (TypeUtil.isInstance(shape, GraphicFrame3.class)) {
        }
        // The transform is written using the export context's ready flag; afterwards the content
        // state's thumbnail is put back on the shape's text body.
        GeometryConverter.writeTransform((ContainerBase) paragraph, shape.getTransform(), rels.isReady());

        shape.getNonVisualProps().getTextBody().setThumbnail(st.getThumbnail());
    }
}
