/*
 * Gathers, from a walk over content-stream operators, the ones that match one filter element given
 * at construction. A caller creates the collector, with or without a filter, passes each operator
 * to the visit overload for its type, and then reads the accumulated list through getElements.
 * Each overload tests the filter by its own rule. Most use instanceof against the visited type,
 * and some also accept a broader filter type such as NumericOperator, TextStateOp or TextOperator.
 * Four also defer to AppearanceElement.isTextShowFilter, two require an exact runtime type, and
 * the InvokeXObject overload also compares names; matches are appended in visit order and kept
 * across calls.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.components.engine.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.components.engine.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.components.engine.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.operators.BeginCompatibilityOperator;
import com.belvovio.viewer.internal.pdf.operators.BeginTextOperator;
import com.belvovio.viewer.internal.pdf.operators.ClipOperator;
import com.belvovio.viewer.internal.pdf.operators.CloseFillStrokeEvenOddOperator;
import com.belvovio.viewer.internal.pdf.operators.ClosePathFillStrokeNonZeroOperator;
import com.belvovio.viewer.internal.pdf.operators.ClosePathFillStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.ClosePathOperator;
import com.belvovio.viewer.internal.pdf.operators.ClosePathStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.CmykFillColorOperator;
import com.belvovio.viewer.internal.pdf.operators.CmykStrokeColorOperator;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.ContentOperator;
import com.belvovio.viewer.internal.pdf.operators.CurveOperator;
import com.belvovio.viewer.internal.pdf.operators.CurveTo;
import com.belvovio.viewer.internal.pdf.operators.CurveToV;
import com.belvovio.viewer.internal.pdf.operators.CurveToY;
import com.belvovio.viewer.internal.pdf.operators.DashOperator;
import com.belvovio.viewer.internal.pdf.operators.EndMarkedContent;
import com.belvovio.viewer.internal.pdf.operators.EndText;
import com.belvovio.viewer.internal.pdf.operators.FillOperator;
import com.belvovio.viewer.internal.pdf.operators.FillStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.FlatnessOperator;
import com.belvovio.viewer.internal.pdf.operators.GrayFillOperator;
import com.belvovio.viewer.internal.pdf.operators.GrayStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.ImageDataOperator;
import com.belvovio.viewer.internal.pdf.operators.InlineImageData;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.pdf.operators.LeadingOperator;
import com.belvovio.viewer.internal.pdf.operators.LineCapOperator;
import com.belvovio.viewer.internal.pdf.operators.LineJoinOperator;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator2;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator3;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentOperator;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentOperator2;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentProperties;
import com.belvovio.viewer.internal.pdf.operators.MiterLimitOperator;
import com.belvovio.viewer.internal.pdf.operators.MiterLimitOperator2;
import com.belvovio.viewer.internal.pdf.operators.MoveTextOperator;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.pdf.operators.NameOperator;
import com.belvovio.viewer.internal.pdf.operators.NameOperator2;
import com.belvovio.viewer.internal.pdf.operators.NameOperator3;
import com.belvovio.viewer.internal.pdf.operators.NextLineOperator;
import com.belvovio.viewer.internal.pdf.operators.NextLineOperator2;
import com.belvovio.viewer.internal.pdf.operators.NoOperandOperator;
import com.belvovio.viewer.internal.pdf.operators.NoPaintOperator;
import com.belvovio.viewer.internal.pdf.operators.NumericOperator;
import com.belvovio.viewer.internal.pdf.operators.OpaqueOperatorV;
import com.belvovio.viewer.internal.pdf.operators.OpaqueOperatorW;
import com.belvovio.viewer.internal.pdf.operators.OpaqueOperatorX;
import com.belvovio.viewer.internal.pdf.operators.OpaqueOperatorZ;
import com.belvovio.viewer.internal.pdf.operators.PatternFillColorOperator;
import com.belvovio.viewer.internal.pdf.operators.PatternStrokeColorOperator;
import com.belvovio.viewer.internal.pdf.operators.RectangleOperator;
import com.belvovio.viewer.internal.pdf.operators.RenderingIntentOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.ScalarOperator;
import com.belvovio.viewer.internal.pdf.operators.SetCharWidthBoundsOperator;
import com.belvovio.viewer.internal.pdf.operators.SetCharWidthOperator;
import com.belvovio.viewer.internal.pdf.operators.SetColorOperator;
import com.belvovio.viewer.internal.components.engine.pd.operators.SetFontOperator;
import com.belvovio.viewer.internal.pdf.operators.SetGraphicsStateOperator;
import com.belvovio.viewer.internal.pdf.operators.StrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.TextArrayOperator;
import com.belvovio.viewer.internal.pdf.operators.TextMatrixOperator;
import com.belvovio.viewer.internal.pdf.operators.TextOperator;
import com.belvovio.viewer.internal.pdf.operators.TextPositionOperator;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator2;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator3;
import com.belvovio.viewer.internal.pdf.operators.TextStateOp;

import java.util.ArrayList;
import java.util.List;

/**
 * Its only state is the result list and the filter, and the filter is assigned only in the
 * constructor, so one instance answers one query; reusing it for a second walk appends to the same
 * list.
 */
