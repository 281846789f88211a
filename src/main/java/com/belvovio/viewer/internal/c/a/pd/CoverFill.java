/*
 * Builds the drawing operators for a markup annotation of the Text kind. getAppearanceOperators
 * opens a saved graphics state, sets the stroke and fill colours from getColor, and scales the
 * icon down from its 20 by 20 layout when the annotation rectangle is smaller in either direction.
 * It then appends one of eleven fixed icons and closes the state. getType picks the icon by
 * parsing the dictionary's Name entry; the switch draws icons only for 0 through 10. Each
 * createPattern method returns a fresh list of operator objects built from literal coordinates,
 * most placed by a leading six-number ItemCollection3 offset. createPatternEight is the only
 * builder that reads annotation state: it checks for a C entry to choose its fill colour.
 */
package com.belvovio.viewer.internal.c.a.pd;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.operators.ArcTo;
import com.belvovio.viewer.internal.c.a.pd.operators.AutoShape2;
import com.belvovio.viewer.internal.pdf.operators.CurveToV;
import com.belvovio.viewer.internal.pdf.operators.CurveToY;
import com.belvovio.viewer.internal.pdf.operators.FillOperator;
import com.belvovio.viewer.internal.pdf.operators.GrayFillOperator;
import com.belvovio.viewer.internal.pdf.operators.GrayStrokeOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.ItemCollection3;
import com.belvovio.viewer.internal.pdf.operators.LineCapOperator;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator2;
import com.belvovio.viewer.internal.pdf.operators.MiterLimitOperator;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.PairOperands;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.ScalarOperator;
import com.belvovio.viewer.internal.pdf.operators.StrokeOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.StrokeRgbColorOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * A markup annotation that draws its own icon from fixed operator lists. Everything it depends on
 * at run time comes from inherited state, the dictionary through getDictionary and the colour
 * through getColor, and the only field it declares is static. The two constructors match the two
 * ways to obtain one: wrapping an object reference that already lives in a document, or creating a
 * fresh instance with no arguments.
 */
public final class CoverFill extends MarkupAnnotation {
    private static final NameIndex statusNames = new NameIndex("Marked", "Review", "Unmarked", "Accepted", "Rejected", "Cancelled", "Completed", "None");

    /**
     * Reads the Name entry of the annotation's dictionary as a string and hands it to
     * TextFormat.parse; the int that comes back is the only input to the switch in
     * getAppearanceOperators. Nothing is cached, so the entry is read and parsed again on every
     * call, and a change to Name takes effect the next time the operators are built. The switch
     * draws an icon only for results 0 to 10.
     */
    public int getType() {
        return TextFormat.parse(com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper.getString(getDictionary(), "Name"));
    }

    @Override
    public AnnotationType getAnnotationType() {
        // Fixed at AnnotationType.Text. Unlike getType, it never looks at the Name entry, so every
        // icon variant reports the same annotation type.
        return AnnotationType.Text;
    }

    /**
     * Package-private constructor for an annotation that already exists as an object reference
     * inside a document. Both arguments go straight to the MarkupAnnotation constructor, and
     * nothing else is set here.
     */
    CoverFill(PdfReference reference, Document2 document) {
        super(reference, document);
    }

    /**
     * Creates an instance with no reference or document. Only the superclass no-argument
     * constructor runs, so what getType and getAppearanceOperators later read depends entirely on
     * the state the superclass sets up.
     */
    public CoverFill() {
    }

    /**
     * An appearance is asked for only while the annotation is regenerating. The answer is passed
     * straight through from isRegenerating, so this class adds no condition of its own, such as
     * the icon type or the rectangle size.
     */
    @Override
    boolean isAppearanceRequired() {
        return this.isRegenerating();
    }

    /**
     * Icon selected by type 2. The same outline is drawn in two passes. In the first pass, inside
     * a saved state, the outline is filled with the colour 1 1 1. In the second pass, after the
     * restore, the gray and line settings are set again and the outline is listed once more,
     * together with a small closed loop, and PairOperands ends the list. Each pass sets its own
     * offset of (6.5, 12.6729), and every coordinate below is relative to it.
     */
    private List<AppearanceElement> createPatternTwo() {
        // A new list is built on each call, so the elements the caller copies with addAll come
        // from a list that no other code holds.
        List<AppearanceElement> items = new ArrayList<>();

        //q
        items.add(new SaveStateOperator());

        //1 1 1 rg
        items.add(new RgbColorOperator2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));

