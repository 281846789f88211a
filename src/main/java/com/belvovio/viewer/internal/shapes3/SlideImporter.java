/*
 * Reads a slide XML part into a slide layout, and writes a slide layout back out as a slide part.
 * On read, each depth-1 "sld" element supplies the layout's color map, common slide data,
 * transition, hidden and wrapped flags, comments from two relationship types, and timing. On
 * write, the layout's children, timing nodes, color map, transition and flags go into a new Slide.
 * A centered text frame may be added to its shape tree, and the slide is written under "sld". Both
 * directions rely on the reader, writer, contexts and layers provided by GroupLayer.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.CommentsContentType;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.CommentsContentType2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.Constants;
import com.belvovio.viewer.internal.c.a.s.c.css2.LicenseLoader;
import com.belvovio.viewer.internal.c.a.s.c.css2.LicenseSession;
import com.belvovio.viewer.internal.c.a.s.c.css2.LookupTables;
import com.belvovio.viewer.internal.c.a.s.c.css2.StaticHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartGroup2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice7;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.EffectList;
import com.belvovio.viewer.internal.c.a.s.c.elements.FloatValueElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.PercentValue3;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresetShape;
import com.belvovio.viewer.internal.c.a.s.c.elements.Slide;
import com.belvovio.viewer.internal.c.a.s.c.elements.SlideShape;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextRun;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.drawing8.SizeF2;

import java.util.Arrays;

class SlideImporter extends GroupLayer {
    /**
     * beginRead must run before the reader is used. Only "sld" elements at depth 1 start an
     * import, so deeper elements with that name are skipped. If several qualify, each one is
     * applied to the same layout in turn.
     */
    final void importSlide(ShapeLayout2 shapeLayout) {
        beginRead();
        while (this.getXmlReader().read()) {
            if (getXmlReader().getDepth() == 1 && "sld".equals(getXmlReader().getLocalName())) {
                Slide slide = new Slide(getXmlReader());

                ColorMappingSerializer.applyColorMap(shapeLayout.getContext(),
                        slide.getColorMapOverride());

                DocumentHelper.initialize(shapeLayout.getContext(), this.getRenderContext());

                SlideSerializer.writeSlideWithContext(shapeLayout, slide.getCommonSlideData(),
                        this.getTextLayer());
                TransitionMapper.mapTransition(shapeLayout.getCursor(), slide.getTransition(),
                        getRenderContext());

                // The flags are inverses of the ones writeShape sets: isShow false marks the
                // layout hidden, and showMasterSp becomes the wrapped flag.
                shapeLayout.setHidden(!slide.isShow());
                shapeLayout.setWrapped(slide.isShowMasterSp());

                // The two comment relationship types are read independently, and either may be
                // absent.
                importComments(shapeLayout);
                importCommentsPart(shapeLayout);

                applyShapeProperties(shapeLayout, slide);
            }
        }
        // markDirty runs once after the whole document is consumed, even when no "sld" element was
        // found.
        this.markDirty();
    }

    private void importComments(ShapeLayout2 shapeLayout) {
        Relationship[] relationships = this.getRenderContext().getRelationships()
                .findByType(CommentsContentType2.COMMENTS_REL_TYPE);
        // Only the first relationship of this type is read; any others are ignored.
        if (relationships.length > 0) {
            CommentSerializer commentSerializer = new CommentSerializer(relationships[0].resolvePart(),
                    this.getRenderContext());
            commentSerializer.readComments(shapeLayout);
        }
    }

    private void importCommentsPart(ShapeLayout2 shapeLayout) {
        Relationship[] relationships = this.getRenderContext().getRelationships()
                .findByType(CommentsContentType.RELATIONSHIP_TYPE);
        // As above, only the first relationship of this comments type is used.
        if (relationships.length > 0) {
            CommentsPart commentsPart = new CommentsPart(relationships[0].resolvePart(), this.getRenderContext());
            commentsPart.readComments(shapeLayout);
        }
    }

    /**
     * The shapeObject is cast to ShapeLayout2, so callers must pass one.
     */
    private void applyShapeProperties(ShapeContainer2 shapeObject, Slide slide) {
        ShapeLayout2 shapeLayout = (ShapeLayout2) shapeObject;
        ShapeFillState shapeFillState = shapeLayout.getFillState();
        ResourceResolver resolver = new ResourceResolver(this.getTextLayer().getFonts(),
                this.getTextLayer().getColors());
        // A slide without timing gets an empty timing created, so the loader and the start and end
        // reads below get a non-null timing.
        if (slide.getTiming() == null) {
            slide.createTiming();
        }
        shapeFillState.setTiming(slide.getTiming());
        AnimationTimelineLoader.loadTimeline(shapeObject.getStyleSource(), slide.getTiming(),
                resolver);
        Diagnostics.assertTrue(slide.getTiming() != null);
        shapeFillState.setStartTime(slide.getTiming().getStartTime());
        shapeFillState.setEndTime(slide.getTiming().getEndTime());
        // The slide's extension list is kept in the fill state's fill slot, and writeShape reads
        // it back with getFill.
        shapeFillState.setFill(slide.getExtensionList());
        shapeFillState.setEnabled(slide.isShowMasterPhAnim());
    }

    /**
     * Exports one layout. It registers the layout in the image map against this part, collects the
     * children into the shape layer, builds the slide's content and timing, copies the flags, may
     * add the text frame, and writes the XML.
     */
    final void writeShape(ShapeContainer2 shapeObject) {
        this.createRelationships();
        Slide slide = new Slide();
        ShapeLayout2 shapeLayout = (ShapeLayout2) shapeObject;
        ShapeFillState shapeFillState = shapeLayout.getFillState();
        this.getExportContext().getImageMap().addItem(shapeObject, this.getSourcePart());
        // Children are collected before the ShapeLookup below is built from the shape layer's
        // viewport and id map.
        this.collectItems(shapeObject.getChildren(), this.getShapeLayer());
        SlideSerializer.writeSlideWithContext(shapeObject, slide.getCommonSlideData(),
                this.getShapeLayer());
        if (slide.getTiming() == null) {
            slide.createTiming();
        }
        ShapeLookup shapeLookup = new ShapeLookup(this.getShapeLayer().getViewport(),
                this.getShapeLayer().getIdByItem());
        AnimationTimelineLoader.rebuildTimeline(shapeObject.getStyleSource(),
                shapeObject.getChildren(), slide.getTiming(), shapeLookup);
        // Timing nodes stored in the fill state are added to the rebuilt timeline.
        slide.getTiming().addNodes(shapeFillState.getNodes());
        ColorMappingSerializer.writeColorMap(
                ((ContextBase) shapeObject.getContext()).getStore(),
                slide.createColorMapOverride());
        TransitionMapper.mapTransition(shapeObject.getCursor(), slide.createTransition(),
                this.getExportContext());
        // These lines invert the read in importSlide: hidden becomes show false, and wrapped
        // becomes showMasterSp.
        slide.setShow(!shapeObject.isHidden());
        slide.setShowMasterSp(shapeObject.isWrapped());
        slide.setExtensionList(shapeFillState.getFill());
        slide.setShowMasterPhAnim(shapeFillState.getEnabled());
        // The presentation's page dimensions are duplicated before use. Their width and height
        // drive the centering in addTextFrame.
        SizeF2 sizeF = ((PageSize2) shapeObject.getPresentation().getPropertyCollection())
                .getDimensions().duplicate();
        addTextFrame(slide.getCommonSlideData().getShapeTree(), sizeF.getWidth(), sizeF.getHeight(), "TextBox",
                this.getShapeLayer());
        // endWrite runs only after the slide has been written under "sld".
        slide.writeTo(null, this.getXmlWriter(), "sld");
        this.endWrite();
    }

    public SlideImporter(RelationshipOwnerPart sourcePart, SlideRenderContext renderContext) {
        super(sourcePart, renderContext);
    }

    public SlideImporter(RelationshipOwnerPart sourcePart, SlideExportContext exportContext, SlideNode slideNode) {
        super(sourcePart, exportContext, slideNode);
    }

    // adds a centered text frame with the product info lines unless one of the checks below rules it out
    private static void addTextFrame(ChartGroup2 shapeTree, float width, float height, String frameName,
            RenderContext3 renderContext) {
        // textLines stays null until it is set from stringWrapper once the hash step is done.
        String[] textLines = null;

        PresentationDocument document = (PresentationDocument) renderContext.getViewport().getPresentation();
        String[][] stringWrapper = { textLines };
        byte[][] contentBuffer = { null };
        // readSignature returns an int array and puts bytes in contentBuffer[0]. Those bytes are
        // checked for null and emptiness before use.
        int[] keyCheckArray = PresentationDocument.readSignature(
                (ObjectPairEntry) document.getUserContext(), contentBuffer);
        byte[] fileContent = contentBuffer[0];

        // The default lines come from getProductInfo. They are replaced only when the returned
        // array equals presetValuesB by content and the buffer is non-empty.
        stringWrapper[0] = LicenseLoader.getProductInfo();

        if (Arrays.equals(keyCheckArray, PresetTables.presetValuesB) && fileContent != null && fileContent.length > 0) {
            String contentString = PresentationDocument.decodeText(fileContent);
            // The decoded text is split on any of these four line-break forms, and each piece
            // becomes one run in fillTextFrame.
            String[] splitDelimiters = new String[] { "\r\n", "\n", "\r", "\n\r" };
            stringWrapper[0] = StringUtil.split(contentString, splitDelimiters, 0);
        }

        // Get validation hash
        int[] validationHash = LookupTables.EXPECTED_HASH;
        // This is a reference comparison (==), not Arrays.equals, so verify runs only when
        // hashes() returns the FALLBACK_HASH array itself.
        if (LicenseSession.current()
                .hashes() == LookupTables.FALLBACK_HASH) {
            try {
                // After a successful verify, the session's own hashes replace EXPECTED_HASH.
                LicenseSession.current().verify();
                validationHash = LicenseSession.current().hashes();
            } catch (IllegalStateException exception) {
                // On IllegalStateException the hash falls back to EXPECTED_HASH and the exception
                // is swallowed.
                validationHash = LookupTables.EXPECTED_HASH;
                CommonUtil.ignoreException(exception);
            }
        }

        textLines = stringWrapper[0];

        // Validate conditions to add text frame
        if (!(Arrays.equals(LicenseLoader.getLicenseBytes(), Constants.nameBytes)
                && StaticHolder.getSharedValue() != null
                && StaticHolder.getSharedValue() instanceof LicenseLoader)
                && !Arrays.equals(keyCheckArray, PresetTables.presetValuesC)
                && !Arrays.equals(validationHash, LookupTables.FALLBACK_HASH)) {
            // The frame is added only when three things hold: the bytes do not equal nameBytes
            // while the shared value is a LicenseLoader, the signature differs from presetValuesC,
            // and the hash differs from FALLBACK_HASH by content. On a 720 x 540 page, x = (720 -
            // 504.8) / 2 = 107.6 and y = (540 - 123.6) / 2 = 208.2.
            fillTextFrame(shapeTree, (width - 504.8f) / 2.0, (height - 123.6f) / 2.0, frameName, textLines,
                    renderContext);
        }
    }

    /**
     * Fills the tree's "sp" shape with a named text frame at (x, y) with a fixed extent, preset
     * geometry 5 with an empty adjust list and no fill. One paragraph format is styled as 32 pt
     * Calibri with line spacing 150 and a colored, shadowed fill, and each of textLines becomes
     * one run.
     */
    private static void fillTextFrame(ChartGroup2 shapeTree, double x, double y, String frameName,
            String[] textLines, RenderContext3 renderContext) {
        SlideShape shape = (SlideShape) shapeTree.findSeries("sp").getElement();

        shape.getTextFrame().getFrameProperties().setId(renderContext.nextId());
        shape.getTextFrame().getFrameProperties().setName(frameName);

        shape.getTextFrame().getTextBody().setWrapText(true);
        shape.getTextFrame().getTextBody().resetAutoFit();
        shape.getTextFrame().getTextBody().getBodyProperties().setFlagB(true);
        shape.getTextFrame().getTextBody().getBodyProperties().setFlagC(true);
        shape.getTextFrame().getTextBody().getBodyProperties().setFlagE(true);
        shape.getTextFrame().getTextBody().getBodyProperties().setFlagA(true);
        // Set shape properties
        shape.getShapeProperties().createTransform2D();
        shape.getShapeProperties().getTransform().createOffset();
        shape.getShapeProperties().getTransform().getOffset().setX(x);
        shape.getShapeProperties().getTransform().getOffset().setY(y);
        shape.getShapeProperties().getTransform().createExtent();
        // This extent matches the 504.8 by 123.6 subtracted in addTextFrame, so the offsets there
        // center the frame on the page.
        shape.getShapeProperties().getTransform().getExtent().setWidth(504.8324409448819);
        shape.getShapeProperties().getTransform().getExtent().setHeight(123.59527559055118);
        PresetShape presetShape = (PresetShape) shape.getShapeProperties().getOrAddChild("prstGeom").getElement();
        presetShape.setPrst(5);
        presetShape.newAvLst();
        shape.getShapeProperties().addChild("noFill");

        shape.createLineProperties();

        // Configure text content
        shape.getTextContent().getBodyPr().setNumColumns(1);
        shape.getTextContent().getBodyPr().setLeftInsetMode((byte) 0);
        shape.getTextContent().getBodyPr().setTopInsetMode((byte) 1);
        shape.getTextContent().getBodyPr().setRightInsetMode((byte) 1);
        // spAutoFit is set together with wrapping and a reset autofit on the text body above.
        shape.getTextContent().getBodyPr().setAutoFitType("spAutoFit");

        shape.getTextContent().createBodyFormat();
        shape.getTextContent().getParagraphs().createParagraph();
        // All text shares this single paragraph format; the runs added at the end carry only their
        // text and level.
        shape.getTextContent().getParagraphs().getParagraphFormat().setLevel(1);
        shape.getTextContent().getParagraphs().getParagraphFormat().createRunProps();

        // Set spacing properties
        ((PercentValue3) shape.getTextContent().getParagraphs().getParagraphFormat()
                .getLineSpacing().getOrAddChild("spcPct").getElement()).setValue(150f);
        shape.getTextContent().getParagraphs().getParagraphFormat().createSpaceBefore();
        ((PercentValue3) shape.getTextContent().getParagraphs().getParagraphFormat()
                .getSpaceBefore().getOrAddChild("spcPct").getElement()).setValue(0f);
        shape.getTextContent().getParagraphs().getParagraphFormat().createSpaceAfter();
        ((PercentValue3) shape.getTextContent().getParagraphs().getParagraphFormat()
                .getSpaceAfter().getOrAddChild("spcPct").getElement()).setValue(0f);
        shape.getTextContent().getParagraphs().getParagraphFormat().createBullet();

        shape.getTextContent().getParagraphs().getParagraphFormat().getCharProps().setLanguage("en-US");
        // The text is 32 pt, neither bold nor italic. The typeface is set to Calibri further down.
        shape.getTextContent().getParagraphs().getParagraphFormat().getCharProps().setFontSize(32f);
        shape.getTextContent().getParagraphs().getParagraphFormat().getCharProps().setKerning((byte) 1);
        shape.getTextContent().getParagraphs().getParagraphFormat().getCharProps().setBold(false);
        shape.getTextContent().getParagraphs().getParagraphFormat().getCharProps().setItalic(false);
        shape.getTextContent().getParagraphs().getParagraphFormat().getCharProps().setBaseline((byte) 1);

        // Set fill
        ColorElement2 solidFill = (ColorElement2) ((ColorChoice7) shape.getTextContent().getParagraphs()
                .getParagraphFormat().getCharProps().getOrAddFill("solidFill").getElement())
                .createColor("prstClr").getElement();
        solidFill.setVal(113);
        ((FloatValueElement) solidFill.createTransform("lumOff").getElement()).setValue(30f);
        ((FloatValueElement) solidFill.createTransform("alpha").getElement()).setValue(40f);
        // outer shadow
        EffectList effectList = (EffectList) shape.getTextContent().getParagraphs().getParagraphFormat()
                .getCharProps().getOrAddEffect("effectLst").getElement();
        // The shadow has blur 4 and distance 3, does not rotate with the shape, and uses preset
        // color 7 at alpha 80.
        effectList.addOuterShadow();
        effectList.getOuterShadow().setBlurRadius(4.0);
        effectList.getOuterShadow().setDistance(3.0);
        effectList.getOuterShadow().setAlign((byte) 2);
        effectList.getOuterShadow().setRotateWithShape(false);

        ColorElement2 shadowColor = (ColorElement2) effectList.getOuterShadow()
                .getOrAddChild("prstClr").getElement();
        shadowColor.setVal(7);
        ((FloatValueElement) shadowColor.createTransform("alpha").getElement()).setValue(80f);

        shape.getTextContent().getParagraphs().getParagraphFormat().getCharProps().createLatinFont();
        shape.getTextContent().getParagraphs().getParagraphFormat().getCharProps().getLatinFont()
                .setTypeface("Calibri");
        shape.getTextContent().getParagraphs().getParagraphFormat().getCharProps().getLatinFont()
                .setPitchFamily((byte) 34);
        shape.getTextContent().getParagraphs().getParagraphFormat().getCharProps().getLatinFont()
                .setCharset((byte) 0);

        // Add text runs
        for (int i = 0; i < textLines.length; ++i) {
            // Run i is added and then fetched by index i. An empty textLines array leaves the
            // frame with no runs.
            String sampleLine = textLines[i];
            shape.getTextContent().addRun();
            // Every run uses level 2, while the paragraph format above uses level 1.
            shape.getTextContent().getRuns()[i].getRunProps().setLevel(2);
            ((TextRun) shape.getTextContent().getRuns()[i].getOrAddChild("r").getElement())
                    .setText(sampleLine);
        }
    }
}