public final class ContentElementCollector implements ContentVisitor {
    /**
     * Package-private and never cleared here, so matches from every visit accumulate. The same
     * operator visited twice is appended twice, since ArrayList keeps duplicates, and code in the
     * same package can reach the list without going through getElements.
     */
    List<AppearanceElement> elements = new ArrayList<AppearanceElement>();
    /**
     * The element whose type, and for XObjects whose name, decides what is kept. Only the
     * single-argument constructor sets it; with the no-argument constructor it stays null, and
     * every check written purely as instanceof is then false, so those overloads add nothing.
     */
    private com.belvovio.viewer.internal.pdf.AppearanceElement filter;

    /**
     * Returns the live list, not a copy: callers see later additions, and any change they make to
     * it changes what the collector holds. Every visit method adds through this getter.
     */
    public List<AppearanceElement> getElements() {
        return this.elements;
    }

    /**
     * Leaves filter null; see the field for what that means for matching.
     */
    public ContentElementCollector() {
    }

    /**
     * The argument serves only as a type and name pattern; it is stored, not added to the result
     * list. For example, passing a StrokeOperator makes the StrokeOperator overload collect, along
     * with any other overload whose tested type StrokeOperator extends.
     */
    public ContentElementCollector(AppearanceElement element) {
        this.filter = element;
    }

    /**
     * Pattern used by most overloads below: instanceof is true when the filter is the visited type
     * or any subtype of it, so a filter built from a subclass still collects operators of the
     * parent type.
     */
    @Override
    public void visit(LineJoinOperator lineJoinOperator) {
        if (this.filter instanceof LineJoinOperator) {
            this.getElements().add(lineJoinOperator);
        }
    }

    @Override
    public void visit(OpaqueOperatorZ opaqueOperatorZ) {
        if (this.filter instanceof OpaqueOperatorZ) {
            this.getElements().add(opaqueOperatorZ);
        }
    }

    /**
     * Uses getType equality instead of instanceof, so the match depends on the filter's exact
     * runtime class. Two classes qualify: a filter whose class is exactly ContentOperator collects
     * every EndText, and so does a filter whose class is exactly EndText.
     */
    @Override
    public void visit(EndText endText) {
        // exact type match: subclasses of the filter type are not collected
        if ((ObjectHelper.getType(this.filter)) == TypeHelper.typeOf(ContentOperator.class) || (ObjectHelper.getType(this.filter)) == TypeHelper.typeOf(EndText.class)) {
            this.getElements().add(endText);
        }
    }

    @Override
    public void visit(EndMarkedContent endMarkedContent) {
        if (this.filter instanceof EndMarkedContent) {
            this.getElements().add(endMarkedContent);
        }
    }

    @Override
    public void visit(InlineImageData inlineImageData) {
        if (this.filter instanceof InlineImageData) {
            this.getElements().add(inlineImageData);
        }
    }

    @Override
    public void visit(MarkedContentProperties markedContent) {
        if (this.filter instanceof MarkedContentProperties) {
            this.getElements().add(markedContent);
        }
    }

