/*
 * Converts summary zoom frames between slide markup and a zoom group model. writeSlideFrames reads
 * a graphic frame: its layout becomes the group id (0 or 1), and each summary zoom becomes a
 * LabelStyle added to the group's series. writeSummaryZoom goes the other way. It writes a
 * markup-compatibility block whose Choice holds a graphicFrame built by writeGraphicFrame and
 * whose Fallback holds a picture group built by writeGroupShape, the latter only when the viewport
 * state is 0. Both writers walk the group's series with an iterator disposed in a finally block,
 * and both resolve relationships through the viewport's export context.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.AlternateContent2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AlternateContent4;
import com.belvovio.viewer.internal.c.a.s.c.elements.AlternateContent5;
import com.belvovio.viewer.internal.c.a.s.c.elements.AxesContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.BlipFill;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartGroup2;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.EmptyElement9;
import com.belvovio.viewer.internal.c.a.s.c.elements.Extent;
import com.belvovio.viewer.internal.c.a.s.c.elements.FillRect;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicFrame;
import com.belvovio.viewer.internal.c.a.s.c.elements.GroupShape3;
import com.belvovio.viewer.internal.c.a.s.c.elements.Hyperlink3;
import com.belvovio.viewer.internal.c.a.s.c.elements.MarkupChoice;
import com.belvovio.viewer.internal.c.a.s.c.elements.NonVisualPictureProps;
import com.belvovio.viewer.internal.c.a.s.c.elements.PictureProps;
import com.belvovio.viewer.internal.c.a.s.c.elements.PointOffset;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresetShape;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeTransform;
import com.belvovio.viewer.internal.c.a.s.c.elements.SummaryZoomList;
import com.belvovio.viewer.internal.c.a.s.c.elements.XmlElementBase;
import com.belvovio.viewer.internal.c.a.s.c.elements.ZoomShapeElement;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import java.util.Iterator;

class SlideZoomWriter {
    public static void writeSlideFrames(SeriesItem group, GraphicFrame frame, ObjectRegistry objects) {
        // A null frame is skipped without touching the group.
        if (frame == null) return;

        // Shared frame properties are copied before the zoom list is read.
        ShapeWriter2.writeShapeProperties(group, frame, objects);

        SummaryZoomList zoomList = frame.getGraphicData().getSummaryZoomContainer().getSummaryZoomList();
        // The group id encodes the layout: 0 when the layout value is an EmptyElement9, otherwise
        // 1. writeGraphicFrame turns 0 back into "gridLayout" and any other id into "fixedLayout".
        group.setId(TypeUtil.isInstance(zoomList.getLayout().getValue(), EmptyElement9.class) ? 0 : 1);

        for (ZoomShapeElement zoomShape : zoomList.getSummaryZooms()) {
            LabelStyle dataItem = new LabelStyle(group);
            dataItem.setOffsetX(zoomShape.getOffsetFactorX());
            dataItem.setOffsetY(zoomShape.getOffsetFactorY());
            dataItem.setScaleX(zoomShape.getScaleFactorX());
            dataItem.setScaleY(zoomShape.getScaleFactorY());
            // The description is stored as the entry's text value and the title as its font name,
            // and writeGraphicFrame reads them back from the same fields.
            dataItem.setTextValue(zoomShape.getDescr());
            dataItem.setFontName(zoomShape.getTitle());
            dataItem.setTransform(zoomShape.getZoomProperties().getTransform().getValue());
            dataItem.setSectionGuid(zoomShape.getSectionGuid().getValue());
            dataItem.setHidden(zoomShape.getZoomProperties().isHidden());
            dataItem.setSelected(zoomShape.getZoomProperties().isSelected());
            dataItem.setZoomFlag(zoomShape.getZoomProperties().getZoomFlag());
            // Opacity text is parsed with AnimationTimelineLoader.parseSeconds, and the writer
            // uses the matching formatSeconds, so both directions use the same text form.
            dataItem.setOpacity(AnimationTimelineLoader.parseSeconds(zoomShape.getZoomProperties().getOpacityText()));

            // The zoom's picture fill is loaded into the entry's animation object, where
            // writeGraphicFrame later finds the image blob key and the DPI value.
            FillApplier.loadBlipFill(dataItem.getAnimation(), zoomShape.getZoomProperties().getFill(), objects.getOptions());
            ShapeElementWriter.writeCommonProperties(dataItem, zoomShape.getZoomProperties().getShapeProps(), objects.getOptions());
            ((SeriesCollection4) group.getSeries()).addItem(dataItem);
        }
    }

    public static void writeSummaryZoom(SeriesItem group, ChartGroup2 chartGroup, RenderContext3 context) {
        // The chart group must already contain an AlternateContent child. Namespaces are declared
        // before the Choice so that its Requires value "psuz" names a declared prefix.
        AlternateContent4 choiceFallback = (AlternateContent4) chartGroup.findSeries("AlternateContent").getElement();
        choiceFallback.addNamespace("psuz", "http://schemas.microsoft.com/office/powerpoint/2016/summaryzoom");
        choiceFallback.addNamespace("mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
        MarkupChoice choice = choiceFallback.createChoice();
        choice.setRequires("psuz");

        // The Choice branch carries the full summary zoom as a graphicFrame whose summary zoom
        // container is placed in the summaryzoom namespace.
        GraphicFrame graphicFrame = (GraphicFrame) choice.addChoice("graphicFrame").getElement();
        graphicFrame.getGraphicData().getSummaryZoomContainer().setNamespace("http://schemas.microsoft.com/office/powerpoint/2016/summaryzoom");
        writeGraphicFrame(group, graphicFrame, context);

        // The Fallback element is always created, but it is filled with a picture group only when
        // the viewport state is 0; otherwise it stays empty.
        AlternateContent5 fallback = choiceFallback.createFallback();
        if (context.getViewport().getState() == 0) writeGroupShape(group, fallback, context);
    }

    private static void writeGraphicFrame(SeriesItem group, GraphicFrame graphicFrame, RenderContext3 context) {
        SlideExportContext term = context.getViewport();
        SummaryZoomList zoomList = graphicFrame.getGraphicData().getSummaryZoomContainer().createSummaryZoomList();
        // Group id 0 selects grid layout and any other id selects fixed layout, mirroring the id
        // set by writeSlideFrames.
        if (group.getId() == 0)
            zoomList.createLayout("gridLayout");
        else
            zoomList.createLayout("fixedLayout");

        // The finally block below disposes this iterator when it is Disposable, even if writing an
        // entry throws.
        Iterator iterator = group.getSeries().getEnumerator();

        try {
            while (iterator.hasNext()) {
                SeriesEntry entry = (SeriesEntry) iterator.next();
                ZoomShapeElement zoomShape = zoomList.addSummaryZoom();
                // Every series entry must be a LabelStyle; any other entry type makes this cast
                // throw ClassCastException.
                LabelStyle bar3D = (LabelStyle) entry;
                zoomShape.setOffsetFactorX(bar3D.getOffsetX());
                zoomShape.setOffsetFactorY(bar3D.getOffsetY());
                zoomShape.setScaleFactorX(bar3D.getScaleX());
                zoomShape.setScaleFactorY(bar3D.getScaleY());
                zoomShape.setDescr(bar3D.getTextValue());
                zoomShape.setTitle(bar3D.getFontName());
                zoomShape.setSectionGuid(bar3D.getSectionGuid().getValue());
                zoomShape.getZoomProperties().setTransform(bar3D.getTransform20().getValue());
                zoomShape.getZoomProperties().setHidden(bar3D.isHidden());
                zoomShape.getZoomProperties().setSelected(bar3D.isSelected());
                // A NaN opacity is replaced by 1.0 on the entry itself, not only in the output, so
                // writing changes the model.
                if (FloatUtil.isNaN(bar3D.getOpacity())) bar3D.setOpacity(1.0F);

                zoomShape.getZoomProperties().setOpacity(AnimationTimelineLoader.formatSeconds(bar3D.getOpacity()));
                zoomShape.getZoomProperties().setLayer(bar3D.getLayer());
                // The image is looked up or created by the blob key of the entry's picture, and
                // its relationship id becomes the blip's embed reference.
                RelationshipOwnerPart image = term.findOrCreateImage(bar3D.getAnimation().getBlob().getKey());
                zoomShape.getZoomProperties().getFill().getBlip().setEmbed(term.getRelationships().findRelationship(image).getId());
                // a value of 96 is written as 0xFFFFFFFF
                zoomShape.getZoomProperties().getFill().setDpi(bar3D.getAnimation().getIdValue() == 96 ? 4294967295L : bar3D.getAnimation().getIdValue() & 4294967295L);
                // A stretch child is added, and its fill rect is handed over together with the
                // frame bounds as a callback that creates the fill rect only when invoked. The
                // callback's id combines the stretch element's identity hash with a fixed text, so
                // callbacks for different elements get different ids.
                BlipFill stretch = (BlipFill) zoomShape.getZoomProperties().getFill().addChild("stretch").getElement();
                FillRectConverter.applyDeferredFillRect(bar3D.getAnimation().getImage().getFrame().getBounds(), new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(stretch) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StretchInfoPropertiesElementData.AddFillRect()";
                    }

                    public FillRect getFillRect() {
                        return stretch.createFillRect();
                    }

                    @Override
                    public Object invoke() {
                        return getFillRect();
                    }
                });
                // Shape properties are written first, then a preset geometry with code 5 and an
                // empty avLst is appended; writeGroupShape uses the same preset for its pictures.
                ShapeElementWriter.writeShapeElement(bar3D, zoomShape.getZoomProperties().getShapeProps(), term);
                PresetShape prstGeom = (PresetShape) zoomShape.getZoomProperties().getShapeProps().addChild("prstGeom").getElement();
                prstGeom.setPrst(5);
                prstGeom.newAvLst();
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) ((Disposable) iterator).dispose();

        }

        // Frame-level properties are written after all zoom entries.
        ShapeWriter2.writeGraphicFrame(group, graphicFrame, term);
    }

    private static void writeGroupShape(SeriesItem group, AlternateContent5 fallback, RenderContext3 context) {
        SlideExportContext term = context.getViewport();
        // The fallback holds a grpSp whose non-visual properties copy the group's alt text,
        // description, name and shape id.
        GroupShape3 groupShapeProperties = (GroupShape3) fallback.addChildByName("grpSp").getElement();
        DrawingElement2 shapeNameProperties = groupShapeProperties.getCategoryAxis();
        shapeNameProperties.getProperties().setAltText(group.getAltText());
        shapeNameProperties.getProperties().setDescription(group.getDescription());
        shapeNameProperties.getProperties().setName(group.getName());
        shapeNameProperties.getProperties().setId(group.getShapeIdCode2());
        // All six group locks are set, so the fallback group cannot be grouped, ungrouped,
        // rotated, moved, resized or have its aspect changed.
        ShapeLocks3 locks = shapeNameProperties.getTextProperties().getLocks();
        locks.setNoGroup(true);
        locks.setNoUngroup(true);
        locks.setNoRotate(true);
        locks.setNoChangeAspect(true);
        locks.setNoMove(true);
        locks.setNoResize(true);
        // Each NaN coordinate, size or rotation of the group frame is written as 0; for example,
        // an unset X gives offset X 0. A flip is true only when its flag equals exactly 1.
        ShapeTransform transform = groupShapeProperties.getValueAxis().getTransform();
        Rectangle2 frame = group.getShapeFrame();
        PointOffset offset = transform.createOffset();
        offset.setX(DoubleHelper.isNaN(frame.getX()) ? 0.0D : frame.getX());
        offset.setY(DoubleHelper.isNaN(frame.getY()) ? 0.0D : frame.getY());
        Extent extent = transform.createExtent();
        extent.setWidth(DoubleHelper.isNaN(frame.getWidth()) ? 0.0D : frame.getWidth());
        extent.setHeight(DoubleHelper.isNaN(frame.getHeight()) ? 0.0D : frame.getHeight());
        transform.setRotation(FloatUtil.isNaN(frame.getRotationAngle()) ? 0.0F : frame.getRotationAngle());
        transform.setFlipH(frame.getFlipH() == 1);
        transform.setFlipV(frame.getFlipV() == 1);
        // As in writeGraphicFrame, this iterator is released in the finally block whether or not
        // an entry fails.
        Iterator iterator = group.getSeries().getEnumerator();

        try {
            while (iterator.hasNext()) {
                LabelStyle bar3D = (LabelStyle) (SeriesEntry) iterator.next();
                // The "pic" child is looked up for each entry. When it is an AlternateContent2, a
                // new pic is created inside it; otherwise the found element itself is used as the
                // pic.
                XmlElementBase pictureProperties = groupShapeProperties.findSeries("pic").getElement();
                AxesContainer pic;
                if (TypeUtil.isInstance(pictureProperties, AlternateContent2.class)) {
                    pic = ((AlternateContent2) pictureProperties).createPic();
                } else {
                    pic = (AxesContainer) pictureProperties;
                }

                PictureProps picture = pic.getCatAxis();
                // The entry's shape element is written into both the default and the primary
                // picture properties before the hyperlink is added to the primary one.
                ShapeElementWriter.writeShapeElement(bar3D, picture.getDefault(), term);
                ShapeElementWriter.writeShapeElement(bar3D, picture.getPrimary(), term);
                Hyperlink3 hlink = picture.getPrimary().createHyperlink();
                // The hyperlink reaches the entry's owner slide through a slide relationship built
                // from the file name registered for that owner. The owner must be a Slide3, and
                // the jump number is its index plus one, so slide index 0 gives num=1.
                hlink.setRelationshipId(term.getRelationships()
                        .addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", (String) term
                                .getFileNames().get_Item(bar3D.getOwner()), (byte) 0).getId());
                hlink.setAction(StringUtil.concat("ppaction://hlinksldjump?num="
                        , IntUtils.toStringInvariant(((Slide3) bar3D.getOwner()).getSlideIndex() + 1)));
                // All ten flag bits, 0 to 9, are set. The flags are then bound with a callback
                // that creates picLocks on the picture's non-visual properties only when invoked.
                PictureFrameFlags s = new PictureFrameFlags();
                s.setBit7(true);
                s.setBit8(true);
                s.setBit3(true);
                s.setBit6(true);
                s.setBit0(true);
                s.setBit4(true);
                s.setBit2(true);
                s.setBit1(true);
                s.setBit9(true);
                s.setBit5(true);
                final NonVisualPictureProps picProps = picture.getSecondary();
                BindingHelper.bindShapeGroup(s, new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(picProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualPicturePropertiesElementData.AddPicLocks()";
                    }

                    @Override
                    public Object invoke() {
                        return getPicLocks();
                    }

                    public ShapeLocks getPicLocks() {
                        return picProps.newPicLocks();
                    }
                });
                // The series-axis element gets the shape properties and the same preset geometry 5
                // as the zoom frame, and the value-axis element then receives the picture's blip
                // fill.
                ShapeElementWriter.writeShapeElement(bar3D, pic.getSerAxis(), term);
                PresetShape prstGeom = (PresetShape) pic.getSerAxis().addChild("prstGeom").getElement();
                prstGeom.setPrst(5);
                prstGeom.newAvLst();
                FillApplier.applyBlipFill(bar3D.getAnimation(), pic.getValAxis(), term);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) ((Disposable) iterator).dispose();

        }

    }
}
