/*
 * Lays out and draws the caption and value text of a form field, and writes alignment and
 * mandatory attributes onto text nodes. Two LayoutEngine instances keep state between calls.
 * layoutElement measures the caption into inlineLayout and layoutFloating measures the value into
 * blockLayout. createLineRegion and createBlockRegion then draw from those engines, so each layout
 * call must come before its region call. createRuns turns a value element into style runs for both
 * paths, and splitBox divides a field box into caption and field areas from the caption's
 * placement and reserve.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.BaseTextNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.pdf.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

abstract class TextBlockRenderer extends ElementContainer {
    /**
     * Caption engine, filled by layoutElement and drawn by createLineRegion.
     */
    private LayoutEngine inlineLayout = new LayoutEngine();
    /**
     * Value engine, filled by layoutFloating and drawn by createBlockRegion.
     */
    private LayoutEngine blockLayout = new LayoutEngine();
    /**
     * Last untrimmed plain value text built by createRuns. Caption runs, which are built with
     * trimming, never overwrite it, and text/html values leave it unchanged.
     */
    protected String text = StringHelper.EMPTY;

    /**
     * Moves location horizontally within box by the paragraph's hAlign, keeping its y and size. 0
     * aligns x with box's left edge and 5 puts the right edge on box's right edge. 1 centres with
     * location.x + box.width/2 - location.width/2, so x 10, box width 100 and width 20 give 50. A
     * null paragraph or any other value returns the passed location object itself.
     */
    protected Rectangle2 applyHorizontalAlign(Rectangle2 location, ParagraphElement paragraphAttrs, Rectangle2 box) {
        Rectangle2 applyHorizontalAlign;
        if (paragraphAttrs == null) {
            applyHorizontalAlign = location;
        } else {
            switch ((byte) paragraphAttrs.getHAlign().getValue()) {
                case (byte) 0:
                    applyHorizontalAlign = new Rectangle2(box.getX(), location.getY(), location.getWidth(), location.getHeight());
                    break;
                case (byte) 1:
                    applyHorizontalAlign = new Rectangle2(location.getX() + box.getWidth() / 2.0f - location.getWidth() / 2.0f, location.getY(), location.getWidth(), location.getHeight());
                    break;
                case (byte) 5:
                    applyHorizontalAlign = new Rectangle2(box.getRight() - location.getWidth(), location.getY(), location.getWidth(), location.getHeight());
                    break;
                default:
                    applyHorizontalAlign = location;
                    break;
            }
        }
        return applyHorizontalAlign;
    }

    /**
     * Maps null or empty input to the empty string and returns any other text unchanged;
     * subclasses in the package may override it.
     */
    String resolveText(String originalValue, Picture picture) {
        return StringHelper.isNullOrEmpty(originalValue) ? StringHelper.EMPTY : originalValue;
    }

    /**
     * Builds the style runs for a value element. If the value node has an exData child with
     * content type text/html, that content is parsed as markup into the result, with textAttrs as
     * the base style. Otherwise the text comes from a text child when present, else from the
     * value's own text, and forms a single run. Captions call this with trimText true and values
     * with false.
     */
    GenericList<PropertyMap> createRuns(PropertyMap textAttrs, ValueElement2 value, boolean trimText) {
        GenericList<PropertyMap> result = new GenericList<>();
        String resolvedText;
        ExData exData = (ExData) TypeHelper.cast(value.getNode().findChild("exData"), ExData.class);
        if (exData != null && "text/html".equals(exData.getContentType())) {
            XfaStyleParser.parseMarkup(exData.getContent(), textAttrs, result);
        } else {
            Picture picture = (Picture) TypeHelper.cast(getParentContainer().getChildByPath("..#picture[0]"), Picture.class);
            XfaText xfaText = (XfaText) TypeHelper.cast(value.getNode().findChild("text"), XfaText.class);
            String originalValue = xfaText != null ? xfaText.getText() : value.getValueText();
            // Null or empty text is not trimmed, so resolveText still receives it as it was.
            if (trimText && !StringHelper.isNullOrEmpty(originalValue)) {
                originalValue = StringHelper.trim(originalValue);
            }
            resolvedText = resolveText(originalValue, picture);
            // Only the untrimmed value path records its text, so a caption layout cannot replace
            // the field's value text.
            if (!trimText) {
                this.text = resolvedText;
            }
            // Key 16 on the caller's map receives the text, and that same map object becomes the
            // only run.
            textAttrs.set(16, ValueWrapper.of(resolvedText));
            result.addItem(textAttrs);
        }
        return result;
    }

    /**
     * Derives the caption's reserved size and flags for layoutElement. element must be a
     * LayoutInfo, or the cast throws. Its margin-bottom seeds the width and its margin-right seeds
     * the height. For placement 0 or 3 with a reserve other than -1, the width becomes the reserve
     * and the state is marked visible. If that reserve is 0 or below -1, the width is instead the
     * seed width minus 10 minus the caption paragraph's left margin, e.g. 100 - 10 - 5 = 85. For
     * placement 1 or 4 with a reserve other than -1, the height becomes the reserve and the state
     * is locked.
     */
    protected LayoutInfo computeIndent(ElementContainer element, Caption caption) {
        SizeF2 result = new SizeF2(((LayoutInfo) element).getMarginBottom(), ((LayoutInfo) element).getMarginRight());
        boolean lock = false;
        boolean visible = false;
        switch ((byte) caption.getPlacement().getValue()) {
            case (byte) 0:
            case (byte) 3:
                if (!FloatHelper.isEqual(caption.getReserve(), -1.0f)) {
                    if (FloatHelper.isEqual(caption.getReserve(), 0.0f) || caption.getReserve() < -1.0f) {
                        // Without a paragraph child the left margin counts as 0.
                        float margin = 0.0f;
                        ParagraphElement paragraph = (ParagraphElement) TypeHelper.cast(caption.getChildByName(ParagraphElement.getNodeName()), ParagraphElement.class);
                        if (paragraph != null) {
                            margin = paragraph.getMarginLeft();
                        }
                        result = new SizeF2((result.getWidth() - 10.0f) - margin, result.getHeight());
                    } else {
                        result = new SizeF2(caption.getReserve(), result.getHeight());
                    }
                    visible = true;
                }
                break;
            case (byte) 1:
            case (byte) 4:
                if (!FloatHelper.isEqual(caption.getReserve(), -1.0f)) {
                    result = new SizeF2(result.getWidth(), caption.getReserve());
                    lock = true;
                }
                break;
        }
        LayoutState layoutState = new LayoutState(result.copy());
        layoutState.setLocked(lock);
        layoutState.setVisible(visible);
        return layoutState;
    }

    protected boolean allowsWrap() {
        return true;
    }

    /**
     * Measures element's caption into inlineLayout and returns its size, putting computeIndent's
     * state in updated[0]. With no caption or no caption value, updated[0] is left null,
     * SizeF2.Empty is returned and inlineLayout is untouched.
     */
    SizeF2 layoutElement(ElementContainer element, LayoutInfo[] updated) {
        updated[0] = null;
        Caption caption = (Caption) TypeHelper.cast(element.getChildByName(Caption.getCaption()), Caption.class);
        if (caption == null) {
            return SizeF2.Empty;
        }
        ValueElement2 typeAttrs = (ValueElement2) TypeHelper.cast(caption.getChildByName(ValueElement2.getTypeName()), ValueElement2.class);
        if (typeAttrs == null) {
            return SizeF2.Empty;
        }
        AnnotationStyle defaultStyle = new AnnotationStyle(element);
        defaultStyle.setFillStyle((MarginElement) TypeHelper.cast(caption.getChildByName(MarginElement.getNodeName()), MarginElement.class));
        defaultStyle.setBorderStyle((ParagraphElement) TypeHelper.cast(caption.getChildByName(ParagraphElement.getNodeName()), ParagraphElement.class));
        FontElement2 font = (FontElement2) TypeHelper.cast(caption.getChildByName(FontElement2.tagName()), FontElement2.class);
        // A caption without its own font falls back to the field's font.
        if (font == null) {
            font = (FontElement2) TypeHelper.cast(element.getChildByName(FontElement2.tagName()), FontElement2.class);
        }
        PropertyMap props = new PropertyMap(font);
        // Key 18 is set only when the caption has a paragraph child, and takes that paragraph's
        // vAlign.
        if (defaultStyle.getBorderStyle() != null) {
            props.set(18, ValueWrapper.ofEnum(defaultStyle.getBorderStyle().getVAlign()));
        }
        ColorElement fontFillColor = (ColorElement) TypeHelper.cast(caption.getChildByPath("#font.#fill.#color"), ColorElement.class);
        if (fontFillColor != null) {
            defaultStyle.setColor(fontFillColor.toColor());
        }
        LayoutInfo layoutInfo = computeIndent(element, caption);
        updated[0] = layoutInfo;
        defaultStyle.setTextStyle(layoutInfo);
        // For top or bottom placement with a reserve, key 24 also carries the reserve into the
        // runs.
        if ((caption.getPlacement().equals(EnumLookup.BorderSide.top) || caption.getPlacement().equals(EnumLookup.BorderSide.bottom)) && caption.getReserve() != -1.0f) {
            props.set(24, ValueWrapper.ofFloat(caption.getReserve()));
        }
        // The caption takes its visible flag from allowsWrap, which is true unless a subclass
        // overrides it, and runs with enabled false. layoutFloating uses visible false and enabled
        // true.
        defaultStyle.setVisible(allowsWrap());
        defaultStyle.setEnabled(false);
        SizeF2 result = inlineLayout.layout(createRuns(props, typeAttrs, true), defaultStyle).copy();
        // Where computeIndent fixed a dimension, it overrides the measured size. A visible state
        // replaces the width with its getMarginBottom value and a locked state replaces the height
        // with its getMarginRight value; these are the same accessors computeIndent read its seed
        // from.
        LayoutState oldState = TypeHelper.cast((Object) updated[0], LayoutState.class);
        if (oldState != null) {
            if (oldState.isVisible()) {
                result.setWidth(oldState.getMarginBottom());
            }
            if (oldState.isLocked()) {
                result.setHeight(oldState.getMarginRight());
            }
        }
        return result;
    }

    /**
     * Measures the field's value text into blockLayout, using layoutInfo as the paragraph style.
     * Without a value child it returns SizeF2.Empty and leaves blockLayout as it was. The runs are
     * built untrimmed, so this call also updates text.
     */
    SizeF2 layoutFloating(ElementContainer element, LayoutInfo layoutInfo) {
        ValueElement2 typeAttrs = (ValueElement2) TypeHelper.cast(element.getChildByName(ValueElement2.getTypeName()), ValueElement2.class);
        if (typeAttrs == null) {
            return SizeF2.Empty;
        }
        AnnotationStyle defaultStyle = new AnnotationStyle(element);
        defaultStyle.setParagraphStyle(layoutInfo);
        ColorElement fontFillColor = (ColorElement) TypeHelper.cast(element.getChildByPath("#font.#fill.#color"), ColorElement.class);
        if (fontFillColor != null) {
            defaultStyle.setColor(fontFillColor.toColor());
        }
        PropertyMap props = new PropertyMap((FontElement2) TypeHelper.cast(element.getChildByName(FontElement2.tagName()), FontElement2.class));
        defaultStyle.setVisible(false);
        defaultStyle.setEnabled(true);
        // The comb child is looked up on this node, not on element; when present, its cell count
        // becomes the style weight.
        CombElement comb = (CombElement) TypeHelper.cast(getChildByName(CombElement.getTagName()), CombElement.class);
        if (comb != null) {
            defaultStyle.setWeight(comb.getNumberOfCells());
        }
        DrawShape draw = (DrawShape) TypeHelper.cast(element, DrawShape.class);
        SizeF2 result = new SizeF2();
        // Only a DrawShape with both an edge and a fill passes its children to the layout; every
        // other element uses the plain overload.
        if (draw == null || !draw.hasBothEdgeAndFill()) {
            blockLayout.layout(createRuns(props, typeAttrs, false), defaultStyle).copyTo(result);
        } else {
            blockLayout.layout(createRuns(props, typeAttrs, false), defaultStyle, draw.getChildren()).copyTo(result);
        }
        return result;
    }

    Canvas2 createLineRegion(Rectangle2 location, float scale) {
        Canvas2 result = new Canvas2();
        // Draws what layoutElement last placed in inlineLayout into a new canvas at location's
        // position and size, scaled by scale.
        inlineLayout.renderAt(result, location.getLocation().copy(), location.getSize().copy(), scale);
        return result;
    }

    Canvas2 createBlockRegion(Rectangle2 location, float scale) {
        Canvas2 result = new Canvas2();
        // Draws what layoutFloating last placed in blockLayout, in the same way as
        // createLineRegion.
        blockLayout.renderAt(result, location.getLocation().copy(), location.getSize().copy(), scale);
        return result;
    }

    /**
     * Sets Mandatory to 1 on target when the validate node's null test is error and the field
     * requires a value. If the validate node's parent is an XfaField, its mandatory value must be
     * "enable". Any other parent counts as mandatory, so the null test alone decides. A null
     * argument writes nothing.
     */
    protected void writeMandatoryAttribute(ValidationTests validateProp, BaseTextNode target) {
        if (validateProp == null || target == null) {
            return;
        }
        XfaField fld = (XfaField) TypeHelper.cast(validateProp.getParent(), XfaField.class);
        boolean isMandatory = true;
        if (fld != null) {
            isMandatory = "enable".equals(fld.getMandatory());
        }
        if (validateProp.getNullTest().equals(EnumLookup.EventState.error) && isMandatory) {
            target.getAttributes().setAttribute("Mandatory", "1");
        }
    }

    /**
     * Writes the paragraph's hAlign as the HAllign attribute: 0 to 5 map to left, center, justify,
     * justifyall, radix and right. A null paragraph or any other value writes nothing.
     */
    protected void writeHorizontalAlignAttribute(ParagraphElement paragraphAttrs, BaseTextNode target) {
        if (paragraphAttrs != null) {
            switch (paragraphAttrs.getHAlign().getValue()) {
                case 0:
                    target.getAttributes().setAttribute("HAllign", "left");
                    return;
                case 1:
                    target.getAttributes().setAttribute("HAllign", "center");
                    return;
                case 2:
                    target.getAttributes().setAttribute("HAllign", "justify");
                    return;
                case 3:
                    target.getAttributes().setAttribute("HAllign", "justifyall");
                    return;
                case 4:
                    target.getAttributes().setAttribute("HAllign", "radix");
                    return;
                case 5:
                    target.getAttributes().setAttribute("HAllign", "right");
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Works the same way for vAlign as VAllign: 0 is top, 1 bottom and 2 middle, the same codes
     * that applyVerticalAlign handles.
     */
    protected void writeVerticalAlignAttribute(ParagraphElement paragraphAttrs, BaseTextNode target) {
        if (paragraphAttrs != null) {
            switch (paragraphAttrs.getVAlign().getValue()) {
                case 0:
                    target.getAttributes().setAttribute("VAllign", "top");
                    return;
                case 1:
                    target.getAttributes().setAttribute("VAllign", "bottom");
                    return;
                case 2:
                    target.getAttributes().setAttribute("VAllign", "middle");
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The field is this node's grandparent; placeBox, createFont, isAccessAllowed and createRuns
     * read their field data through it.
     */
    protected ElementContainer getParentContainer() {
        return (ElementContainer) TypeHelper.cast(getParent().getParent(), ElementContainer.class);
    }

    /**
     * Returns a box at position and size. When the grandparent is an XfaField and this node has a
     * border child, it first draws that border into a new canvas and appends it to apsNodes. Any
     * other parent gets a plain rectangle with no border. With drawFittedBorder, the returned box
     * moves by -0.5 on both axes, so (10, 20) becomes (9.5, 19.5); its size is unchanged.
     */
    protected Rectangle2 placeBox(ApsNodeCollection apsNodes, PointF2 position, SizeF2 size, float scale, boolean drawFittedBorder) {
        ElementContainer parent = getParentContainer();
        if (((XfaField) TypeHelper.cast(parent, XfaField.class)) == null) {
            return new Rectangle2(position.copy(), size.copy());
        }
        Rectangle2 result = new Rectangle2(position.copy(), size.copy());
        BorderElement border = (BorderElement) TypeHelper.cast(getChildByName(BorderElement.getTagName()), BorderElement.class);
        if (border != null) {
            Canvas2 imageCtx = new Canvas2();
            border.renderBorder(imageCtx, result.getLocation().copy(), result.getSize().copy(), scale, 3, false);
            apsNodes.addApsNode(imageCtx);
            if (drawFittedBorder) {
                result.translate(-0.5f, -0.5f);
            }
        }
        return result;
    }

    /**
     * Resolves a font from the document's font map, taking the typeface, size and style bits from
     * the field's font element; bold plus underline gives 1 | 4 = 5. Without a font element it
     * falls back to Arial at size 10 with no style bits.
     */
    DrRectangle createFont(String style) {
        ElementContainer parent = getParentContainer();
        FontElement2 existingFont = (FontElement2) TypeHelper.cast(parent.getChildByName(FontElement2.tagName()), FontElement2.class);
        if (existingFont != null) {
            // Style bits: 1 bold, 2 italic, 4 underline, 8 line-through.
            int styleFlags = 0;
            if (existingFont.getPosture().equals(EnumLookup.TextStyle.italic)) {
                styleFlags = 0 | 2;
            }
            if (existingFont.getWeight().equals(EnumLookup.FontWeight.bold)) {
                styleFlags |= 1;
            }
            if (existingFont.getUnderline() == 1) {
                styleFlags |= 4;
            }
            if (existingFont.getLineThrough() == 1) {
                styleFlags |= 8;
            }
            return FontResolver.resolveFont(parent.getDocument().getFontMap(), existingFont.getTypeface(), existingFont.getSize(), styleFlags, style);
        }
        return FontResolver.resolveFont(parent.getDocument().getFontMap(), "Arial", 10.0f, 0, style);
    }

    /**
     * Returns true when the field's access mode is readOnly, nonInteractive or writeProtected, and
     * false for any other mode. The access value must be a ReadOnlyMode, or the cast fails.
     */
    protected boolean isAccessAllowed() {
        EnumLookup.ReadOnlyMode mode = (EnumLookup.ReadOnlyMode) getParentContainer().getProperty("access").getValue();
        return mode.equals(EnumLookup.ReadOnlyMode.readOnly) || mode.equals(EnumLookup.ReadOnlyMode.nonInteractive) || mode.equals(EnumLookup.ReadOnlyMode.writeProtected);
    }

    public abstract void render(Canvas2 canvas, Canvas2 imageCtx, ApsNodeCollection apsNodeCollection, PointF2 pointF2, SizeF2 sizeF2);

    /**
     * Vertical counterpart of applyHorizontalAlign, keeping x and size. 0 puts the top at box.y
     * and 1 puts the bottom at box's bottom. 2 centres with location.y + box.height/2 -
     * location.height/2, so y 0, box height 40 and height 10 give 15. A null paragraph or any
     * other value returns location itself.
     */
    protected Rectangle2 applyVerticalAlign(Rectangle2 location, ParagraphElement paragraphAttrs, Rectangle2 box) {
        Rectangle2 applyVerticalAlign;
        if (paragraphAttrs == null) {
            applyVerticalAlign = location;
        } else {
            switch ((byte) paragraphAttrs.getVAlign().getValue()) {
                case (byte) 0:
                    applyVerticalAlign = new Rectangle2(location.getX(), box.getY(), location.getWidth(), location.getHeight());
                    break;
                case (byte) 1:
                    applyVerticalAlign = new Rectangle2(location.getX(), box.getBottom() - location.getHeight(), location.getWidth(), location.getHeight());
                    break;
                case (byte) 2:
                    applyVerticalAlign = new Rectangle2(location.getX(), location.getY() + box.getHeight() / 2.0f - location.getHeight() / 2.0f, location.getWidth(), location.getHeight());
                    break;
                default:
                    applyVerticalAlign = location;
                    break;
            }
        }
        return applyVerticalAlign;
    }

    // Returns the caption area followed by the remaining field area.
    Rectangle2[] splitBox(Rectangle2 box, SizeF2 captionSize) {
        // Both areas start empty. With no caption, the field area is the whole inset box; a
        // caption whose placement is outside 0 to 4 leaves both areas empty.
        ParagraphElement captionAttrs;
        Rectangle2 spaceForTextField = Rectangle2.Empty.copy();
        Rectangle2 spaceForCaption = Rectangle2.Empty.copy();
        // The caption and margin are looked up on the grandparent field; alignment uses the
        // caption's own paragraph.
        Caption caption = (Caption) TypeHelper.cast(getParent().getParent().findChildByName(Caption.getCaption()), Caption.class);
        if (caption != null) {
            captionAttrs = (ParagraphElement) TypeHelper.cast(caption.findChildByName(ParagraphElement.getNodeName()), ParagraphElement.class);
        } else {
            captionAttrs = null;
        }
        MarginElement marginAttrs = (MarginElement) TypeHelper.cast(getParent().getParent().findChildByName(MarginElement.getNodeName()), MarginElement.class);
        if (marginAttrs != null) {
            // Insets shrink the box before it is split: (0, 0, 200, 50) with left and right insets
            // of 5 becomes (5, 0, 190, 50).
            box = new Rectangle2(box.getX() + marginAttrs.getLeftInset(), box.getY() + marginAttrs.getTopInset(), (box.getWidth() - marginAttrs.getLeftInset()) - marginAttrs.getRightInset(), (box.getHeight() - marginAttrs.getTopInset()) - marginAttrs.getBottomInset());
        }
        if (caption != null) {
            // Placements 0 and 2 put the caption on the left, 3 on the right, 1 at the bottom and
            // 4 at the top. A reserve other than -1 or 0 replaces the caption's width for side
            // captions, or its height for top and bottom ones, inside the caller's captionSize
            // object. For example, the inset box (5, 0, 190, 50) with placement 0 and reserve 60
            // gives a caption at (5, 0, 60, h) and a field at (65, 0, 130, 50).
            switch ((byte) caption.getPlacement().getValue()) {
                case (byte) 0:
                case (byte) 2:
                    if (!(FloatHelper.isEqual(caption.getReserve(), -1.0f) || FloatHelper.isEqual(caption.getReserve(), 0.0f))) {
                        captionSize.setWidth(caption.getReserve());
                    }
                    spaceForCaption = new Rectangle2(box.getX(), box.getY(), captionSize.getWidth(), captionSize.getHeight());
                    spaceForTextField = new Rectangle2(box.getX() + captionSize.getWidth(), box.getY(), box.getWidth() - captionSize.getWidth(), box.getHeight());
                    // Side captions are aligned vertically within the box and top or bottom
                    // captions horizontally, using the caption's paragraph.
                    applyVerticalAlign(spaceForCaption.copy(), captionAttrs, box.copy()).copyTo(spaceForCaption);
                    break;
                case (byte) 1:
                    if (!(FloatHelper.isEqual(caption.getReserve(), -1.0f) || FloatHelper.isEqual(caption.getReserve(), 0.0f))) {
                        captionSize.setHeight(caption.getReserve());
                    }
                    spaceForCaption = new Rectangle2(box.getX(), box.getBottom() - captionSize.getHeight(), captionSize.getWidth(), captionSize.getHeight());
                    spaceForTextField = new Rectangle2(box.getX(), box.getY(), box.getWidth(), box.getHeight() - captionSize.getHeight());
                    applyHorizontalAlign(spaceForCaption.copy(), captionAttrs, box.copy()).copyTo(spaceForCaption);
                    break;
                case (byte) 3:
                    if (!(FloatHelper.isEqual(caption.getReserve(), -1.0f) || FloatHelper.isEqual(caption.getReserve(), 0.0f))) {
                        captionSize.setWidth(caption.getReserve());
                    }
                    spaceForCaption = new Rectangle2(box.getRight() - captionSize.getWidth(), box.getY(), captionSize.getWidth(), captionSize.getHeight());
                    spaceForTextField = new Rectangle2(box.getX(), box.getY(), box.getWidth() - captionSize.getWidth(), box.getHeight());
                    applyVerticalAlign(spaceForCaption.copy(), captionAttrs, box.copy()).copyTo(spaceForCaption);
                    break;
                case (byte) 4:
                    if (!(FloatHelper.isEqual(caption.getReserve(), -1.0f) || FloatHelper.isEqual(caption.getReserve(), 0.0f))) {
                        captionSize.setHeight(caption.getReserve());
                    }
                    spaceForCaption = new Rectangle2(box.getX(), box.getY(), captionSize.getWidth(), captionSize.getHeight());
                    spaceForTextField = new Rectangle2(box.getX(), box.getY() + captionSize.getHeight(), box.getWidth(), box.getHeight() - captionSize.getHeight());
                    applyHorizontalAlign(spaceForCaption.copy(), captionAttrs, box.copy()).copyTo(spaceForCaption);
                    break;
            }
        } else {
            box.copyTo(spaceForTextField);
        }
        return new Rectangle2[]{spaceForCaption, spaceForTextField};
    }
}
