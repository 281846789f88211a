/*
 * Walks a content-stream operator collection once, in order, and rewrites or checks the operators
 * whose values can fall outside the validator's implementation limits. processOperators stores the
 * collection and the current 1-based position in fields, and each visit method that rewrites an
 * operator calls replaceAt at that stored position, so replacement only works inside that loop.
 * Along the way it tracks graphics-state nesting depth, reports text strings longer than the
 * validator's maximum, converts device colors between RGB and CMYK depending on the validator's
 * language, and recurses into tiling patterns with a fresh visitor whose maximum depth is merged
 * back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.pdf.OperatorVisitor;
import com.belvovio.viewer.internal.pdf.ResourceUtils;
import com.belvovio.viewer.internal.pdf.Point;
import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.Resources;
import com.belvovio.viewer.internal.c.a.pd.operators.EndPath;
import com.belvovio.viewer.internal.c.a.pd.operators.Fill;
import com.belvovio.viewer.internal.c.a.pd.operators.FillStroke;
import com.belvovio.viewer.internal.c.a.pd.operators.RestoreGraphicsState;
import com.belvovio.viewer.internal.c.a.pd.operators.SetGraphicsState;
import com.belvovio.viewer.internal.c.a.pd.operators.SaveGraphicsState;
import com.belvovio.viewer.internal.c.a.pd.operators.TextArrayItem;
import com.belvovio.viewer.internal.c.a.pd.operators.BeginInlineImageData;
import com.belvovio.viewer.internal.c.a.pd.operators.LineTo;
import com.belvovio.viewer.internal.c.a.pd.operators.MarkedContentPoint;
import com.belvovio.viewer.internal.c.a.pd.operators.MoveTextPosition;
import com.belvovio.viewer.internal.c.a.pd.operators.MoveTextSetLeading;
import com.belvovio.viewer.internal.c.a.pd.operators.MoveTo;
import com.belvovio.viewer.internal.c.a.pd.operators.MoveToNextLine;
import com.belvovio.viewer.internal.c.a.pd.operators.MoveToNextLineShowText;
import com.belvovio.viewer.internal.c.a.pd.operators.LegacyFill;
import com.belvovio.viewer.internal.c.a.pd.operators.AppendRectangle;
import com.belvovio.viewer.internal.c.a.pd.operators.SetFont;
import com.belvovio.viewer.internal.c.a.pd.operators.SetColorExtended;
import com.belvovio.viewer.internal.c.a.pd.operators.SetStrokeColorExtended;
import com.belvovio.viewer.internal.c.a.pd.operators.SetCmykColor;
import com.belvovio.viewer.internal.c.a.pd.operators.SetCmykStrokeColor;
import com.belvovio.viewer.internal.c.a.pd.operators.SetGlyphWidth;
import com.belvovio.viewer.internal.c.a.pd.operators.SetGlyphWidthAndBounds;
import com.belvovio.viewer.internal.c.a.pd.operators.SetCharacterSpacing;
import com.belvovio.viewer.internal.c.a.pd.operators.SetColor;
import com.belvovio.viewer.internal.c.a.pd.operators.BeginMarkedContentWithProperties;
import com.belvovio.viewer.internal.pdf.operators.TextOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.SetRenderingIntent;
import com.belvovio.viewer.internal.c.a.pd.operators.SetColorSpace;
import com.belvovio.viewer.internal.c.a.pd.operators.SetStrokeColorSpace;
import com.belvovio.viewer.internal.c.a.pd.operators.SetStrokeColor;
import com.belvovio.viewer.internal.c.a.pd.operators.SetDash;
import com.belvovio.viewer.internal.c.a.pd.operators.SetFlatness;
import com.belvovio.viewer.internal.c.a.pd.operators.ShowTextArray;
import com.belvovio.viewer.internal.c.a.pd.operators.SetGray;
import com.belvovio.viewer.internal.c.a.pd.operators.SetGrayStroke;
import com.belvovio.viewer.internal.c.a.pd.operators.SetHorizontalScaling;
import com.belvovio.viewer.internal.c.a.pd.operators.SetLineCap;
import com.belvovio.viewer.internal.c.a.pd.operators.SetLineJoin;
import com.belvovio.viewer.internal.c.a.pd.operators.SetLineWidth;
import com.belvovio.viewer.internal.c.a.pd.operators.SetMiterLimit;
import com.belvovio.viewer.internal.c.a.pd.operators.SetRgbColor;
import com.belvovio.viewer.internal.c.a.pd.operators.SetRgbStrokeColor;
import com.belvovio.viewer.internal.c.a.pd.operators.SetSpacingMoveToNextLineShowText;
import com.belvovio.viewer.internal.c.a.pd.operators.SetTextLeading;
import com.belvovio.viewer.internal.c.a.pd.operators.SetTextMatrix;
import com.belvovio.viewer.internal.c.a.pd.operators.SetTextRenderingMode;
import com.belvovio.viewer.internal.c.a.pd.operators.SetTextRise;
import com.belvovio.viewer.internal.c.a.pd.operators.SetWordSpacing;
import com.belvovio.viewer.internal.c.a.pd.operators.ShadingFill;
import com.belvovio.viewer.internal.c.a.pd.operators.ShowText;
import com.belvovio.viewer.internal.c.a.pd.operators.Stroke;
import com.belvovio.viewer.internal.c.a.pd.operators.BeginInlineImage;
import com.belvovio.viewer.internal.c.a.pd.operators.BeginMarkedContent;
import com.belvovio.viewer.internal.c.a.pd.operators.BeginText;
import com.belvovio.viewer.internal.c.a.pd.operators.BeginCompatibility;
import com.belvovio.viewer.internal.c.a.pd.operators.Clip;
import com.belvovio.viewer.internal.c.a.pd.operators.ClosePath;
import com.belvovio.viewer.internal.c.a.pd.operators.CloseEvenOddFillStroke;
import com.belvovio.viewer.internal.c.a.pd.operators.CloseFillStroke;
import com.belvovio.viewer.internal.c.a.pd.operators.CloseAndStroke;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.CurveTo;
import com.belvovio.viewer.internal.c.a.pd.operators.CurveToReplicatedStart;
import com.belvovio.viewer.internal.c.a.pd.operators.CurveToReplicatedEnd;
import com.belvovio.viewer.internal.c.a.pd.operators.MarkedContentPointWithProperties;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.c.a.pd.operators.EndInlineImage;
import com.belvovio.viewer.internal.pdf.operators.EndMarkedContent;
import com.belvovio.viewer.internal.c.a.pd.operators.EvenOddClip;
import com.belvovio.viewer.internal.c.a.pd.operators.EvenOddFill;
import com.belvovio.viewer.internal.c.a.pd.operators.EvenOddFillStroke;
import com.belvovio.viewer.internal.pdf.operators.EndText;
import com.belvovio.viewer.internal.c.a.pd.operators.EndCompatibility;
import com.belvovio.viewer.internal.c.a.pd.internal.validation.PdfValidator;
import com.belvovio.viewer.internal.c.a.pd.internal.color.ColorConversion;
import com.belvovio.viewer.internal.c.a.pd.internal.numbers.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.colorconversion.RgbToCmykConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.colorconversion.CmykToRgbConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.RgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.CmykColor;
import com.belvovio.viewer.internal.c.a.pd.internal.patterns.Pattern;
import com.belvovio.viewer.internal.c.a.pd.internal.pattern.TilingPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.operands.Operand;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfPrimitive;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeOps;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;
import java.util.List;

/**
 * Most visit methods are empty, so those operators pass through unchanged. Calling
 * processOperators again on the same instance replaces index and operators, while depth and
 * maxDepth keep accumulating.
 */
