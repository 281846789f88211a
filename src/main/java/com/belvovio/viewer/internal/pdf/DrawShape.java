/*
 * Represents a drawable form element. Its geometry and visibility live in named attributes
 * registered at construction, and a per-instance ShapeRenderer does its sizing and painting.
 * Layout code reads x, y, w, h and their limits through the getters, then asks getSize, which the
 * renderer caches until reset, then calls draw with a position and size. When no data-type
 * renderer is found, the renderer calls back into measure and createBlockRegion here, which turn
 * the value child into styled text runs. Changing the value through setValue recalculates every
 * handler registered via setHandler.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;

class DrawShape extends ElementBase2 implements EventListener, ElementKey, ResourceHandler {

    /**
     * Measures and paints this element. The constructor and deepClone each create it with this
     * instance as owner, so its owner is always the element it belongs to.
     */
    private ShapeRenderer layout;
    /**
     * Used by measure to lay out text runs and by createBlockRegion to fill a new canvas.
     */
    private ElementRenderer renderer = new ElementRenderer();
    /**
     * Handlers registered through setHandler, each listed once, recalculated together whenever
     * setValue stores a new value.
     */
    private GenericList<ElementBase2> children5 = new GenericList<ElementBase2>();

    /**
     * Registers every attribute with its default. A w or h left at zero makes the renderer derive
     * that dimension from padding and minimums instead.
     */
    DrawShape() {
        ElementAttributeFactory.createObjectAttribute(this, "anchorType", TypeHelper.box(EnumLookup.AnchorPosition.topLeft));
        ElementAttributeFactory.createIntAttribute(this, "colSpan", 1);
        ElementAttributeFactory.createFloatAttribute(this, "h", 0f);
        ElementAttributeFactory.createStringAttribute(this, "locale", StringHelper.Empty);
        ElementAttributeFactory.createFloatAttribute(this, "maxH", 0f);
        ElementAttributeFactory.createFloatAttribute(this, "maxW", 0f);
        ElementAttributeFactory.createFloatAttribute(this, "minH", 0f);
        ElementAttributeFactory.createFloatAttribute(this, "minW", 0f);
        ElementAttributeFactory.createObjectAttribute(this, "presence", TypeHelper.box(EnumLookup.VisibilityState.visible));
        ElementAttributeFactory.createStringAttribute(this, "relevant", StringHelper.Empty);
        ElementAttributeFactory.createFloatAttribute(this, "rotate", 0f);
        ElementAttributeFactory.createFloatAttribute(this, "w", 0f);
        ElementAttributeFactory.createFloatAttribute(this, "x", 0f);
        ElementAttributeFactory.createFloatAttribute(this, "y", 0f);

        layout = new ShapeRenderer(this);
    }

    @Override
    public Object deepClone() {
        DrawShape l = (DrawShape)super.deepClone();
        // The copy from super.deepClone gets a new ShapeRenderer bound to the clone, so measuring
        // or drawing the clone reads the clone's own properties and padding, not the original's.
        l.layout = new ShapeRenderer(l);

        return l;
    }

    @Override
    ContentElement2 newElement() {
        return new DrawShape();
    }

    @Override
    String getElementName() {
        return "draw";
    }

    @Override
    String[] getChildNames() {
        return new String[]
                {
                        AssistAttributeSet.getAssistName(),
                        BorderElement.getName65(),
                        Caption.getCaption(),
                        DescElement.getTagName(),
                        Extras.getName82(),
                        FontElement2.tagName(),
                        KeepElement.elementName(),
                        MarginElement.getNodeName(),
                        ParagraphElement.getNodeName(),
                        TraversalElement.getElementName8(),
                        UiElement.getElementName3(),
                        ValueElement2.getTypeName(),
                        XfaSetProperty.elementName()
                };
    }

    @Override
    public MarginElement getCalculation() {
        // Falls back to a new MarginElement that is not added as a child, so callers never receive
        // null.
        MarginElement margin = TypeHelper.cast(this.getChildByName(MarginElement.getNodeName()), MarginElement.class);
        if (margin == null)
            margin = new MarginElement();

        return margin;
    }

    @Override
    public EnumLookup.AnchorPosition getAnchorType() {
        return (EnumLookup.AnchorPosition)this.getProperty("anchorType").getTag();
    }

    public EnumLookup.VisibilityState getPresence() {
        return (EnumLookup.VisibilityState)this.getProperty("presence").getTag();
    }

    @Override
    public float getX() {
        // Attribute tags are stored boxed, so each getter converts the tag back to its primitive
        // type.
        return TypeHelper.convert(this.getProperty("x").getTag(), float.class);
    }

    @Override
    public float getY() {
        return TypeHelper.convert(this.getProperty("y").getTag(), float.class);
    }

    @Override
    public float getHeight() {
        return TypeHelper.convert(this.getProperty("h").getTag(), float.class);
    }

    @Override
    public float getWidth() {
        return TypeHelper.convert(this.getProperty("w").getTag(), float.class);
    }

    @Override
    public float getMinHeight() {
        return TypeHelper.convert(getProperty("minH").getTag(), float.class);
    }

    @Override
    public float getMaxHeight() {
        return TypeHelper.convert(this.getProperty("maxH").getTag(), float.class);
    }

    @Override
    public float getMinWidth() {
        return TypeHelper.convert(this.getProperty("minW").getTag(), float.class);
    }

    @Override
    public float getMaxWidth() {
        return TypeHelper.convert(this.getProperty("maxW").getTag(), float.class);
    }

    @Override
    public int getColSpan() {
        return TypeHelper.convert(this.getProperty("colSpan").getTag(), int.class);
    }

    String getValue() {
        // Looks up the item labelled value. An absent value reads as the empty string rather than
        // null.
        ValueElement2 v = TypeHelper.cast(this.getItemList().findByLabel("value"), ValueElement2.class);
        if (v == null)
            return StringHelper.Empty;
        else
            return v.getValueText();
    }

    void setValue(String value) {
        ValueElement2 v = TypeHelper.cast(this.getItemList().findByLabel("value"), ValueElement2.class);
        // Without a value item the call does nothing and no recalculation happens.
        if (v == null)
            return;

        v.setValueText(value);

        // Recalculation runs only after the text is stored, so the registered handlers see the new
        // value.
        XfaField.recalculateAll(children5);
    }

    @Override
    public void setHandler(ElementBase2 handler) {
        // Duplicate registrations are ignored, so a handler appears in the list at most once.
        if (!children5.containsItem(handler))
            children5.addItem(handler);
    }

    @Override
    public String getPathPrefix() {
        // The prefix is the current value text, empty when there is no value item.
        return this.getValue();
    }

    @Override
    public SizeF2 getSize() {
        // An inactive element takes no space and is not measured at all.
        if (getPresence().equals(EnumLookup.VisibilityState.inactive))
            return SizeF2.Empty;

        SizeF2 size = layout.getSize();
        return size;
    }

    public SizeF2 getMeasuredSize() {
        // Clearing the cache forces the renderer to rerun its full measurement, whereas getSize
        // reuses padding measured earlier.
        layout.reset();

        SizeF2 size = layout.getSize();
        return size;
    }

    @Override
    public void setSize(SizeF2 value) {
        // A non-zero width or height becomes an explicit attribute, so the renderer uses it
        // instead of deriving that dimension from padding.
        getProperty("w").setTag(TypeHelper.box(value.getWidth()));
        getProperty("h").setTag(TypeHelper.box(value.getHeight()));

        layout.reset();

        // Re-measures straight after the reset so the cached padding matches the new size. The
        // returned size itself is not used.
        this.getSize();
    }

    @Override
    public void draw(ApsNodeCollection region, PointF2 pointF , SizeF2 sizeF) {
        // Invisible elements paint nothing, though getSize still reports a size for them.
        if (getPresence().equals(EnumLookup.VisibilityState.invisible))
            return;

        // Passes copies so the renderer cannot change the caller's point or size objects.
        layout.draw(region, pointF.copy(), sizeF.copy());
    }

    @Override
    public boolean applyRotation(PointF2[] points, SizeF2[] sizes) {
        // Reads the rotate attribute and applies it to the first point and size.
        return applyRotation(points, sizes, TypeHelper.convert(getProperty("rotate").getTag(), float.class));
    }

    /**
     * Rotates the box at points[0] with size sizes[0] and writes its axis-aligned bounds back into
     * both arrays in place. When rotate is zero it returns false and leaves them untouched.
     */
    static boolean applyRotation(PointF2[] points, SizeF2[] sizes, float rotate) {
        if (FloatHelper.isEqual(rotate, 0f))
            return false;

        // The transform starts as a translation to the box origin and then rotates by the negated
        // angle, so the local corners map directly to outer coordinates.
        Matrix2 transform = new Matrix2(1f, 0f, 0f, 1f, points[0].getX(), points[0].getY());
        transform.rotate(-rotate);

        PointF2 tl = transform.transform(new PointF2()).copy();
        PointF2 br = transform.transform(new PointF2(sizes[0].getWidth(), sizes[0].getHeight())).copy();

        // Min and max order the two transformed corners into a proper rectangle. For example,
        // corners (10, 50) and (40, 20) give location (10, 20) and size 30 by 30.
        Rectangle2 rect = Rectangle2.fromCorners(
                MathHelper.min(tl.getX(), br.getX()),
                MathHelper.min(tl.getY(), br.getY()),
                MathHelper.max(tl.getX(), br.getX()),
                MathHelper.max(tl.getY(), br.getY())).normalize();

        rect.getLocation().copyTo(points[0]);
        rect.getSize().copyTo(sizes[0]);

        return true;
    }

    SizeF2 measure(ElementBase2 element) {
        // Without a value child there is nothing to measure, and the size is empty.
        ValueElement2 value = TypeHelper.cast(element.getChildByName(ValueElement2.getTypeName()), ValueElement2.class);
        if (value == null)
            return  SizeF2.Empty;

        AnnotationStyle style = new AnnotationStyle(element);
        style.setFillStyle(TypeHelper.cast(element.getChildByName(MarginElement.getNodeName()), MarginElement.class));
        style.setBorderStyle(TypeHelper.<ParagraphElement>cast(element.getChildByName(ParagraphElement.getNodeName()), ParagraphElement.class));

        FontElement2 font = TypeHelper.cast(element.getChildByName(FontElement2.tagName()), FontElement2.class);
        PropertyMap defaults = new PropertyMap(font);

        // The paragraph's vertical alignment goes into the default run properties only when a
        // paragraph child exists.
        if (style.getBorderStyle() != null)
            defaults.set(0x12, ValueWrapper.of(style.getBorderStyle().getVAlign()));

        // The text colour comes from the font's fill colour when that path resolves. Otherwise the
        // style keeps its own colour.
        ColorElement u = TypeHelper.cast(element.getByPath("#font.#fill.#color"), ColorElement.class);
        if (u != null)
            style.setColor(u.toColor());

        style.setTextStyle(TypeHelper.cast(element, LayoutInfo.class));
        style.setVisible(false);
        style.setEnabled(false);

        // Runs are built with trimming on, so non-empty text is normalized before it is measured.
        GenericList<PropertyMap> runs = this.createRuns(defaults, value, true);
        FixedStyleRect bounds = renderer.render(runs, style);

        // The result is the size of the bounds the renderer reports for these runs.
        return bounds.getSize();
    }

    /**
     * Turns a value into text runs. HTML rich text is parsed into runs, while any other value
     * becomes a single run that reuses the defaults map itself.
     */
    private GenericList<PropertyMap> createRuns(PropertyMap defaults, ValueElement2 value, boolean trim)
    {
        GenericList<PropertyMap> runs = new GenericList<PropertyMap>();

        ExData y = TypeHelper.cast(value.getItemList().findByLabel("exData"), ExData.class);
        // Rich text is used only when the exData content type is exactly text/html. Any other
        // exData falls back to plain text.
        if (y != null && "text/html".equals(y.getContentType()))
            XfaStyleParser.parseMarkup(y.getContent(), defaults, runs);
        else
        {
            XfaText j = TypeHelper.cast(value.getItemList().findByLabel("text"), XfaText.class);
            // A text item takes precedence over the value's own text. A null result becomes the
            // empty string, so later steps never see null.
            String s = (j != null) ? j.getText() : value.getValueText();
            if (s == null)
                s = "";

            // Normalization is skipped for empty text and when trim is false.
            if (trim && !StringHelper.isEmpty(s))
                s = StringHelper.normalize(s);

            defaults.set(0x10, ValueWrapper.ofString(s));
            runs.addItem(defaults);
        }

        return runs;
    }


     Canvas2 createBlockRegion(Rectangle2 bounds, float rotate) {
        // Each call fills a new canvas from the renderer, using copies of the bounds' location and
        // size.
        Canvas2 node = new Canvas2();
        renderer.render(node, bounds.getLocation().copy(), bounds.getSize().copy(), rotate);

        return node;
    }

    /**
     * True only when the children include both a BoundsCache instance and a RenderCacheTextRun
     * instance. Fewer than two children cannot satisfy this, so that case returns false early.
     */
    final boolean hasBothEdgeAndFill() {
        if (this.getChildren() == null || this.getChildren().length < Integer.valueOf(2))
            return false;

        boolean hasEdge = false;
        boolean hasFill = false;

        for (int i = 0; i < this.getChildren().length; i++) {
            BaseElement j = this.getChildren()[i];

            if (TypeHelper.isInstance(j, BoundsCache.class))
                hasEdge = true;
            if (TypeHelper.isInstance(j, RenderCacheTextRun.class))
                hasFill = true;
        }

        return hasEdge && hasFill;
    }

    @Override
    public boolean isLocked() {
        // Always reports the element as locked.
        return true;
    }
}
