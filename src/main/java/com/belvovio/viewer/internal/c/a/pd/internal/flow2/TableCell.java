package com.belvovio.viewer.internal.c.a.pd.internal.flow2;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;
import com.belvovio.viewer.internal.pdf.internal.reflection.LineProperties;

/// <summary>
/// Represents a cell in table.
/// </summary>
public class TableCell extends BaseProcessor {
    /// <summary>
    /// Rectangle of cell
    /// </summary>
    public double left;
    /**
     * Height is top minus bottom, so Y grows upward and a cell has positive height only when top
     * is above bottom; e.g. top 700, bottom 680 gives height 20.
     */
    public double top;
    public double right;
    public double bottom;

    /// <summary>
    /// Gets or sets background color of cell
    /// </summary>
    public ColorValue backgroundColor;

    /// <summary>
    /// Gets border of cell
    /// </summary>
    public LineProperties borderTop;
    /**
     * A null border means that side has no border. The HasXxxBorder checks test only for null, and
     * the calculated top and bottom fall back to the cell edge.
     */
    public LineProperties borderRight;
    public LineProperties borderBottom;
    public LineProperties borderLeft;

    /// <summary>
    /// Gets or sets a value indicating whether cell is rendered.
    /// </summary>
    public boolean isRendered;

    /**
     * This constructor skips initialize, so elementIndex keeps Java's default 0 rather than -1.
     * The caller must set every field itself.
     */
    public TableCell(EmptyOptions options) {
    }

    public TableCell() {
        initialize(this);
    }

    protected static void initialize(TableCell instance) {
        instance.backgroundColor = null;
        instance.borderTop = null;
        instance.borderRight = null;
        instance.borderBottom = null;
        instance.borderLeft = null;
        instance.isRendered = false;
        // -1 marks that no holding element is known. Leaving the default 0 would be
        // indistinguishable from the first element.
        instance.elementIndex = -1;
    }

    /**
     * Index of the element which holds this cell
     */
    public int elementIndex;

    /// <summary>
    /// Gets the width of cell.
    /// </summary>
    /// <value>The width.</value>
    public double getWidth() {
        // e.g. left 100, right 250 gives width 150. The result is negative if right lies left of
        // left.
        return this.right - this.left;
    }

    /// <summary>
    /// Gets the hight of cell.
    /// </summary>
    /// <value>The hight.</value>
    public double getHeight() {
        // e.g. top 500, bottom 480 gives 20. The operands are reversed compared with getWidth
        // because Y grows upward.
        return this.top - this.bottom;
    }

    /// <summary>
    /// Gets the center X.
    /// </summary>
    /// <value>The center X.</value>
    public double getCenterX() {
        // e.g. left 100, width 150 gives 175.
        return this.left + this.getWidth() / 2;
    }

    /// <summary>
    /// Gets the center Y.
    /// </summary>
    /// <value>The center Y.</value>
    public double getCenterY() {
        // e.g. bottom 480, height 20 gives 490.
        return this.bottom + this.getHeight() / 2;
    }

    /// <summary>
    /// Gets a value indicating whether cell has top border.
    /// </summary>
    /// <value>
    /// <c>true</c> if this instance has top border; otherwise, <c>false</c>.
    /// </value>
    public boolean hasTopBorder() {
        return (this.borderTop != null);
    }

    /// <summary>
    /// Gets a value indicating whether cell has right border.
    /// </summary>
    /// <value>
    /// <c>true</c> if this instance has right border; otherwise, <c>false</c>.
    /// </value>
    public boolean hasRightBorder() {
        return (this.borderRight != null);
    }

    /// <summary>
    /// Gets a value indicating whether cell has bottom border.
    /// </summary>
    /// <value>
    /// <c>true</c> if this instance has bottom border; otherwise, <c>false</c>.
    /// </value>
    public boolean hasBottomBorder() {
        return (this.borderBottom != null);
    }

    /// <summary>
    /// Gets a value indicating whether cell has left border.
    /// </summary>
    /// <value>
    /// <c>true</c> if this instance has left border; otherwise, <c>false</c>.
    /// </value>
    public boolean hasLeftBorder() {
        return (this.borderLeft != null);
    }

    /// <summary>
    /// Returns height without border thickness
    /// </summary>
    public double getCalculatedHeight() {
        // e.g. top 500, bottom 480, borderTop.y 499, borderBottom.y 481 gives 18, against a plain
        // height of 20.
        return this.getCalculatedTop() - this.getCalculatedBottom();
    }

    /// <summary>
    /// Returns TOP coordinate without border thickness
    /// </summary>
    public double getCalculatedTop() {
        // Uses the top border's y in place of the cell edge. The null check guarantees borderTop
        // exists before its y is read.
        return this.hasTopBorder() ? this.borderTop.y : this.top;
    }