public class ContentLimitVisitor implements OperatorVisitor {

    /**
     * Source of the numeric limits, of the language string that selects color conversion, and the
     * sink for error reports.
     */
    private final PdfValidator validator;
    /**
     * Resources used to look up patterns by name; a nested tiling-pattern visitor may get the
     * pattern's own resources instead.
     */
    private final Resources resources;

    /**
     * Current 1-based position in operators while processOperators runs; visit methods pass it to
     * replaceAt to swap the operator being visited.
     */
    private int index;
    private OperatorCollection operators;

    /**
     * Current save/restore nesting level; it is never reset, so it carries over between
     * processOperators calls on the same instance.
     */
    private int depth;
    /**
     * Highest depth reached so far, also raised to the maximum found in nested tiling-pattern
     * contents.
     */
    private int maxDepth;

    /**
     * A parent visitor reads this after processing pattern contents to merge the nesting depth.
     */
    public final int getMaxDepth() {
        return this.maxDepth;
    }

    private void setMaxDepth(int value) {
        this.maxDepth = value;
    }


    public ContentLimitVisitor(PdfValidator validator, Resources resources) {
        this.validator = validator;
        this.resources = resources;
    }

    /**
     * Indices run from 1 to size inclusive, matching the collection's 1-based getOperator, so for
     * three operators positions 1, 2 and 3 are visited. size is read once before the loop, so the
     * loop bounds do not follow any later change in the collection's length.
     */
    public final void processOperators(OperatorCollection operatorsValue) {
        this.operators = operatorsValue;

        int size = operatorsValue.size();
        for (this.index = 1; this.index <= size; this.index++) {
            // accept calls back the visit overload for the operator's concrete type, with
            // this.index still pointing at that operator.
            operatorsValue.getOperator(this.index).accept(this);
        }
    }

