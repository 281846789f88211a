/*
 * A page in a layout, built from a LayoutState. The constructor copies the options, number, style,
 * cursor and context from that state and creates a thin default-colour Pen. It then builds a top
 * layout and a bottom layout from the section's slots and adds them as children. Equality, hashing
 * and ordering all use the page number alone. accept first attaches the stored shapes as children
 * and then hands off to the base visit. The width, gap, offset, cell, annotation and shape lists
 * are created with the page and handed out directly, so callers change them in place.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.paint4.Colors;
import com.belvovio.viewer.internal.paint4.Pen;
import com.belvovio.viewer.internal.shapes4.Node2;
import com.belvovio.viewer.internal.shapes4.NodeVisitor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

class LayoutPage2 extends ElementBase implements ViewerContext, Comparable {
    public LayoutPage2(int number, LayoutState layoutState) {
        super(layoutState.getPage(), layoutState.getScaleFactor(), layoutState.getZoomRatio(), true);

        m_options = layoutState.getOptions();
        m_number = number;
        m_footer = layoutState.getStyle();
        m_listener = layoutState.getCursor();
        m_context = layoutState.getContext();
        // The height is set only after the super call, because getTotalHeight and getPen depend on
        // the base state; for example, a total of 800 with a top margin of 50 gives 750.
        setHeight(getTotalHeight() - getPen().getTopMargin());

        m_brush = new Pen(Colors.DEFAULT_COLOR, 0.125f);

        // The cursor may be null. When it is present it configures this page while m_body and
        // m_header are still unassigned, so configure must not reach the layouts.
        if (m_listener != null) {
            m_listener.configure(this);
        }

        ResourceSlots topElement = null;
        ResourceSlots bottomElement = null;
        // The slots are read only when both bounds and section exist; otherwise both layouts are
        // built with null results.
        if (layoutState.getBounds() != null && layoutState.getBounds().getSection() != null) {
            topElement = layoutState.getBounds().getSection().getTopSlots();
            bottomElement = layoutState.getBounds().getSection().getBottomSlots();
        }

        // The top slots feed m_body (a TopLayout) and the bottom slots feed m_header (a
        // BottomLayout). Both fields are always assigned here, so later methods can use m_header
        // without a null check.
        m_body = new TopLayout(this, topElement != null ? topElement.getResult() : null);
        m_header = new BottomLayout(this, bottomElement != null ? bottomElement.getResult() : null);


        // The bottom layout becomes a child only when auto-fit is on. It is added before the top
        // layout, so the child order is bottom then top.
        if (layoutState.getOptions().isAutoFit()) {
            addElement(m_header);
        }

        addElement(m_body);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        // Attach the page shapes as children before visiting.
        Iterator iterator = m_shapes.getEnumerator();
        try {
            while (iterator.hasNext()) {
                addElement((TreeNode) iterator.next());
            }
        } finally {
            // The enumerator is disposed in the finally block, so a CloseableIterator is released
            // even if adding a shape throws.
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        super.accept(visitor);
    }

    public final void addElement(Node2 child) {
        getContent().addChild(child);
    }

    final void shiftHeader(float basePosition) {
        // The difference must be taken from the old Y before resize moves the page. The header
        // then shifts by the same amount and keeps its place on the page; for example, Y of 100
        // and a base of 140 move both down by 40.
        float diff = basePosition - getPosition().getY();
        resize(getPosition().getX(), basePosition);

        if (m_header != null) {
            m_header.shiftBy(diff);
        }
    }

    public final int compareNumber(LayoutPage2 other) {
        // A null page compares as equal (0) rather than throwing.
        return other != null ? IntFormatter.compare(getNumber(), other.getNumber()) : 0;
    }

    public final boolean isSamePage(LayoutPage2 other) {
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }

        // Pages with different identities still match when their numbers are equal.
        return ObjectUtils.referenceEquals(this, other)
                || IntFormatter.areEqual(m_number, other.m_number);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // The runtime types must match before the cast, and then only the page numbers are
        // compared.
        return ObjectUtils.getTypeOf(obj) == ObjectUtils.getTypeOf(this) && isSamePage((LayoutPage2) obj);
    }

    //
    // Gets the page width collection.
    //
    public final VersionedList<Float> getWidths() {
        return m_widths;
    }

    public final int getIndex() {
        return m_index;
    }

    public final void setIndex(int value) {
        m_index = value;
    }

    private int m_index;

    final LinearMapper getOwner() {
        return m_owner;
    }

    final void setOwner(LinearMapper value) {
        m_owner = value;
    }

    private LinearMapper m_owner;

    final Nullable<Integer> getBreaks() {
        // Both the getter and the setter copy the value, so the stored breaks cannot be changed
        // through a returned or passed-in reference. The setter needs a non-null value.
        return m_breaks.copy();
    }

    final void setBreaks(Nullable<Integer> value) {
        m_breaks = value.copy();
    }

    private Nullable<Integer> m_breaks = new Nullable<Integer>();

    public final int getOrder() {
        return m_order;
    }

    public final void setOrder(int value) {
        m_order = value;
    }

    private int m_order;

    public final VersionedList<Cell2> getCells() {
        return m_cells;
    }

    public final int getStartIndex() {
        // The start index is the end index of the body layout.
        return m_body.getEnd();
    }

    public final VersionedList<FloatPoint> getAnnotations() {
        return m_annotations;
    }

    public final DateValue getMargins() {
        // As with breaks, the margins are cloned on both get and set.
        return m_margins.cloneValue();
    }

    public final void setMargins(DateValue value) {
        m_margins = value.cloneValue();
    }

    private DateValue m_margins = new DateValue();

    protected final BottomLayout getHeader() {
        return m_header;
    }

    public final TopLayout getBody() {
        return m_body;
    }

    protected final LayoutState2 getFooter() {
        return m_footer;
    }

    final float getHeight() {
        return m_height;
    }

    private void setHeight(float value) {
        m_height = value;
    }

    private float m_height;

    public final VersionedList<Float> getGaps() {
        return m_gaps;
    }

    @Override
    public final BaseLayoutOptions getOptions() {
        return m_options;
    }

    //
    // Gets the page number.
    //
    public final int getNumber() {
        return m_number;
    }

    @Override
    public final PageInfo getMetadata() {
        return m_context;
    }

    //
    // Gets the page size provider.
    //
    @Override
    public final Pen getPageSizeProvider() {
        return m_brush;
    }

    //
    // Gets a shape with specified index.
    //
    // <param name="index">The shape index, greater than zero.</param>
    // <returns>
    // The shape.
    // </returns>
    public final TreeNode getShape(int index) {
        // Indexes are one-based: index 1 reads element 0. An index above the size returns null.
        return index <= m_shapes.size() ? m_shapes.getAt(index - 1) : null;
    }

    public final VersionedList<TreeNode> getShapes() {
        return m_shapes;
    }

    //
    // Gets the available height of the page body.
    //
    public final float getAvailableHeight() {
        // The body height from the pen minus the header offset; for example, 600 minus 40 gives
        // 560.
        return getPen().getBodyHeight() - m_header.getOffset();
    }

    public final int getEndIndex() {
        // The body end plus the index of the style held in m_footer.
        return m_body.getEnd() + getFooter().getIndex();
    }

    //
    // Gets or sets the page insets.
    //
    public final DateValue getInsets() {
        return m_insets.cloneValue();
    }

    public final void setInsets(DateValue value) {
        m_insets = value.cloneValue();
    }

    private DateValue m_insets = new DateValue();

    @Override
    public final FileNameResolver getPrinter() {
        return m_listener;
    }

    public final VersionedList<Float> getOffsets() {
        return m_offsets;
    }

    final boolean hasBreaks() {
        // True only when an owner is set and the breaks hold a value.
        return getOwner() != null && getBreaks().hasValue();
    }

    @Override
    public int hashCode() {
        // This uses the same page number as equals, so equal pages always share a hash.
        return m_number;
    }

    public final boolean isHidden() {
        return m_hidden;
    }

    public final void setHidden(boolean value) {
        m_hidden = value;
    }

    private boolean m_hidden;

    /**
     * The same index goes to the body first and then to the header, each only if present.
     */
    final void applyIndex(int index) {
        if (m_body != null) {
            m_body.applyTextReplacement(index);
        }

        if (m_header != null) {
            m_header.applyTextReplacement(index);
        }
    }

    private final VersionedList<Float> m_widths = new VersionedList<Float>();

    private final BaseLayoutOptions m_options;

    private final int m_number;

    private final PageInfo m_context;

    private final VersionedList<Cell2> m_cells = new VersionedList<Cell2>();
    private final VersionedList<FloatPoint> m_annotations = new VersionedList<FloatPoint>();
    private final BottomLayout m_header;
    private final TopLayout m_body;
    private final LayoutState2 m_footer;
    private final VersionedList<Float> m_gaps = new VersionedList<Float>();
    /**
     * Returned by getPageSizeProvider.
     */
    private final Pen m_brush;
    /**
     * Attached as children on each accept call and read one-based through getShape.
     */
    private final VersionedList<TreeNode> m_shapes = new VersionedList<TreeNode>();
    /**
     * The cursor from the layout state, possibly null, returned by getPrinter.
     */
    private final FileNameResolver m_listener;
    private final VersionedList<Float> m_offsets = new VersionedList<Float>();

    @Override
    public int compareTo(Object obj) {
        // An argument that is not a LayoutPage2 throws ClassCastException. A null argument reaches
        // compareNumber and yields 0.
        return compareNumber((LayoutPage2) obj);
    }
}