    @Override
    public void visit(InvokeXObject invokeXObject) {
        // Matches on type and name together. A filter InvokeXObject whose getName() is null acts
        // as a wildcard and collects every XObject invocation; otherwise StringHelper.equals must
        // report the filter's name and the visited one equal. Example: a filter named Im1 keeps a
        // visit for Im1 and drops one for Im2. The instanceof test runs first and && stops
        // evaluation when it fails, so castAs only runs on a filter already known to be an
        // InvokeXObject.
        if (this.filter instanceof InvokeXObject && ((TypeHelper.castAs(this.filter, InvokeXObject.class).getName()) == null || StringHelper.equals(TypeHelper.castAs(this.filter, InvokeXObject.class).getName(), invokeXObject.getName()))) {
            this.getElements().add(invokeXObject);
        }
    }

    @Override
    public void visit(SetCharWidthBoundsOperator setCharWidthBoundsOperator) {
        if (this.filter instanceof SetCharWidthBoundsOperator) {
            this.getElements().add(setCharWidthBoundsOperator);
        }
    }

    @Override
    public void visit(SetCharWidthOperator setCharWidthOperator) {
        if (this.filter instanceof SetCharWidthOperator) {
            this.getElements().add(setCharWidthOperator);
        }
    }

    @Override
    public void visit(DashOperator dashOperator) {
        if (this.filter instanceof DashOperator) {
            this.getElements().add(dashOperator);
        }
    }

    @Override
    public void visit(NameOperator2 nameOperator2) {
        // Unlike the InvokeXObject overload, no name is compared here or at the NameOperator
        // overload below; a filter of this type collects every visited instance regardless of its
        // contents.
        if (this.filter instanceof NameOperator2) {
            this.getElements().add(nameOperator2);
        }
    }

    @Override
    public void visit(NameOperator nameOperator) {
        if (this.filter instanceof NameOperator) {
            this.getElements().add(nameOperator);
        }
    }

    @Override
    public void visit(ConcatenateMatrix concatenateMatrix) {
        if (this.filter instanceof ConcatenateMatrix) {
            this.getElements().add(concatenateMatrix);
        }
    }

    @Override
    public void visit(CurveTo curveTo) {
        if (this.filter instanceof CurveTo) {
            this.getElements().add(curveTo);
        }
    }

    @Override
    public void visit(BeginCompatibilityOperator beginCompatibilityOperator) {
        if (this.filter instanceof BeginCompatibilityOperator) {
            this.getElements().add(beginCompatibilityOperator);
        }
    }

    @Override
    public void visit(BeginTextOperator beginTextOperator) {
        // Same exact-type rule as the EndText overload. For example, a filter created as a plain
        // ContentOperator collects both BeginTextOperator and EndText, while a filter of any other
        // ContentOperator subclass, apart from these two types, matches neither.
        if ((ObjectHelper.getType(this.filter)) == TypeHelper.typeOf(ContentOperator.class) || (ObjectHelper.getType(this.filter)) == TypeHelper.typeOf(BeginTextOperator.class)) {
            this.getElements().add(beginTextOperator);
        }
    }

    @Override
    public void visit(MarkedContentOperator2 markedContentOperator2) {
        if (this.filter instanceof MarkedContentOperator2) {
            this.getElements().add(markedContentOperator2);
        }
    }

    @Override
    public void visit(ClosePathFillStrokeOperator closePathFillStrokeOperator) {
        if (this.filter instanceof ClosePathFillStrokeOperator) {
            this.getElements().add(closePathFillStrokeOperator);
        }
    }

    @Override
    public void visit(MarkedContentOperator markedContentOperator) {
        if (this.filter instanceof MarkedContentOperator) {
            this.getElements().add(markedContentOperator);
        }
    }

    @Override
    public void visit(FillStrokeOperator fillStrokeOperator) {
        if (this.filter instanceof FillStrokeOperator) {
            this.getElements().add(fillStrokeOperator);
        }
    }

    @Override
    public void visit(ClosePathFillStrokeNonZeroOperator closePathFillStrokeNonZeroOperator) {
        if (this.filter instanceof ClosePathFillStrokeNonZeroOperator) {
            this.getElements().add(closePathFillStrokeNonZeroOperator);
        }
    }

    @Override
    public void visit(OpaqueOperatorX opaqueOperator) {
        if (this.filter instanceof OpaqueOperatorX) {
            this.getElements().add(opaqueOperator);
        }
    }

    @Override
    public void visit(CloseFillStrokeEvenOddOperator closeFillStrokeEvenOddOperator) {
        if (this.filter instanceof CloseFillStrokeEvenOddOperator) {
            this.getElements().add(closeFillStrokeEvenOddOperator);
        }
    }

