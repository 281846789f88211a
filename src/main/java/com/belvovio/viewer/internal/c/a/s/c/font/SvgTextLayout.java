/*
 * Lays out SVG text runs by keeping a pen (currentX, currentY, currentRotation) that renderText,
 * layoutGlyphs and the positioning helpers all move. For each RawText, renderText merges style
 * from the text's ancestors and picks a measurer from the font-family list. layoutGlyphs then
 * hands each glyph to measureChar at the pen position and advances by the returned width, and
 * renderText emits a rect for underline, overline or line-through. applyTextPosition must run on a
 * text element first: it sets the pen from x/y/rotate, and for Text2 it splits the content into
 * chunks, storing each chunk's text on its owning element through setFontName. applyTextAnchor
 * later reads that stored text to shift the pen for anchoring, then clears it so each chunk is
 * shifted once.
 */
package com.belvovio.viewer.internal.c.a.s.c.font;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.core.color.FontSpec;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.fetch.FontRegistry;
import com.belvovio.viewer.internal.fetch.FontSourceHolder;
import com.belvovio.viewer.internal.fetch.LengthConverter;
import com.belvovio.viewer.internal.fetch.StyleElement;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.c.a.s.c.c.FontSubsetter;
import com.belvovio.viewer.internal.c.a.s.c.c.RawTable;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.shapes2.Rectangle2;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.GroupElement;
import com.belvovio.viewer.internal.c.a.s.core.structure.SvgRootElement;
import com.belvovio.viewer.internal.svg.style2.StyleAttributes;
import com.belvovio.viewer.internal.c.a.s.core.style2.SvgElement;
import com.belvovio.viewer.internal.svg.style2.SvgElementFactory;
import com.belvovio.viewer.internal.svg.style2.SvgElementList;
import com.belvovio.viewer.internal.c.a.s.c.svg.ParserOptions;
import com.belvovio.viewer.internal.c.a.s.c.textstyle.RawText;
import com.belvovio.viewer.internal.c.a.s.c.textstyle.TSpan;
import com.belvovio.viewer.internal.c.a.s.c.textstyle.Text2;
import com.belvovio.viewer.internal.c.a.s.c.textstyle.TextStyle;
import com.belvovio.viewer.internal.svg.values.SvgFloats;
import com.belvovio.viewer.internal.svg.values.SvgLengthList;
import com.belvovio.viewer.internal.svg.values.SvgNumberList;

import java.util.Iterator;

public abstract class SvgTextLayout {
    /**
     * Keyword lookup used by resolveMeasurer to replace a generic family name with a platform
     * family name before the system font search.
     */
    private static final StringIndexMap genericFamilies = new StringIndexMap("serif", "sans-serif", "monospace");
    /**
     * The pen fields are not reset between renderText calls, so each run continues where the
     * previous one ended unless applyTextPosition repositions the pen.
     */
    protected float currentX = 0.0F;
    protected float currentY = 0.0F;
    protected float currentRotation = 0.0F;
    /**
     * Chunk strings in document order, filled by applyTextPosition and collectText and cleared at
     * each Text2 element.
     */
    protected ItemList<String> textChunks = new ItemList<>();
    protected final FontRegistry fontRegistry;
    protected final LengthConverter lengthResolver;
    protected final FontSourceHolder styleProvider;
    protected final StyleElement paintProvider;

    protected SvgTextLayout(FontRegistry fontRegistry, LengthConverter lengthResolver, FontSourceHolder styleProvider, StyleElement paintProvider) {
        this.lengthResolver = lengthResolver;
        this.fontRegistry = fontRegistry;
        this.paintProvider = paintProvider;
        this.styleProvider = styleProvider;
    }

    protected abstract AbstractTextMeasurer createMeasurer(FontStyleResolver style, TextLine fontInfo);

    protected abstract AbstractTextMetrics createGlyphMeasurer(FontStyleResolver style, FontSpec fontSpec);

    protected abstract void renderElement(Rectangle2 element, SizeF2 viewportSize);