    /// <summary>
    /// Returns BOTTOM coordinate withoit border thickness
    /// </summary>
    public double getCalculatedBottom() {
        // Same rule as getCalculatedTop, applied to the bottom border.
        return this.hasBottomBorder() ? this.borderBottom.y : this.bottom;
    }

    /// <summary>
    /// Prepares cell's coordinates as string.
    /// </summary>
    public String coordinatesToString() {
        // The order is left-right for X, then bottom:top for Y. Each value goes through
        // Measure.roundTo with 2 before conversion to text.
        return "X:" + ValueConverter.toText(Measure.roundTo(this.left, 2)) + "-" + ValueConverter.toText(Measure.roundTo(this.right, 2)) + " Y:" + ValueConverter.toText(Measure.roundTo(this.bottom, 2)) + ":" + ValueConverter.toText(Measure.roundTo(this.top, 2));

    }

    /// <summary>
    /// Gets value of property by name.
    /// </summary>
    /// <param name="name">Name of property.</param>
    /// <param name="forWrite">if set to <c>true</c> value will be used for writing.</param>
    /// <returns>Value of property</returns>
    @Override
    public Object getProperty(String name, boolean forWrite, boolean caseInsensitive, boolean doNotTranslate) {
        // Names match exactly here whatever caseInsensitive says. A null name or an unmatched name
        // goes to the base class with all flags.
        if (name != null) {
            switch (name) {
                case "ElementIndex":
                    return this.elementIndex;

                case "Top":
                    return this.top;

                case "Left":
                    return this.left;

                case "Right":
                    return this.right;

                case "Bottom":
                    return this.bottom;

                case "Width":
                    return this.getWidth();

                case "Height":
                    return this.getHeight();

                case "CenterX":
                    return this.getCenterX();

                case "CenterY":
                    return this.getCenterY();

                case "BackgroundColor":
                    return this.backgroundColor;

                case "BorderTop":
                    return this.borderTop;

                case "BorderRight":
                    return this.borderRight;

                case "BorderBottom":
                    return this.borderBottom;

                case "BorderLeft":
                    return this.borderLeft;

                case "IsRendered":
                    return this.isRendered;

                case "HasTopBorder":
                    return this.hasTopBorder();

                case "HasRightBorder":
                    return this.hasRightBorder();

                case "HasBottomBorder":
                    return this.hasBottomBorder();

                case "HasLeftBorder":
                    return this.hasLeftBorder();

                // Each name that returns a MethodReference has a case of the same spelling in
                // invokeMethod. Keep both lists identical.
                case "get_CenterX":
                    return new MethodReference(this, "get_CenterX");

                case "get_CenterY":
                    return new MethodReference(this, "get_CenterY");

                case "get_Width":
                    return new MethodReference(this, "get_Width");

                case "get_Height":
                    return new MethodReference(this, "get_Height");

                case "get_HasTopBorder":
                    return new MethodReference(this, "get_HasTopBorder");

                case "get_HasRightBorder":
                    return new MethodReference(this, "get_HasRightBorder");

                case "get_HasBottomBorder":
                    return new MethodReference(this, "get_HasBottomBorder");

                case "get_HasLeftBorder":
                    return new MethodReference(this, "get_HasLeftBorder");

                case "getCalculatedTop":
                    return new MethodReference(this, "getCalculatedTop");

                case "getCalculatedBottom":
                    return new MethodReference(this, "getCalculatedBottom");

                // This key is spelled differently from the Java method getCalculatedHeight. It
                // must stay identical to the invokeMethod case that calls it.
                case "getCaculatedHeight":
                    return new MethodReference(this, "getCaculatedHeight");

                case "coordinatesToString":
                    return new MethodReference(this, "coordinatesToString");

            }
        }

        return super.getProperty(name, forWrite, caseInsensitive, doNotTranslate);
    }

    /// <summary>
    /// Gets value of property by name.
    /// </summary>
    /// <param name="name">Name of property.</param>
    /// <param name="forWrite">if set to <c>true</c> value will be used for writing.</param>
    /// <returns>Value of property</returns>
    @Override
    public double getDoubleProperty(String name, boolean forWrite, boolean caseInsensitive) {
        // Only numeric properties are answered here. Colors, borders and flags fall through to the
        // base class.
        if (name != null) {
            switch (name) {
                case "ElementIndex":
                    // The int index is widened, so -1 becomes -1.0.
                    return (double) this.elementIndex;

                case "Top":
                    return this.top;

                case "Left":
                    return this.left;

                case "Right":
                    return this.right;

                case "Bottom":
                    return this.bottom;

                case "Width":
                    return this.getWidth();

                case "Height":
                    return this.getHeight();

                case "CenterX":
                    return this.getCenterX();

                case "CenterY":
                    return this.getCenterY();
            }
        }

        return super.getDoubleProperty(name, forWrite, caseInsensitive);
    }

