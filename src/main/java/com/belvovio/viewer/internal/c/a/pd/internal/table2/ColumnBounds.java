package com.belvovio.viewer.internal.c.a.pd.internal.table2;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;

public class ColumnBounds extends BaseProcessor {
    public double maxWidth;
    public double minWidth;
    /**
     * Reports a width only when minWidth is non-zero. A column made with the EmptyOptions
     * constructor starts at 0 and reports false, while init with width 50 reports true.
     */
    public boolean isWidthSet()
    {
        if (minWidth == 0)
            return false;
        return true;
    }
    /**
     * -1 is the absent value written by init, so any other value, including 0, counts as a border.
     */
    public boolean hasRightBorder()
    {
        return rightBorderX != -1;
    }
    public boolean hasLeftBorder()
    {
        return leftBorderX != -1;
    }
    public double left;
    public double right;
    public double top;
    public double bottom;
    /**
     * init sets this to 720, and only the property setters or direct assignment change it
     * afterwards.
     */
    public double spaceBetweenColumns;

    /**
     * These three x positions use -1 for absent. hasLeftBorder and hasRightBorder read the first
     * two, while columnAtRightX has no derived flag.
     */
    public double leftBorderX;
    public double rightBorderX;
    public double columnAtRightX;

    /**
     * Lists only the plain property names; the "get_" names that getProperty and invokeMethod also
     * accept are not reported. The superclass names are appended after this class's own.
     */
    @Override
    public void collectPropertyNames(ObjectList<String> result) {
        result.add("IsWidthSet");
        result.add("HasLeftBorder");
        result.add("HasRightBorder");
        result.add("Right");
        result.add("SpaceBetweenColumns");
        result.add("ColumnAtRightX");
        result.add("LeftBorderX");
        result.add("RightBorderX");
        result.add("Bottom");
        result.add("Top");
        result.add("Left");
        result.add("MaxWidth");
        result.add("MinWidth");
        super.collectPropertyNames(result);
    }

    @Override
    public double setNumericProperty(String property, double value, boolean addOnly){
        if (property == null)
            return super.setNumericProperty(property, value, addOnly);
        switch (property) {
            case "MinWidth":
                minWidth = value;
                return value;
            case "MaxWidth":
                maxWidth = value;
                return value;
            case "Left":
                left = value;
                return value;
            case "Top":
                top = value;
                return value;
            case "Bottom":
                bottom = value;
                return value;
            case "RightBorderX": 
                rightBorderX = value;
                return value;
            case "LeftBorderX": 
                leftBorderX = value;
                return value;
            case "ColumnAtRightX": 
                columnAtRightX = value;
                return value;
            case "SpaceBetweenColumns": 
                spaceBetweenColumns = value;
                return value;
            case "Right": 
                right = value;
                return value;
            default:
                return super.setNumericProperty(property, value, addOnly);
        }
    }

    @Override
    public Object setProperty(String property, Object value, boolean addOnly) {
        if (property == null)
            return super.setProperty(property, value, addOnly);
        switch (property) {
            case "MinWidth":
                minWidth = ValueConverter.toDouble(value);
                return value;
            case "MaxWidth":
                maxWidth = ValueConverter.toDouble(value);
                return value;
            case "Left":
                left = ValueConverter.toDouble(value);
                return value;
            case "Top":
                top = ValueConverter.toDouble(value);
                return value;
            case "Bottom":
                bottom = ValueConverter.toDouble(value);
                return value;
            case "RightBorderX": 
                rightBorderX = ValueConverter.toDouble(value);
                return value;
            case "LeftBorderX": 
                leftBorderX = ValueConverter.toDouble(value);
                return value;
            case "ColumnAtRightX": 
                columnAtRightX = ValueConverter.toDouble(value);
                return value;
            case "SpaceBetweenColumns": 
                spaceBetweenColumns = ValueConverter.toDouble(value);
                return value;
            case "Right": 
                right = ValueConverter.toDouble(value);
                return value;
            default:
                return super.setProperty(property, value, addOnly);
        }
    }