    @Override
    public void visit(TextShowOperator2 textShowOperator2) {
        // Two ways to match: the filter is a TextShowOperator2, or
        // AppearanceElement.isTextShowFilter accepts it. The same pair of tests guards
        // TextPositionOperator, TextShowOperator3 and TextArrayOperator, so one filter accepted by
        // that helper collects all four kinds, in the order they are visited.
        if (this.filter instanceof TextShowOperator2 || AppearanceElement.isTextShowFilter(this.filter)) {
            this.getElements().add(textShowOperator2);
        }
    }

    @Override
    public void visit(TextPositionOperator textPositionOperator) {
        // Grouped with the text-show overloads through isTextShowFilter, so such a filter also
        // gathers TextPositionOperator instances interleaved with them in the list.
        if (this.filter instanceof TextPositionOperator || AppearanceElement.isTextShowFilter(this.filter)) {
            this.getElements().add(textPositionOperator);
        }
    }

    @Override
    public void visit(OpaqueOperatorW opaqueOperatorW) {
        if (this.filter instanceof OpaqueOperatorW) {
            this.getElements().add(opaqueOperatorW);
        }
    }

    @Override
    public void visit(FillOperator fillOperator) {
        if (this.filter instanceof FillOperator) {
            this.getElements().add(fillOperator);
        }
    }

    @Override
    public void visit(NoOperandOperator noOperandOperator) {
        if (this.filter instanceof NoOperandOperator) {
            this.getElements().add(noOperandOperator);
        }
    }

    /**
     * Fill and stroke variants have separate types and separate overloads; a GrayFillOperator
     * filter collects GrayStrokeOperator instances only if that filter is also a
     * GrayStrokeOperator.
     */
    @Override
    public void visit(GrayFillOperator grayFillOperator) {
        if (this.filter instanceof GrayFillOperator) {
            this.getElements().add(grayFillOperator);
        }
    }

    @Override
    public void visit(GrayStrokeOperator grayStrokeOperator) {
        if (this.filter instanceof GrayStrokeOperator) {
            this.getElements().add(grayStrokeOperator);
        }
    }

    @Override
    public void visit(SetGraphicsStateOperator setGraphicsStateOperator) {
        if (this.filter instanceof SetGraphicsStateOperator) {
            this.getElements().add(setGraphicsStateOperator);
        }
    }

    @Override
    public void visit(ClosePathOperator closePathOperator) {
        if (this.filter instanceof ClosePathOperator) {
            this.getElements().add(closePathOperator);
        }
    }

    @Override
    public void visit(ScalarOperator scalarOperator) {
        if (this.filter instanceof ScalarOperator) {
            this.getElements().add(scalarOperator);
        }
    }

    @Override
    public void visit(ImageDataOperator imageDataOperator) {
        if (this.filter instanceof ImageDataOperator) {
            this.getElements().add(imageDataOperator);
        }
    }

    @Override
    public void visit(LineCapOperator lineCapOperator) {
        if (this.filter instanceof LineCapOperator) {
            this.getElements().add(lineCapOperator);
        }
    }

    @Override
    public void visit(CmykStrokeColorOperator cmykStrokeColorOperator) {
        if (this.filter instanceof CmykStrokeColorOperator) {
            this.getElements().add(cmykStrokeColorOperator);
        }
    }

    @Override
    public void visit(CmykFillColorOperator cmykFillColorOperator) {
        if (this.filter instanceof CmykFillColorOperator) {
            this.getElements().add(cmykFillColorOperator);
        }
    }

    @Override
    public void visit(LineToOperator lineToOperator) {
        if (this.filter instanceof LineToOperator) {
            this.getElements().add(lineToOperator);
        }
    }

    @Override
    public void visit(MoveToOperator moveToOperator) {
        if (this.filter instanceof MoveToOperator) {
            this.getElements().add(moveToOperator);
        }
    }

    @Override
    public void visit(MiterLimitOperator miterLimitOperator) {
        if (this.filter instanceof MiterLimitOperator) {
            this.getElements().add(miterLimitOperator);
        }
    }

    @Override
    public void visit(TextShowOperator textShowOperator) {
        // Only a TextShowOperator filter or a subtype collects here. Unlike the other text-show
        // overloads there is no isTextShowFilter alternative, so a filter accepted only by that
        // helper skips these operators. The fully qualified name refers to the same class that is
        // imported.
        if (this.filter instanceof com.belvovio.viewer.internal.pdf.operators.TextShowOperator) {
            this.getElements().add(textShowOperator);
        }
    }

