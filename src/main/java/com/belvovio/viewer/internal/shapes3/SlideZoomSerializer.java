/*
 * Moves slide zoom shapes between parsed markup and the SlideElement2 model. writeShape reads a
 * graphicFrame's slide zoom into the model, keeping the creation id in start time and the target
 * slide id in end time. writeSlideZoom writes it back inside an mc:AlternateContent: its Choice,
 * which requires the pslz namespace, holds a graphicFrame built by writeZoomFrame. Its Fallback
 * gets a plain picture with a slide-jump hyperlink from writePicture, but only when the viewport's
 * state is 0. The two nested classes wrap element creation as NullaryFunction objects for helpers
 * that create fillRect and picLocks elements.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.AlternateContent4;
import com.belvovio.viewer.internal.c.a.s.c.elements.AlternateContent5;
import com.belvovio.viewer.internal.c.a.s.c.elements.BaseShapeProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.BlipFill;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartGroup2;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicFrame;
import com.belvovio.viewer.internal.c.a.s.c.elements.Hyperlink3;
import com.belvovio.viewer.internal.c.a.s.c.elements.MarkupChoice;
import com.belvovio.viewer.internal.c.a.s.c.elements.PictureElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.PictureProps;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresetShape;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeInsets;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks;
import com.belvovio.viewer.internal.c.a.s.c.elements.SlideReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.SlideZoom;

class SlideZoomSerializer {

    /**
     * A null frame writes nothing; otherwise the frame is expected to carry slide zoom content.
     */
    public static void writeShape(SlideElement2 pptxShape, GraphicFrame originalGraphicFrame, ObjectRegistry ctx) {
        if (originalGraphicFrame == null) {
            return;
        }

        SlideZoom originalSlideZoom = originalGraphicFrame.getGraphicData().getContent().getSlideZoom();
        ShapeWriter2.writeNonVisualDrawingProps(pptxShape, originalSlideZoom.getSlideZoomObject().getZoomPr().getShapeProperties(), ctx.getOptions());
        GraphicFrameSerializer.writeShapeProperties(pptxShape, originalGraphicFrame, ctx);
        // The transform is copied, so the model does not share it with the parsed element.
        pptxShape.setTransform(originalSlideZoom.getSlideZoomObject().getZoomPr().getTransform().copy());
        pptxShape.setStartTime(originalSlideZoom.getSlideZoomObject().getCreationId());
        pptxShape.setEndTime(originalSlideZoom.getSlideZoomObject().getSlideId());
        pptxShape.setLayer(originalSlideZoom.getSlideZoomObject().getZoomPr().getLayer());
        pptxShape.setHidden(originalSlideZoom.getSlideZoomObject().getZoomPr().isHidden());
        pptxShape.setSelected(originalSlideZoom.getSlideZoomObject().getZoomPr().isSelected());
        // The opacity text is read with parseSeconds, and writeZoomFrame writes it with
        // formatSeconds, so the two conversions must stay paired.
        pptxShape.setOpacity(AnimationTimelineLoader.parseSeconds(originalSlideZoom.getSlideZoomObject().getZoomPr().getOpacity()));
        FillApplier.applyBlipFill(pptxShape.getAnimation(), originalSlideZoom.getSlideZoomObject().getZoomPr().getBlipFill(), ctx.getOptions());
    }

    public static void writeSlideZoom(SlideElement2 zoom, ChartGroup2 alternateContent, RenderContext3 ctx) {
        AlternateContent4 alternateContentElement = (AlternateContent4) alternateContent.findSeries("AlternateContent").getElement();
        // Both prefixes are declared on the AlternateContent element, so the Requires value pslz
        // and the mc markup resolve.
        alternateContentElement.addNamespace("pslz", "http://schemas.microsoft.com/office/powerpoint/2016/slidezoom");
        alternateContentElement.addNamespace("mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");

        MarkupChoice markupChoice = alternateContentElement.createChoice();
        markupChoice.setRequires("pslz");

        GraphicFrame choiceFrame = (GraphicFrame) markupChoice.addChoice("graphicFrame").getElement();
        choiceFrame.getGraphicData().getContent().setUri("http://schemas.microsoft.com/office/powerpoint/2016/slidezoom");
        writeZoomFrame(zoom, choiceFrame, ctx);

        // The Fallback element is created in every case, even when no picture is written into it.
        AlternateContent5 markupFallback = alternateContentElement.createFallback();
        SlideExportContext siEnd = ctx.getViewport();

        if (siEnd.getState() == 0) {
            writePicture(zoom, markupFallback, ctx);
        }
    }

    private static void writeZoomFrame(SlideElement2 shape, GraphicFrame tempGraphicFrame, RenderContext3 ctx) {
        SlideExportContext siStart = ctx.getViewport();
        SlideReference slideZoomObject = tempGraphicFrame.getGraphicData().getContent().createSlideZoom().getSlideZoomObject();
        slideZoomObject.setSlideId(shape.getEndTime());

        // A creation id whose 32 unsigned bits are zero is treated as absent and not written; for
        // example, a start time of -1 masks to 0xffffffffL and is written.
        if ((shape.getStartTime() & 0xffffffffL) != 0L) {
            slideZoomObject.setCreationId(shape.getStartTime());
        }

        slideZoomObject.getZoomPr().setTransform(shape.getTransform20().copy());
        slideZoomObject.getZoomPr().setHidden(shape.isHidden());
        slideZoomObject.getZoomPr().setSelected(shape.isSelected());

        // NaN opacity is replaced by 1 on the shape itself before formatting, so the model changes
        // as a side effect.
        if (FloatUtil.isNaN(shape.getOpacity())) {
            shape.setOpacity(1);
        }

        slideZoomObject.getZoomPr().setOpacity(AnimationTimelineLoader.formatSeconds(shape.getOpacity()));
        slideZoomObject.getZoomPr().setLayer(shape.getLayer());
        // The picture's image gets a relationship from the viewport's relationship set, and its id
        // becomes the blip's embed reference.
        RelationshipOwnerPart owner = siStart.getOwnerPart(shape.getAnimation().getPicture().getImage());
        slideZoomObject.getZoomPr().getBlipFill().getBlip().setEmbed(siStart.getRelationships().addRelationship(owner).getId());
        // A dpi of 96 is written as 0xffffffffL and any other as its unsigned 32-bit value; for
        // example, 150 stays 150 and -1 becomes 0xffffffffL.
        slideZoomObject.getZoomPr().getBlipFill().setDpi((shape.getAnimation().getDpi() == 96) ? 0xffffffffL : (shape.getAnimation().getDpi() & 0xffffffffL));

        BlipFill stretchInfo = (BlipFill) slideZoomObject.getZoomPr().getBlipFill().addFillMode("stretch").getElement();
        // The stretch bounds are handed over with a factory that creates the fillRect element on
        // this stretch info when invoked.
        FillRectConverter.applyDeferredFillRect(shape.getAnimation().getStretch().getFillRectangle().getBounds(), new FillRectFactory(stretchInfo));

        ShapeWriter2.writeNonVisualDrawingProps(shape, slideZoomObject.getZoomPr().getShapeProperties(), siStart);
        PresetShape prstGeom = (PresetShape) slideZoomObject.getZoomPr().getShapeProperties().addGeometry("prstGeom").getElement();
        // Uses the same preset value as the fallback picture, followed by a new avLst.
        prstGeom.setPrst(5);
        prstGeom.newAvLst();

        GraphicFrameSerializer.writeGraphicFrame(shape, tempGraphicFrame, siStart);
    }

    private static void writePicture(SlideElement2 slideZoom, AlternateContent5 alternateContent, RenderContext3 ctx) {
        SlideExportContext siStart = ctx.getViewport();
        PictureElement pptxPicture = (PictureElement) alternateContent.addChildByName("pic").getElement();
        BaseShapeProperties nvProps = pptxPicture.getNonVisualProperties();
        ShapeWriter2.writeShapeElement(slideZoom, nvProps.getDefault(), siStart);

        ShapeWriter2.writeNonVisualHyperlinks(slideZoom, nvProps.getPrimary(), siStart);
        Hyperlink3 hlinksclick = nvProps.getPrimary().getHyperlinkClick();
        // The click hyperlink points at the file name registered for the zoom's owner slide, and
        // the action text uses a one-based number: an owner index of 0 gives num=1.
        hlinksclick.setRelationshipId(siStart.getRelationships().createRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", (String) siStart.getFileNames().get_Item(slideZoom.getOwner()), (byte) 0).getId());
        hlinksclick.setAction(StringUtil.concat("ppaction://hlinksldjump?num=", IntUtils.toStringInvariant(((Slide3) slideZoom.getOwner()).getIndex() + 1)));
        // All ten lock bits, 0 through 9, are set before being bound into the picture's secondary
        // properties.
        PictureFrameFlags picLocks = new PictureFrameFlags();
        picLocks.setBit7(true);
        picLocks.setBit8(true);
        picLocks.setBit3(true);
        picLocks.setBit6(true);
        picLocks.setBit0(true);
        picLocks.setBit4(true);
        picLocks.setBit2(true);
        picLocks.setBit1(true);
        picLocks.setBit9(true);
        picLocks.setBit5(true);
        PictureProps secondary = nvProps.getSecondary();
        BindingHelper.bindShapeGroup(picLocks, new PicLocksFactory(secondary));

        ShapeWriter2.writeNonVisualDrawingProps(slideZoom, pptxPicture.getShapeProperties(), siStart);
        PresetShape prstGeom = (PresetShape) pptxPicture.getShapeProperties().addGeometry("prstGeom").getElement();
        prstGeom.setPrst(5);
        prstGeom.newAvLst();

        FillApplier.applyBlipFill(slideZoom.getAnimation(), pptxPicture.getBlipFill(), siStart);
    }


    private static class FillRectFactory implements NullaryFunction {

        public FillRectFactory(BlipFill stretchInfo) {
            this.stretchInfo = stretchInfo;
        }

        private BlipFill stretchInfo;

        @Override
        public String getDelegateId() {
            // Combines the wrapped element's identity hash with a fixed text, so factories over
            // different element objects normally give different ids.
            return System.identityHashCode(stretchInfo) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StretchInfoPropertiesElementData.AddFillRect()";
        }

        public ShapeInsets createFillRect() {
            return stretchInfo.createFillRect();
        }

        @Override
        public Object invoke() {
            return createFillRect();
        }
    }


    private static class PicLocksFactory implements NullaryFunction {

        public PicLocksFactory(PictureProps secondary) {
            this.secondary = secondary;
        }

        private PictureProps secondary;

        @Override
        public String getDelegateId() {
            // Built the same way as FillRectFactory's id, but over the wrapped picture properties.
            return System.identityHashCode(secondary) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualPicturePropertiesElementData.AddPicLocks()";
        }

        public ShapeLocks newPicLocks() {
            return secondary.newPicLocks();
        }

        @Override
        public Object invoke() {
            return newPicLocks();
        }
    }

}
