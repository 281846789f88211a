package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.support.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.support.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
     * Represents a recurring document section
     */
public final class Section implements DeepCloneable {
    /**
     * Null until set or first read; getTransform then creates the default.
     */
    private Rectangle2 transform;
    private ItemCollection2 contents = new ItemCollection2();
    private FragmentLayouter frame;
    private boolean visible;
    private boolean floating;
    private double paddingLeft;
    private double paddingRight;
    private double paddingTop;
    private ItemCollection2 leftContents = new ItemCollection2();
    private ItemCollection2 rightContents = new ItemCollection2();
    private double paddingBottom;
    private List<Rectangle3> items = new ArrayList<Rectangle3>();

    /**
     * True if section is visible
     *
     * @return is visible
     */
    public final boolean getVisible() {
        return visible;
    }

    /**
     * True if section is visible
     *
     * @param value true if section is visible
     */
    public final void setVisible(boolean value) {
        visible = value;
    }

    /**
     * True if the section has free content. Floating sections do not affect the flow layout.
     *
     * @return is floating
     */
    final boolean isFloating() {
        return floating;
    }

    /**
     * True if the section has free content. Floating sections do not affect the flow layout.
     *
     * @param value true if the section is floating
     */
    final void setFloating(boolean value) {
        floating = value;
    }

    /**
     * Padding from the left edge of the page.
     *
     * @return left padding
     */
    final double getPaddingLeft() {
        return paddingLeft;
    }

    /**
     * Padding from the left edge of the page.
     *
     * @param value quantity
     */
    final void setPaddingLeft(double value) {
        paddingLeft = value;
    }

    /**
     * Padding from the right edge of the page.
     *
     * @return right padding
     */
    final double getPaddingRight() {
        return paddingRight;
    }

    /**
     * Padding from the right edge of the page.
     *
     * @param value quantity
     */
    final void setPaddingRight(double value) {
        paddingRight = value;
    }

    /**
     * Padding from the top of the page.
     *
     * @return top padding
     */
    final double getPaddingTop() {
        return paddingTop;
    }

    /**
     * Padding from the top of the page.
     *
     * @param value quantity
     */
    final void setPaddingTop(double value) {
        paddingTop = value;
    }


    /**
     * Left-side (even) section contents.
     *
     * @return collection of left contents
     */
    final ItemCollection2 getLeftContents() {
        return leftContents;
    }

    /**
     * Left-side (even) section contents.
     *
     * @param value ItemCollection of left contents
     */
    final void setLeftContents(ItemCollection2 value) {
        leftContents = value;
    }

    /**
     * Right-side (odd) section contents.
     *
     * @return collection of right contents
     */
    final ItemCollection2 getRightContents() {
        return rightContents;
    }

    /**
     * Right-side (odd) section contents.
     *
     * @param value ItemCollection of right contents
     */
    final void setRightContents(ItemCollection2 value) {
        rightContents = value;
    }


    /**
     * Padding from the bottom of the page.
     *
     * @return bottom padding
     */
    final double getPaddingBottom() {
        return paddingBottom;
    }

    /**
     * Padding from the bottom of the page.
     *
     * @param value quantity
     */
    final void setPaddingBottom(double value) {
        paddingBottom = value;
    }


    /**
     * Vertical layout items.
     *
     * @return layout items
     */
    final List<Rectangle3> getItems() {
        return items;
    }

    /**
     * Vertical layout items.
     *
     * @param value IList of layout items
     */
    final void setItems(List<Rectangle3> value) {
        items = value;
    }

    static Rectangle2 createDefaultTransform() {
        Rectangle2 transform = new Rectangle2();
        // default left and right values
        transform.setLeft(90.0);
        transform.setRight(90.0);
        return transform;
    }

    /**
     * Section transform - this determines the style, size, and position.
     *
     * @return section transform
     */
    public Rectangle2 getTransform() {
        // Lazy creation means this never returns null, even after setTransform(null).
        if (transform == null) {
            transform = createDefaultTransform();
        }
        return transform;
    }

    /**
     * Null is accepted and replaced by the default on the next getTransform.
     */
    public void setTransform(Rectangle2 value) {
        transform = value;
    }