    public final void visit(Fill operator) {
    }

    public final void visit(LegacyFill operator) {
    }

    public final void visit(EvenOddFill operator) {
    }

    public final void visit(SetGrayStroke operator) {
    }

    public final void visit(SetGray operator) {
    }

    public final void visit(SetGraphicsState operator) {
    }

    public final void visit(ClosePath operator) {
    }

    public final void visit(SetFlatness operator) {
    }

    public final void visit(BeginInlineImageData operator) {
    }

    public final void visit(SetRenderingIntent operator) {
    }

    public final void visit(SetLineCap operator) {
    }

    public final void visit(SetMiterLimit operator) {
    }

    public final void visit(MarkedContentPoint operator) {
    }

    public final void visit(EndPath operator) {
    }

    /**
     * Each save raises depth by one and records a new maximum; for q q Q q the depth goes 1, 2, 1,
     * 2 and maxDepth ends at 2.
     */
    public final void visit(SaveGraphicsState operator) {
        ++this.depth;
        if (this.getMaxDepth() < this.depth) {
            this.setMaxDepth(this.depth);
        }
    }

    /**
     * No lower bound is applied, so a restore without a matching save makes depth negative, and a
     * later save then counts up from that value.
     */
    public final void visit(RestoreGraphicsState operator) {
        --this.depth;
    }

    public final void visit(AppendRectangle operator) {
    }

    /**
     * When the validator's language is DeviceRGB, the RGB stroke color is replaced in place by its
     * CMYK conversion; otherwise the operator is left as it is.
     */
    public final void visit(SetRgbStrokeColor operator) {
        if (!"DeviceRGB".equals(this.validator.getLanguage())) {
            return; // We process colorspace for RGB only
        }

        // The converter result's four components are passed in order as cyan, magenta, yellow and
        // black to the replacement operator.
        CmykColor cmykResult = ColorConversion.toCmyk(new RgbColor(operator.getRed(), operator.getGreen(), operator.getBlue()), new RgbToCmykConverter());
        this.operators.replaceAt(this.index, new SetCmykStrokeColor(cmykResult.getFirst(), cmykResult.getSecond(), cmykResult.getThird(), cmykResult.getFourth()));
    }

    /**
     * Same conversion as the stroke variant, applied to the nonstroking color and producing a
     * SetCmykColor at the current index.
     */
    public final void visit(SetRgbColor operator) {
        if (!"DeviceRGB".equals(this.validator.getLanguage())) {
            return; // We process colorspace for RGB only
        }

        CmykColor cmykResult = ColorConversion.toCmyk(new RgbColor(operator.getRed(), operator.getGreen(), operator.getBlue()), new RgbToCmykConverter());
        this.operators.replaceAt(this.index, new SetCmykColor(cmykResult.getFirst(), cmykResult.getSecond(), cmykResult.getThird(), cmykResult.getFourth()));
    }

    /**
     * Mirror of the RGB case: when the language is DeviceCMYK, the CMYK stroke color is replaced
     * by its RGB conversion at the current index.
     */
    public final void visit(SetCmykStrokeColor operator) {
        if (!"DeviceCMYK".equals(this.validator.getLanguage())) {
            return; // We process colorspace for CMYK only
        }

        RgbColor rgbResult = ColorConversion.toRgb(new CmykColor(operator.getCyan(), operator.getMagenta(), operator.getYellow(), operator.getBlack()),
                new CmykToRgbConverter());
        this.operators.replaceAt(this.index, new SetRgbStrokeColor(rgbResult.getRed(), rgbResult.getGreen(), rgbResult.getBlue()));
    }