    @Override
    public void visit(NoPaintOperator noPaintOperator) {
        if (this.filter instanceof NoPaintOperator) {
            this.getElements().add(noPaintOperator);
        }
    }

    @Override
    public void visit(SaveStateOperator saveStateOperator) {
        if (this.filter instanceof SaveStateOperator) {
            this.getElements().add(saveStateOperator);
        }
    }

    @Override
    public void visit(RestoreStateOperator restoreStateOperator) {
        if (this.filter instanceof RestoreStateOperator) {
            this.getElements().add(restoreStateOperator);
        }
    }

    @Override
    public void visit(RectangleOperator rectangleOperator) {
        if (this.filter instanceof RectangleOperator) {
            this.getElements().add(rectangleOperator);
        }
    }

    @Override
    public void visit(RgbColorOperator2 rgbColorOperator2) {
        if (this.filter instanceof RgbColorOperator2) {
            this.getElements().add(rgbColorOperator2);
        }
    }

    @Override
    public void visit(RgbColorOperator3 rgbColorOperator3) {
        if (this.filter instanceof RgbColorOperator3) {
            this.getElements().add(rgbColorOperator3);
        }
    }

    @Override
    public void visit(RenderingIntentOperator renderingIntentOperator) {
        if (this.filter instanceof RenderingIntentOperator) {
            this.getElements().add(renderingIntentOperator);
        }
    }

    @Override
    public void visit(ClosePathStrokeOperator closePathStrokeOperator) {
        if (this.filter instanceof ClosePathStrokeOperator) {
            this.getElements().add(closePathStrokeOperator);
        }
    }

    @Override
    public void visit(StrokeOperator strokeOperator) {
        if (this.filter instanceof StrokeOperator) {
            this.getElements().add(strokeOperator);
        }
    }

    @Override
    public void visit(RgbColorOperator rgbColorOperator) {
        if (this.filter instanceof RgbColorOperator) {
            this.getElements().add(rgbColorOperator);
        }
    }

    @Override
    public void visit(SetColorOperator setColorOperator) {
        if (this.filter instanceof SetColorOperator) {
            this.getElements().add(setColorOperator);
        }
    }

    @Override
    public void visit(PatternStrokeColorOperator patternStrokeColorOperator) {
        if (this.filter instanceof PatternStrokeColorOperator) {
            this.getElements().add(patternStrokeColorOperator);
        }
    }

    @Override
    public void visit(PatternFillColorOperator patternFillColorOperator) {
        if (this.filter instanceof PatternFillColorOperator) {
            this.getElements().add(patternFillColorOperator);
        }
    }

    @Override
    public void visit(NameOperator3 nameOperator3) {
        if (this.filter instanceof NameOperator3) {
            this.getElements().add(nameOperator3);
        }
    }

    @Override
    public void visit(NextLineOperator nextLineOperator) {
        // Accepts a TextOperator filter as well as a NextLineOperator one, so a filter that is a
        // TextOperator collects these and, through the last overload, TextOperator instances too.
        if (this.filter instanceof TextOperator || this.filter instanceof NextLineOperator) {
            this.getElements().add(nextLineOperator);
        }
    }

    @Override
    public void visit(LineWidthOperator lineWidthOperator) {
        // Accepts any NumericOperator filter. Seven overloads share this alternative:
        // LineWidthOperator, SetFontOperator, LeadingOperator, NextLineOperator2,
        // LineWidthOperator3, MiterLimitOperator2 and FlatnessOperator, so a NumericOperator
        // filter collects all seven kinds. LineWidthOperator2 and MiterLimitOperator test only
        // their own type and are not part of this group.
        if (this.filter instanceof NumericOperator || this.filter instanceof LineWidthOperator) {
            this.getElements().add(lineWidthOperator);
        }
    }

    @Override
    public void visit(MoveTextOperator moveTextOperator) {
        // TextStateOp filters also match here, as they do for CurveOperator and
        // TextMatrixOperator; these three overloads form that group.
        if (this.filter instanceof TextStateOp || this.filter instanceof MoveTextOperator) {
            this.getElements().add(moveTextOperator);
        }
    }