    /// <summary>
    /// Sets value of property by name.
    /// </summary>
    /// <param name="name">Name of property</param>
    /// <param name="value">Value of property</param>
    /// <param name="forRead">if set to <c>true</c> value were used for reading.</param>
    @Override
    public Object setProperty(String name, Object value, boolean forRead) {
        // Width, Height, CenterX, CenterY and the HasXxxBorder names are derived and have no case
        // here. Setting them goes to the base class.
        if (name != null) {
            switch (name) {
                case "ElementIndex":
                    this.elementIndex = ValueConverter.toInt(value);
                    // Returns the value as passed in, not the converted int.
                    return value;

                case "Top":
                    this.top = ValueConverter.toDouble(value);
                    return value;

                case "Left":
                    this.left = ValueConverter.toDouble(value);
                    return value;

                case "Right":
                    this.right = ValueConverter.toDouble(value);
                    return value;

                case "Bottom":
                    this.bottom = ValueConverter.toDouble(value);
                    return value;

                case "BackgroundColor":
                    // A value of another type throws ClassCastException, and null clears the
                    // color.
                    this.backgroundColor = (ColorValue) value;
                    return value;

                case "BorderTop":
                    // Passing null removes the border, so hasTopBorder then returns false.
                    this.borderTop = (LineProperties) value;
                    return value;

                case "BorderRight":
                    this.borderRight = (LineProperties) value;
                    return value;

                case "BorderBottom":
                    this.borderBottom = (LineProperties) value;
                    return value;

                case "BorderLeft":
                    this.borderLeft = (LineProperties) value;
                    return value;

                case "IsRendered":
                    // The value must be a Boolean object. Any other type throws ClassCastException
                    // before conversion.
                    this.isRendered = ValueConverter.toBoolean((Boolean) value);
                    return value;

            }
        }

        return super.setProperty(name, value, forRead);
    }

    /// <summary>
    /// Sets value of property by name.
    /// </summary>
    /// <param name="name">Name of property</param>
    /// <param name="value">Value of property</param>
    /// <param name="forRead">if set to <c>true</c> value were used for reading.</param>
    @Override
    public double setDoubleProperty(String name, double value, boolean forRead) {
        if (name != null) {
            switch (name) {
                case "ElementIndex":
                    // The cast truncates toward zero: 3.9 becomes 3 and -1.5 becomes -1. NaN
                    // becomes 0, and values beyond the int range clamp to its bounds.
                    this.elementIndex = (int) value;
                    // Returns the untruncated double, not the stored int.
                    return value;

                case "Top":
                    this.top = value;
                    return value;

                case "Left":
                    this.left = value;
                    return value;

                case "Right":
                    this.right = value;
                    return value;

                case "Bottom":
                    this.bottom = value;
                    return value;
            }
        }

        return super.setDoubleProperty(name, value, forRead);
    }

    /// <summary>
    /// Invokes method by name.
    /// </summary>
    /// <param name="name">Name of method.</param>
    /// <param name="args">Collection of arguments to pass to called method.</param>
    /// <returns>Value of property</returns>
    @Override
    public Object invokeMethod(String name, Object[] args) {
        // args are ignored by every case here, since all of them are parameterless. Results are
        // boxed.
        if (name != null) {
            switch (name) {
                case "get_CenterX":
                    return this.getCenterX();

                case "get_CenterY":
                    return this.getCenterY();

                case "get_Width":
                    return this.getWidth();

                case "get_Height":
                    return this.getHeight();

                case "get_HasTopBorder":
                    return this.hasTopBorder();

                case "get_HasRightBorder":
                    return this.hasRightBorder();

                case "get_HasBottomBorder":
                    return this.hasBottomBorder();

                case "get_HasLeftBorder":
                    return this.hasLeftBorder();

                case "getCalculatedTop":
                    return this.getCalculatedTop();

                case "getCalculatedBottom":
                    return this.getCalculatedBottom();

                case "getCaculatedHeight":
                    return this.getCalculatedHeight();

                case "coordinatesToString":
                    return this.coordinatesToString();

            }
        }

        return super.invokeMethod(name, args);
    }

    /// <summary>
    /// Collects property names.
    /// </summary>
    /// <param name="names">Collection of property names.</param>
    @Override
    public void collectPropertyNames(ObjectList<String> names) {
        // Derived, read-only names are listed too, so not every name here is accepted by
        // setProperty. This class's names come before the base class names.
        names.add("ElementIndex");
        names.add("IsRendered");
        names.add("HasLeftBorder");
        names.add("HasBottomBorder");
        names.add("HasRightBorder");
        names.add("HasTopBorder");
        names.add("BorderLeft");
        names.add("BorderBottom");
        names.add("BorderRight");
        names.add("BorderTop");
        names.add("BackgroundColor");
        names.add("CenterY");
        names.add("CenterX");
        names.add("Height");
        names.add("Width");
        names.add("Bottom");
        names.add("Top");
        names.add("Left");
        names.add("Right");
        super.collectPropertyNames(names);
    }
}
