/*
 * Applies named styles from a StyleCollectionBuilder to slides, auto shapes, connectors, picture
 * frames, paragraphs, portions and text frames. Each public apply method checks its arguments,
 * wraps the target's formats in a ShapeContext and calls applyStyleToContext. That method looks
 * the id up with findStyle and applies the parent chain first, recursively. For a root style it
 * first applies the owner sheet's fill style for the style's family. The style itself goes last,
 * so its settings win. applyResolvedStyle hands each non-null format in the context to the
 * matching GraphicStyleApplier call. Outline styling maps each paragraph's level to a
 * "<prefix>outline<n>" style.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementType2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ImageFilterElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement3;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class StyleApplier3 {

    public static void applySlideStyle(SlideNode slide, String styleId, StyleCollectionBuilder collection) {
        if (slide == null) {
            throw new ArgumentNullException3("slide");
        }

        if (StringUtil.isEmpty(styleId)) {
            throw new ArgumentException2("styleId");
        }

        // Only the background fill format is passed; the other five slots are null.
        ShapeContext context = new ShapeContext(null, slide.getBackground().getFillFormat(), null, null, null, null);
        applyStyleToContext(context, styleId, collection);

        // A fill type of anything other than -1 after styling switches the background to type 1. A
        // fill still at -1 leaves the slide's background type as it was.
        if (slide.getBackground().getFillFormat().getFillType() != -1) {
            slide.getBackground().setBackgroundType((byte) 1);
        }
    }

    public static void applyAutoShapeStyle(AutoShape autoShape, String styleId, StyleCollectionBuilder collection) {
        if (autoShape == null) {
            throw new ArgumentNullException3("autoShape");
        }

        if (StringUtil.isEmpty(styleId)) {
            throw new ArgumentException2("styleId");
        }

        // The shape's line, fill, effect and text-frame formats all go into one context, so a
        // single style lookup styles all of them.
        ShapeContext context = new ShapeContext(autoShape.getLineFormat(), autoShape.getFillFormat(), autoShape.getEffectFormat(), null, null, (TextFrameFormat2) autoShape.getTextFrame().getTextFrameFormat());
        applyStyleToContext(context, styleId, collection);
    }

    public static void applyAutoShapeStyleWithContext(AutoShape autoShape, QualifiedName propertiesProviderContext, StyleCollectionBuilder styleCollectionBuilder) {
        if (autoShape == null) {
            throw new ArgumentNullException3("autoShape");
        }

        if (propertiesProviderContext == null) {
            throw new ArgumentNullException3("propertiesProviderContext");
        }

        // The style is looked up by the local name of the qualified name. A missing style throws
        // ImageFormatException, while a style with no parent name returns without changing
        // anything.
        StyleElement childStyle = findStyle(propertiesProviderContext.getLocalName(), styleCollectionBuilder);
        if (childStyle == null) {
            throw new ImageFormatException(StringUtil.format("Style with id {0} not found", propertiesProviderContext.getLocalName()));
        }

        if (!StringChecks.hasValue(childStyle.getParentStyleName())) {
            return;
        }

        StyleElement parentStyle = findStyle(childStyle.getParentStyleName(), styleCollectionBuilder);
        if (parentStyle == null) {
            throw new ImageFormatException(StringUtil.format("Parent style with id {0} not found", propertiesProviderContext.getLocalName()));
        }

        String styleId = null;
        int level = 0;
        // One-element arrays act as out parameters; parseOutlineStyleId writes the prefix and
        // level into slot 0.
        String[] styleIdRef = {styleId};
        int[] levelRef = {level};

        boolean cantParse = !parseOutlineStyleId(parentStyle.getName(), styleIdRef, levelRef);
        styleId = styleIdRef[0];
        level = levelRef[0];

        // Only a parent whose name has the outline form, such as "Poutline3", goes on to the
        // paragraphs; any other parent returns here.
        if (cantParse) {
            return;
        }

        Iterator<Paragraph2> enumerator = autoShape.getTextFrame().getParagraphs().getEnumerator();
        try {
            while (enumerator.hasNext()) {
                Paragraph2 paragraph = enumerator.next();

                byte paragLevel = 0;
                byte[] paragLevelRef = {paragLevel};
                // Paragraphs for which tryGetListLevel fails are skipped. The level it yields does
                // not pick the outline style, because applyParagraphOutline reads the paragraph
                // format's own level.
                cantParse = !TextFrameWriter2.tryGetListLevel(paragraph, paragLevelRef);
                paragLevel = paragLevelRef[0];

                if (cantParse) {
                    continue;
                }

                applyParagraphOutline(paragraph, styleId, styleCollectionBuilder);
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    private static void applyParagraphOutline(Paragraph2 paragraph, String styleId, StyleCollectionBuilder styleCollectionBuilder) {
        // The id is the parent's prefix, "outline", and the 1-based level. For example, prefix "P"
        // and paragraph level 0 give "Poutline1".
        StyleElement style = findStyle(StringUtil.format("{0}outline{1}", new Object[]{styleId, paragraph.getParagraphFormat().getLevel() + 1}), styleCollectionBuilder);
        if (style == null) {
            return;
        }

        ParagraphProperties paragProperties = StringChecks.findNamedObject(ParagraphProperties.class, "paragraph-properties", style.getProperties());
        if (paragProperties != null) {
            if (StringChecks.hasValue(paragProperties.getRightIndent())) {
                double d = StringChecks.parseNumber(paragProperties.getRightIndent());
                // The right indent is stored negated, so a value that parses to 0.5 becomes -0.5.
                paragraph.getParagraphFormat().setRightIndent((float) d * -1);
            }

            double d = StringChecks.parseNumber(paragProperties.getFirstLineIndent());
            // The first-line indent is replaced only when the parsed value is a number, is
            // non-zero, and the paragraph already has a non-zero first line. It is negated like
            // the right indent.
            if (!DoubleHelper.isNaN(d) && d != 0 && paragraph.getParagraphFormat().getFirstLine() != 0) {
                paragraph.getParagraphFormat().setFirstLine((float) d * -1);
            }

            d = StringChecks.parseNumber(paragProperties.getSpaceBefore());
            // Space before uses the same three guards but keeps its sign.
            if (!DoubleHelper.isNaN(d) && d != 0 && paragraph.getParagraphFormat().getSpaceBefore() != 0) {
                paragraph.getParagraphFormat().setSpaceBefore((float) d);
            }
        }

        TextProperties2 textProperties = StringChecks.findNamedObject(TextProperties2.class, "text-properties", style.getProperties());
        if (textProperties != null) {
            GraphicStyleApplier.applyTextProperties(paragraph.getParagraphFormat(), textProperties, styleCollectionBuilder);

            Iterator<TextPortion> enumerator = paragraph.getRuns().getEnumerator();
            try {
                while (enumerator.hasNext()) {
                    TextPortion portion = enumerator.next();
                    // Runs whose font height is NaN take the height from the paragraph's spacing
                    // data, so no run is left at NaN after text properties are applied.
                    if (DoubleHelper.isNaN(portion.getEffectiveFormat().getFontHeight())) {
                        portion.getEffectiveFormat().setFontHeight(paragraph.getParagraphFormat().getSpacingData().getFontHeight());
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
        }
    }

    // Splits an id of the form "<prefix>outline<digit>" into the prefix and the digit.
    private static boolean parseOutlineStyleId(String outlineStyleId, String[] styleId, int[] level) {
        // The outputs are reset first, so every false return leaves null and 0 in them.
        styleId[0] = null;
        level[0] = 0;

        String outlineKey = "outline";
        int ind = StringUtil.indexOf(outlineStyleId, "outline");
        // The id must end exactly one character after "outline". For "Poutline2", ind is 1 and 1 +
        // 7 + 1 = 9 matches the length, so it passes. "Poutline12" has length 10 and fails, so
        // levels above 9 are rejected.
        if (ind + outlineKey.length() + 1 != outlineStyleId.length()) {
            return false;
        }

        int levelParsed = 0;
        int[] levelParsedRef = {levelParsed};
        // The last character must parse as an integer; "Poutlinex" returns false.
        boolean cantParse = !IntUtils.tryParse(StringUtil.substring(outlineStyleId, outlineStyleId.length() - 1, 1), levelParsedRef);
        levelParsed = levelParsedRef[0];

        if (cantParse) {
            return false;
        }

        // The prefix is everything before "outline", so "Poutline2" yields "P" and level 2.
        styleId[0] = StringUtil.substring(outlineStyleId, 0, ind);
        level[0] = levelParsed;

        return true;
    }

    public static void applyConnectorStyle(Connector connector, String styleId, StyleCollectionBuilder collection) {
        if (connector == null) {
            throw new ArgumentNullException3("connector");
        }

        if (StringUtil.isEmpty(styleId)) {
            throw new ArgumentException2("styleId");
        }

        // Only the line and fill formats are passed, so no effect or text settings are applied to
        // connectors.
        ShapeContext context = new ShapeContext(connector.getLineFormat(), connector.getFillFormat());
        applyStyleToContext(context, styleId, collection);

    }

    public static void applyParagraphStyle(Paragraph2 paragraph, String styleId, StyleCollectionBuilder collection) {
        if (paragraph == null) {
            throw new ArgumentNullException3("paragraph");
        }

        if (StringUtil.isEmpty(styleId)) {
            throw new ArgumentException2("styleId");
        }

        ShapeContext context = new ShapeContext((ParagraphFormat3) paragraph.getParagraphFormat());
        applyStyleToContext(context, styleId, collection);
    }

    public static void applyTextFrameStyle(TextFrame textFrame, String styleId, StyleCollectionBuilder collection) {
        if (textFrame == null) {
            throw new ArgumentNullException3("textFrame");
        }

        if (StringUtil.isEmpty(styleId)) {
            throw new ArgumentException2("styleId");
        }

        ShapeContext context = new ShapeContext((TextFrameFormat2) textFrame.getTextFrameFormat());
        applyStyleToContext(context, styleId, collection);
    }

    public static void applyPictureFrameStyle(PictureFrame pictureFrame, ImageFilterElement imageFilterElement, String styleId, StyleCollectionBuilder collection) {
        if (pictureFrame == null) {
            throw new ArgumentNullException3("pictureFrame");
        }

        if (StringUtil.isEmpty(styleId)) {
            throw new ArgumentException2("styleId");
        }

        ShapeContext context = new ShapeContext(pictureFrame.getLineFormat(), pictureFrame.getFillFormat(), pictureFrame.getEffectFormat());
        applyStyleToContext(context, styleId, collection);

        // The style is looked up again so picture-specific settings can be applied from it. Parent
        // styles reach the picture only through applyStyleToContext above. A missing id skips both
        // steps.
        StyleElement styleElement = findStyle(styleId, collection);
        if (styleElement != null) {
            GraphicStyleApplier.applyPictureStyle(pictureFrame, imageFilterElement, styleElement, collection);
        }
    }

    public static void applyPortionStyle(TextPortion portion, String styleId, StyleCollectionBuilder collection) {
        if (portion == null) {
            throw new ArgumentNullException3("portion");
        }

        if (StringUtil.isEmpty(styleId)) {
            throw new ArgumentException2("styleId");
        }

        ShapeContext context = new ShapeContext((PortionFormat) portion.getEffectiveFormat());
        applyStyleToContext(context, styleId, collection);
    }

    public static void applyTextStyleToParagraphs(ParagraphCollection paragraphs, String styleId, StyleCollectionBuilder collection) {
        if (paragraphs == null) {
            throw new ArgumentNullException3("portion");
        }

        if (StringUtil.isEmpty(styleId)) {
            throw new ArgumentException2("styleId");
        }

        Iterator<Paragraph2> enumerator = paragraphs.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                Paragraph2 paragraph = enumerator.next();
                Iterator<TextPortion> paragraphEnumerator = paragraph.getRuns().getEnumerator();
                try {
                    while (paragraphEnumerator.hasNext()) {
                        TextPortion run = paragraphEnumerator.next();
                        // Each run gets its own context built from its line and fill formats, and
                        // the parent chain is resolved again for every run.
                        applyStyleToContext(new ShapeContext(run.getEffectiveFormat().getLineFormat(), run.getEffectiveFormat().getFillFormat()), styleId, collection);
                    }
                } finally {
                    if (TypeUtil.isAssignable(paragraphEnumerator, Disposable.class)) {
                        ((Disposable) paragraphEnumerator).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    private static void applyStyleToContext(ShapeContext context, String styleId, StyleCollectionBuilder collection) {
        StyleElement style = findStyle(styleId, collection);
        if (style == null) {
            return;
        }

        if (StringChecks.hasValue(style.getParentStyleName())) {
            // Recursing before applying this style means ancestors go first. With C whose parent
            // is B whose parent is A, the order is A's family fill, A, B, then C.
            applyStyleToContext(context, style.getParentStyleName(), collection);
        } else {
            // The family value is turned into its ElementType2 constant name, which is the key
            // looked up in the owner sheet's fill map.
            String familyName = EnumHelper.getNameOf(TypeUtil.getType(ElementType2.class), style.getFamily());
            if (collection.getOwnerStyleSheet().getFillMap().containsKey(familyName)) {
                StyleElement3 fillStyle = (StyleElement3) collection.getOwnerStyleSheet().getFillMap().get_Item(familyName);
                // The family fill's properties are copied into a new StyleElement so it can go
                // through applyResolvedStyle like any other style.
                StyleElement fillStyleElement = new StyleElement();

                Iterator<ElementHolder> enumerator = fillStyle.getProperties().elementIterator();
                try {
                    while (enumerator.hasNext()) {
                        fillStyleElement.addProperties(enumerator.next());
                    }
                } finally {
                    if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }

                applyResolvedStyle(context, fillStyleElement, collection);
            }
        }

        applyResolvedStyle(context, style, collection);
    }

    private static void applyResolvedStyle(ShapeContext context, StyleElement style, StyleCollectionBuilder collection) {
        // When both the gradient and fill slots are set they go to one combined call instead of
        // the two separate ones below.
        if (context.getGradient() != null && context.getFill() != null) {
            GraphicStyleApplier.applyLineAndFillStyle(context.getGradient(), context.getFill(), style, collection);
        } else {
            if (context.getGradient() != null) {
                GraphicStyleApplier.applyLineStyle(context.getGradient(), style, collection);
            }

            if (context.getFill() != null) {
                GraphicStyleApplier.applyFillStyle(context.getFill(), style, collection);
            }
        }

        if (context.getEffect() != null) {
            GraphicStyleApplier.applyEffectStyle(context.getEffect(), style, collection);
        }

        if (context.getTextStyle() != null) {
            GraphicStyleApplier.applyTextStyle(context.getTextStyle(), style, collection);
        }

        // Outline and shadow go to one call together, and either may be null here.
        if (context.getOutline() != null || context.getShadow() != null) {
            GraphicStyleApplier.applyOutlineAndShadowStyle(context.getOutline(), context.getShadow(), style, collection);
        }
    }

    public static StyleElement findStyle(String styleId, StyleCollectionBuilder collection) {
        // The builder's own styles take precedence over common styles with the same id in the
        // owner sheet. An id found in neither returns null; callers then either skip the style or
        // throw ImageFormatException.
        if (collection.getStyles().containsKey(styleId)) {
            return (StyleElement) collection.getStyles().get_Item(styleId);
        } else if (collection.getOwnerStyleSheet().getCommonStyles().containsKey(styleId)) {
            return (StyleElement) collection.getOwnerStyleSheet().getCommonStyles().get_Item(styleId);
        }
        return null;
    }
}
