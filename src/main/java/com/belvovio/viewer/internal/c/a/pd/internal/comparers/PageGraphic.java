/*
 * Models a graphic placed in page layout as a FlowBox. It holds either a raster payload (a byte
 * source plus a format extension) or a vector path figure, and the isVector argument chosen at
 * construction decides which. Layout code fills in neighbouring-text flags, image numbers, scale,
 * bottom margin and the vertical indents gathered through updateIndents. isSame matches two
 * graphics by top position and byte content. Every field and the public methods are also reachable
 * by string name through the property and method dispatch overrides, which fall back to FlowBox
 * for unknown names, so a new field must be added to each switch and to collectPropertyNames.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.comparers;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.FlowBox;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.c.a.pd.internal.scripting.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.scripting.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.scripting.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;

public class PageGraphic extends FlowBox {
    public boolean isBackground;

    /**
     * Chooses at construction which payload is kept: bytes and extention for false, pathFigureInfo
     * for true; setting "IsVector" later only flips this flag and leaves the payload fields as
     * they are.
     */
    public boolean isVector;

    public PathFigure2 pathFigureInfo;

    /**
     * Combined with hasTextRighter by isInlineWithText, which is true when either side has text.
     */
    public boolean hasTextLefter;

    public boolean hasTextRighter;

    /**
     * Distance from the top edge, relative to top; it only holds a measured value once hasIndents
     * is true.
     */
    public double topIndent;

    public double bottomIndent;

    /**
     * Tells updateIndents whether topIndent and bottomIndent already hold a measurement, so the
     * first call overwrites them and later calls keep the maximum.
     */
    public boolean hasIndents;

    /**
     * Stays -1 after initialize until a number is assigned through "PageImageNumber"; toString
     * prints it first.
     */
    public int pageImageNumber;

    public int globalImageNumber;

    public TextFragment2 parent;

    public Page2 parentPage;

    /**
     * Starts at -1.0 from initialize until a value is set by name.
     */
    public double marginBottom;

    /**
     * Null for vector graphics, since initialize drops the extension when isVector is true.
     */
    public String extention;

    /**
     * Null for vector graphics; isSame calls compareTo on it, so isSame expects a raster graphic
     * on the receiving side.
     */
    public ByteSource bytes;

    /**
     * Starts at 1.0, as does scaleY, so an unscaled graphic needs no explicit assignment.
     */
    public double scaleX;

    public double scaleY;

    /**
     * Skips initialize, so fields keep Java defaults: the image numbers and marginBottom are 0
     * rather than -1 and the scales are 0.0 rather than 1.0.
     */
    public PageGraphic(EmptyOptions empty) {
        super(EmptyOptions.EMPTY);
    }

    public PageGraphic(ByteSource imgBytes, String extantion, boolean isVector, PathFigure2 pathFigureInfo) {
        super(EmptyOptions.EMPTY);
        initialize(this, imgBytes, extantion, isVector, pathFigureInfo);
    }

    /**
     * Runs FlowBox.initialize first, then sets this class's defaults; the constructor calls it
     * with the new instance.
     */
    protected static void initialize(PageGraphic instance, ByteSource imgBytes, String extantion, boolean isVector,
            PathFigure2 pathFigureInfo) {
        FlowBox.initialize(instance);
        // Only one payload is stored; the other fields are nulled so a graphic never carries both
        // bytes and a path figure after initialize.
        if (!isVector) {
            instance.extention = extantion;
            instance.bytes = imgBytes;
            instance.pathFigureInfo = null;
        } else {
            instance.extention = null;
            instance.bytes = null;
            instance.pathFigureInfo = pathFigureInfo;
        }
        instance.isBackground = false;
        instance.hasTextLefter = false;
        instance.hasTextRighter = false;
        instance.pageImageNumber = -1;
        instance.globalImageNumber = -1;
        instance.hasIndents = false;
        instance.scaleX = 1.0;
        instance.scaleY = 1.0;
        instance.marginBottom = -1.0;
        instance.isVector = isVector;
    }

    /**
     * Returns the border color when all four borders exist and share the same value, otherwise null.
     */
    public ColorValue getStrokeColor() {
        // Each call builds a new ColorValue from the top border's value converted to text, passing
        // null as the second argument.
        if (borderTop != null && borderRight != null && borderBottom != null && borderLeft != null
                && ValueConverter.areEqual(borderTop.value, borderRight.value)
                && ValueConverter.areEqual(borderTop.value, borderBottom.value)
                && ValueConverter.areEqual(borderTop.value, borderLeft.value)) {
            return new ColorValue(ValueConverter.toText(borderTop.value), null);
        }
        return null;
    }

    /**
     * Measure.approxEquals is given the two top edges and 1; only when it accepts them are the
     * byte sources compared, and equality means compareTo returns 0, otherwise false without
     * touching bytes.
     */
    public boolean isSame(PageGraphic imgObj) {
        if (Measure.approxEquals(top, imgObj.top, Integer.valueOf(1))) {
            return bytes.compareTo(imgObj.bytes) == 0;
        }
        return false;
    }

    public boolean isInlineWithText() {
        // Uses the non-short-circuit | on booleans, which gives the same result as || here because
        // both operands are plain fields.
        return hasTextLefter | hasTextRighter;
    }

    /**
     * The first call stores werticalLeftindet - top and bottom - werticalRightindet; later calls
     * keep the larger of old and new. Example: top 700, bottom 600, a first call (720, 590) gives
     * 20 and 10, and a second call (710, 580) gives 10 and 20, so the stored values become 20 and
     * 20.
     */
    public void updateIndents(double werticalLeftindet, double werticalRightindet) {
        if (!hasIndents) {
            topIndent = werticalLeftindet - top;
            bottomIndent = bottom - werticalRightindet;
            hasIndents = true;
        } else {
            topIndent = Math.max(topIndent, werticalLeftindet - top);
            bottomIndent = Math.max(bottomIndent, bottom - werticalRightindet);
        }
    }

    @Override
    public String toString() {
        // Builds a pipe-separated line such as "3| DocNumber 12|TopIndent ..." with doubles
        // formatted by ValueConverter.toText; width and height come from FlowBox getters.
        return pageImageNumber + "| DocNumber " + globalImageNumber + "|TopIndent "
                + ValueConverter.toText((Object) Double.valueOf(topIndent))
                + "|BottomIndent " + ValueConverter.toText((Object) Double.valueOf(bottomIndent))
                + "|Left " + ValueConverter.toText((Object) Double.valueOf(left))
                + "|Top " + ValueConverter.toText((Object) Double.valueOf(top))
                + "|Width " + ValueConverter.toText((Object) Double.valueOf(getWidth()))
                + "|Height " + ValueConverter.toText((Object) Double.valueOf(getHeight()));
    }

    @Override
    public double setDoubleProperty(String name, double value, boolean isReference) {
        if (name != null) {
            switch (name) {
            case "PageImageNumber":
                this.pageImageNumber = (int) (value);
                return value;
            case "ScaleX":
                this.scaleX = value;
                return value;
            case "ScaleY":
                this.scaleY = value;
                return value;
            case "MarginBottom":
                this.marginBottom = value;
                return value;
            case "TopIndent":
                this.topIndent = value;
                return value;
            case "GlobalImageNumber":
                this.globalImageNumber = (int) (value);
                return value;
            case "BottomIndent":
                this.bottomIndent = value;
                return value;
            default:
                break;
            }
        }
        return super.setDoubleProperty(name, value, isReference);
    }

    @Override
    public Object setProperty(String name, Object value, boolean isReference) {
        if (name != null) {
            switch (name) {
            case "PageImageNumber":
                this.pageImageNumber = ValueConverter.toInt(value);
                return value;
            case "Parent":
                this.parent = (TextFragment2) (value);
                return value;
            case "ScaleX":
                this.scaleX = ValueConverter.toDouble(value);
                return value;
            case "ScaleY":
                this.scaleY = ValueConverter.toDouble(value);
                return value;
            case "HasTextLefter":
                this.hasTextLefter = ValueConverter.toBoolean((Boolean) value);
                return value;
            case "HasTextRighter":
                this.hasTextRighter = ValueConverter.toBoolean((Boolean) value);
                return value;
            case "MarginBottom":
                this.marginBottom = ValueConverter.toDouble(value);
                return value;
            case "IsVector":
                this.isVector = ValueConverter.toBoolean((Boolean) value);
                return value;
            case "bytes":
                this.bytes = (ByteSource) (value);
                return value;
            case "IsBackground":
                this.isBackground = ValueConverter.toBoolean((Boolean) value);
                return value;
            case "PathFigureInfo":
                this.pathFigureInfo = (PathFigure2) (value);
                return value;
            case "Extention":
                this.extention = ValueConverter.toText(value);
                return value;
            case "TopIndent":
                this.topIndent = ValueConverter.toDouble(value);
                return value;
            case "HasIndents":
                this.hasIndents = ValueConverter.toBoolean((Boolean) value);
                return value;
            case "ParentPage":
                this.parentPage = (Page2) (value);
                return value;
            case "GlobalImageNumber":
                this.globalImageNumber = ValueConverter.toInt(value);
                return value;
            case "BottomIndent":
                this.bottomIndent = ValueConverter.toDouble(value);
                return value;
            default:
                break;
            }
        }
        return super.setProperty(name, value, isReference);
    }

    @Override
    public Object getProperty(String name, boolean isObjectReference, boolean isTypeReference, boolean isCreated) {
        if (name != null) {
            switch (name) {
            case "PageImageNumber":
                return this.pageImageNumber;
            case "Parent":
                return this.parent;
            case "ScaleX":
                return this.scaleX;
            case "ScaleY":
                return this.scaleY;
            case "toString":
                return new MethodReference(this, "toString");
            case "isSame":
                return new MethodReference(this, "isSame");
            case "HasTextLefter":
                return this.hasTextLefter;
            case "HasTextRighter":
                return this.hasTextRighter;
            case "StrokeColor":
                return this.getStrokeColor();
            case "MarginBottom":
                return this.marginBottom;
            case "IsVector":
                return this.isVector;
            case "bytes":
                return this.bytes;
            case "get_StrokeColor":
                return new MethodReference(this, "get_StrokeColor");
            case "updateIndents":
                return new MethodReference(this, "updateIndents");
            case "IsInlineWithText":
                return this.isInlineWithText();
            case "IsBackground":
                return this.isBackground;
            case "PathFigureInfo":
                return this.pathFigureInfo;
            case "Extention":
                return this.extention;
            case "TopIndent":
                return this.topIndent;
            case "HasIndents":
                return this.hasIndents;
            case "ParentPage":
                return this.parentPage;
            case "GlobalImageNumber":
                return this.globalImageNumber;
            case "BottomIndent":
                return this.bottomIndent;
            case "get_IsInlineWithText":
                return new MethodReference(this, "get_IsInlineWithText");
            default:
                break;
            }
        }
        return super.getProperty(name, isObjectReference, isTypeReference, isCreated);
    }

    @Override
    public double getDoubleProperty(String name, boolean isObjectReference, boolean isTypeReference) {
        if (name != null) {
            switch (name) {
            case "PageImageNumber":
                return this.pageImageNumber;
            case "ScaleX":
                return this.scaleX;
            case "ScaleY":
                return this.scaleY;
            case "MarginBottom":
                return this.marginBottom;
            case "TopIndent":
                return this.topIndent;
            case "GlobalImageNumber":
                return this.globalImageNumber;
            case "BottomIndent":
                return this.bottomIndent;
            default:
                break;
            }
        }
        return super.getDoubleProperty(name, isObjectReference, isTypeReference);
    }

    @Override
    public Object invokeMethod(String name, Object[] args) {
        if (name != null) {
            switch (name) {
            case "toString":
                return this.toString();
            case "isSame":
                return this.isSame((PageGraphic) (args[0]));
            case "get_StrokeColor":
                return this.getStrokeColor();
            case "updateIndents":
                this.updateIndents(ValueConverter.toDouble(args[0]), ValueConverter.toDouble(args[1]));
                return null;
            case "get_IsInlineWithText":
                return this.isInlineWithText();
            default:
                break;
            }
        }
        return super.invokeMethod(name, args);
    }

    @Override
    public void collectPropertyNames(ObjectList<String> names) {
        names.add("StrokeColor");
        names.add("ScaleY");
        names.add("ScaleX");
        names.add("bytes");
        names.add("Extention");
        names.add("MarginBottom");
        names.add("ParentPage");
        names.add("Parent");
        names.add("GlobalImageNumber");
        names.add("PageImageNumber");
        names.add("HasIndents");
        names.add("BottomIndent");
        names.add("TopIndent");
        names.add("IsInlineWithText");
        names.add("HasTextRighter");
        names.add("HasTextLefter");
        names.add("PathFigureInfo");
        names.add("IsVector");
        names.add("IsBackground");
        super.collectPropertyNames(names);
    }
}
