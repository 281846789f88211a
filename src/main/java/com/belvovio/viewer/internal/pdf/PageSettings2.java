/*
 * Holds one page layout: its size (A4 by default), orientation, margins (90 left and right, 72 top
 * and bottom), an optional default margin and a text style, plus flags raised by some setters.
 * isDefaultSize and isDefaultLayout compare the current values with those defaults by exact
 * equality.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.pdf.internal.utils.NameIndex;
import com.belvovio.viewer.internal.pdf.internal.utils.TypeHelper;

public class PageSettings2 implements DeepCloneable {
    /**
     ///
     /// Rectangle defining individual margins of document.
     ///
     */
    private Rectangle2 margin = new Rectangle2();
    /**
     * Set only by setMargin. The constructor changes the existing margin object in place, so this
     * stays false until a margin object is assigned.
     */
    boolean marginsSet;
    /**
     ///
     /// Page height.
     ///
     */
    private double height = PageSize2.getDefaultPageSize().getHeight();
    /**
     ///
     /// Page width.
     ///
     */
    private double width = PageSize2.getDefaultPageSize().getWidth();
    /**
     ///
     /// Default margins
     ///
     */
    private Rectangle2 defaultMargin;
    /**
     ///
     /// Default text state
     ///
     */
    private TextStyle textState;
    /**
     ///
     /// Landscape or portrait ?
     ///
     */
    private boolean landscape;
    private boolean firstPage;
    private boolean layoutChanged;
    /**
     ///
     /// Constructor
     ///
     */
    public PageSettings2() {
        margin.setLeft(90.0);
        margin.setRight(90.0);
        margin.setBottom(72.0);
        margin.setTop(72.0);
        setTextState(new TextStyle());
    }

    @Override
    public Object deepClone() {
        // The clone starts from the constructor's defaults, including its own new TextStyle. It
        // then receives copies of the margin, the default margin, the size, the orientation and
        // the first-page flag.
        PageSettings2 clone = new PageSettings2();
        clone.setMargin(TypeHelper.castTo(this.margin.deepClone(), Rectangle2.class));
        if (getDefaultMargin() != null) {
            clone.setDefaultMargin(TypeHelper.castTo(getDefaultMargin().deepClone(), Rectangle2.class));
        }

        clone.setWidth(getWidth());
        clone.setHeight(getHeight());
        clone.setLandscape(isLandscape());
        // This must come after setWidth, which turns the flag on, so that the copied value is the
        // one kept.
        clone.setFirstPage(isFirstPage());
        return clone;
    }

    boolean isDefaultSize() {
        // Portrait only: a landscape page with A4 numbers does not count as the default size.
        return getHeight() == PageSize2.getDefaultPageSize().getHeight() && getWidth() == PageSize2.getDefaultPageSize().getWidth() && !isLandscape();
    }

    /**
     * Also requires the default margins and a text state that is absent or reports itself as
     * default. The default margin is not compared.
     */
    boolean isDefaultLayout() {
        return isDefaultSize() && getMargin().getBottom() == 72.0 && getMargin().getTop() == 72.0 &&
                getMargin().getLeft() == 90.0 && getMargin().getRight() == 90.0 && (getTextState() == null ||
                getTextState().isDefault());
    }

    public final Rectangle2 getDefaultMargin() {
        return defaultMargin;

    }

    public final void setDefaultMargin(Rectangle2 value) {
        defaultMargin = value;

    }

    public TextStyle getTextState() {
        return textState;

    }

    public void setTextState(TextStyle value) {
        textState = value;

    }

    public double getHeight() {
        return height;

    }

    /**
     * Also raises layoutChanged, which no member of this class lowers again.
     */
    public final void setHeight(double value) {
        height = value;
        setLayoutChanged(true);

    }

    /**
     * Gives the extent between the top and bottom margins, using the width as that extent when
     * landscape. A4 portrait with 72 margins gives 842 - 144 = 698, and landscape gives 595 - 144
     * = 451.
     */
    public double getContentExtent() {

        return (isLandscape() ? width : height) - getMargin().getBottom() - getMargin().getTop();
    }

    public boolean isLandscape() {
        return landscape;

    }

    public void setLandscape(boolean value) {
        landscape = value;

    }

    public Rectangle2 getMargin() {
        return margin;

    }

    public void setMargin(Rectangle2 value) {
        margin = value;
        marginsSet = true;

    }

    public double getWidth() {
        return width;

    }

    /**
     * Also raises the first-page flag.
     */
    public void setWidth(double value) {
        width = value;
        setFirstPage(true);

    }

    final boolean isFirstPage() {
        return firstPage;

    }

    private void setFirstPage(boolean value) {
        firstPage = value;

    }

    final boolean isLayoutChanged() {
        return layoutChanged;

    }

    private void setLayoutChanged(boolean value) {
        layoutChanged = value;
    }

    private static final NameIndex propertyNames = new NameIndex("Height", "Width", "IsLandscape", "Margin", "DefaultTextState");
}