    @Override
    public void visit(CurveOperator curveOperator) {
        // Same TextStateOp alternative as its two sibling overloads, so with such a filter
        // CurveOperator instances are gathered alongside MoveTextOperator and TextMatrixOperator
        // ones.
        if (this.filter instanceof TextStateOp || this.filter instanceof CurveOperator) {
            this.getElements().add(curveOperator);
        }
    }

    @Override
    public void visit(SetFontOperator setFontOperator) {
        // SetFontOperator comes from a different package than the other operators. It is collected
        // for NumericOperator or SetFontOperator filters.
        if (this.filter instanceof NumericOperator || this.filter instanceof SetFontOperator) {
            this.getElements().add(setFontOperator);
        }
    }

    @Override
    public void visit(TextShowOperator3 textShowOperator3) {
        if (this.filter instanceof TextShowOperator3 || AppearanceElement.isTextShowFilter(this.filter)) {
            this.getElements().add(textShowOperator3);
        }
    }

    @Override
    public void visit(TextArrayOperator textArrayOperator) {
        if (this.filter instanceof TextArrayOperator || AppearanceElement.isTextShowFilter(this.filter)) {
            this.getElements().add(textArrayOperator);
        }
    }

    @Override
    public void visit(LeadingOperator leadingOperator) {
        if (this.filter instanceof NumericOperator || this.filter instanceof LeadingOperator) {
            this.getElements().add(leadingOperator);
        }
    }

    @Override
    public void visit(TextMatrixOperator textMatrixOperator) {
        if (this.filter instanceof TextStateOp || this.filter instanceof TextMatrixOperator) {
            this.getElements().add(textMatrixOperator);
        }
    }

    @Override
    public void visit(NextLineOperator2 nextLineOperator2) {
        // NextLineOperator2 follows the NumericOperator rule, while NextLineOperator follows the
        // TextOperator rule, so the two kinds are reached by different filters.
        if (this.filter instanceof NumericOperator || this.filter instanceof NextLineOperator2) {
            this.getElements().add(nextLineOperator2);
        }
    }

    @Override
    public void visit(LineWidthOperator3 lineWidthOperator3) {
        if (this.filter instanceof NumericOperator || this.filter instanceof LineWidthOperator3) {
            this.getElements().add(lineWidthOperator3);
        }
    }

    @Override
    public void visit(MiterLimitOperator2 miterLimitOperator2) {
        // Joins the NumericOperator group, whereas MiterLimitOperator is collected only for its
        // own type. A NumericOperator filter therefore returns MiterLimitOperator instances only
        // if that filter is also a MiterLimitOperator.
        if (this.filter instanceof NumericOperator || this.filter instanceof MiterLimitOperator2) {
            this.getElements().add(miterLimitOperator2);
        }
    }

    @Override
    public void visit(FlatnessOperator flatnessOperator) {
        if (this.filter instanceof NumericOperator || this.filter instanceof FlatnessOperator) {
            this.getElements().add(flatnessOperator);
        }
    }

    @Override
    public void visit(CurveToV curveToV) {
        if (this.filter instanceof CurveToV) {
            this.getElements().add(curveToV);
        }
    }

    @Override
    public void visit(OpaqueOperatorV opaqueOperatorV) {
        if (this.filter instanceof OpaqueOperatorV) {
            this.getElements().add(opaqueOperatorV);
        }
    }

    @Override
    public void visit(LineWidthOperator2 lineWidthOperator2) {
        // Own type only: a NumericOperator filter collects LineWidthOperator2 instances only if
        // that filter is also a LineWidthOperator2.
        if (this.filter instanceof LineWidthOperator2) {
            this.getElements().add(lineWidthOperator2);
        }
    }

    @Override
    public void visit(ClipOperator clipOperator) {
        if (this.filter instanceof ClipOperator) {
            this.getElements().add(clipOperator);
        }
    }

    @Override
    public void visit(CurveToY curveToY) {
        if (this.filter instanceof CurveToY) {
            this.getElements().add(curveToY);
        }
    }

    @Override
    public void visit(TextOperator textOperator) {
        // Reached by a TextOperator filter or any subtype of it. The same filter also satisfies
        // the NextLineOperator overload, so both kinds land in one list in the order visited.
        if (this.filter instanceof TextOperator) {
            this.getElements().add(textOperator);
        }
    }
}
