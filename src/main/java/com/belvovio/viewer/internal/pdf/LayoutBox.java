/*
 * Lays out and renders a box of child layouts for a content element, splitting it in two when its
 * content is taller than the available height. The constructor reads sizing, insets and break
 * rules from the provider. layoutElement runs two passes over the children to pick a split height,
 * then builds a top and a bottom box from the factory; both are marked laid out so getSize returns
 * their stored size. render draws the element with a flag saying which end parts it holds, pushes
 * a translation canvas, applies alignment, renders each child and pops the canvas.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2D;
import com.belvovio.viewer.internal.foundation.rendering.RenderLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

abstract class LayoutBox extends ShapeLayout {
    /**
     * Replaced in the constructor by the provider's layout mode; the position and row modes make
     * breakBeforeType start at contentArea.
     */
    private EnumLookup.LayoutMode layoutMode = new EnumLookup.LayoutMode();
    protected boolean autoWidth;
    protected boolean autoHeight;
    protected MarginElement insets;
    /**
     * Running totals that addInsets extends and getSize reads when sizing automatically.
     */
    float totalWidth;
    float totalHeight;
    protected LayoutInfo style;
    GenericList<ShapeLayout> children = new GenericList<ShapeLayout>();
    /**
     * Set only on the top and bottom boxes built by layoutElement; while it is true, getSize
     * returns the stored size instead of computing one.
     */
    private boolean laidOut = false;
    private BreakElement breakBefore;
    /**
     * Both break types default to none. A keep child can replace both, and breakAfterType is reset
     * to none once pass 1 of a parent's split has acted on it.
     */
    private EnumLookup.FieldAreaMode breakBeforeType = EnumLookup.FieldAreaMode.none;
    private EnumLookup.FieldAreaMode breakAfterType = EnumLookup.FieldAreaMode.none;
    private static GenericCollection<String> seenNames = new GenericCollection<String>();

    /**
     * Adds the inset amounts to the running totals; with no insets the totals stay unchanged.
     */
    protected void addInsets() {
        if (this.insets != null) {
            this.totalWidth += this.insets.getLeftInset() + this.insets.getRightInset();
            this.totalHeight += this.insets.getBottomInset();
        }
    }

    LayoutBox(ContentProvider provider) {
        super((ElementKey) provider);
        // The provider gets this box as its source before the type checks, so it is set even when
        // the constructor then throws.
        provider.setSource(this);
        this.style = TypeHelper.safeCast(provider, LayoutInfo.class);
        if (style == null) {
            throw new ArgumentException();
        }

        // Comparing raw bits treats only +0.0 as unset: a margin of -0.0 has nonzero bits and
        // counts as a fixed size.
        autoWidth = Float.floatToRawIntBits(style.getMarginRight()) == 0;
        autoHeight = Float.floatToRawIntBits(style.getMarginBottom()) == 0;
        insets = style.getPageSetup();
        ContentProvider source = TypeHelper.safeCast(provider, ContentProvider.class);
        if (source == null) {
            throw new ArgumentException();
        }
        layoutMode = source.getSource();
        PrototypeNames prototypes = TypeHelper.safeCast(provider, PrototypeNames.class);
        if (prototypes != null) {
            if (layoutMode.equals(EnumLookup.LayoutMode.position) || layoutMode.equals(EnumLookup.LayoutMode.row)) {
                breakBeforeType = EnumLookup.FieldAreaMode.contentArea;
            }
            this.breakBefore = TypeHelper.safeCast(prototypes.getChildByName(BreakElement.elementName()), BreakElement.class);
            // A child named breakBefore, when present, replaces the break element found above with
            // a new BreakElement that copies its targetType, target and startNew properties.
            BreakBeforeElement oldBefore = TypeHelper.safeCast(prototypes.getChildList().findChildNamed("breakBefore"), BreakBeforeElement.class);
            if (oldBefore != null) {
                this.breakBefore = new BreakElement();
                this.breakBefore.setTargetType((EnumLookup.AreaKind) oldBefore.getProperty("targetType").getValue());
                this.breakBefore.setTarget((String) oldBefore.getProperty("target").getValue());
                this.breakBefore.setStartNew(TypeHelper.unboxTo(oldBefore.getProperty("startNew").getValue(), boolean.class).booleanValue());
            }
            KeepElement keep = TypeHelper.safeCast(prototypes.getChildByName(KeepElement.elementName()), KeepElement.class);
            if (keep != null) {
                breakBeforeType = keep.getIntact();
                breakAfterType = keep.getNext();
            }
        }
    }

    protected float getAvailableHeight() {
        // In auto mode the font size supplies the extent, or a fixed constant from
        // TypeHelper.toFloat when the font size is +0.0; otherwise the bottom margin does. The sum
        // of two inset values is then subtracted.
        float contentHeight = autoHeight ? (Float.floatToRawIntBits(style.getFontSize()) == 0 ? TypeHelper.toFloat(4294967295L, 10) : style.getFontSize()) : style.getMarginBottom();
        float insetsHeight = insets.getLeftInset() + insets.getRightInset();
        return contentHeight - insetsHeight;
    }

    protected float getAvailableWidth() {
        float contentWidth = autoWidth ? (Float.floatToRawIntBits(style.getDpi()) == 0 ? TypeHelper.toFloat(4294967295L, 10) : style.getDpi()) : style.getMarginRight();
        float insetsWidth = insets.getTopInset() + insets.getBottomInset();
        return contentWidth - insetsWidth;
    }

    @Override
    protected Size2 getSize() {
        // Boxes produced by a split keep the size set in layoutElement.
        if (laidOut) {
            return super.getSize();
        }
        float w;
        if (autoWidth) {
            // With nothing accumulated, PrototypeNames elements fall back to 0 and other elements
            // to the style scale.
            if (TypeHelper.isInstance(getElement(), PrototypeNames.class)) {
                w = totalHeight > 0 ? totalHeight : 0;
            } else {
                w = (totalHeight > 0 ? totalHeight : style.getScale());
            }
        } else {
            w = style.getMarginRight();
        }
        float h;
        if (autoHeight) {
            if (TypeHelper.isInstance(getElement(), ExclGroup.class)) {
                h = totalWidth;
            } else {
                h = MathHelper.max(style.getLineSpacing(), totalWidth);
            }
        } else {
            h = style.getMarginBottom();
        }
        return new Size2(h, w);
    }

    abstract void performLayout();

    void addChild(ShapeLayout area) {
        children.addItem(area);
    }

    EnumLookup.LayoutMode getLayoutMode() {
        return layoutMode;
    }

    BreakElement getBreakBefore() {
        return breakBefore;
    }

    void setBreakBefore(BreakElement value) {
        breakBefore = value;
    }

    /**
     * Reports whether a later child with a page-area break that starts new sits at the same top
     * and y as the first child, within 0.01. Returns false with fewer than two children, or when
     * the first child is not a BreakableLayout or already has its own break before. Children that
     * are not BreakableLayout are skipped.
     */
    final boolean hasOverlap() {
        if (children.size() < 2) {
            return false;
        }

        BreakableLayout first = TypeHelper.safeCast(children.get_Item(0), BreakableLayout.class);
        if (first == null) {
            return false;
        }

        if (first.getBreakBefore() != null) {
            return false;
        }

        Rectangle2 stretched = new Rectangle2(first.getPosition().getPosition(), first.getSize().getSize());
        for (int index = 1; index < children.size(); index++) {
            final float EPS = 0.01f;
            BreakableLayout next = TypeHelper.safeCast(children.get_Item(index), BreakableLayout.class);
            if (next == null) {
                continue;
            }

            Rectangle2 area = new Rectangle2(next.getPosition().getPosition(), next.getSize().getSize());

            // next area starts where the first one does and breaks to a new page
            if (next.getBreakBefore() != null
                    && next.getBreakBefore().getStartNewValue().equals(EnumLookup.AreaKind.pageArea)
                    && next.getBreakBefore().isStartNew()
                    && MathHelper.abs(area.getTop() - stretched.getTop()) < EPS
                    && MathHelper.abs(area.getY() - stretched.getY()) < EPS) {
                // found overlap
                return true;
            }

            area.offsetBy(stretched);
        }

        return false;
    }

    @Override
    ShapeLayout[] layoutElement(float available, LayoutBoxBase context) {
        ShapeLayout[] result = null;
        boolean override = hasOverlap();
        final float EPS = 0.01f;
        float stretched = 0;
        // Splits only when the box is more than 0.01 taller than available, or when hasOverlap
        // forces it; otherwise result stays null, which tells the caller the box fits whole.
        // Example: a height of 100.005 against 100 does not split.
        if (!(getSize().getHeight() - available <= EPS) || override) {
            float vHeight = available;
            BreakElement fromOverlap = null;

            boolean redo = false;
            // Pass 1: find the split height and the areas to divide
            GenericDictionary<Integer, ShapeLayout[]> dict = new GenericDictionary<Integer, ShapeLayout[]>();
            // Each round sets redo to true. A child that must move whole past the split sets
            // vHeight to its top and redo to false, so the round repeats with the smaller height.
            // The loop also ends once vHeight reaches 0.
            while (vHeight > 0 && !redo) {
                redo = true;
                for (int index = 0; index < children.size(); index++) {
                    ShapeLayout area = children.get_Item(index);
                    if (area.isEmptyLayout()) {
                        continue;
                    }

                    Rectangle2 smallest = new Rectangle2(area.getPosition().getPosition(), area.getSize().getSize());
                    LayoutBox lbox = TypeHelper.safeCast(area, LayoutBox.class);
                    // A child box with an unconsumed break before that starts above the split sets
                    // the split at its own top, unless override keeps vHeight. The break is
                    // remembered in fromOverlap for the bottom box and flagged, so later rounds
                    // and splits skip it.
                    if (smallest.getTop() < vHeight && lbox != null && lbox.getBreakBefore() != null && !lbox.getBreakBefore().isStartNewFlag()) {
                        if (!lbox.getBreakBefore().isStartNewFlag()
                                && !StringHelper.isNullOrEmpty(lbox.getBreakBefore().getTarget())
                                && lbox.getBreakBefore().getStartNewValue().equals(EnumLookup.AreaKind.pageArea)
                                && lbox.getBreakBefore().isStartNew()
                                && (!StringHelper.areEqual(lbox.getBreakBefore().getTarget(), StringHelper.concat(new String[]{"#", context.getName()})) || !StringHelper.areEqual(lbox.getBreakBefore().getTarget(), context.getName()))) {
                            // break to the next page
                            if (!override) {
                                vHeight = smallest.getTop();
                            }
                            fromOverlap = lbox.getBreakBefore();
                            lbox.getBreakBefore().setStartNewFlag(true);
                            break;
                        } else if (!lbox.getBreakBefore().isStartNewFlag()
                                && lbox.getBreakBefore().getStartNewValue().equals(EnumLookup.AreaKind.pageArea)
                                && lbox.getBreakBefore().isStartNew()) {
                            if (!override) {
                                vHeight = smallest.getTop();
                            }
                            fromOverlap = lbox.getBreakBefore();
                            // In this branch the remembered break also has its startNew cleared.
                            fromOverlap.setStartNew(false);
                            lbox.getBreakBefore().setStartNewFlag(true);
                            break;
                        }
                    }

                    // A child that must keep with the next content area is cut whole into the
                    // bottom box, unless neither it nor the following child crosses available. The
                    // cut {null, child} sends nothing to the top, vHeight 0 ends pass 1, and
                    // clearing breakAfterType makes this apply only once.
                    if (lbox != null && lbox.breakAfterType.equals(EnumLookup.FieldAreaMode.contentArea)) {
                        if (index + 1 < children.size()
                                && (!(smallest.getTop() < available) || !(smallest.getRight() > available + EPS))) {
                            Rectangle2 following = new Rectangle2(children.get_Item(index + 1).getPosition().getPosition(), children.get_Item(index + 1).getSizeValue().getSize());
                            if (!(following.getTop() < available) || !(following.getRight() > available + EPS)) {
                                continue;
                            }
                        }

                        ShapeLayout[] cut = new ShapeLayout[]{null, area};
                        dict.set_Item(children.indexOf(area), cut);
                        vHeight = 0;
                        lbox.breakAfterType = EnumLookup.FieldAreaMode.none;
                        continue;
                    }

                    // A child that starts above the split and reaches past available either splits
                    // itself or moves whole.
                    if (smallest.getTop() < vHeight && smallest.getRight() > available + EPS) {
                        if (area.isRotatedOnly()) {
                            // The child is asked to split with the height left below its own y.
                            // Example: available 100 and child y 40 give 60; a top piece 55 high
                            // then makes vHeight 95.
                            ShapeLayout[] cut = area.layoutElement(available - area.getPosition().getY(), context);
                            // A child that will not split moves whole: the split rises to its top
                            // and the round repeats.
                            if (cut == null) {
                                vHeight = smallest.getTop();
                                redo = false;
                                break;
                            }
                            dict.set_Item(children.indexOf(area), cut);
                            vHeight = area.getPosition().getY() + cut[0].getSize().getHeight();

                            continue;
                        } else {
                            vHeight = smallest.getTop();
                            redo = false;
                            break;
                        }
                    }
                }
            }

            // Both halves are new boxes for the same element. The top keeps the break-before type,
            // and the bottom keeps both break types.
            LayoutBox top = LayoutFactory.getInstance().createRenderer((ContentProvider) getElement());
            top.breakBeforeType = this.breakBeforeType;
            LayoutBox bottom = LayoutFactory.getInstance().createRenderer((ContentProvider) getElement());
            bottom.breakBeforeType = this.breakBeforeType;
            bottom.breakAfterType = this.breakAfterType;
            // Pass 2: find areas to shift and/or clip
            for (ShapeLayout area : children) {
                if (area.isEmptyLayout()) {
                    continue;
                }
                Rectangle2 smallest = new Rectangle2(area.getPosition().getPosition(), area.getSize().getSize());
                if (smallest.getTop() < vHeight && smallest.getRight() > available + EPS) {
                    int index = children.indexOf(area);
                    // Crossing children use their stored pieces when pass 1 cut them; otherwise
                    // they go to the top whole.
                    if (dict.containsKey(index)) {
                        ShapeLayout[] divided = TypeHelper.castTo(dict.get_Item(Integer.valueOf(index)), ShapeLayout[].class);
                        if (divided != null && divided.length > 0) {
                            top.addChild(divided[0]);
                            if (divided.length > 1) {
                                bottom.addChild(divided[1]);
                            }
                        }
                    } else {
                        top.addChild(area);
                    }
                } else if (dict.containsKey(children.indexOf(area))) {
                    ShapeLayout[] divided = TypeHelper.castTo(dict.get_Item(Integer.valueOf(children.indexOf(area))), ShapeLayout[].class);
                    if (divided != null && divided.length > 0) {
                        if (divided[0] != null) {
                            top.addChild(divided[0]);
                        }
                        if (divided.length > 1) {
                            bottom.addChild(divided[1]);
                        }
                    }
                } else if (smallest.getTop() < vHeight) {
                    top.addChild(area);
                    // With override, the split height shrinks to this child's top, which changes
                    // the tests for the children after it.
                    if (override) {
                        vHeight = smallest.getTop();
                    }
                } else {
                    // Children below the split move up by vHeight into the bottom box's
                    // coordinates. Example: vHeight 80 moves a child at y 130 to y 50.
                    area.setPosition(new Point2(area.getPosition().getX(), area.getPosition().getY() - vHeight));
                    bottom.addChild(area);
                }
            }

            top.setPosition(getPosition().getPosition());
            stretched = vHeight;
            // When vHeight is 0 but the top got children, its height becomes the lowest child
            // bottom instead. Example: children ending at 30 and 45 give 45.
            if (top.children.size() != 0 && FloatHelper.areEqual(vHeight, 0)) {
                stretched = 0f;
                for (ShapeLayout area : top.children) {
                    stretched = MathHelper.max(stretched, area.getPosition().getY() + area.getSize().getHeight());
                }
            }
            top.setSize(new Size2(getSize().getWidth(), stretched));
            top.laidOut = true;
            // An empty bottom piece, or any bottom piece when insets is null, starts at y 0;
            // otherwise it starts at the top inset.
            bottom.setPosition(new Point2(getPosition().getX(), bottom.children.size() == 0 || insets == null ? 0 : insets.getTopInset()));
            // The bottom box gets the remaining height, and laidOut fixes both sizes for later
            // getSize calls.
            bottom.setSize(new Size2(getSize().getWidth(), getSize().getHeight() - stretched));
            bottom.laidOut = true;
            // A break remembered in pass 1 moves onto the bottom box.
            bottom.setBreakBefore(fromOverlap);
            result = new ShapeLayout[]{top, bottom};
        }

        return result;
    }

    void accept(LayoutVisitor visitor) {
        visitor.addArea(this);
    }

    /**
     * Returns true when breakBeforeType is none. Otherwise it returns true only for a
     * PrototypeNames element with tb source that has at least one child for which this also holds.
     */
    @Override
    boolean isRotatedOnly() {
        if (this.breakBeforeType.equals(EnumLookup.FieldAreaMode.none)) {
            return true;
        }

        PrototypeNames node = TypeHelper.safeCast(getElement(), PrototypeNames.class);
        if (node != null && node.getSource().equals(EnumLookup.LayoutMode.tb)) {
            for (ShapeLayout area : children) {
                if (area.isRotatedOnly()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A null node counts as contained, so an element without such parts sets both render flags.
     */
    private boolean containsNode(ContentElement2 node) {
        if (node == null) {
            return true;
        }

        for (ShapeLayout layout : children) {
            if (layout.getElement().equals(node)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first child of the element's container that is an ElementKey, or null when there
     * is none.
     */
    private ContentElement2 findFirstPart() {
        ElementBase2 node = (ElementBase2) getElement();
        if (node.getChildContainer().size() == 0) {
            return null;
        }

        for (Object item : node.getChildContainer().getItems()) {
            DomNode child = (DomNode) item;
            if (TypeHelper.isInstance(child, ElementKey.class)) {
                return (ContentElement2) child;
            }
        }

        return null;
    }

    /**
     * Scans the container from the end, returning the last ElementKey child or null.
     */
    private ContentElement2 findLastPart() {
        ElementBase2 node = (ElementBase2) getElement();
        if (node.getChildContainer().size() == 0) {
            return null;
        }

        for (int idx = node.getChildContainer().size() - 1; idx >= 0; idx--) {
            if (TypeHelper.isInstance(node.getChildContainer().getItems().get_Item(idx), ElementKey.class)) {
                return (ContentElement2) node.getChildContainer().getItems().get_Item(idx);
            }
        }

        return null;
    }

    void render(ElementRenderer renderer, Size2 info) {
        float maxX = 0;
        float maxY = 0;

        // Extents come from the far edges of non-empty children, and actualSize then adds both
        // insets on each axis.
        for (ShapeLayout layout : children) {
            if (layout.isEmptyLayout()) {
                continue;
            }

            maxX = MathHelper.max(maxX, layout.getPosition().getX() + layout.getSize().getWidth());
            maxY = MathHelper.max(maxY, layout.getPosition().getY() + layout.getSize().getHeight());
        }

        Size2 actualSize = new Size2(maxX, maxY);

        if (insets != null) {
            actualSize.setWidth(actualSize.getWidth() + (insets.getLeftInset() + insets.getRightInset()));
            actualSize.setHeight(actualSize.getHeight() + (insets.getTopInset() + insets.getBottomInset()));
        }

        // Bit 0x0001 is set when the first part is laid out in this box, and 0x0002 when the last
        // part is. Example: a middle piece of a split box that holds neither gets flag 0.
        int flag = 0;
        if (containsNode(findFirstPart())) {
            flag |= 0x0001;
        }
        if (containsNode(findLastPart())) {
            flag |= 0x0002;
        }

        try {
            renderer.setFlag(flag);
            // Flag 3 keeps this default size. Flags 0, 1 and 2 use the child extent alone, plus
            // the top inset, or plus the bottom inset.
            Size2 s = new Size2(this.getAvailable().getWidth() > 0 ? this.getAvailable().getWidth() : this.getSize().getWidth(), MathHelper.max(this.getSize().getHeight(), this.getAvailable().getHeight()));
            switch (flag) {
                case 0:
                    s = new Size2(this.getSize().getWidth(), maxY);
                    break;
                case 1:
                    s = new Size2(this.getSize().getWidth(), maxY + (insets != null ? insets.getTopInset() : 0));
                    break;
                case 2:
                    s = new Size2(this.getSize().getWidth(), maxY + (insets != null ? insets.getBottomInset() : 0));
                    break;
            }
            getElement().render(renderer, this.getPosition().getPosition(), s.getSize());
        } finally {
            // The renderer's flag is reset to 3 even when rendering throws.
            renderer.setFlag(3);
        }

        ContentAreaField ref = null;
        // A break before aimed at a content area moves the box so the referenced field lines up
        // with the closest earlier canvas.
        if (this.getBreakBefore() != null && this.getBreakBefore().getStartNewValue().equals(EnumLookup.AreaKind.contentArea)) {
            // 1. Find the reference inside this layout
            ref = findReference(this.getBreakBefore().getTarget(), this.getElement());
        }

        if (ref != null) {
            // 2. Find the offset of the closest canvas before the reference
            Point2 relpos = findOffset(renderer, new Point2(ref.getX(), ref.getY()).getPosition()).getPosition();
            // 3. Shift the whole layout accordingly
            this.setPosition(new Point2(ref.getX() - relpos.getX(), ref.getY() - relpos.getY()));
        }

        // The base canvas translates all child drawing by this box's position and must be popped
        // after the children.
        RenderLayer baseLayout = new RenderLayer();
        baseLayout.setLayout(new Matrix2D(1, 0, 0, 1, this.getPosition().getX(), this.getPosition().getY()));

        renderer.pushCanvas(baseLayout);


        if (Size2.areNotEqual(this.getSize(), actualSize)) {
            ParagraphElement exclGroup = TypeHelper.safeCast(((DomNode) this.getElement()).getChildElement(ParagraphElement.getNodeName()), ParagraphElement.class);

            if (exclGroup != null) {
                // Process alignment of a content
                // Vertical alignment
                if (actualSize.getHeight() < this.getAvailable().getHeight()) {
                    switch (exclGroup.getVAlign().getValue()) {
                        case 1:
                            baseLayout.getMatrix().translate(0, (this.getAvailable().getHeight() - actualSize.getHeight()));
                            break;
                        case 2:
                            baseLayout.getMatrix().translate(0, (this.getAvailable().getHeight() - actualSize.getHeight()) / 2);
                            break;
                    }
                }

                // Horizontal alignment
                if (actualSize.getWidth() < this.getAvailable().getWidth()) {
                    // Horizontal value 1 shifts by half the gap and 5 by the whole gap; other
                    // values leave the content in place.
                    switch (exclGroup.getHAlign().getValue()) {
                        case 1:
                            baseLayout.getMatrix().translate((this.getAvailable().getWidth() - actualSize.getWidth()) / 2, 0);
                            break;
                        case 5:
                            baseLayout.getMatrix().translate((this.getAvailable().getWidth() - actualSize.getWidth()), 0);
                            break;
                    }
                }
            }
        }

        for (ShapeLayout layout : children) {
            if (layout.isEmptyLayout()) {
                continue;
            }

            StyledLayout styled = TypeHelper.safeCast(layout, StyledLayout.class);
            if (styled != null) {
                // A styled child's element renders first at the origin with zero size. Its
                // renderer then draws inside a canvas at the child's position, which is popped
                // right after.
                styled.getElement().render(renderer, new Point2(0, 0), new Size2(0, 0));
                RenderLayer current = new RenderLayer();
                current.setLayout(new Matrix2D(1, 0, 0, 1, styled.getPosition().getX(), styled.getPosition().getY()));

                renderer.pushCanvas(current);
                styled.getRenderer().render(renderer, info.getSize());
                renderer.popCanvas();
            } else {
                LayoutBox box = TypeHelper.safeCast(layout, LayoutBox.class);
                if (box != null) {
                    // Nested boxes render recursively inside this box's canvas.
                    box.render(renderer, info.getSize());
                } else {
                    layout.getElement().render(renderer, layout.getPosition().getPosition(), layout.getSizeValue().getSize());
                }
            }
        }

        // Balances the pushCanvas of the base layer.
        renderer.popCanvas();
    }

    private ContentAreaField findReference(String name, ElementKey element) {
        // Rewrites the target by replacing "som(" with ".." and dropping ")"; for example,
        // "som(a.b)" becomes "..a.b". Returns null unless the element is PrototypeNames and the
        // named item is a ContentAreaField.
        String target = StringHelper.replace(name, "som(", "..");
        target = StringHelper.replace(target, ")", StringHelper.EMPTY);

        PrototypeNames node = TypeHelper.safeCast(element, PrototypeNames.class);
        ContentAreaField field = null;
        if (node != null) {
            field = TypeHelper.safeCast(node.getNamedItems().findItemNamed(target), ContentAreaField.class);
        }

        return field;
    }

    private Point2 findOffset(ElementRenderer renderer, Point2 reference) {
        // We are looking for the closest position which is less or equal than a reference
        Point2 actual = new Point2(0, 0);
        // Keeps the canvas translation that is no smaller than the best so far on both axes and no
        // larger than the reference, starting from (0,0). Canvases without a matrix are skipped.
        // Example: with reference (25,25), canvases at (10,10), (30,5) and (20,20) give (20,20).
        for (Object item : renderer.getCanvases()) {
            RenderLayer canvas = (RenderLayer) item;
            if (canvas.getMatrix() == null) {
                continue;
            }

            float x = canvas.getMatrix().getDx();
            float y = canvas.getMatrix().getDy();

            if (x >= actual.getX() && y >= actual.getY() && x <= reference.getX() && y <= reference.getY()) {
                actual.setX(x);
                actual.setY(y);
            }
        }

        return actual;
    }
}