    /**
     * Nonstroking counterpart that replaces the operator with a SetRgbColor.
     */
    public final void visit(SetCmykColor operator) {
        if (!"DeviceCMYK".equals(this.validator.getLanguage())) {
            return; // We process colorspace for CMYK only
        }

        RgbColor rgbResult = ColorConversion.toRgb(new CmykColor(operator.getCyan(), operator.getMagenta(), operator.getYellow(), operator.getBlack()),
                new CmykToRgbConverter());
        this.operators.replaceAt(this.index, new SetRgbColor(rgbResult.getRed(), rgbResult.getGreen(), rgbResult.getBlue()));
    }

    /**
     * Replaces the line endpoint with integer coordinates from convertCoordinates; when both
     * coordinates exceed the limits nothing is replaced and the original operator stays.
     */
    public final void visit(LineTo operator) {
        int x = 0, y = 0;
        boolean valid;

        // Single-element arrays serve as out parameters for convertCoordinates.
        int[] tempOut_x = new int[1];
        int[] tempOut_y = new int[1];
        valid = this.convertCoordinates(operator.getX(), operator.getY(), tempOut_x, tempOut_y);
        x = tempOut_x[0];
        y = tempOut_y[0];
        if (valid) {
            this.operators.replaceAt(this.index, new LineTo(x, y));
        }
    }

    /**
     * Same coordinate handling as LineTo, applied to the start point of a new subpath.
     */
    public final void visit(MoveTo operator) {
        int x = 0, y = 0;
        boolean valid;

        int[] tempOut_x2 = new int[1];
        int[] tempOut_y2 = new int[1];
        valid = this.convertCoordinates(operator.getX(), operator.getY(), tempOut_x2, tempOut_y2);
        x = tempOut_x2[0];
        y = tempOut_y2[0];
        if (valid) {
            this.operators.replaceAt(this.index, new MoveTo(x, y));
        }
    }

    public final void visit(SetWordSpacing operator) {
    }

    public final void visit(CloseAndStroke operator) {
    }

    public final void visit(MoveTextSetLeading operator) {
    }

    public final void visit(SetFont operator) {
    }

    /**
     * The check only reports; the text is neither shortened nor replaced.
     */
    public final void visit(ShowText operator) {
        this.checkStringLength(operator.getText());
    }

    /**
     * Compares the character count of str with the validator's maximum integer value, reports one
     * error when it is longer, and returns whether it was within the limit. str must not be null,
     * because length() is called on it directly.
     */
    private boolean checkStringLength(String str) {
        boolean valid = true;
        if (str.length() > this.validator.getMaxIntegerValue()) {
            this.validator.report("Error",
                    this.validator.getVersionString(), null, null,
                    "The PDF string object length is larger that allowed by implementation limits",
                    false);
            valid = false;
        }

        return valid;
    }

    /**
     * Stops at the first overlong item, so an array with several long strings yields a single
     * report and later items are not checked.
     */
    public final void visit(ShowTextArray operator) {
        Iterator iterator = operator.getGlyphs().iterator();
        while (iterator.hasNext()) {
            // Each glyph entry is cast to TextArrayItem, so any other element type in the list
            // throws ClassCastException.
            if (!this.checkStringLength(((TextArrayItem) iterator.next()).getText())) {
                break;
            }
        }
    }

    public final void visit(SetTextLeading operator) {
    }

    public final void visit(SetTextMatrix operator) {
    }

    public final void visit(SetTextRenderingMode operator) {
    }

    public final void visit(SetTextRise operator) {
    }

    public final void visit(Stroke operator) {
    }

    public final void visit(SetStrokeColor operator) {
    }

    public final void visit(SetColor operator) {
    }

    /**
     * For pattern colors, the named pattern's contents are visited so the same limits apply there.
     */
    public final void visit(SetStrokeColorExtended operator) {
        this.processPattern(operator.getPatternName());
    }

    public final void visit(SetColorExtended operator) {
        this.processPattern(operator.getPatternName());
    }

