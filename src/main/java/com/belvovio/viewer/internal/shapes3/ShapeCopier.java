/*
 * Moves section-zoom shapes between the slide model and markup element trees. copyGraphicFrame
 * reads a parsed graphic frame into a SlideShape2. writeSectionZoomFrame writes a shape out as an
 * alternate-content block: its choice holds a section-zoom graphic frame, and its fallback may
 * hold a plain picture that links to the owning slide. The two directions use matching helpers,
 * such as parseSeconds and formatSeconds for the opacity text.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.bundled.office.slides.core.packaging.Slide;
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
import com.belvovio.viewer.internal.c.a.s.c.elements.SectionProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.SectionZoomList;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeInsets;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.bundled.office.slides.dotnet.system.SingleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ShapeCopier {
    /**
     * A null frame leaves the shape untouched. Otherwise common properties are written first, then
     * frame properties, then the section-zoom values and the fill.
     */
    public static void copyGraphicFrame(SlideShape2 shape, GraphicFrame newValue, ObjectRegistry context) {
        if (newValue == null) {
            return;
        }

        SectionZoomList sz = newValue.getGraphicData().getContent().getSectionZoom();
        ShapeWriter2.writeCommonProperties(shape, sz.getSectionZmObj().getZmPr().getShapeProperties(), context.getOptions());
        GraphicFrameSerializer.writeShapeProperties(shape, newValue, context);
        // Transform and section id are deep-cloned, so the shape does not share these objects with
        // the parsed tree.
        shape.setTransform(sz.getSectionZmObj().getZmPr().getTransform().deepClone());
        shape.setSectionId(sz.getSectionZmObj().getSectionId().deepClone());

        shape.setLayer(sz.getSectionZmObj().getZmPr().getLayer());
        shape.setHidden(sz.getSectionZmObj().getZmPr().isHidden());
        shape.setSelected(sz.getSectionZmObj().getZmPr().isSelected());

        // Opacity is stored as text; the writer produces it with the matching formatSeconds call.
        shape.setOpacity(AnimationTimelineLoader.parseSeconds(sz.getSectionZmObj().getZmPr().getOpacityText()));

        FillApplier.applyFill(shape.getAnimation(), sz.getSectionZmObj().getZmPr().getBlipFill(), context.getOptions());
    }

    public static void writeSectionZoomFrame(SlideShape2 srcShape, ChartGroup2 targetTree, RenderContext3 context) {
        // The cast assumes the AlternateContent entry of targetTree is an AlternateContent4.
        AlternateContent4 szaj = (AlternateContent4) targetTree.findSeries("AlternateContent").getValue();
        szaj.addNamespace("psez", "http://schemas.microsoft.com/office/powerpoint/2016/sectionzoom");
        szaj.addNamespace("mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
        // The choice requires the psez prefix declared just above, so under markup compatibility a
        // reader that lacks the section-zoom namespace uses the fallback instead.
        MarkupChoice szc = szaj.createChoice();
        szc.setRequires("psez");

        GraphicFrame szgr = (GraphicFrame) szc.addChoice("graphicFrame").getValue();
        szgr.getGraphicData().getContent().setUri("http://schemas.microsoft.com/office/powerpoint/2016/sectionzoom");
        writeGraphicFrameProperties(srcShape, szgr, context);
        AlternateContent5 szfb = szaj.createFallback();
        // The fallback picture is written only when the viewport state is 0; otherwise the
        // fallback element is created but holds no picture.
        if (context.getViewport().getState() == 0) {
            writePictureShape(srcShape, szfb, context);
        }
    }

    private static void writeGraphicFrameProperties(final SlideShape2 srcShape, GraphicFrame graphicFrame, RenderContext3 displayRenderer) {
        final SlideExportContext context = displayRenderer.getViewport();
        SectionProperties sectionZmObj = graphicFrame.getGraphicData().getContent().addSectionZoom().getSectionZmObj();
        sectionZmObj.copySectionIdInto(srcShape.getSectionId().deepClone());
        sectionZmObj.getZmPr().setTransform(srcShape.getTransform().deepClone());
        sectionZmObj.getZmPr().setHidden(srcShape.isHidden());
        sectionZmObj.getZmPr().setSelected(srcShape.isSelected());
        // A NaN opacity is replaced on srcShape itself, not only in the output, so the shape reads
        // 1.0 after writing.
        if (SingleHelper.isNaN(srcShape.getOpacity())) {
            srcShape.setOpacity(1.0F);
        }

        sectionZmObj.getZmPr().setOpacityText(AnimationTimelineLoader.formatSeconds(srcShape.getOpacity()));
        sectionZmObj.getZmPr().setLayer(srcShape.getLayer());
        // The shape's picture image is mapped to a package part, and the new relationship to that
        // part supplies the blip's embed id.
        final Slide slideConst = context.getImagePart(srcShape.getAnimation().getPicture().getImage());
        sectionZmObj.getZmPr().getBlipFill().getBlip().setEmbedId(context.getRelationships().addPartRelationship(slideConst).getId());
        // a dpi of 96 is stored as 0xFFFFFFFF
        sectionZmObj.getZmPr().getBlipFill().setDpi(srcShape.getAnimation().getDpi() == 96 ? 4294967295L : srcShape.getAnimation().getDpi() & 4294967295L);
        final BlipFill bf = (BlipFill) sectionZmObj.getZmPr().getBlipFill().addFillModeElement("stretch").getValue();
        // The fill rectangle is passed as a function rather than created here. Invoking the
        // function creates the rectangle on bf, and its delegate id joins bf's identity hash with
        // a fixed string, which ties the id to this bf instance.
        FillRectConverter.applyDeferredFillRect(srcShape.getAnimation().getStretch().getOffsets().getFillRect(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(bf) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StretchInfoPropertiesElementData.AddFillRect()";
            }

            public ShapeInsets getFillRect() {
                return bf.createFillRect();
            }

            @Override
            public Object invoke() {
                return this.getFillRect();
            }
        });
        ShapeWriter2.writeShapeProperties(srcShape, sectionZmObj.getZmPr().getShapeProperties(), context);
        // A preset geometry with an empty adjust list is added after the shape properties are
        // written.
        PresetShape presetGeom = (PresetShape) sectionZmObj.getZmPr().getShapeProperties().addGeometryElement("prstGeom").getValue();
        presetGeom.setPrst(5);
        presetGeom.newAvLst();
        // The frame's own properties are written last, after the section-zoom object is complete.
        GraphicFrameSerializer.writeGraphicFrame(srcShape, graphicFrame, context);
    }

    private static void writePictureShape(SlideShape2 srcShape, AlternateContent5 targetTree, RenderContext3 displayRenderer) {
        final SlideExportContext context = displayRenderer.getViewport();
        PictureElement pictureElement = (PictureElement) targetTree.addChildByName("pic").getValue();
        final BaseShapeProperties shapesInGroup = pictureElement.getNonVisualProperties();
        ShapeWriter2.writeApplicationProperties(srcShape, shapesInGroup.getDefault(), context);
        ShapeWriter2.writeNonVisualDrawingProps(srcShape, shapesInGroup.getPrimary(), context);
        Hyperlink3 hyperlink = shapesInGroup.getPrimary().addHyperlinkClick();
        // The click hyperlink targets the owning slide through a new slide relationship, using the
        // name looked up for that slide in the context's slide names.
        hyperlink.setRelationshipId(context.getRelationships().addTargetRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", (String) context.getSlideNames().get_Item(srcShape.getOwner()), (byte) 0).getId());
        // The jump action uses a 1-based number, so a slide at index 0 becomes num=1.
        hyperlink.setAction(StringUtil.concat("ppaction://hlinksldjump?num=", IntUtils.toStringInvariant(((ShapeLayout2) srcShape.getOwner()).getIndex() + 1)));

        // All ten flags, bits 0 through 9, are set before binding.
        PictureFrameFlags flags = new PictureFrameFlags();

        flags.setBit7(true);
        flags.setBit8(true);
        flags.setBit3(true);
        flags.setBit6(true);
        flags.setBit0(true);
        flags.setBit4(true);
        flags.setBit2(true);
        flags.setBit1(true);
        flags.setBit9(true);
        flags.setBit5(true);

        final PictureProps shapesInGroup2 = shapesInGroup.getSecondary();
        // The locks element is supplied as a function that creates pic locks on the picture's
        // non-visual properties when invoked.
        BindingHelper.bindShapeGroup(flags, new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(shapesInGroup2) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualPicturePropertiesElementData.AddPicLocks()";
            }

            public ShapeLocks getPicLocks() {
                return shapesInGroup2.newPicLocks();
            }

            @Override
            public Object invoke() {
                return this.getPicLocks();
            }
        });
        ShapeWriter2.writeShapeProperties(srcShape, pictureElement.getShapeProperties(), context);
        PresetShape spPr = (PresetShape) pictureElement.getShapeProperties().addGeometryElement("prstGeom").getValue();
        spPr.setPrst(5);
        spPr.newAvLst();
        FillApplier.applyBlipFill(srcShape.getAnimation(), pictureElement.getBlipFill(), context);
    }
}
