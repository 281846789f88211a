/*
 * Moves ink content parts between shapes and the package in both directions. The overload taking
 * an ObjectRegistry loads a shape from an existing ink part, then copies the part's properties and
 * transform onto it. The overload taking a SlideExportContext creates a new numbered ink part,
 * writes the shape into it and fills the content-part properties from the shape. Both use
 * InkReader for the ink data itself and ShapeWriter2 for common and hyperlink properties.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.InkPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.core.api.shapes.common.contenttypes.delegates.IntDelegate;
import com.belvovio.viewer.internal.c.a.s.c.elements.ContentPartProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkmlDocument;
import com.belvovio.viewer.internal.c.a.s.c.elements.NvContentPartProperties;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class InkSerializer {

    /**
     * Does nothing when there are no content-part properties; otherwise the rId must name a part
     * in the options' relationships. Transform values are applied only when an xfrm is present, so
     * without one the shape keeps its current placement.
     */
    public static void writeInk(OperationContainer shape, ContentPartProperties c, ObjectRegistry context) {
        if (c == null) {
            return;
        }

        String rId = c.getRId();

        RelationshipOwnerPart rs = context.getOptions().getRelationships().getPartByName(rId).asOwnerPart();
        InkReader reader = new InkReader(rs, context.getOptions());
        reader.readInk(shape);

        ShapeWriter2.writeCommonProperties(shape, c.getNvContentPartPr().getCommonProperties(), context);
        ShapeWriter2.writeCommonProperties(shape, c.getNvContentPartPr().getHyperlinkProperties(), context);

        shape.setBwMode(c.getBwMode());

        if (c.getXfrm() != null) {

            PointD location = new PointD();
            PointD size = new PointD();
            TextSpacingState state = new TextSpacingState();

            // GeometryConverter returns its results through single-element arrays, which are
            // copied back into the locals before they are applied.
            PointD[] pLocation = new PointD[]{location};
            PointD[] pSize = new PointD[]{size};
            TextSpacingState[] pState = new TextSpacingState[]{state};

            GeometryConverter.convertTransform(c.getXfrm(), pLocation, pSize, pState);

            pLocation[0].copyTo(location);
            pSize[0].copyTo(size);
            pState[0].copyTo(state);

            ElementPlacement tf = shape.getTransform();
            tf.copyLocation(location.copy());
            shape.setSizeFromPointD(size.copy());
            tf.applySettings(state.copy());
        }

        shape.setState(c.getNvContentPartPr().getStateData());
    }


    /**
     * The part path starts with drs when the context reports ready and with ppt otherwise, and its
     * {0} slot is numbered through the delegate by context.nextGroupId. The new part is related
     * through the context, and that relationship id replaces the rId on c.
     */
    public static void writeInk(OperationContainer shape, ContentPartProperties c, SlideExportContext context) {
        InkmlDocument model = new InkmlDocument();
        String arPrefix = context.isReady() ? "drs" : "ppt";
        RelationshipOwnerPart container = context.getSlideContext().addPart(StringUtil.concat("/", arPrefix, "/ink/ink{0}.xml"),
                new IntDelegate() {
                @Override
                public String getDelegateId() {
                    // The delegate id includes the context's identity hash, so it differs between
                    // context objects.
                    return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextInkFileNumber()";
                }

                @Override
                public int nextNumber() {
                    return context.nextGroupId();
                }
            }
        , new InkPart());
        InkReader writer = new InkReader(container, context);
        writer.writeInk(shape, c, context);

        c.setRId(context.getRelationships().relate(container).getRelationshipId());
        // The shape's alignment value is stored as the black-and-white mode, the counterpart of
        // shape.setBwMode on the read side.
        c.setBwMode(shape.getAlignment());

        NvContentPartProperties nvProperties = c.addNvContentPartPr();
        nvProperties.setState(shape.getState());

        ShapeWriter2.writeNonVisualHyperlinks(shape, nvProperties.getCommonProperties(), context);
        ShapeWriter2.writeNonVisualHyperlinks(shape, nvProperties.getHyperlinkProperties(), context);

        GeometryConverter.convertFrame(shape.getShapeFrame(), c.addXfrm());
    }
}
