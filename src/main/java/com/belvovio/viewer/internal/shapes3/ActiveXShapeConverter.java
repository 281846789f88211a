/*
 * Converts an ActiveX control shape between its drawing-markup descriptors and the in-memory
 * OfficeShape, in both directions. readActiveX chooses a descriptor from the AlternateContent. It
 * registers the shape under that descriptor's id and loads the control's part through
 * ActiveXSerializer. It then copies the picture fill, bounds and image size onto the shape.
 * writeActiveX first writes a numbered ActiveX part if the shape carries control data and links
 * that part by a relationship. It then fills a VML descriptor and a plain control descriptor, and
 * both point at that relationship. Both directions work on the FrameElement obtained by casting
 * the shape to Shape2.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.AlternateContent;
import com.belvovio.viewer.internal.c.a.s.c.elements.AxesContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.BlipFill2;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingShape;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresetShape;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.css2.OoxmlNamespaces;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ActiveXPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OpenXmlPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidControlException;
import com.belvovio.viewer.internal.shapes3.runtime.system.Guid;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ActiveXShapeConverter {
    /**
     * The shape must be a Shape2, because the cast below throws otherwise. A control that fails to
     * parse is only reported, so the picture, bounds and image size are still read.
     */
    public static void readActiveX(OfficeShape shape, AlternateContent alternateContent, ObjectRegistry registry) {
        DrawingShape shapeDescriptor;
        // The VML descriptor is used only when both its namespace is registered and the element is
        // present; in every other case the plain control descriptor is read.
        if (OoxmlNamespaces.knownNamespaces.contains("urn:schemas-microsoft-com:vml")
                && alternateContent.getVmlControl() != null) {
            shapeDescriptor = alternateContent.getVmlControl();
        } else {
            shapeDescriptor = alternateContent.getControl();
        }

        FrameElement frame = ((Shape2) shape).getFrame();

        SlideRenderContext context = registry.getRenderContext();

        String id = shapeDescriptor.getShapeId();

        // With a null or empty id the shape is not added to the registry's named lookup.
        if (!StringUtil.isNullOrEmpty(id)) {
            registry.addNamed(id, shape);
        }

        shape.setName(shapeDescriptor.getName());

        frame.setShowAsIcon(shapeDescriptor.isShowAsIcon());

        String activeXRelationshipId = shapeDescriptor.getRelationshipId();

        if (!StringUtil.isNullOrEmpty(activeXRelationshipId)) {
            // The relationship id is resolved in the render context's relationship table, and the
            // target part is what the serializer parses into the shape.
            Relationship activeXRelationship = context.getRelationships().getById(activeXRelationshipId);

            RelationshipOwnerPart activeXPart = activeXRelationship.getTargetPart();

            ActiveXSerializer activeXSerializer = new ActiveXSerializer(activeXPart, context);

            try {
                activeXSerializer.readActiveX(shape);
            } catch (InvalidControlException ex) {
                registry.getRenderContext().reportWarning(StringUtil.concat(activeXPart.getPartName(), " is not valid ActiveX control: ", ex.getMessage()), 1);
            }
        }

        // Both the picture container and its picture must exist; otherwise the shape's fill and
        // bounds are left as they were.
        if (shapeDescriptor.getPictureContainer() != null) {
            if (shapeDescriptor.getPictureContainer().getPicture() != null) {
                AxesContainer axesContainer = shapeDescriptor.getPictureContainer().getPicture();

                BlipFill2 blipFill = axesContainer.getBlipFill();

                FillApplier.applyFill((PictureFillFormat) shape.getPictureFormat(), blipFill, context);

                ShapeProperties2 groupShapeProps = axesContainer.getShapeProperties();
                if (groupShapeProps != null) {
                    // These are copies rather than the EMPTY constants themselves because copyTo
                    // below writes into them, which would otherwise change the shared constants.
                    PointD p1 = PointD.EMPTY.copy();
                    PointD p2 = PointD.EMPTY.copy();
                    TextSpacingState state = TextSpacingState.EMPTY.copy();

                    if (groupShapeProps.getTransform() != null) {
                        // results come back through single-element arrays and are copied into the locals
                        PointD[] refP1 = new PointD[] { p1 };
                        PointD[] refP2 = new PointD[] { p2 };
                        TextSpacingState[] refState = new TextSpacingState[] { state };
                        GeometryConverter.readTransform(groupShapeProps.getTransform(), refP1, refP2, refState);
                        refP1[0].copyTo(p1);
                        refP2[0].copyTo(p2);
                        refState[0].copyTo(state);
                    }

                    // The flip flags are stored as byte 1 or 0 next to the rotation, and the point
                    // coordinates are narrowed from double to float.
                    shape.setBounds(new ShapeBounds2(
                            (float) p1.x,
                            (float) p1.y,
                            (float) p2.x,
                            (float) p2.y,
                            (byte) (state.flipHorizontal ? 1 : 0),
                            (byte) (state.flipVertical ? 1 : 0),
                            state.rotation
                    ));
                }
            }
        }

        // Image sizes are copied unscaled here, whereas writeActiveX multiplies the VML copy by
        // 12700.
        frame.setImageWidth(shapeDescriptor.getImageWidth());

        frame.setImageHeight(shapeDescriptor.getImageHeight());
    }

    /**
     * An ActiveX part is written only if the shape has a persist stream, at least one control
     * property, or a class id other than Guid.EMPTY. A shape with none of these reaches the null
     * check in the VML branch, which always runs, and ArgumentNullException2 is thrown.
     */
    public static void writeActiveX(OfficeShape shape, AlternateContent alternateContent, RenderContext3 context) {
        FrameElement frame = ((Shape2) shape).getFrame();

        SlideExportContext nativeContext = context.getExportContext();

        Relationship activeXRel = null;

        if (((Shape2) shape).getPersistStream() != null
                || shape.getControlProperties() != null && shape.getControlProperties().getCount() > 0
                || Guid.notEquals(((Shape2) shape).getClassId(), Guid.EMPTY)) {

            // The {0} in the path is filled with the number returned by invoke(), so for example 3
            // gives /ppt/activeX/activeX3.xml.
            RelationshipOwnerPart activeXPart = nativeContext.getPackage()
                    .createPart(
                            "/ppt/activeX/activeX{0}.xml",
                            new OpenXmlPart.SizedPart() {
                                @Override
                                public String getDelegateId() {
                                    // The key combines the context's identity hash with a fixed
                                    // string, so different export contexts get different keys.
                                    return System.identityHashCode(nativeContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextActiveXFileNumber()";
                                }

                                @Override
                                public int invoke() {
                                    // The file number is drawn from the export context whenever
                                    // the part factory calls this.
                                    return nativeContext.getNextActiveXFileNumber();
                                }
                            },
                            new ActiveXPart());

            ActiveXSerializer activeXSerializer = new ActiveXSerializer(activeXPart, nativeContext);

            activeXSerializer.writeActiveX(shape);

            // The relationship is added only after the part has been written, and its id is then
            // shared by both descriptors.
            activeXRel = nativeContext.getRelationships().addRelationship(activeXPart);
        }

        if (isSupported()) {
            DrawingShape shapeDescriptor = alternateContent.createVmlControl();

            shapeDescriptor.setName(shape.getName());

            // The VML copy is scaled by 12700, rounded and converted to long; for example, a width
            // of 72.0 becomes 914400.
            shapeDescriptor.setImageWidth(TypeUtil.toLong(MathUtils.round(frame.getImageWidth() * 12700.0), 14));
            shapeDescriptor.setImageHeight(TypeUtil.toLong(MathUtils.round(frame.getImageHeight() * 12700.0), 14));

            // This check comes after the VML descriptor has already been created and sized.
            if (activeXRel == null) {
                throw new ArgumentNullException2("ActiveX couldn't be empty.");
            }

            shapeDescriptor.setRelationshipId(activeXRel.getId());

            // The format "D4" zero-pads the shape id to at least four digits, so 7 becomes "0007".
            shapeDescriptor.setShapeId(IntUtils.toStringFormat(
                    context.getShapeId(shape), "D4"));
        }

        // The plain control descriptor is always created, and it keeps the image size unscaled.
        DrawingShape shapeDescriptor1 = alternateContent.createControl();

        shapeDescriptor1.setName(shape.getName());

        shapeDescriptor1.setImageWidth(frame.getImageWidth());
        shapeDescriptor1.setImageHeight(frame.getImageHeight());

        shapeDescriptor1.setRelationshipId(activeXRel.getId());

        AxesContainer axesContainer = shapeDescriptor1.createPictureContainer().createPicture();

        // The picture's drawing id is fixed at 0 and its name follows the shape. Its aspect ratio
        // is locked and relative resize is set.
        axesContainer.getNonVisualProperties().getDrawingProperties().setId(0L);
        axesContainer.getNonVisualProperties().getDrawingProperties().setName(shape.getName());
        axesContainer.getNonVisualProperties().getPictureDrawingProperties().getPictureLocks().setNoChangeAspect(true);
        axesContainer.getNonVisualProperties().getPictureDrawingProperties().getPictureOptions().setPreferRelativeResize(true);

        FillApplier.applyBlipFill((PictureFillFormat) shape.getPictureFormat(), axesContainer.getBlipFill(), nativeContext);

        ShapeProperties2 shapeProps = axesContainer.getShapeProperties();

        // The shape transform is written into the picture's properties, then preset geometry 5 is
        // set, a noFill child is added and a line element is created.
        GeometryConverter.writeTransform(shape.getShapeTransform(), shapeProps.getOrCreateTransform());

        ((PresetShape) shapeProps.getOrAddChild("prstGeom").getElement()).setPreset(5);
        shapeProps.addChild("noFill");
        shapeProps.createLine();
    }

    /**
     * This always returns true, so writeActiveX always creates the VML descriptor.
     */
    private static boolean isSupported() {
        return true;
    }
}
