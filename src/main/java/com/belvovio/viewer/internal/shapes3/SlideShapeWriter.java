/*
 * Writes a slide into an ODF drawing page. writeSlide first sets the page's name, title, layout
 * and a "gp" page style with its background fill. It then hands each child shape to OdfShapeWriter
 * through a factory that creates elements on this page, checking for cancellation before every
 * shape. Last, writeSlideNotes may append a centred text frame holding product information lines,
 * using frame, paragraph and text styles created in the StyleRegistry. writeShapes runs the same
 * shape loop for any container with a caller-supplied factory.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.Constants;
import com.belvovio.viewer.internal.c.a.s.c.css2.LicenseLoader;
import com.belvovio.viewer.internal.c.a.s.c.css2.LookupTables;
import com.belvovio.viewer.internal.c.a.s.c.util.SessionState;
import com.belvovio.viewer.internal.c.a.s.c.css2.StaticHolder;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Writes slide content into the ODF document
 */
class SlideShapeWriter {
    /**
     * Writes specified slide into the pageElementData.
     *
     * @param slide           Slide to write.
     * @param pageElementData Document page.
     * @param styleWriter     Style writer component.
     */
    public static void writeSlide(Slide3 slide, final com.belvovio.viewer.internal.c.a.s.c.elements.SheetPage pageElementData,
                                  StyleRegistry styleWriter) {
        if (slide == null) {
            throw new com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3("slide");
        }

        if (pageElementData == null) {
            throw new com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3("pageElementData");
        }

        // Properties and the page style are set before any shape is added.
        writeSlideProperties(slide, pageElementData, styleWriter);

        Iterator iterator = slide.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                ShapeElement shape = (ShapeElement) iterator.next();
                // Cancellation is checked before each shape, so a cancel stops the loop between
                // shapes and leaves the earlier shapes already written.
                styleWriter.getContext().getCancellation().checkCancelled();
                OdfShapeWriter.writeShape(shape, new com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder.Factory() {
                    @Override
                    public String getDelegateId() {
                        // The identity hash of the page makes the id differ between page instances
                        // that share the same fixed suffix.
                        return System.identityHashCode(pageElementData) +
                                "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_PageElementData.AddShape(System.String)";
                    }

                    @Override
                    public com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder create(String str) {
                        return pageElementData.createElement(str);
                    }
                }, styleWriter);
            }
        } finally {
            // The iterator is disposed only if it implements Disposable; this runs on both normal
            // exit and exceptions, including cancellation.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Runs after the shape loop, so any product-information frame is added after all slide
        // shapes.
        writeSlideNotes(slide, pageElementData, styleWriter);
    }

    /**
     * Writes shapes from shape collection.
     *
     * @param shapeCollection Shape collection.
     * @param addShape        Method to add new shape to the parent element.
     * @param styleWriter     Writes style to the style repository.
     */
    public static void writeShapes(ShapeContainer2 shapeCollection, com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder.Factory addShape,
                                   StyleRegistry styleWriter) {
        if (shapeCollection == null) {
            throw new com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3("shapeCollection");
        }

        if (addShape == null) {
            throw new com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3("addShapeDelegate");
        }

        // The same per-shape loop as writeSlide, but elements are created through the supplied
        // factory. This lets nested containers write into their own parent element.
        Iterator iterator = shapeCollection.iterator();
        try {
            while (iterator.hasNext()) {
                ShapeElement shape = (ShapeElement) iterator.next();
                styleWriter.getContext().getCancellation().checkCancelled();
                OdfShapeWriter.writeShape(shape, addShape, styleWriter);
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes properties form slide.
     *
     * @param slide           Slide to write.
     * @param pageElementData Document page.
     * @param styleWriter     Slide style writer component
     */
    private static void writeSlideProperties(Slide3 slide, com.belvovio.viewer.internal.c.a.s.c.elements.SheetPage pageElementData,
                                             StyleRegistry styleWriter) {
        // An empty name is replaced on the slide itself, not just on the page, for example
        // "Slide_256" for id 256.
        if (StringUtil.isEmpty(slide.getName())) {
            slide.setName(StringUtil.concat("Slide_", UInt32.formatUnsigned(slide.getIdNode().getValue())));
        }

        pageElementData.setName(slide.getName());
        // The title is "Slide-" followed by the slide's content height, for example "Slide-3" when
        // that value is 3.
        pageElementData.setTitle(StringUtil.format("Slide-{0}", Long.valueOf(slide.getContentHeight())));
        pageElementData.setLayoutName(StringUtil.concat(slide.getMaster().getName(), "-", slide.getLayout().getName()));

        // Each slide gets its own "gp" style of kind 11, and the page refers to it by name.
        com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement styleElementData = styleWriter.createStyle("gp", 11);

        pageElementData.setStyleName(styleElementData.getName());
        com.belvovio.viewer.internal.c.a.s.c.elements.DrawPageProperties drawingPageProps = (com.belvovio.viewer.internal.c.a.s.c.elements.DrawPageProperties) styleElementData
                .createChild("drawing-page-properties").getElement();

        // Page number, date-time, footer and header display are all turned off for every page.
        drawingPageProps.setDisplayPageNumber((byte) 0);
        drawingPageProps.setDisplayDateTime((byte) 0);
        drawingPageProps.setDisplayFooter((byte) 0);
        drawingPageProps.setDisplayHeader((byte) 0);
        drawingPageProps.setBackgroundObjectsVisible(CssValueConverter.booleanToByte(slide.isWrapped()));

        if (slide.isHidden()) {
            // Hidden slides get visibility 2; visible slides leave visibility unset.
            drawingPageProps.setVisibility(2);
        }

        DocumentElement slideGeometry = (DocumentElement) slide.getGeometry();

        // When the slide's geometry has level -1, the master slide's geometry is used instead. If
        // that also has level -1, the master's background shape geometry is used. Without a master
        // slide, the slide's own geometry is kept whatever its level.
        if (slideGeometry.getLevelByte() == -1 && slide.getMasterSlide() != null) {
            slideGeometry = (DocumentElement) slide.getMasterSlide().getGeometry();

            if (slideGeometry.getLevelByte() == -1 && slide.getMasterSlide().getBackgroundShape() != null) {
                slideGeometry = (DocumentElement) slide.getMasterSlide().getBackgroundShape().getGeometry();
            }
        }

        // Level 1 with line fill type 0 produces fill type 3 with a fixed image name. Every other
        // combination writes the geometry's text-frame fill through FillFormatWriter2.
        if (slideGeometry.getLevelByte() == 1 && slideGeometry.getLineFormat().getFillType() == 0) {
            drawingPageProps.setFillType(3);
            drawingPageProps.setFillImageName(StringUtil.DEFAULT_FONT);
        } else {
            PictureFillFormatContext fillContext = new PictureFillFormatContext(drawingPageProps);

            FillFormatWriter2.fill(slideGeometry.getTextFrame().getFill(), fillContext, styleWriter.getContext());
        }
    }

    /**
     * Writes a text frame with the product information lines onto the page,
     * unless the license checks skip it.
     *
     * @param slide           Slide to write.
     * @param pageElementData Parent page data.
     * @param styleWriter     Styles repository.
     */
    private static void writeSlideNotes(Slide3 slide, com.belvovio.viewer.internal.c.a.s.c.elements.SheetPage pageElementData,
                                         StyleRegistry styleWriter) {
        String[] products = null;

        Presentation2 presentation = (Presentation2) slide.getPresentation();
        // The one-element arrays act as out-parameters; readTag fills versionRef[0].
        String[][] productsRef = new String[][]{products};
        byte[][] versionRef = new byte[][]{null};

        int[] dataId = Presentation2.readTag((ObjectPairEntry) presentation.getUserContext(), versionRef);
        byte[] version = versionRef[0];

        // The product lines default to the loader's product info, whatever readTag returned.
        productsRef[0] = LicenseLoader.getProductInfo();
        products = productsRef[0];

        // When the tag id matches presetValuesB and version bytes are present, the decoded text
        // replaces the default lines. It is split on any of CRLF, LF, CR or LFCR line breaks.
        if (Arrays.equals(dataId, PresetTables.presetValuesB) && version != null && version.length > 0) {
            products = StringUtil.split(Presentation2.decodeText(version), new String[]{"\r\n", "\n", "\r", "\n\r"}, 0);
        }

        int[] productsSum = LookupTables.EXPECTED_HASH;

        SessionState.getInstance();
        // The session hash is re-read only when it equals the fallback value. If validation throws
        // IllegalStateException, the expected hash is used instead.
        if (SessionState.getHash() == LookupTables.FALLBACK_HASH) {
            try {
                SessionState.getInstance().validate();
                SessionState.getInstance();
                productsSum = SessionState.getHash();
            } catch (IllegalStateException ex) {
                productsSum = LookupTables.EXPECTED_HASH;
                CommonUtil.ignoreException(ex);
            }
        }

        String[] sourceProducts = products;

        // No frame is written when any one of these conditions holds: the license bytes and shared
        // value check, a tag id equal to presetValuesC, or a hash sum equal to the fallback.
        if (Arrays.equals(LicenseLoader.getLicenseBytes(), Constants.nameBytes) && StaticHolder.getSharedValue() != null
                && StaticHolder.getSharedValue() instanceof LicenseLoader ||
                Arrays.equals(dataId, PresetTables.presetValuesC) ||
                Arrays.equals(productsSum, LookupTables.FALLBACK_HASH)) {
            return;
        }

        SizeF2 size = ((SlideSize2) slide.getPresentation().getPropertyCollection()).getDimensions().duplicate();

        float p = 504.8f;
        float q = 123.6f;

        // These offsets centre a box of width p and height q on the slide. For example, a slide
        // width of 720 gives dx = (720 - 504.8) / 2 = 107.6.
        double dx = (size.getWidth() - p) / 2.0;
        double dy = (size.getHeight() - q) / 2.0;
        com.belvovio.viewer.internal.c.a.s.c.elements.DrawFrameProperties properties = (com.belvovio.viewer.internal.c.a.s.c.elements.DrawFrameProperties) pageElementData
                .createElement("frame").getElement();

        properties.setStyleName(createFrameStyle(styleWriter).getName());
        properties.setX(CssValueConverter.formatCentimeters(dx));
        properties.setY(CssValueConverter.formatCentimeters(dy));
        // The frame size is fixed in inches and does not depend on p or q.
        properties.setWidth("7in");
        properties.setHeight("1.7in");

        // Each product line becomes its own paragraph inside a new text box in the frame.
        writeTextParagraphs(sourceProducts,
                (com.belvovio.viewer.internal.c.a.s.c.elements.TextBox) properties.createShape("text-box").getElement(),
                styleWriter);
    }

    /**
     * Writes text paragraphs into the specified TextBox.
     *
     * @param text      Paragraph's lines collection.
     * @param textBox   Parent box.
     * @param configure Styles repository.
     */
    private static void writeTextParagraphs(String[] text, com.belvovio.viewer.internal.c.a.s.c.elements.TextBox textBox, StyleRegistry configure) {
        // Both styles are created once per call and shared by every paragraph written in the loop.
        com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement paragraphStyle = createParagraphStyle(configure);
        com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement textStyle = createTextStyle(configure);

        // Each line gets a "p" element holding one "text:span"; the line itself is set as the
        // target of the span's "_TEXT" child.
        for (String line : text) {
            com.belvovio.viewer.internal.c.a.s.c.elements.TextContainer2 paragraph = (com.belvovio.viewer.internal.c.a.s.c.elements.TextContainer2) textBox.createChild("p").getElement();

            paragraph.setStyleName(paragraphStyle.getName());

            com.belvovio.viewer.internal.c.a.s.c.elements.SpanElement span = (com.belvovio.viewer.internal.c.a.s.c.elements.SpanElement) paragraph
                    .createChild(StringUtil.concat("text:", "span")).getElement();
            span.setStyleName(textStyle.getName());
            span.createChild("_TEXT").setTarget(line);
        }
    }

    /**
     * Creates style for frame.
     *
     * @param configure Style sets collection.
     * @return Created style.
     */
    private static com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement createFrameStyle(StyleRegistry configure) {
        // Every call registers a new "gr" style of kind 9.
        com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement style = configure.createStyle("gr", 9);

        com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties paragraphProperties = (com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties) style
                .createChild("paragraph-properties").getElement();

        paragraphProperties.setAlignment((byte) 1);
        paragraphProperties.setOutlineLevel(1);

        com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties properties = (com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties) style
                .createChild("graphic-properties").getElement();

        // Insets, anchors and wrapping fix how the text sits inside the frame. The frame is
        // clipped, visible, locked and set as not printable.
        properties.setAnchor(1);
        properties.setInsetLeft("0.05in");
        properties.setInsetTop("0.05in");
        properties.setInsetRight("0.1in");
        properties.setInsetBottom("0.1in");
        properties.setTextWrap(2);
        properties.setVerticalAnchor(2);
        properties.setAutoFit(1);

        properties.setClip(1);
        properties.setVisible((byte) 1);
        properties.setLocked((byte) 1);
        properties.setLayoutHint("position size");
        properties.setPrintable((byte) 0);

        return style;
    }

    /**
     * Creates new style for paragraph.
     *
     * @param configure Styles repository.
     * @return Created style.
     */
    private static com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement createParagraphStyle(StyleRegistry configure) {
        // A "P" style of kind 2 holding the paragraph layout: 150% line spacing, one inch of space
        // before and zero indents.
        com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement style = configure.createStyle("P", 2);

        com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties properties = (com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties) style.createChild("paragraph-properties").getElement();

        properties.setLineSpacing("150%");
        properties.setVerticalAlign(5);
        properties.setSpaceBefore("1in");
        properties.setIndent("0in");
        properties.setIndent("0in");
        properties.setSpaceAfter("0in");
        properties.setTabStop("0in");
        properties.setWritingMode(2);
        properties.setTextDirection(4);
        properties.setOutlineLevel(1);
        return style;
    }

    /**
     * Creates new style for text element
     *
     * @param configure Styles repository.
     * @return Created style.
     */
    private static com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement createTextStyle(StyleRegistry configure) {
        // A "P" style of kind 1 holding the character formatting applied to every span in the
        // frame.
        com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement style = configure.createStyle("P", 1);
        com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties2 span = (com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties2) style.createChild("text-properties").getElement();

        span.setBold(1);
        span.setItalic(1);

        span.setColor("#ff9999");
        span.setUnderlineStyle("none");
        span.setStrike(1);
        span.setFontFamilyAuto("auto");

        span.setFontColorRef("font-color");
        span.setGradient("0% 100");
        span.setFontName("Calibri");

        span.setLetterSpacing("0.4in");
        span.setTextIndent("0in");
        span.setLanguage("en");
        span.setCountry("US");

        span.setCapitalization(1);
        span.setTextShadow("0.04in 0in 0pc #000000");
        span.setTextOutline(1);
        span.setTextAlign(1);
        span.setBaseline(2);
        span.setWrap((byte) 1);

        return style;
    }
}