    @Override
    public Object getProperty(String property, boolean includeInherited, boolean addOnly, boolean fullInfo) {
        if (property == null)
            return super.getProperty(property, includeInherited, addOnly, fullInfo);
        switch (property) {
            case "get_IsWidthSet": 
                return new MethodReference(this, "get_IsWidthSet");
            case "IsWidthSet": 
                return isWidthSet();
            case "get_HasLeftBorder": 
                return new MethodReference(this, "get_HasLeftBorder");
            case "HasLeftBorder": 
                return hasLeftBorder();
            case "get_HasRightBorder": 
                return new MethodReference(this, "get_HasRightBorder");
            case "HasRightBorder": 
                return hasRightBorder();
            case "Right": 
                return right;
            case "SpaceBetweenColumns": 
                return spaceBetweenColumns;
            case "ColumnAtRightX": 
                return columnAtRightX;
            case "LeftBorderX": 
                return leftBorderX;
            case "RightBorderX": 
                return rightBorderX;
            case "Bottom": 
                return bottom;
            case "Top": 
                return top;
            case "Left": 
                return left;
            case "MaxWidth": 
                return maxWidth;
            case "MinWidth": 
                return minWidth;
            default:
                return super.getProperty(property, includeInherited, addOnly, fullInfo);
        }
    }

    @Override
    public double getNumericProperty(String property, boolean includeInherited, boolean addOnly) {
        if (property == null)
            return super.getNumericProperty(property, includeInherited, addOnly);
        switch (property) {
            case "MinWidth":
                return minWidth;
            case "MaxWidth":
                return maxWidth;
            case "Left":
                return left;
            case "Top":
                return top;
            case "Bottom":
                return bottom;
            case "RightBorderX": 
                return rightBorderX;
            case "LeftBorderX": 
                return leftBorderX;
            case "ColumnAtRightX": 
                return columnAtRightX;
            case "SpaceBetweenColumns": 
                return spaceBetweenColumns;
            case "Right": 
                return right;
            default:
                return super.getNumericProperty(property, includeInherited, addOnly);
        }
    }

    @Override
    public Object invokeMethod(String method, Object[] parameters) {
        if (method == null)
            return super.invokeMethod(method, parameters);
        switch (method) {
            case "get_IsWidthSet": 
                return isWidthSet();
            case "get_HasLeftBorder": 
                return hasLeftBorder();
            case "get_HasRightBorder": 
                return hasRightBorder();
            default:
                return super.invokeMethod(method, parameters);
        }
    }

    /**
     * Builds a column from its left edge and width: both widths start equal and right is derived
     * from them. For example, init(c, 100, 50, 10, 30) gives minWidth = maxWidth = 50 and right
     * 150. spaceBetweenColumns becomes 20 * 36 = 720.
     */
    protected static void init(ColumnBounds columnBounds, double leftX, double minWidth, double topY, double bottomY)
    {
        columnBounds.left = leftX;
        columnBounds.top = topY;
        columnBounds.bottom = bottomY;
        columnBounds.minWidth = minWidth;
        columnBounds.maxWidth = minWidth;
        columnBounds.right = columnBounds.left + columnBounds.minWidth;
        // -1 marks a missing border or neighbouring column
        columnBounds.rightBorderX = -1;
        columnBounds.leftBorderX = -1;
        columnBounds.columnAtRightX = -1;
        columnBounds.spaceBetweenColumns = 20 * 36;
    }

    /**
     * Skips init, so every field keeps Java's default 0. isWidthSet is then false and, because 0
     * is not -1, both border checks report true until the fields are set.
     */
    public ColumnBounds(EmptyOptions empty)
    {
    }

    /// <summary>
    /// Creates new column bounds object and sets left, minWidth, top, bottom properties
    /// </summary>
    /// <param name="leftX">Column left property</param>
    /// <param name="width">Column width</param>
    /// <param name="top">Column top property</param>
    /// <param name="bottom">Column bottom property</param>
    public ColumnBounds(double leftX, double width, double top, double bottom)
    {
        // The width argument becomes minWidth, maxWidth and the offset from left to right.
        init(this, leftX, width, top, bottom);
    }
}