    /**
     * Whitespace-only or empty runs return before any style or layout work, leaving the pen
     * unchanged.
     */
    public void renderText(RawText rawText, SizeF2 viewportSize) {
        try {
            String text = this.normalizeWhitespace(rawText);
            if (StringUtil.isEmpty(text)) {
                return;
            }

            // Builds the style chain root-first by inserting at index 0: the immediate parent is
            // always included, and higher ancestors only if they are groups, Text2 or the root, so
            // outer styles are applied before inner ones.
            ItemList ancestors = new ItemList();
            SvgElement ancestor = rawText.getParent();
            ancestors.insertItem(0, ancestor);

            while (ancestor.getParent() != null) {
                ancestor = ancestor.getParent();
                if (TypeUtil.isInstance(ancestor, GroupElement.class) || TypeUtil.isInstance(ancestor, Text2.class) || TypeUtil.isInstance(ancestor, SvgRootElement.class)) {
                    ancestors.insertItem(0, ancestor);
                }
            }

            FontStyleResolver style = new FontStyleResolver(this.lengthResolver, this.styleProvider, this.paintProvider, this.fontRegistry);
            Iterator iterator = ancestors.getEnumerator();

            try {
                while (iterator.hasNext()) {
                    SvgElement element = (SvgElement) iterator.next();

                    // With ParserOptions.ignoreErrors set, a failing ancestor is skipped and the
                    // remaining ancestors still apply; otherwise the exception propagates.
                    try {
                        style.applyStyle(element);
                    } catch (RuntimeException exception) {
                        if (!ParserOptions.ignoreErrors) {
                            throw exception;
                        }
                    }
                }
            } finally {
                // The enumerator is disposed even when applyStyle throws.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            style.fontName = text;
            // Captured before layout so that the decoration width equals the distance this run
            // advanced the pen.
            float startX = this.currentX;
            TextMetrics metrics = this.resolveMeasurer((TextStyle) rawText.parent, style);
            this.layoutGlyphs(rawText, style.fontName, viewportSize.duplicate(), style, metrics);
            // Text decorations are drawn as a rectangle spanning the laid-out text.
            if (style.underline || style.overline || style.lineThrough) {
                // Decoration coordinates are computed in layout units and multiplied by this scale
                // only when written as attributes.
                float scale = LengthConverter.getInverseDpiScale();
                Rectangle2 rect = (Rectangle2) SvgElementFactory.create("rect");
                // Line thickness scales with the font: fontSize 14 gives 1.
                float thickness = style.fontSize / 14.0F;
                // Stroke and fill are copied from the style's source node so the decoration is
                // painted like the text.
                if (style.sourceNode.attributes.hasAttribute("stroke")) {
                    rect.attributes.addAttribute("stroke", style.sourceNode.attributes.getAttribute("stroke"));
                }

                if (style.sourceNode.attributes.hasAttribute("stroke-width")) {
                    rect.attributes.addAttribute("stroke-width", style.sourceNode.attributes.getAttribute("stroke-width"));
                }

                if (style.sourceNode.attributes.hasAttribute("fill")) {
                    rect.attributes.addAttribute("fill", style.sourceNode.attributes.getAttribute("fill"));
                }

                rect.attributes.addAttribute("x", SvgFloats.formatFloat(startX * scale));
                rect.attributes.addAttribute("width", SvgFloats.formatFloat((this.currentX - startX) * scale));
                rect.attributes.addAttribute("height", SvgFloats.formatFloat(thickness * scale));
                // Only one decoration is drawn, with underline taking precedence over overline and
                // overline over line-through. At fontSize 14 (thickness 1), underline gives y =
                // currentY + 1.2 and height 1.2, overline gives y = currentY - 11.2, and
                // line-through gives y = currentY - 14/3 + 1.
                if (style.underline) {
                    rect.attributes.addAttribute("y", SvgFloats.formatFloat((this.currentY + thickness * 1.2F) * scale));
                    rect.attributes.setAttribute("height", SvgFloats.formatFloat(thickness * 1.2F * scale));
                } else if (style.overline) {
                    rect.attributes.addAttribute("y", SvgFloats.formatFloat((this.currentY - style.fontSize * 0.8F) * scale));
                } else if (style.lineThrough) {
                    rect.attributes.addAttribute("y", SvgFloats.formatFloat((this.currentY - style.fontSize / 3.0F + thickness) * scale));
                }

                // The run's transform is copied so the rect moves with the glyphs.
                if (rawText.attributes.hasAttribute("transform")) {
                    rect.attributes.addAttribute("transform", rawText.attributes.getAttribute("transform").toString());
                }

                this.renderElement(rect, viewportSize.duplicate());
            }
        } catch (RuntimeException exception) {
            if (!ParserOptions.ignoreErrors) {
                throw exception;
            }
        }

    }

    /**
     * Tries each listed family in order and returns for the first one that resolves. An embedded
     * font in the style's font cache is checked first, then the system font registry, then the
     * document's own font styles filtered by italic, small caps and weight. If nothing matches, a
     * Times-Roman measurer at the same size and flags is returned.
     */
    private TextMetrics resolveMeasurer(TextStyle textElement, FontStyleResolver style) {
        String fontFamily = style.fontFamily;
        if (fontFamily == null) {
            fontFamily = "";
        }

        // The list is split on commas and on CR, LF and tab.
        ItemList families = new ItemList(SystemArray.toGenericList(StringUtil.split(fontFamily, new String[]{",", "\r", "\n", "\t"}, 1)));
        int fontFlags = style.getFontFlags();
        float fontSize = style.fontSize;
        Iterator iterator = families.getEnumerator();

        try {
            while (iterator.hasNext()) {
                // Surrounding whitespace and then single or double quotes are stripped, so "'Open
                // Sans'" becomes Open Sans.
                String family = StringUtil.trimChars(StringUtil.trim((String) iterator.next()), '"', '\'');
                if (style.getFontCache().containsKey(family)) {
                    // Cached entries are raw font bytes, which are parsed through FontSubsetter on
                    // each call.
                    RawTable table = new RawTable((byte[]) style.getFontCache().get_Item(family));
                    FontSubsetter subsetter = new FontSubsetter();
                    FontSpec embeddedSpec = new FontSpec(fontSize, fontFlags, subsetter.readFontFromStream(table, family));
                    return this.createGlyphMeasurer(style, embeddedSpec);
                }

                switch (genericFamilies.indexOf(family)) {
                    case 0:
                        family = FontFamily2.getMonospaced().getFamilyName();
                        break;
                    case 1:
                        family = FontFamily2.getSansSerif().getFamilyName();
                        break;
                    case 2:
                        family = FontFamily2.getSerif().getFamilyName();
                }

                FontFace face = FontRegistry2.getInstance().findFont(family, fontFlags);
                if (face != null) {
                    // The style records the family actually found.
                    style.fontFamily = family;
                    FontSpec systemSpec = new FontSpec(fontSize, fontFlags, face);
                    return this.createGlyphMeasurer(style, systemSpec);
                }

                if (this.fontRegistry.getStylesByKey().containsKey(family)) {
                    ItemList candidates = (ItemList) this.fontRegistry.getStylesByKey().get_Item(family);
                    // Each filter narrows the previous result, and the first remaining candidate
                    // is used; an empty result moves on to the next family.
                    candidates = TextLine.filterItalic(candidates, style.italic);
                    candidates = TextLine.filterSmallCaps(candidates, style.smallCaps);
                    candidates = TextLine.filterWeight(candidates, style.fontWeight);
                    if (candidates.size() > 0) {
                        return this.createMeasurer(style, (TextLine) candidates.get_Item(0));
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return this.createGlyphMeasurer(style, FontRegistry2.getInstance().create("Times-Roman", fontSize, fontFlags));
    }

    /**
     * Places each character of text in turn. Absolute x/y entries from the parent text element
     * override the pen, dx/dy entries offset it, and rotate entries set the rotation for the
     * following glyph. After each glyph, the pen advances by the measured width, adjusted for
     * textLength and letter spacing.
     */
    protected void layoutGlyphs(SvgElement element, String text, SizeF2 viewportSize, FontStyleResolver style, TextMetrics metrics) {
        TextStyle textElement = (TextStyle) element.getParent();
        SvgLengthList declaredX = textElement.getX();
        // Missing attribute lists become empty lists, so every index check below fails and the pen
        // simply flows.
        if (declaredX == null) {
            declaredX = new SvgLengthList();
        }

        SvgLengthList xValues = declaredX;
        SvgLengthList declaredDx = textElement.getDx();
        if (declaredDx == null) {
            declaredDx = new SvgLengthList();
        }

        SvgLengthList dxValues = declaredDx;
        SvgLengthList declaredY = textElement.getY();
        if (declaredY == null) {
            declaredY = new SvgLengthList();
        }

        SvgLengthList yValues = declaredY;
        SvgLengthList declaredDy = textElement.getDy();
        if (declaredDy == null) {
            declaredDy = new SvgLengthList();
        }

        SvgLengthList dyValues = declaredDy;
        SvgNumberList declaredRotate = textElement.getRotate();
        if (declaredRotate == null) {
            declaredRotate = new SvgNumberList();
        }

        SvgNumberList rotateValues = declaredRotate;
        // Spreads the difference between the measured width and textLength over the gaps between characters.
        float lengthAdjustment = 0.0F;
        // For example, a measured width of 110 against textLength 100 over 6 characters gives (110
        // - 100) / 5 = 2, subtracted from each character's advance in the loop below;
        // single-character text gets no adjustment.
        if (!FloatUtil.areEqual(style.textLength, 0.0F) && text.length() > 1) {
            lengthAdjustment = (metrics.measureText(text) - style.textLength) / (float) (text.length() - 1);
        }

        float extraSpacing = 0.0F;
        // Letter spacing is added after every character, but only when the text has more than one.
        if (!FloatUtil.areEqual(style.letterSpacing, 0.0F) && text.length() > 1) {
            extraSpacing = style.letterSpacing;
        }

        // Anchoring runs before the index-0 deltas, so the chunk shift is based on the position
        // set by applyTextPosition.
        this.applyTextAnchor(element, metrics);
        this.applyDeltas(0, element, dxValues, dyValues, viewportSize.duplicate());

        for (int index = 0; index < text.length(); ++index) {
            char ch = text.charAt(index);
            // The first character keeps the starting position; from the second on, an explicit x
            // replaces the pen position and skips kerning for that pair.
            if (index > 0) {
                if (index < xValues.size()) {
                    this.currentX = this.lengthResolver.resolveLengthWithContext(xValues.get_Item(index).toString(), "x", element, viewportSize.duplicate());
                } else {
                    this.currentX -= metrics.getKerning(text.charAt(index - 1), ch);
                }

                // A y entry is absolute; when y entries run out, the y position carries over from
                // the previous character.
                if (index < yValues.size()) {
                    this.currentY = this.lengthResolver.resolveLengthWithContext(yValues.get_Item(index).toString(), "y", element, viewportSize.duplicate());
                }

                // Relative offsets for this index are applied after any absolute x/y so they add
                // to it.
                this.applyDeltas(index, element, dxValues, dyValues, viewportSize.duplicate());
            }

            // measureChar receives the pen state and returns the advance for this character.
            float advance = metrics.measureChar(element, ch, this.currentX, this.currentY, this.currentRotation, viewportSize.duplicate());
            // Rotate entry index + 1 applies to the next glyph; once the list runs out, the last
            // rotation keeps applying.
            if (index + 1 < rotateValues.size()) {
                this.currentRotation = rotateValues.get_Item(index + 1).floatValue();
            }

            // For example, an advance of 8 with adjustment 2 and spacing 1 moves the pen by 7.
            this.currentX += advance - lengthAdjustment + extraSpacing;
        }

    }

    /**
     * Must run before the runs of textElement are laid out, because it sets the starting pen and
     * stores the chunk text that applyTextAnchor consumes.
     */
    public final void applyTextPosition(TextStyle textElement, SizeF2 viewportSize) {
        StyleAttributes attributes = textElement.attributes;
        // A Text2 starts from the origin, while a TSpan continues from the current pen.
        if (TypeUtil.isInstance(textElement, Text2.class)) {
            this.currentRotation = 0.0F;
            this.currentY = 0.0F;
            this.currentX = 0.0F;
        }

        // Only the first entry of x, y and rotate is used here; later entries are handled per
        // character in layoutGlyphs.
        if (attributes.hasAttribute("x")) {
            this.currentX = this.lengthResolver.resolveLengthWithContext(textElement.getX().get_Item(0).toString(), "x", textElement, viewportSize.duplicate());
        }

        if (attributes.hasAttribute("y")) {
            this.currentY = this.lengthResolver.resolveLengthWithContext(textElement.getY().get_Item(0).toString(), "y", textElement, viewportSize.duplicate());
        }

        if (attributes.hasAttribute("rotate")) {
            this.currentRotation = textElement.getRotate().get_Item(0).floatValue();
        }

        if (TypeUtil.isInstance(textElement, Text2.class)) {
            int chunkIndex = 0;
            // The parsed anchor is stored through setLetterSpacing and read back by
            // applyTextAnchor through getLetterSpacing.
            if (textElement.attributes.hasAttribute("text-anchor")) {
                textElement.setLetterSpacing(AlignmentParser.parseAlignment(textElement.attributes.getAttribute("text-anchor")));
            }

            this.textChunks.clear();
            // Single-element arrays serve as the current chunk text and owner, which collectText
            // updates in place while recursing.
            String[] chunkText = new String[]{StringUtil.DEFAULT_FONT};
            TextStyle[] chunkOwner = new TextStyle[]{textElement};
            this.collectText(textElement, chunkText, chunkOwner);
            // The chunk still open after collection is appended and stored on its owner.
            String lastText = chunkText[chunkIndex];
            TextStyle lastOwner = chunkOwner[chunkIndex];
            this.textChunks.addItem(lastText);
            lastOwner.setFontName(lastText);
        }

    }

    /**
     * Walks the children depth-first in document order, appending normalized raw text to the
     * current chunk and recursing into each TSpan. A TSpan with its own x closes the current
     * chunk: the chunk is recorded and stored on its owner, and a new chunk owned by that span
     * begins.
     */
    protected final void collectText(TextStyle parent, String[] chunkText, TextStyle[] chunkOwner) {
        int index = 0;

        while (true) {
            while (index < parent.getChildren().getCount()) {
                SvgElement child = parent.getChildren().getAt(index);
                if (TypeUtil.isInstance(child, RawText.class)) {
                    chunkText[0] = StringUtil.concat(chunkText[0], this.normalizeWhitespace((RawText) child));
                } else if (TypeUtil.isInstance(child, TSpan.class)) {
                    TSpan span = (TSpan) TypeUtil.cast(child, TSpan.class);
                    // An explicit x position starts a new chunk.
                    if (child.attributes.hasAttribute("x")) {
                        this.textChunks.addItem(chunkText[0]);
                        chunkOwner[0].setFontName(chunkText[0]);
                        chunkText[0] = StringUtil.DEFAULT_FONT;
                        chunkOwner[0] = (TextStyle) TypeUtil.cast(child, TextStyle.class);
                    }

                    SvgElement ancestor;
                    // The span takes its own text-anchor, or else the nearest ancestor's; with
                    // neither, no anchor is set.
                    if (!child.attributes.hasAttribute("text-anchor")) {
                        for (ancestor = child.getParent(); ancestor != null; ancestor = ancestor.getParent()) {
                            if (ancestor.attributes.hasAttribute("text-anchor")) {
                                span.setLetterSpacing(AlignmentParser.parseAlignment(ancestor.attributes.getAttribute("text-anchor")));
                                break;
                            }
                        }
                    } else {
                        span.setLetterSpacing(AlignmentParser.parseAlignment(child.attributes.getAttribute("text-anchor")));
                    }

                    // Recursion happens after any chunk split, so the span's own text goes into
                    // the new chunk.
                    this.collectText((TextStyle) parent.getChildren().getAt(index), chunkText, chunkOwner);
                }

                ++index;
            }

            return;
        }
    }

    /**
     * Converts the raw text content to a single line according to the parent's xml:space.
     */
    protected final String normalizeWhitespace(RawText rawText) {
        String content = rawText.content;
        // With preserve, tabs, CRLF pairs, lone CR and lone LF each become one space, and nothing
        // is trimmed or collapsed; CRLF is replaced before the single characters so it yields one
        // space, not two.
        if ("preserve".equals(rawText.getParent().attributes.getAttribute("xml:space"))) {
            return StringUtil.replaceChar(StringUtil.replaceChar(StringUtil.replaceString(StringUtil.replaceChar(content, '\t', ' '), "\r\n", " "), '\r', ' '), '\n', ' ');
        } else {
            SvgElementList siblings = rawText.parent.getChildren();
            // Leading spaces are trimmed only for the parent's first child and trailing spaces
            // only for its last, so the space between adjacent runs is kept.
            boolean isFirst = siblings.getAt(0) == rawText;
            boolean isLast = siblings.getAt(siblings.getCount() - 1) == rawText;
            MutableString builder = new MutableString();
            // Trailing CR and LF are removed, then tabs and line breaks become spaces; for
            // example, a sole child "  a \n\tb " becomes "a   b" after trimming and "a b" after
            // collapsing.
            String normalized = StringUtil.replaceString(StringUtil.replaceString(StringUtil.replaceChar(StringUtil.trimEnd(content, '\r', '\n'), '\t', ' '), "\r", " "), "\n", " ");
            char previous = 0;
            if (isFirst) {
                normalized = StringUtil.trimStart(normalized, ' ');
            }

            if (isLast) {
                normalized = StringUtil.trimEnd(normalized, ' ');
            }

            // Collapse runs of spaces into a single space.
            for (int index = 0; index < normalized.length(); ++index) {
                char ch = normalized.charAt(index);
                // Because previous starts as 0, the first character is always kept.
                if (previous != ' ' || ch != ' ') {
                    builder.appendChar(ch);
                }

                previous = ch;
            }

            return builder.toString();
        }
    }

    /**
     * Adds the dx and dy entries at index to the pen; a missing entry leaves that axis unchanged.
     */
    protected final void applyDeltas(int index, SvgElement element, SvgLengthList dxValues, SvgLengthList dyValues, SizeF2 viewportSize) {
        if (index < dxValues.size()) {
            this.currentX += this.lengthResolver.resolveLengthWithContext(dxValues.get_Item(index).toString(), "dx", element, viewportSize.duplicate());
        }

        if (index < dyValues.size()) {
            this.currentY += this.lengthResolver.resolveLengthWithContext(dyValues.get_Item(index).toString(), "dy", element, viewportSize.duplicate());
        }

    }

    // Shifts the start position of the nearest pending chunk for middle (1) or end (2) anchoring.
    protected final void applyTextAnchor(SvgElement element, TextMetrics metrics) {
        // Searches from the run's parent upward for the nearest element that still holds pending
        // chunk text.
        element = element.getParent();

        for (; element != null; element = element.getParent()) {
            TextStyle textElement = (TextStyle) TypeUtil.cast(element, TextStyle.class);
            // For example, a pending chunk 60 wide moves the pen 30 left for middle and 60 left
            // for end; any other anchor value leaves it unchanged.
            if (textElement != null && textElement.getFontName() != null) {
                float width = metrics.measureText(textElement.getFontName());
                switch (textElement.getLetterSpacing()) {
                    case 1:
                        this.currentX -= width / 2.0F;
                        break;
                    case 2:
                        this.currentX -= width;
                }

                // Clearing the chunk text means later runs in the same chunk find nothing here and
                // are not shifted again.
                textElement.setFontName((String) null);
                return;
            }
        }

    }
}