    /**
     * Looks up the pattern in the current resources and, for a tiling pattern, runs a new visitor
     * over its content operators, then lifts that visitor's maxDepth into this one. Other pattern
     * kinds, or a name that resolves to something else, are skipped, but the outer finally block
     * still runs.
     */
    private void processPattern(String patternName) {

        {
            Pattern pattern = ResourceUtils.getPattern(this.resources, patternName);
            try {
                if (!(pattern instanceof TilingPattern)) {
                    return;
                }

                TilingPattern tillingPattern = (TilingPattern) pattern;
                // The pattern's own resources are used only when its dictionary has a Resources
                // key; otherwise names inside the pattern resolve against the resources of the
                // stream that uses it.
                Resources tillingPatternResources = tillingPattern.getPatternDictionary().containsKey("Resources") ? tillingPattern.getResources() : this.resources;

                // clearItems runs before the nested pass and compact runs in the finally block, so
                // compact still runs when processing the contents throws.
                try {
                    tillingPattern.getContents().clearItems();
                    // A separate visitor keeps its own index and operators, so the outer loop
                    // position is undisturbed. Its depth starts at zero, so pattern nesting is not
                    // added to the outer depth.
                    ContentLimitVisitor visitor = new ContentLimitVisitor(this.validator, tillingPatternResources);
                    visitor.processOperators(tillingPattern.getContents());
                    // Only the larger of the two maxima is kept: an outer 2 and a pattern 3 give
                    // 3, not 5.
                    if (this.getMaxDepth() < visitor.getMaxDepth()) {
                        this.setMaxDepth(visitor.getMaxDepth());
                    }
                }
                finally {
                    tillingPattern.getContents().compact();
                }
            }
            finally {
                {
                    // Disposal runs on every exit path, including the early return for non-tiling
                    // patterns.
                    if (pattern != null && pattern instanceof Disposable) ((Disposable) pattern).dispose();
                }
            }
        }
    }

    public final void visit(ShadingFill operator) {
    }

    public final void visit(MoveToNextLine operator) {
    }

    public final void visit(SetCharacterSpacing operator) {
    }

    public final void visit(MoveTextPosition operator) {
    }

    public final void visit(CurveToReplicatedEnd operator) {
    }

    public final void visit(EvenOddClip operator) {
    }

    public final void visit(SetHorizontalScaling operator) {
    }

    public final void visit(CurveToReplicatedStart operator) {
    }

    public final void visit(Clip operator) {
    }

    public final void visit(SetLineWidth operator) {
    }

    public final void visit(SetLineJoin operator) {
    }

    public final void visit(EndCompatibility operator) {
    }

    public final void visit(EndText operator) {
    }

    public final void visit(EndMarkedContent operator) {
    }

    public final void visit(EndInlineImage operator) {
    }

    public final void visit(MarkedContentPointWithProperties operator) {
    }

    public final void visit(InvokeXObject operator) {
    }