    /**
     * Section frame - defines the layout style for the section contents
     *
     * @return section frame
     */
    FragmentLayouter getFrame() {
        return frame;
    }

    final void setFrame(FragmentLayouter value) {
        frame = value;
    }


    /**
     * An alternate page starts from a clone of the right contents, any other page from a clone of
     * the left. Cloning keeps the stored side collections unchanged when items are appended below.
     */
    final ItemCollection2 collectContents(boolean isAlternatePage) {
        ItemCollection2 items = isAlternatePage
                ? TypeHelper.cast(getRightContents().deepClone(), ItemCollection2.class)
                : TypeHelper.cast(getLeftContents().deepClone(), ItemCollection2.class);
        // Shared contents are appended after the side-specific items, so side items come first.
        // They are added by reference, not cloned.
        Iterator iterator = getContents().iterator();
        while (iterator.hasNext()) {
            // Every element in contents must be a LayoutElement, or the cast throws.
            items.add((LayoutElement) iterator.next());
        }
        return items;
    }

    /**
     * Section contents.
     *
     * @return ItemCollection
     */
    public final ItemCollection2 getContents() {
        return contents;
    }

    public final void setContents(ItemCollection2 value) {
        contents = value;
    }

    /**
     * Makes a deep copy of the object.
     *
     * @return Object
     */
    @Override
    public Object deepClone() {
        // The clone starts from constructor defaults. Only the transform, contents, left and right
        // contents, paddings, visibility and floating flag are set below.
        Section section = new Section();
        // A transform that was never set is not cloned; the copy creates its own default on first
        // read.
        if (this.transform != null) {
            section.setTransform(TypeHelper.cast(this.transform.deepClone(), Rectangle2.class));
        }
        Iterator iterator = this.getContents().iterator();
        while (iterator.hasNext()) {
            LayoutElement currentItem = (LayoutElement) iterator.next();
            // Paragraphs are deep-cloned; every other element is shared by reference between
            // original and copy.
            if (TypeHelper.isInstance(currentItem, Paragraph.class)) {
                section.getContents().add(TypeHelper.cast(TypeHelper.cast(currentItem, Paragraph.class).deepClone(), Paragraph.class));
                continue;
            }
            section.getContents().add(currentItem);
        }
        // Left contents follow the same rule: paragraphs are cloned, other elements shared.
        Iterator leftIterator = this.getLeftContents().iterator();
        while (leftIterator.hasNext()) {
            LayoutElement currentItem = (LayoutElement) leftIterator.next();
            if (TypeHelper.isInstance(currentItem, Paragraph.class)) {
                section.getLeftContents().add(TypeHelper.cast(TypeHelper.cast(currentItem, Paragraph.class).deepClone(), Paragraph.class));
                continue;
            }
            section.getLeftContents().add(currentItem);
        }
        Iterator rightIterator = this.getRightContents().iterator();
        while (rightIterator.hasNext()) {
            LayoutElement currentItem = (LayoutElement) rightIterator.next();
            if (TypeHelper.isInstance(currentItem, Paragraph.class)) {
                section.getRightContents().add(
                        TypeHelper.cast(TypeHelper.cast(currentItem, Paragraph.class).deepClone(), Paragraph.class));
                continue;
            }
            section.getRightContents().add(currentItem);
        }
        section.setPaddingLeft(this.getPaddingLeft());
        section.setPaddingRight(this.getPaddingRight());
        section.setPaddingTop(this.getPaddingTop());
        section.setPaddingBottom(this.getPaddingBottom());
        section.setVisible(this.getVisible());
        section.setFloating(this.isFloating());
        return section;
    }

    /**
     * Constructor
     */
    public Section() {
        // The constructor assigns fresh empty collections, so every new section starts with empty
        // left, right and shared contents and no layout items.
        setLeftContents(new ItemCollection2());
        setRightContents(new ItemCollection2());
        setContents(new ItemCollection2());
        setItems(new ArrayList<Rectangle3>());
    }

    private final static NameIndex MARGIN_KEY = new NameIndex("Margin");
}