        // ScalarOperator(0) opens the style group, followed by the width, miter limit and cap
        // settings. Every builder in this class starts its drawing blocks with this same group.
        // Only the width changes: 1 in the filled passes, and 0.58 to 0.61 in the outlined ones.
        items.add(new ScalarOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));

        // Width 1 holds only until the restore at the end of this filled pass. The outlined pass
        // then sets 0.59 for itself.
        items.add(new LineWidthOperator2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));

        items.add(new MiterLimitOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(4), 9)));

        // Cap value 0 is the same in every group in this class. It is set again after each
        // restore, because the restore brings back whatever cap was in force before the save.
        items.add(new LineCapOperator(0));

        // Moves the local origin to (6.5, 12.6729) with no scaling, shown by the 1 0 0 1 part of
        // the operands. The outline below spans x from -4.604 to 4.604 and y from -12.483 to
        // 5.138. In the icon box that becomes 1.896 to 11.104 across and 0.189 to 17.811 up,
        // inside the 20 by 20 area that getAppearanceOperators assumes.
        items.add(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 6.5, 12.6729));

        // Starts the outline at (0.001, 5.138), its top point. The last curve of the outline ends
        // at this same point, so the outline returns exactly to where it began.
        items.add(new MoveToOperator(0.001, 5.138));
        //-2.543 5.138 -4.604 3.077 -4.604 0.534 c
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.543), 14), 5.138, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.604), 14), 3.077, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.604), 14), 0.534));

        // The curve above brought the path from the top to (-4.604, 0.534). This one carries it
        // down the left side to (-1.802, -3.702), where the straight segments begin.
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.604), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.368), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.449), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.001), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.802), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.702), 14)));
        // Ten straight segments follow. x alternates between about -1.9 and -0.6 as y falls from
        // -3.702 to -12.483, giving a stepped left edge. The path then climbs to (1.728, -10.931)
        // and runs straight up at x = 1.728 to y = -3.732.
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.802), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.712), 14)));
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.795), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-5.719), 14)));
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.896), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.82), 14)));
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.677), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-8.039), 14)));
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.595), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-8.958), 14)));
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.602), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-9.949), 14)));
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.479), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-10.829), 14)));
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.085), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-12.483), 14)));
        items.add(new LineToOperator(1.728, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-10.931), 14)));
        // Ends the straight run at (1.728, -3.732), the point where the curved right side of the
        // outline starts.
        items.add(new LineToOperator(1.728, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.732), 14)));
        // A very short curve, about 0.032 across and 0.011 up, from (1.728, -3.732) to (1.76,
        // -3.721). It joins the straight right side to the large curve that follows.
        items.add(new AutoShape2(1.737, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.728), 14), 1.75, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.724), 14), 1.76, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.721), 14)));
        // Sweeps from (1.76, -3.721) out to (4.604, 0.534). This mirrors the left side, whose
        // widest point is (-4.604, 0.534).
        items.add(new AutoShape2(3.429, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.03), 14), 4.604, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.385), 14), 4.604, 0.534));
        // Closes the loop over the top: from (4.604, 0.534), with control points (4.604, 3.077)
        // and (2.542, 5.138), back to the start point (0.001, 5.138).
        items.add(new AutoShape2(4.604, 3.077, 2.542, 5.138, 0.001, 5.138));

        // Fills the outline with the 1 1 1 colour set inside the saved state. No ArcTo precedes
        // this fill; the outline's last curve already ends on its start point.
        items.add(new FillOperator());
        // The restore discards the 1 1 1 colour, the width of 1 and the offset. That is why the
        // outlined pass below sets its gray colours, its style group and the same offset again.
        items.add(new RestoreStateOperator());

        //1 g
        items.add(new GrayFillOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));
        //0 G
        items.add(new GrayStrokeOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        // Second style group, the outlined pass: gray fill 1 and gray stroke 0 were set just
        // above, and the width changes to 0.59.
        items.add(new ScalarOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        //0.59 w
        items.add(new LineWidthOperator2(0.59));
        // 4 M
        items.add(new MiterLimitOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(4), 9)));
        items.add(new LineCapOperator(0));
        // Same offset as the filled pass, set again because the restore removed the first one.
        // Without it, the second pass would be drawn from the unshifted origin, 6.5 units to the
        // left and 12.6729 units lower than the filled shape.
        items.add(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 6.5, 12.6729));
        //0 0 m
        items.add(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        //-1.076 0 -1.95 0.874 -1.95 1.95 c
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.076), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.95), 14), 0.874, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.95), 14), 1.95));
        //-1.95 3.028 -1.076 3.306 0 3.306 c
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.95), 14), 3.028, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.076), 14), 3.306, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), 3.306));
        //1.077 3.306 1.95 3.028 1.95 1.95 c
        items.add(new AutoShape2(1.077, 3.306, 1.95, 3.028, 1.95, 1.95));
        //1.95 0.874 1.077 0 0 0 c
        items.add(new AutoShape2(1.95, 0.874, 1.077, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        // A second copy of the outline, identical point for point to the filled pass. It follows
        // the small loop drawn from (0, 0) through (-1.95, 1.95), (0, 3.306) and (1.95, 1.95).
        // That loop sits inside the outline's upper part, between y 0 and 3.306.
        items.add(new MoveToOperator(0.001, 5.138));
        //-2.543 5.138 -4.604 3.077 -4.604 0.534 c
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.543), 14), 5.138, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.604), 14), 3.077, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.604), 14), 0.534));
        // Same second curve as in the filled pass. The MoveTo just above starts a new subpath, so
        // no segment joins the small loop to this outline.
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.604), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.368), 14),
                com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.449), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.001), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.802), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.702), 14)));
        //-1.802 -4.712 l
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.802), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.712), 14)));
        //-0.795 -5.719 l
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.795), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-5.719), 14)));
        //-1.896 -6.82 l
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.896), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.82), 14)));
        //-0.677 -8.039 l
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.677), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-8.039), 14)));
        //-1.595 -8.958 l
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.595), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-8.958), 14)));
        //-0.602 -9.949 l
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.602), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-9.949), 14)));
        //-1.479 -10.829 l
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.479), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-10.829), 14)));
        //-0.085 -12.483 l
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.085), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-12.483), 14)));
        //1.728 -10.931 l
        items.add(new LineToOperator(1.728, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-10.931), 14)));
        //1.728 -3.732 l
        items.add(new LineToOperator(1.728, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.732), 14)));
        //1.737 -3.728 1.75 -3.724 1.76 -3.721 c
        items.add(new AutoShape2(1.737, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.728), 14), 1.75, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.724), 14), 1.76, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.721), 14)));
        // The two closing curves match the filled pass exactly, so the outlined edge lies on the
        // edge of the filled area.
        items.add(new AutoShape2(3.429, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.03), 14), 4.604, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.385), 14), 4.604, 0.534));
        items.add(new AutoShape2(4.604, 3.077, 2.542, 5.138, 0.001, 5.138));
        // PairOperands ends the element list here, as it ends the outlined pass in most of the
        // builders. No FillOperator precedes it in this pass, unlike the filled pass.
        items.add(new PairOperands());

        return items;
    }

    /**
     * Icon selected by type 8. A single outlined pass, with no saved state and no filled
     * background: the gray and line settings, an offset, then a twelve-point polygon followed by
     * ArcTo and PairOperands.
     */
    private List<AppearanceElement> createPatternOne() {
        List<AppearanceElement> items = new ArrayList<>();

        // Gray fill 1 and gray stroke 0 replace the RGB colours that getAppearanceOperators set
        // before calling this builder.
        items.add(new GrayFillOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));
        items.add(new GrayStrokeOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.add(new ScalarOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.add(new LineWidthOperator2(0.59));
        items.add(new MiterLimitOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(4), 9)));
        items.add(new LineCapOperator(0));
        // Offset (18.6924, 3.1357). The polygon spans x from -18.384 to 0 and y from -2.828 to
        // 15.556. In the icon box that becomes 0.3084 to 18.6924 across and 0.3077 to 18.6917 up,
        // an almost square footprint.
        items.add(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 18.6924, 3.1357));
        items.add(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        // Every edge runs at 45 degrees: each step changes x and y by the same amount, 6.363
        // against 6.364 or 2.828. The points mirror about x = -9.192; for example, (-2.828,
        // 15.556) pairs with (-15.556, 15.556), and (0, 0) pairs with (-18.384, 0).
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.363), 14), 6.364));
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), 12.728));
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.828), 14), 15.556));
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-9.192), 14), 9.192));
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-15.556), 14), 15.556));
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-18.384), 14), 12.728));
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-12.02), 14), 6.364));
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-18.384), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-15.556), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.828), 14)));
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-9.192), 14), 3.535));
        // The last point, (-2.828, -2.828), lies one 45-degree step from the start at (0, 0).
        // ArcTo follows without an explicit segment back to the start.
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.828), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.828), 14)));
        items.add(new ArcTo());
        // PairOperands ends the list. The builder has no save or restore of its own, so its gray
        // colours stay in effect until the caller's final restore.
        items.add(new PairOperands());

        return items;
    }

    /**
     * Icon selected by type 7. A single outlined pass: the gray and line settings, an offset of
     * (7.1836, 1.2061), then one path. The path mixes a six-operand AutoShape2 curve with the
     * four-operand CurveToV and CurveToY forms and two straight segments.
     */
    private List<AppearanceElement> createPatternZero() {
        List<AppearanceElement> items = new ArrayList<>();

        //1 g
        items.add(new GrayFillOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));

        //0 G
        items.add(new GrayStrokeOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));

        // Same style group as the other outlined passes, with width 0.59. Cap 0 follows two
        // elements later.
        items.add(new ScalarOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));

        //0.59 w
        items.add(new LineWidthOperator2(0.59));

        // 4 M
        items.add(new MiterLimitOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(4), 9)));

        items.add(new LineCapOperator(0));

        // Places the local origin at (7.1836, 1.2061). The path below reaches x from -6.883 to
        // 11.31 and y from 0 to 17.587, so it covers about 0.30 to 18.49 across and 1.21 to 18.79
        // up in the icon box.
        items.add(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 7.1836, 1.2061));

        //0 0 m
        items.add(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));

        // CurveToV takes only four numbers: a control point (6.691, 11.152) and an end point
        // (11.31, 14.196). It starts from the current point (0, 0) set just above. Replacing it
        // with AutoShape2 would need the two missing operands supplied.
        items.add(new CurveToV(6.691, 11.152, 11.31, 14.196));
        //10.773 15.201 9.626 16.892 8.155 17.587 c
        items.add(new AutoShape2(10.773, 15.201, 9.626, 16.892, 8.155, 17.587));
        // CurveToY also takes four numbers, control (2.293, 10.706) and end (-0.255, 4.205). It
        // starts at (8.155, 17.587), where the six-operand curve above ended.
        items.add(new CurveToY(2.293, 10.706, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.255), 14), 4.205));
        //-4.525 9.177 l
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.525), 14), 9.177));
        //-6.883 5.608 l
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.883), 14), 5.608));
        // The last explicit point, (-6.883, 5.608), is about 8.9 units from the start at (0, 0).
        // ArcTo and PairOperands then end the list, as in createPatternOne.
        items.add(new ArcTo());
        items.add(new PairOperands());

        return items;
    }

    /**
     * Icon selected by type 9. Like createPatternTwo, it has a filled pass and an outlined pass,
     * each with its own offset of (9.999, 3.6387). The filled pass fills a closed four-curve loop
     * with 1 1 1 inside a saved state. The outlined pass repeats that loop and adds a larger loop
     * around it.
     */
    private List<AppearanceElement> createPatternNine() {
        List<AppearanceElement> items = new ArrayList<>();

        //q
        items.add(new SaveStateOperator());
        //1 1 1 rg
        items.add(new RgbColorOperator2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));

        // Style group for the filled pass. The width of 1 lasts only until the restore after the
        // fill.
        items.add(new ScalarOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        //1 w
        items.add(new LineWidthOperator2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));
        // 4 M
        items.add(new MiterLimitOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(4), 9)));
        items.add(new LineCapOperator(0));
        // In local terms the inner loop spans x from -6.36 to 6.363 and y from 0 to 12.724, so its
        // middle is near (0, 6.363). With the offset, that middle lands at about (10.0, 10.0), the
        // centre of the 20 by 20 box.
        items.add(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 9.999, 3.6387));

        //0 0 m
        items.add(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));

        //-3.513 0 -6.36 2.85 -6.36 6.363 c
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.513), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.36), 14), 2.85, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.36), 14), 6.363));

        //-6.36 9.875 -3.513 12.724 0 12.724 c
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.36), 14), 9.875, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.513), 14), 12.724, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), 12.724));

        //3.514 12.724 6.363 9.875 6.363 6.363 c
        items.add(new AutoShape2(3.514, 12.724, 6.363, 9.875, 6.363, 6.363));

        //6.363 2.85 3.514 0 0 0 c
        items.add(new AutoShape2(6.363, 2.85, 3.514, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));

        // The four curves above already end back at (0, 0). ArcTo comes after them and before the
        // fill.
        items.add(new ArcTo());

        // Fills the inner loop with the 1 1 1 colour from the saved state. The outline drawn later
        // sits on top of this area.
        items.add(new FillOperator());

        // The restore drops the 1 1 1 colour, the width of 1 and the offset. So the outlined pass
        // sets the gray colours, the 0.59 width and the same offset again before it draws
        // anything.
        items.add(new RestoreStateOperator());
        //1 g
        items.add(new GrayFillOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));
        //0 G
        items.add(new GrayStrokeOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.add(new ScalarOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        // 0.59 w
        items.add(new LineWidthOperator2(0.59));
        // 4 M
        items.add(new MiterLimitOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(4), 9)));
        items.add(new LineCapOperator(0));
        // Same offset as the filled pass, so the inner loop drawn next lies exactly over the
        // filled area.
        items.add(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 9.999, 3.6387));
        //0 0 m
        items.add(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        //-3.513 0 -6.36 2.85 -6.36 6.363 c
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.513), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.36), 14), 2.85, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.36), 14), 6.363));
        //-6.36 9.875 -3.513 12.724 0 12.724 c
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.36), 14), 9.875, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.513), 14), 12.724, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), 12.724));
        //3.514 12.724 6.363 9.875 6.363 6.363 c
        items.add(new AutoShape2(3.514, 12.724, 6.363, 9.875, 6.363, 6.363));
        //6.363 2.85 3.514 0 0 0 c
        items.add(new AutoShape2(6.363, 2.85, 3.514, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        //0 16.119 m
        items.add(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), 16.119));
        //-5.388 16.119 -9.756 11.751 -9.756 6.363 c
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-5.388), 14), 16.119, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-9.756), 14), 11.751, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-9.756), 14), 6.363));
        //-9.756 0.973 -5.388 -3.395 0 -3.395 c
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-9.756), 14), 0.973, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-5.388), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.395), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.395), 14)));
        //5.391 -3.395 9.757 0.973 9.757 6.363 c
        items.add(new AutoShape2(5.391, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.395), 14), 9.757, 0.973, 9.757, 6.363));
        //9.757 11.751 5.391 16.119 0 16.119 c
        items.add(new AutoShape2(9.757, 11.751, 5.391, 16.119, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), 16.119));

        // The outer loop starts at (0, 16.119) and shares the inner loop's middle: 6.363 + 9.756 =
        // 16.119 at the top, 6.363 - 9.758 = -3.395 at the bottom, and sides at about x = ±9.757.
        // It lands at about 0.24 to 19.76 in both directions. PairOperands follows directly, with
        // no ArcTo between.
        items.add(new PairOperands());

        return items;
    }

    /**
     * Icon selected by type 1. A filled pass draws a square with rounded corners inside a saved
     * state. An outlined pass then draws a closed loop inside the square, and the square again.
     * The outlined pass is the only place where a builder consults the annotation: the other
     * builders fix that fill at gray 1, while this one uses getColor when the dictionary has a C
     * entry.
     */
    private List<AppearanceElement> createPatternEight() {
        List<AppearanceElement> items = new ArrayList<>();
        // The save keeps the 1 1 1 fill, the width of 1 and the offset of the filled pass from
        // reaching the outlined pass.
        items.add(new SaveStateOperator());
        items.add(new RgbColorOperator2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));
        items.add(new ScalarOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.add(new LineWidthOperator2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));
        items.add(new MiterLimitOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(4), 9)));
        items.add(new LineCapOperator(0));
        // Offset (9, 5.0908). The square's sides are at x = ±8.707 and at y = -4.798 and 12.616,
        // so both sides are 17.414 long. In the icon box it spans 0.293 to 17.707 across and about
        // 0.294 to 17.707 up.
        items.add(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(9), 9), 5.0908));
        // Starts at (7.74, 12.616), the right end of the top edge. Each corner is a curve that
        // moves 0.967 in both x and y (8.707 - 7.74), and the last curve returns to this start
        // point.
        items.add(new MoveToOperator(7.74, 12.616));
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-7.74), 14), 12.616));
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-8.274), 14), 12.616, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-8.707), 14), 12.184, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-8.707), 14), 11.649));
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-8.707), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.831), 14)));
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-8.707), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.365), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-8.274), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.798), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-7.74), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.798), 14)));
        items.add(new LineToOperator(7.74, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.798), 14)));
        items.add(new AutoShape2(8.274, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.798), 14), 8.707, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.365), 14), 8.707, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.831), 14)));
        items.add(new LineToOperator(8.707, 11.649));
        items.add(new AutoShape2(8.707, 12.184, 8.274, 12.616, 7.74, 12.616));
        // After ArcTo, the fill paints the square with the 1 1 1 colour. The restore that follows
        // removes that colour and the offset.
        items.add(new ArcTo());
        items.add(new FillOperator());
        items.add(new RestoreStateOperator());
        // From here the colours and line settings are set twice in a row. The first group picks
        // gray stroke 0, the fill and a width of 0.6. The second group repeats them with a width
        // of 0.59, which is the width in effect when the paths are drawn.
        items.add(new GrayStrokeOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        // use the annotation's colour when a /C entry is present
        if (getDictionary().containsKey("C")) {
            // getColor().toRgb() supplies the whole colour as one argument. The second group
            // repeats the same branch, so the C check runs twice per call, each time against the
            // current dictionary.
            items.add(new RgbColorOperator2(getColor().toRgb()));
        } else {
            // Without a C entry, the fill falls back to gray 1, the same value the other builders
            // use. This replaces the RGB fill that getAppearanceOperators set from getColor before
            // calling the builder.
            items.add(new GrayFillOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));
        }
        items.add(new ScalarOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        // Width 0.6 lasts only until the second group sets 0.59, a few elements later.
        items.add(new LineWidthOperator2(0.6));
        items.add(new MiterLimitOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(4), 9)));
        items.add(new LineCapOperator(0));
        // Second copy of the C check. With the same dictionary it takes the same branch as the
        // first, so the fill chosen above is set again before the 0.59 width.
        if (getDictionary().containsKey("C")) {
            items.add(new RgbColorOperator2(getColor().toRgb()));
        } else {
            items.add(new GrayFillOperator(1.0));
        }
        // Gray stroke 0 is set again here. The outline's stroke colour does not depend on the C
        // entry; only the fill does.
        items.add(new GrayStrokeOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.add(new ScalarOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.add(new LineWidthOperator2(0.59));
        items.add(new MiterLimitOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(4), 9)));
        items.add(new LineCapOperator(0));
        // Same offset (9, 5.0908) as the filled pass, set again because the restore removed it.
        items.add(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(9), 9), 5.0908));
        // A closed loop from (0, 0) back to (0, 0). It dips left to (-4.642, -1.42), swings out to
        // x = ±6.772 at y = 4.839, and peaks at (0, 9.674). With the offset, its top is at y
        // 14.765, below the square's top at 17.707.
        items.add(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.142), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.28), 14), 0.008, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.418), 14), 0.015));
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.199), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.969), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-5.555), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.242), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.642), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.42), 14)));
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.024), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.862), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.916), 14), 0.111, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.954), 14), 0.916));
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-5.658), 14), 1.795, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.772), 14), 3.222, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.772), 14), 4.839));
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.772), 14), 7.509, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.74), 14), 9.674, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), 9.674));
        items.add(new AutoShape2(3.74, 9.674, 6.772, 7.509, 6.772, 4.839));
        items.add(new AutoShape2(6.772, 2.167, 3.74, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        // The square is listed again, point for point as in the filled pass, so the outlined pass
        // draws both the inner loop and the square's edge before PairOperands.
        items.add(new MoveToOperator(7.74, 12.616));
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-7.74), 14), 12.616));
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-8.274), 14), 12.616, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-8.707), 14), 12.184, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-8.707), 14), 11.649));
        items.add(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-8.707), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.831), 14)));
        items.add(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-8.707), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.365), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-8.274), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.798), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-7.74), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.798), 14)));
        items.add(new LineToOperator(7.74, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.798), 14)));
        items.add(new AutoShape2(8.274, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.798), 14), 8.707, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.365), 14), 8.707, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.831), 14)));
        items.add(new LineToOperator(8.707, 11.649));
        items.add(new AutoShape2(8.707, 12.184, 8.274, 12.616, 7.74, 12.616));
        // PairOperands ends the list right after the square. This builder ends on its outlined
        // path rather than on a restore.
        items.add(new PairOperands());
        return items;
    }

    /**
     * Icon selected by type 3. A filled pass and an outlined pass, each with offset (12.1465,
     * 10.5137). Unlike the ArrayList builders, it collects elements in a GenericList through
     * addItem and converts them at the end. The outlined pass lists three subpaths: an inner shape
     * starting at (0, 0), a small loop lower down, and the large outer loop again.
     */
    private List<AppearanceElement> createPatternThree() {
        GenericList items = new GenericList();
        items.addItem(new SaveStateOperator());
        items.addItem(new RgbColorOperator2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));
        items.addItem(new ScalarOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new LineWidthOperator2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));
        items.addItem(new MiterLimitOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(4), 9)));
        items.addItem(new LineCapOperator(0));
        // The large loop runs x from -12.001 to 7.709 and y from -10.309 to 9.403. It is centred
        // on (-2.146, -0.453), with half-sizes 9.855 and 9.856. The offset moves that centre to
        // about (10.0005, 10.0607).
        items.addItem(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 12.1465, 10.5137));
        // The MoveTo starts at (-2.146, 9.403), the top of the loop; the fourth curve returns to
        // this exact point.
        items.addItem(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.146), 14), 9.403));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-7.589), 14), 9.403, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-12.001), 14), 4.99, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-12.001), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.453), 14)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-12.001), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-5.895), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-7.589), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-10.309), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.146), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-10.309), 14)));
        items.addItem(new AutoShape2(3.296, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-10.309), 14), 7.709, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-5.895), 14), 7.709, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.453), 14)));
        items.addItem(new AutoShape2(7.709, 4.99, 3.296, 9.403, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.146), 14), 9.403));
        // After ArcTo, the fill paints the large loop with 1 1 1. The restore then drops that
        // colour, the width of 1 and the offset.
        items.addItem(new ArcTo());
        items.addItem(new FillOperator());
        items.addItem(new RestoreStateOperator());
        // Gray fill 1 and gray stroke 0 for the outlined pass. They come after the restore, so
        // they are not undone by it.
        items.addItem(new GrayFillOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));
        items.addItem(new GrayStrokeOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new ScalarOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new LineWidthOperator2(0.59));
        items.addItem(new MiterLimitOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(4), 9)));
        items.addItem(new LineCapOperator(0));
        // The same offset as the filled pass is set again because the restore removed it. All
        // three subpaths below share this one offset.
        items.addItem(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 12.1465, 10.5137));
        // Inner shape: from (0, 0) it curves down to (-0.938, -2.302), runs straight down to y =
        // -2.632, then across to x = -3.385. It then curves and steps back up through (-1.968,
        // 5.959) before the last curve returns to (0, 0).
        items.addItem(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.682), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.756), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.958), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.472), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.938), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.302), 14)));
        items.addItem(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.938), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.632), 14)));
        items.addItem(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.385), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.632), 14)));
        items.addItem(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.403), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.154), 14)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.459), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.216), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.147), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.259), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.316), 14), 0.716));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.729), 14), 1.433, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.251), 14), 2.022, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.251), 14), 2.647));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.251), 14), 3.291, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.674), 14), 3.715, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.594), 14), 3.751));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.202), 14), 3.751, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.937), 14), 3.531, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.417), 14), 3.2));
        // A straight jump from (-4.417, 3.2) to (-5.041, 5.205) inside the otherwise curved upper
        // part of the inner shape.
        items.addItem(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-5.041), 14), 5.205));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.361), 14), 5.591, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.274), 14), 5.959, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.968), 14), 5.959));
        items.addItem(new AutoShape2(0.46, 5.959, 1.563, 4.616, 1.563, 3.089));
        items.addItem(new AutoShape2(1.563, 1.691, 0.699, 0.771, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        // A separate small loop: the MoveTo starts a new subpath at (-2.227, -6.863) with no
        // joining line. Its first segment is only 0.018 long. The loop spans x from -3.864 to
        // -0.57 and y from -6.863 to -3.516, so its middle sits at about (-2.22, -5.19), below the
        // inner shape.
        items.addItem(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.227), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.863), 14)));
        items.addItem(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.245), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.863), 14)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.202), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.863), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.864), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.146), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.864), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-5.189), 14)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.864), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.196), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.182), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.516), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.227), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.516), 14)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.233), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.516), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.589), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.196), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.57), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-5.189), 14)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.57), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.146), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.233), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.863), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.227), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.863), 14)));
        // Third subpath: the large loop from the filled pass, point for point, so its outline is
        // drawn over the filled area.
        items.addItem(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.146), 14), 9.403));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-7.589), 14), 9.403, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-12.001), 14), 4.99, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-12.001), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.453), 14)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-12.001), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-5.895), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-7.589), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-10.309), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.146), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-10.309), 14)));
        items.addItem(new AutoShape2(3.296, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-10.309), 14), 7.709, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-5.895), 14), 7.709, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.453), 14)));
        items.addItem(new AutoShape2(7.709, 4.99, 3.296, 9.403, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.146), 14), 9.403));
        // PairOperands ends the outlined pass, with no ArcTo or fill in it.
        items.addItem(new PairOperands());
        // GenericList.toList turns the collected items into the List the caller expects.
        // getAppearanceOperators only calls addAll on the result, so the concrete list type does
        // not matter to it.
        return GenericList.toList(items);
    }

    /**
     * Icon selected by type 6. The shortest builder: gray stroke 0 and gray fill 1, the usual line
     * settings, an offset, and a three-point path ended by ArcTo and PairOperands.
     */
    private List<AppearanceElement> createPatternSix() {
        GenericList items = new GenericList();
        // Stroke is set before fill here, the reverse of most builders. The two settings are
        // independent, so the order does not change what is in effect when the path is drawn.
        items.addItem(new GrayStrokeOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new GrayFillOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));
        items.addItem(new ScalarOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new LineWidthOperator2(0.59));
        items.addItem(new MiterLimitOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(4), 9)));
        items.addItem(new LineCapOperator(0));
        // Offset (8.5386, 19.8545) puts the first point (0, 0) near the top of the box. The other
        // two points, at y = -19.719, land at y 0.1355, and their x values of -8.39 and 8.388 land
        // at 0.1486 and 16.9266.
        items.addItem(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 8.5386, 19.8545));
        items.addItem(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        // The two lower points are nearly mirror images about x = 0 (-8.39 against 8.388), so the
        // first point is the apex.
        items.addItem(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-8.39), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-19.719), 14)));
        items.addItem(new LineToOperator(8.388, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-19.719), 14)));
        // ArcTo comes after the third point, with no explicit segment back to the apex, and
        // PairOperands ends the list.
        items.addItem(new ArcTo());
        items.addItem(new PairOperands());
        return GenericList.toList(items);
    }

    /**
     * Icon selected by type 4. After a doubled set of style operators, it draws three blocks, each
     * wrapped in its own save and restore with its own offset. The first is an outlined triangle
     * ended by ArcTo and PairOperands; the other two are filled shapes. Because each restore drops
     * that block's offset, every offset is measured from the same origin instead of being added to
     * the one before.
     */
    private List<AppearanceElement> createPatternFour() {
        GenericList items = new GenericList();
        // First style group, with width 0.58. The group below sets the same colours again with
        // width 0.59, and only the later values are in effect when the blocks draw.
        items.addItem(new GrayFillOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));
        items.addItem(new GrayStrokeOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new ScalarOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new LineWidthOperator2(0.58));
        items.addItem(new MiterLimitOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(4), 9)));
        items.addItem(new LineCapOperator(0));
        items.addItem(new GrayFillOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));
        items.addItem(new GrayStrokeOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new ScalarOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new LineWidthOperator2(0.59));
        items.addItem(new MiterLimitOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(4), 9)));
        items.addItem(new LineCapOperator(0));
        // The style groups are set before this first save. The restores inside the builder
        // therefore keep the 0.59 width and the gray colours in force for all three blocks.
        items.addItem(new SaveStateOperator());
        // Offset (6.4995, 20) puts the triangle's apex on the top edge of the 20 by 20 box. Its
        // base, at y = -12.713, lands at 7.287 and spans x from 0.2945 to 12.7045.
        items.addItem(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 6.4995, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(20), 9)));
        items.addItem(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.205), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-12.713), 14)));
        items.addItem(new LineToOperator(6.205, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-12.713), 14)));
        items.addItem(new ArcTo());
        items.addItem(new PairOperands());
        // The restore comes right after PairOperands, so the next block's offset (1.1909, 6.2949)
        // is applied from the caller's origin, not from (6.4995, 20).
        items.addItem(new RestoreStateOperator());
        items.addItem(new SaveStateOperator());
        items.addItem(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 1.1909, 6.2949));
        // An outline made of straight runs joined by many short corner curves. Its points run x
        // from -0.075 to 5.04 and y from -6.133 to 0. With the offset it occupies about 1.12 to
        // 6.23 across and 0.16 to 6.29 up, below the triangle.
        items.addItem(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new LineToOperator(1.278, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new AutoShape2(1.353, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), 1.362, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.02), 14), 1.391, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.066), 14)));
        items.addItem(new AutoShape2(2.128, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.363), 14), 3.78, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.275), 14), 3.966, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.713), 14)));
        items.addItem(new LineToOperator(3.985, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.713), 14)));
        items.addItem(new AutoShape2(3.976, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.453), 14), 3.957, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.91), 14), 3.957, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.137), 14)));
        items.addItem(new LineToOperator(3.957, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.076), 14)));
        items.addItem(new AutoShape2(3.957, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.02), 14), 3.976, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), 4.041, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new LineToOperator(4.956, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new AutoShape2(5.021, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), 5.04, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.029), 14), 5.04, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.084), 14)));
        items.addItem(new LineToOperator(5.04, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.049), 14)));
        items.addItem(new AutoShape2(5.04, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.113), 14), 5.021, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.133), 14), 4.947, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.133), 14)));
        items.addItem(new LineToOperator(3.695, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.133), 14)));
        items.addItem(new AutoShape2(3.621, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.133), 14), 3.611, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.113), 14), 3.574, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.066), 14)));
        items.addItem(new AutoShape2(3.052, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.955), 14), 1.353, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.063), 14), 0.971, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.186), 14)));
        items.addItem(new LineToOperator(0.961, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.186), 14)));
        items.addItem(new AutoShape2(0.999, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.68), 14), 0.999, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.146), 14), 1.008, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.025), 14)));
        items.addItem(new LineToOperator(1.008, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.049), 14)));
        items.addItem(new AutoShape2(1.008, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.104), 14), 0.989, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.133), 14), 0.933, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.133), 14)));
        items.addItem(new LineToOperator(0.009, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.133), 14)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.046), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.133), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.075), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.123), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.075), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.049), 14)));
        items.addItem(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.075), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.066), 14)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.075), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.02), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.056), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        // Filled with the gray fill 1 from the style groups. No ArcTo precedes this fill; the last
        // curve already ends at (0, 0), the start point.
        items.addItem(new FillOperator());
        items.addItem(new RestoreStateOperator());
        items.addItem(new SaveStateOperator());
        // Offset (9.1367, 3.0273) for the last block. It holds two subpaths, each ended by ArcTo,
        // and one FillOperator after both paints them in a single fill.
        items.addItem(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 9.1367, 3.0273));
        items.addItem(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new AutoShape2(0.075, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), 0.215, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.008), 14), 0.645, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.008), 14)));
        items.addItem(new AutoShape2(1.4, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.008), 14), 2.119, 0.281, 2.119, 1.213));
        items.addItem(new AutoShape2(2.119, 1.969, 1.633, 2.381, 0.737, 2.381));
        items.addItem(new AutoShape2(0.354, 2.381, 0.075, 2.371, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), 2.361));
        items.addItem(new ArcTo());
        // The second subpath starts at (-1.146, 3.201) with no joining line. Its points span y
        // from -2.865 to 3.285, which with the offset is about 0.16 to 6.31, the same band as the
        // previous block.
        items.addItem(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.146), 14), 3.201));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.146), 14), 3.238, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.129), 14), 3.268, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.082), 14), 3.268));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.709), 14), 3.275, 0.02, 3.285, 0.729, 3.285));
        items.addItem(new AutoShape2(2.613, 3.285, 3.248, 2.314, 3.258, 1.232));
        items.addItem(new AutoShape2(3.258, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.27), 14), 2.007, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.914), 14), 0.607, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.914), 14)));
        items.addItem(new AutoShape2(0.327, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.914), 14), 0.057, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.914), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.904), 14)));
        items.addItem(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.789), 14)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.836), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.019), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.865), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.074), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.865), 14)));
        items.addItem(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.082), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.865), 14)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.119), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.865), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.146), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.846), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.146), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.799), 14)));
        items.addItem(new ArcTo());
        // One fill for both subpaths of this block. The restore after it balances the third save,
        // so the builder returns with as many saves as restores.
        items.addItem(new FillOperator());
        items.addItem(new RestoreStateOperator());
        // This builder ends on a restore rather than on PairOperands. The caller appends its own
        // final restore after it either way.
        return GenericList.toList(items);
    }

    /**
     * Icon selected by type 0. It draws a rounded rectangle ended by ArcTo and PairOperands. It
     * then draws four short horizontal lines, each stroked inside its own save and restore with
     * its own offset.
     */
    private List<AppearanceElement> createPatternSeven() {
        GenericList items = new GenericList();
        items.addItem(new GrayFillOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));
        items.addItem(new GrayStrokeOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new ScalarOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        // Width 0.61 is set before the first save, so it applies to all five blocks: each restore
        // only undoes what that block set after its save.
        items.addItem(new LineWidthOperator2(0.61));
        items.addItem(new MiterLimitOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(4), 9)));
        items.addItem(new LineCapOperator(0));
        items.addItem(new SaveStateOperator());
        // Offset (16.959, 1.3672). The rectangle runs x from -15.696 to 0 and y from -0.785 to
        // 18.051, so it lands at about 1.263 to 16.959 across and 0.582 to 19.418 up. Its corners
        // are curves 0.784 or 0.785 across.
        items.addItem(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 16.959, 1.3672));
        items.addItem(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.434), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.352), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.785), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.784), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.785), 14)));
        items.addItem(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-14.911), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.785), 14)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-15.345), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.785), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-15.696), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.434), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-15.696), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        // The left edge runs straight up at x = -15.696 from y 0 to 17.266. The right side mirrors
        // it at x = 0, from the top corner back down to the start.
        items.addItem(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-15.696), 14), 17.266));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-15.696), 14), 17.699, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-15.345), 14), 18.051, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-14.911), 14), 18.051));
        items.addItem(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.784), 14), 18.051));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.352), 14), 18.051, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), 17.699, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), 17.266));
        // The last corner curve ends at (0, 17.266), not at the start point (0, 0). ArcTo follows
        // that open end, and PairOperands ends the rectangle's block.
        items.addItem(new ArcTo());
        items.addItem(new PairOperands());
        items.addItem(new RestoreStateOperator());
        items.addItem(new SaveStateOperator());
        // First of four lines, each 9.418 long, from x 4.4023 to 13.8203 at y 13.9243. The others
        // sit at y 11.2207, 8.5176 and 5.8135 (the second starting at x 4.4019), steps of about
        // 2.70: 2.7036, 2.7031 and 2.7041.
        items.addItem(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 4.4023, 13.9243));
        items.addItem(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new LineToOperator(9.418, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        // StrokeOperator paints the line. Each line is its own block, so its offset is removed by
        // the restore before the next offset is set, and the offsets stay absolute rather than
        // cumulative.
        items.addItem(new StrokeOperator());
        items.addItem(new RestoreStateOperator());
        items.addItem(new SaveStateOperator());
        // The second line's offset. Without the restore just above, this offset would be added to
        // (4.4023, 13.9243) and the line would land far outside the box.
        items.addItem(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 4.4019, 11.2207));
        items.addItem(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new LineToOperator(9.418, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new StrokeOperator());
        items.addItem(new RestoreStateOperator());
        items.addItem(new SaveStateOperator());
        items.addItem(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 4.4023, 8.5176));
        items.addItem(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new LineToOperator(9.418, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new StrokeOperator());
        items.addItem(new RestoreStateOperator());
        items.addItem(new SaveStateOperator());
        // The last line, at y 5.8135. After its restore, the builder has made five saves and five
        // restores.
        items.addItem(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 4.4023, 5.8135));
        items.addItem(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new LineToOperator(9.418, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new StrokeOperator());
        items.addItem(new RestoreStateOperator());
        // The list ends on a restore, with no PairOperands after the last stroked line.
        return GenericList.toList(items);
    }

    /**
     * Icon selected by type 5. The same closed four-curve loop is listed twice at offset (19.6973,
     * 10.0005): once filled with 1 1 1 and once stroked, each inside its own save and restore. A
     * third block, at another offset, outlines a narrow shape and ends with PairOperands inside
     * its own save and restore.
     */
    private List<AppearanceElement> createPatternFive() {
        GenericList items = new GenericList();
        items.addItem(new SaveStateOperator());
        items.addItem(new RgbColorOperator2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));
        items.addItem(new ScalarOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new LineWidthOperator2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));
        items.addItem(new MiterLimitOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(4), 9)));
        items.addItem(new LineCapOperator(0));
        // The loop spans x from -19.324 to 0 and y from -9.662 to 9.662, centred at (-9.662, 0).
        // The offset moves that centre to about (10.035, 10.0005), and the loop reaches about 0.37
        // to 19.70 across and 0.34 to 19.66 up.
        items.addItem(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 19.6973, 10.0005));
        items.addItem(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-5.336), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.326), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-9.662), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-9.663), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-9.662), 14)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-14.998), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-9.662), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-19.324), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-5.336), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-19.324), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-19.324), 14), 5.335, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-14.998), 14), 9.662, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-9.663), 14), 9.662));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.326), 14), 9.662, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), 5.335, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new ArcTo());
        // Fill under the saved state that set 1 1 1. The restore then removes that colour, the
        // width of 1 and the offset, before the gray settings below.
        items.addItem(new FillOperator());
        items.addItem(new RestoreStateOperator());
        // Gray colours and the 0.59 width are set outside any save, so they carry into both
        // remaining blocks.
        items.addItem(new GrayFillOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));
        items.addItem(new GrayStrokeOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new ScalarOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new LineWidthOperator2(0.59));
        items.addItem(new MiterLimitOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(4), 9)));
        items.addItem(new LineCapOperator(0));
        items.addItem(new SaveStateOperator());
        // Same offset as the filled loop, so the stroked loop lies exactly on the filled edge.
        items.addItem(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 19.6973, 10.0005));
        items.addItem(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-5.336), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.326), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-9.662), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-9.663), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-9.662), 14)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-14.998), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-9.662), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-19.324), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-5.336), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-19.324), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-19.324), 14), 5.335, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-14.998), 14), 9.662, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-9.663), 14), 9.662));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.326), 14), 9.662, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), 5.335, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new ArcTo());
        // This block strokes the loop with StrokeOperator. Most of the outlined passes here end
        // with PairOperands instead.
        items.addItem(new StrokeOperator());
        items.addItem(new RestoreStateOperator());
        items.addItem(new SaveStateOperator());
        // Offset (11.6787, 2.6582). The shape runs from (0, 0) up to y = 14.475, about 17.13 in
        // the box. Its x values stay between -5.441 and 1.191, about 6.24 to 12.87 across.
        items.addItem(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 11.6787, 2.6582));
        items.addItem(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        // The start point (0, 0) is the lower right end of the shape. The last curve comes back to
        // it from (0.189, 0.07).
        items.addItem(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.141), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.227), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.244), 14), 0.052, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-1.227), 14), 0.139));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.656), 14), 1.157, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.52), 14), 2.505, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.52), 14), 3.317));
        items.addItem(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.52), 14), 3.594));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-2.833), 14), 3.783, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-5.441), 14), 4.838, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-5.441), 14), 8.309));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-5.441), 14), 10.778, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.714), 14), 12.626, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.57), 14), 13.024));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.535), 14), 13.508, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.381), 14), 14.129, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.242), 14), 14.389));
        items.addItem(new AutoShape2(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.207), 14), 14.44, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.174), 14), 14.475, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-0.104), 14), 14.475));
        // A short straight top edge from x -0.104 to 1.088 at y 14.475. The curves on either side
        // of it carry the path down the two long sides.
        items.addItem(new LineToOperator(1.088, 14.475));
        items.addItem(new AutoShape2(1.156, 14.475, 1.191, 14.458, 1.175, 14.372));
        items.addItem(new AutoShape2(1.105, 14.095, 0.881, 13.127, 0.881, 12.402));
        items.addItem(new AutoShape2(0.881, 9.431, 0.932, 7.324, 0.95, 4.06));
        items.addItem(new AutoShape2(0.95, 2.298, 0.708, 0.813, 0.189, 0.07));
        items.addItem(new AutoShape2(0.155, 0.034, 0.103, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        // PairOperands ends the shape inside the saved state. The restore that follows balances
        // the save above, so the builder returns with as many saves as restores.
        items.addItem(new PairOperands());
        items.addItem(new RestoreStateOperator());
        return GenericList.toList(items);
    }

    /**
     * Icon selected by type 10. A single outlined pass: the gray and line settings, an offset of
     * (9.999, 18.8838), and a ten-point polygon whose points alternate between far from and near
     * to its middle.
     */
    private List<AppearanceElement> createPatternTen() {
        GenericList items = new GenericList();
        items.addItem(new GrayFillOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9)));
        items.addItem(new GrayStrokeOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new ScalarOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        items.addItem(new LineWidthOperator2(0.59));
        items.addItem(new MiterLimitOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(4), 9)));
        items.addItem(new LineCapOperator(0));
        // The first point (0, 0) lands at the top of the box, at (9.999, 18.8838). The lowest
        // points, at y = -18.768, land at 0.1158, and x spans -9.866 to 9.867, about 0.133 to
        // 19.866.
        items.addItem(new ItemCollection3(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(1), 9), 9.999, 18.8838));
        items.addItem(new MoveToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        // Points alternate. The near ones are (3.051, -6.178), (4.934, -11.978), (0, -15.562),
        // (-4.933, -11.978) and (-3.048, -6.178). The far ones are (9.867, -7.168), (6.099,
        // -18.768), (-6.097, -18.768) and (-9.866, -7.168). Each left point mirrors a right point
        // about x = 0 to within 0.003.
        items.addItem(new LineToOperator(3.051, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.178), 14)));
        items.addItem(new LineToOperator(9.867, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-7.168), 14)));
        items.addItem(new LineToOperator(4.934, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-11.978), 14)));
        items.addItem(new LineToOperator(6.099, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-18.768), 14)));
        items.addItem(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-15.562), 14)));
        items.addItem(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.097), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-18.768), 14)));
        items.addItem(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-4.933), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-11.978), 14)));
        items.addItem(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-9.866), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-7.168), 14)));
        items.addItem(new LineToOperator(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-3.048), 14), com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Double.valueOf(-6.178), 14)));
        // The path ends at (-3.048, -6.178); ArcTo closes it back to the origin, and it reaches
        // PairOperands without a FillOperator before it.
        items.addItem(new ArcTo());
        items.addItem(new PairOperands());
        // Like the other GenericList builders, it hands back a List through GenericList.toList. It
        // has no save or restore of its own.
        return GenericList.toList(items);
    }

    /**
     * Assembles the whole operator list in order: a save, stroke and fill colours from getColor,
     * an optional scaling element, the icon chosen by getType, and a restore. options is read only
     * for its rectangle, which decides whether and how much to scale.
     */
    @Override
    List getAppearanceOperators(AppearanceOptions.Mode mode, AppearanceOptions options) {
        List list = new ArrayList<>();
        // The outer save pairs with the restore at the end. Every builder keeps its own saves and
        // restores balanced, so that final restore is the one that undoes this method's colours
        // and scaling.
        list.add(new SaveStateOperator());
        // Both stroke and fill come from getColor().toRgb(). Each builder sets gray stroke 0
        // before its outlined pass, and all except createPatternEight with a C entry set gray fill
        // 1. Inside the icon, these colours are therefore mostly replaced.
        list.add(new StrokeRgbColorOperator(getColor().toRgb()));
        list.add(new RgbColorOperator2(getColor().toRgb()));
        // fit the 20x20 icon into a smaller annotation rectangle
        if (options.getRect().getWidth() < 20.0 || options.getRect().getHeight() < 20.0) {
            // Scaling is per axis and applies when either side is under 20. A 10 by 16 rectangle
            // gives scaleX 0.5 and scaleY 0.8, while a 30 by 10 rectangle gives 1.5 and 0.5, which
            // widens the icon. A rectangle of 20 or more on both sides gets no scaling element,
            // and a zero width gives scaleX 0.
            double scaleX = options.getRect().getWidth() / com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(20.0F, 13);
            double scaleY = options.getRect().getHeight() / com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(20.0F, 13);
            // The element is scaleX 0 0 scaleY 0 0: the same six-number form the builders use for
            // their offsets, here with no offset. It comes before the icon, so the icon's own
            // offsets are scaled too; createPatternTwo's (6.5, 12.6729) at scale 0.5 lands at
            // (3.25, 6.336).
            list.add(new ItemCollection3(scaleX, com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9),
                    com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9), scaleY,
                    com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9),
                    com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.toDouble(Integer.valueOf(0), 9)));
        }
        // getType is evaluated once, here. Most cases call the builder with the same number, but 0
        // calls createPatternSeven, 1 calls createPatternEight, 7 calls createPatternZero and 8
        // calls createPatternOne.
        switch (getType()) {
            case 0:
                {
                    // Each case appends the builder's freshly built list with addAll and then
                    // breaks, so exactly one icon is added for types 0 to 10.
                    list.addAll(createPatternSeven());
                    break;
                }
            case 1:
                {
                    list.addAll(createPatternEight());
                    break;
                }
            case 2:
                {
                    list.addAll(createPatternTwo());
                    break;
                }
            case 3:
                {
                    list.addAll(createPatternThree());
                    break;
                }
            case 4:
                {
                    list.addAll(createPatternFour());
                    break;
                }
            case 5:
                {
                    list.addAll(createPatternFive());
                    break;
                }
            case 6:
                {
                    list.addAll(createPatternSix());
                    break;
                }
            case 7:
                {
                    list.addAll(createPatternZero());
                    break;
                }
            case 8:
                {
                    list.addAll(createPatternOne());
                    break;
                }
            case 9:
                {
                    list.addAll(createPatternNine());
                    break;
                }
            case 10:
                {
                    list.addAll(createPatternTen());
                    break;
                }
            // Any other type adds no icon. The list is then just the save, the two colours, the
            // optional scaling and the restore.
            default:
                break;
        }
        // Closes the save made at the start, including when the default case added nothing, so the
        // list the caller gets always has matching saves and restores.
        list.add(new RestoreStateOperator());
        return list;
    }

}