    /**
     * Re-emits the dash operator from its dash array and phase when at least one checked value is
     * finite and within limits; when none is, the operator is left untouched.
     */
    public final void visit(SetDash operator) {
        List<Operand> fonts = operator.getOperands();
        // A dash operator with no operands is left as it is.
        if (fonts.size() == 0) {
            return;
        }

        boolean removeDashArray = true;

        // The first operand is read as an array of numbers, and one finite in-limit entry ends the
        // scan. For an array holding an infinite value followed by 3, the first entry is skipped
        // and the scan stops at 3 when 3 is within the validator's limits.
        Iterator iterator = fonts.get(0).getObject().asArray().iterator();
        try {
            while (iterator.hasNext()) {
                double b = ((PdfPrimitive) iterator.next()).asNumber().toDouble();
                if (DoubleChecks.isFinite(b) && !this.validator.exceedsLimits(b)) {
                    removeDashArray = false;
                    break;
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable.
            if (TypeOps.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The phase, the second operand, is consulted only when no array entry passed; a finite
        // in-limit phase then also leads to the re-emit.
        if (removeDashArray && fonts.size() > 1) {
            PdfNumber phase = fonts.get(1).getObject().asNumber();
            removeDashArray = !DoubleChecks.isFinite(phase.toDouble()) || this.validator.exceedsLimits(phase.toDouble());
        }

        if (!removeDashArray) {
            // The replacement is built from the operator's getDashArray and getPhase, not from the
            // operand values checked above.
            this.operators.replaceAt(this.index, new SetDash(operator.getDashArray(), operator.getPhase()));
        }
    }

    public final void visit(SetGlyphWidth operator) {
    }

    public final void visit(SetGlyphWidthAndBounds operator) {
    }

    public final void visit(SetStrokeColorSpace operator) {
    }

    public final void visit(SetColorSpace operator) {
    }

    /**
     * Re-emits the matrix when at least one of its elements is finite and within limits; when
     * every element fails, the operator stays unchanged.
     */
    public final void visit(ConcatenateMatrix operator) {
        boolean removeMatrix = true;
        // Elements are scanned in the order getElements returns them, stopping at the first
        // acceptable one.
        double[] matrixM = operator.getMatrix().getElements();

        for (double b : matrixM) {
            if (DoubleChecks.isFinite(b) && !this.validator.exceedsLimits(b)) {
                removeMatrix = false;
                break;
            }
        }

        if (!removeMatrix) {
            // Re-emit the matrix with every entry passed through toFixedPoint.
            this.operators.replaceAt(this.index, new ConcatenateMatrix(
                    MathHelper.toFixedPoint(operator.getMatrix().getA(), (short) 1),
                    MathHelper.toFixedPoint(operator.getMatrix().getB(), (short) 1),
                    MathHelper.toFixedPoint(operator.getMatrix().getC(), (short) 1),
                    MathHelper.toFixedPoint(operator.getMatrix().getD(), (short) 1),
                    MathHelper.toFixedPoint(operator.getMatrix().getE(), (short) 1),
                    MathHelper.toFixedPoint(operator.getMatrix().getF(), (short) 1)));
        }
    }

    /**
     * Each control point is converted separately. Points whose coordinates both exceed the limits
     * keep their original values, and the operator is rebuilt when at least one point converted.
     */
    public final void visit(CurveTo operator) {
        int x = 0, y = 0;
        boolean valid;

        boolean removeOperator = true;
        Point[] points = operator.getPoints();

        for (int i = 0; i < points.length; i++) {

            int[] tempOut_x = new int[1];
            int[] tempOut_y = new int[1];
            valid = this.convertCoordinates(points[i].getX(), points[i].getY(), tempOut_x, tempOut_y);
            x = tempOut_x[0];
            y = tempOut_y[0];
            if (valid) {
                // The converted point is written back into the points array in place of the
                // original.
                points[i] = new Point(x, y);
                removeOperator = false;
            }
        }

        if (!removeOperator) {
            // Only points 0 to 2 are read, so the array must hold at least three entries or an
            // ArrayIndexOutOfBoundsException results.
            this.operators.replaceAt(this.index, new CurveTo(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY(), points[2].getX(), points[2].getY()));
        }
    }

    public final void visit(BeginCompatibility operator) {
    }

    public final void visit(BeginText operator) {
    }

    public final void visit(BeginMarkedContent operator) {
    }

    public final void visit(BeginInlineImage operator) {
    }

    public final void visit(BeginMarkedContentWithProperties operator) {
    }

    public final void visit(FillStroke operator) {
    }

    public final void visit(CloseFillStroke operator) {
    }

    public final void visit(EvenOddFillStroke operator) {
    }

    public final void visit(CloseEvenOddFillStroke operator) {
    }

    /**
     * Same length check as ShowText, applied to the string shown after moving to the next line.
     */
    public final void visit(MoveToNextLineShowText operator) {
        this.checkStringLength(operator.getText());
    }

    /**
     * Same length check, applied to the string that follows the spacing operands.
     */
    public final void visit(SetSpacingMoveToNextLineShowText operator) {
        this.checkStringLength(operator.getText());
    }

    public final void visit(TextOperator operator) {
    }

    // Returns false with zeroed outputs when both coordinates exceed the limits.
    private boolean convertCoordinates(double x, double y, int[] out_x, int[] out_y) {
        // Both coordinates must exceed the limits for the call to fail; when only one does, both
        // are still converted and the call returns true.
        if (this.validator.exceedsLimits(x) && this.validator.exceedsLimits(y)) {
            out_y[0] = 0;
            out_x[0] = 0;
            return false;
        }

        // Each coordinate is converted with TypeOps.castToInt into element 0 of its out array, so
        // each out array needs at least one element.
        out_x[0] = TypeOps.castToInt(x, 14);
        out_y[0] = TypeOps.castToInt(y, 14);
        return true;
    }
}
