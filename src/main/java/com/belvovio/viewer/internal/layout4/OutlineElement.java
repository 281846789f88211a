/*
 * Layout node for one outline entry that can carry a bullet or numbered label described by a
 * TextStyle. During layout it adds spacing taken from its first RichText child, and from the
 * previous sibling's last fragment, to its top margin. It walks up to the nearest OutlineContainer
 * or TableCell and adds that ancestor's per-level border indents to its left margin. Inside an
 * OutlineGroup within a TableCell, it shifts right by the widest bullet among its styled siblings.
 * computeBulletPosition and computeBulletSize then place and measure the label text for a given
 * index.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.system.collections.Generic.List;

import java.util.Iterator;

import com.belvovio.viewer.internal.layout4.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records2.RuntimeSettings;

public final class OutlineElement extends IndentedElement<BlendSpec, OutlineElement>
        implements ContextFactory, BlendSpec {
    private DateTime fontSettings;
    private DateTime creationTime;
    private TextStyle textStyle;
    private boolean autoResize;
    private String label;
    private String subtitle;

    public OutlineElement() {
        super(6);
        fontSettings = new DateTime();
        creationTime = new DateTime();
        setFontSettingsInternal(DateTime.getDefaultValue());
        setCreationTimeInternal(DateTime.getDefaultValue());
        // Both label and subtitle start as the current user name from the runtime user provider.
        String defaultName = RuntimeSettings.getUserProvider().getUserName();
        setLabel(defaultName);
        setSubtitle(defaultName);
    }

    DateTime getFontSettingsInternal() {
        return fontSettings.copy();
    }

    void setFontSettingsInternal(DateTime value) {
        // Stores the given instance without copy(), while the getter returns copy().
        fontSettings = value;
    }

    DateTime getCreationTimeInternal() {
        return creationTime.copy();
    }

    void setCreationTimeInternal(DateTime value) {
        creationTime = value;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(TextStyle value) {
        textStyle = value;
    }

    boolean isAutoResize() {
        return autoResize;
    }

    void setAutoResize(boolean value) {
        autoResize = value;
    }

    float getFirstLineOffset() {
        // Only RichText children count. Without any, both line offsets are 0.
        List<RichText> list = getChildNodesInternal(RichText.class);
        if (list.size() == 0) {
            return 0;
        }

        RichText firstFragment = list.get_Item(0);
        // A previous sibling that is not an OutlineElement is treated as absent, so only this
        // element's own spacing applies.
        OutlineElement previous = TypeCast.isInstance(this.getPreviousSibling(), OutlineElement.class) ? TypeCast.cast(this.getPreviousSibling(), OutlineElement.class) : null;
        if (previous != null) {
            // Takes the larger gap, not the sum. Example: previous spaceAfter 6 and this
            // spaceBefore 4 give 6. A null spaceBefore counts as 0.
            return MathUtils.maxFloat(
                    previous.getLastLineOffset(),
                    (firstFragment.getSpaceBefore() != null) ? firstFragment.getSpaceBefore() : 0);
        } else {
            return (firstFragment.getSpaceBefore() != null) ? firstFragment.getSpaceBefore() : 0;
        }
    }

    float getLastLineOffset() {
        List<RichText> list = getChildNodesInternal(RichText.class);
        if (list.size() == 0) {
            return 0;
        } else {
            RichText lastFragment = list.get_Item(list.size() - 1);
            return (lastFragment.getSpaceAfter() != null) ? lastFragment.getSpaceAfter() : 0;
        }
    }

    String getLabel() {
        return label;
    }

    void setLabel(String value) {
        label = value;
    }

    String getSubtitle() {
        return subtitle;
    }

    void setSubtitle(String value) {
        subtitle = value;
    }

    @Override
    public void accept(DocumentVisitor visitor) {
        visitor.visitOutlineElementStart(this);
        super.accept(visitor);
        visitor.visitOutlineElementEnd(this);
    }

    @Override
    FloatPoint calculateRelativePosition() {
        FloatPoint relativePosition = super.calculateRelativePosition();
        FloatPoint pos = relativePosition.copy();
        // Applies the shared bullet offset to a copy() of the base position rather than to the
        // point the base returned.
        pos.setX(pos.getX() + getIndentOffset());
        return pos;
    }

    final float getIndentOffset() {
        // Applies only when the parent is an OutlineGroup whose own parent is a TableCell.
        // Everywhere else the offset is 0.
        if (TypeCast.isInstance(getInternalParentNode(), OutlineGroup.class) &&
                TypeCast.isInstance(getInternalParentNode().getInternalParentNode(), TableCell.class)) {
            float offset = 0f;
            int index = 0;
            Iterator iterator = Enumerables.ofType(OutlineElement.class, (OutlineGroup) getInternalParentNode()).iterator();
            while (iterator.hasNext()) {
                OutlineElement element = (OutlineElement) iterator.next();
                if (element.getTextStyle() != null) {
                    float bulletWidth = element.getBulletWidth();
                    // index counts only styled siblings, starting at 1, so unstyled elements do
                    // not advance the numbering passed to computeBulletSize.
                    index++;
                    // Example: styled siblings with label widths 10 and 14 give offset = bullet
                    // gap + 14, the widest column among them.
                    offset = Math.max(offset, bulletWidth + element.computeBulletSize(index).getWidth());
                }
            }
            return offset;
        }
        return 0;
    }

    @Override
    Margins calculateMargins() {
        Margins margins = super.calculateMargins().duplicate();
        margins.setTop(margins.getTop() + getFirstLineOffset());
        ContainerNode currentParentNode = getInternalParentNode();
        int level = 0;
        // The first step moves to the grandparent before checking Sized, so the immediate parent's
        // size is not part of level. The ancestor where the walk stops is added if it is Sized.
        while ((currentParentNode != null)
                && !TypeCast.isInstance(currentParentNode, OutlineContainer.class)
                && !TypeCast.isInstance(currentParentNode, TableCell.class)) {
            currentParentNode = currentParentNode.getInternalParentNode();
            if (currentParentNode instanceof Sized) {
                level += ((Sized) currentParentNode).size();
            }

        }
        // Reached only when an OutlineContainer or TableCell ancestor was found. Without one, the
        // left margin keeps its inherited value.
        if ((currentParentNode != this) && (currentParentNode != null)) {
            // The immediate parent's size() sets how many consecutive indent entries are summed.
            Sized indentedParent = TypeCast.cast(this.getInternalParentNode(), Sized.class);
            float[] indents = null;
            if (currentParentNode instanceof OutlineContainer) {
                indents = ((OutlineContainer) currentParentNode).getBorderInternal().getIndents();
            } else {
                indents = ((TableCell) currentParentNode).getBorderStyle().getIndents();
            }
            float indent = 0;
            // indents of the nesting levels start at index 2
            for (int i = 0; i < indentedParent.size() && 2 + level + i < indents.length; i++) {
                indent = indent + indents[2 + level + i];
            }
            // Indents are in half-inch units and are converted to points before they widen the
            // left margin.
            margins.setLeft(margins.getLeft() + DisplayUnitsConverter.halfInchToPoint(indent));
        }
        return margins;
    }

    float getBulletWidth() {
        if (getTextStyle() == null) {
            return 0;
        } else {
            // Fixed gap between the label and the content, 0.15 half-inch units converted to
            // points.
            return DisplayUnitsConverter.halfInchToPoint(0.15f);
        }
    }

    Rectangle2 computeBulletPosition(int index) {
        FloatPoint position = getPosition();
        Margins margins = getMargins();
        // Starts at the content origin: position plus the left and top margins.
        position.setX(position.getX() + margins.getLeft());
        position.setY(position.getY() + margins.getTop());
        if (getTextStyle() == null) {
            // Without a style there is no label, so an empty size sits at the content origin.
            return new Rectangle2(position, SizeF2.EMPTY.copy());
        }
        // Moves left first by the fixed gap, then by the measured label width, so the label ends
        // just before the content.
        position.setX(position.getX() - getBulletWidth());
        LayoutNode innerNode = (LayoutNode) getFirstChild();
        if (innerNode == null) {
            innerNode = this;
        }
        position.setY(innerNode.getPosition().getY());
        SizeF2 bulletSize = computeBulletSize(index);
        position.setX(position.getX() - bulletSize.getWidth());
        RichText richText = TypeCast.cast(innerNode, RichText.class);
        if (richText != null) {
            // Lays out the first child's runs with unbounded width and uses the first line box, so
            // the label's vertical offset follows that line's top and height.
            LayoutBox layoutBox = (LayoutBox) TextLayout2.buildLayout(richText.getRuns(), Float.MAX_VALUE, richText.getProperties(),
                    richText.getAlignment(), richText.getLineSpacing(), getDocumentContext()).getLines().get_Item(0);
            position.setY(position.getY() + (layoutBox.getTop() - layoutBox.getHeight()));
        } else {
            FontMetricsHolder fontMetrics = getDocumentContext().getFontMetrics(getTextStyle().getFont(), getTextStyle().getSize(), 0);
            FontMetrics2 metrics = fontMetrics.getMetrics();
            // For a non-text first child, the label is placed half the child's inner height down
            // plus half the font ascent.
            position.setY(position.getY() + (innerNode.getInnerSize().getHeight() / 2f));
            position.setY(position.getY() + (metrics.getAscent() / 2f));
        }
        return new Rectangle2(position, bulletSize);
    }

    SizeF2 computeBulletSize(int index) {
        if (getTextStyle() == null) {
            return SizeF2.EMPTY.copy();
        }

        FontMetricsHolder fontMetrics = getDocumentContext().getFontMetrics(getTextStyle().getFont(), getTextStyle().getSize(), 0);
        // The label is the style's formatted text for this index, measured with metrics for the
        // style's font and size.
        SizeF2 bulletSize = TextLayout2.measureText(getTextStyle().getFormattedText(index), fontMetrics);
        return bulletSize;
    }
}
