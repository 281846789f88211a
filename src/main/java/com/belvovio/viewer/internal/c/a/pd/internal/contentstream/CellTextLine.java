/*
 * Represents one text-showing operation in a content stream as a painter that can re-encode,
 * re-render and measure its text. The constructor runs flush, which reads the string operand of
 * the start operation into the text state. renderWithFont encodes the new text and falls back
 * through font sources when encoding fails. It then emits the run through appendGlyphs, as
 * renderTo does for a run that is already encoded. measureRange and measureRangeDetailed both call
 * resolveRange to load the glyph buffer before summing glyph values, and onLayout rewrites the
 * page's operations after the start index when the text rise is not negligible.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.contentstream;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.EmptyField;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.TextRenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.cells.CellContext;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.AbstractGraphicsOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfallback.NamedFontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFallback;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.ShapeData;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.ShapePath;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.textoperators.MoveTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.pdf.operators.TextPositionOperator;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CellTextLine extends AbstractTextPainter {
    private static final Logger logger = Diagnostics.createLogger(CellTextLine.class.getName());

    /**
     * Calls flush after the base constructor so that the text state holds the start operation's
     * operand before any render or measure call.
     */
    CellTextLine(String text, ContentStreamProcessor.OperationRef start, ContentStreamProcessor.OperationRef end, ContentStreamProcessor index, PdfResources resources, CellContext contentStream, double containerWidth, double containerHeight, GraphicsState context, PainterLogger factory) {
        super(text, start, end, index, resources, contentStream, containerWidth, containerHeight, context, factory);
        flush();
    }

    @Override
    public void render(ShapeData i) {
        layoutWithDefault(i, true);
    }

    public void layoutWithDefault(ShapeData i, boolean ignoreErrors) {
        // Always uses fresh default-layout options, so the missing-font policy and ignore-errors
        // flag come from those defaults rather than from the ignoreErrors argument.
        renderWithFont(i.duplicate(), new TextRenderOptions(TextRenderOptions.LayoutMode.Default));
    }

    @Override
    public void renderWithFont(ShapeData i, TextRenderOptions x) {
        // Null options are replaced with default layout options, so the later calls on x need no
        // null checks.
        if (x == null) {
            x = new TextRenderOptions(TextRenderOptions.LayoutMode.Default);
        }
        ShapePath containerPath = null;
        ShapePath textPath = null;
        // When ignoreErrors is set, page items are collected once and two paths are chosen from
        // them: the container (only if the painter is not hidden) and the best text candidate.
        // Setting closed makes the end of this method move them to their owner after the glyphs
        // are appended.
        if (x.isIgnoreErrors()) {
            GenericList plist = collectItems(getPage().getItems(), false);
            if (!isHidden()) {
                containerPath = findMatchingItem(plist);
            }
            textPath = findBestCandidate(plist);
            closed = true;
        }
        TextRun run = new TextRun();
        run.init(i.getName(), x.getLayoutMode());
        if (x.getLayoutMode() == TextRenderOptions.LayoutMode.None) {
            run.setName(i.getName());
        }
        // Single-element array used as an out parameter; each resolver call below seeds it with
        // the current runRef and reads the result back into runRef.
        EngineReference[] oRunRef = {null};
        //is font found?
        boolean bDefineFont = false;
        // A substitute font is needed when the current font, taken from getColorSpace, is vertical
        // and not valid, or when tryEncode cannot encode the text under UseStandardFont. Because
        // of short-circuiting, tryEncode is not called in the first case and oRunRef stays null.
        if ((graphicsState.getColorSpace().isVertical() == true && graphicsState.getColorSpace().isValid() == false) || tryEncode(new ShapeData(run.getName(), i
                .getIndices()),
                (TextRenderOptions.MissingFontPolicy.UseStandardFont), oRunRef) == false) {
            bDefineFont = true;
        }
        EngineReference runRef = oRunRef[0];

        if (bDefineFont) {
            FontFaceInfo found = null;
            String foundName = StringHelper.EMPTY;
            // For an identity Type0 font whose font file check fails, a fallback is tried first: a
            // named standard font if getFallbackFont returns one, otherwise this painter's own
            // font sources with FontFlags(true).
            Type0Font font = TypeHelper.cast(graphicsState.getColorSpace(), Type0Font.class);
            if (font != null && font.isIdentity() && !FontFallback.hasFontFile(TypeHelper.cast(font.getFontInfo(), TrueTypeFont.class), i
                    .getName())) {

                EmptyField stdFont = FontFallback.getFallbackFont(run.getName());
                if (stdFont != null) {
                    FontSource2[] fontSources = new FontSource2[1];
                    fontSources[0] = new NamedFontLoader(stdFont.getFontName());
                    oRunRef[0] = runRef;
                    FontFaceInfo[] oResolved = {found};
                    String[] oResolvedName = {foundName};
                    FontResolver.tryFontSources(fontSources, run.getName(), getResources(), TextRenderOptions.MissingFontPolicy.UseStandardFont, true, true, oRunRef, oResolved, oResolvedName);
                    runRef = oRunRef[0];
                    found = oResolved[0];
                    foundName = oResolvedName[0];
                } else {
                    FontSource2[] fontSources = this.getFontSources();
                    oRunRef[0] = runRef;
                    FontFaceInfo[] oResolved = {found};
                    String[] oResolvedName = {foundName};
                    FontResolver.tryFontSourcesWithFlags(fontSources, run.getName(), getResources(), TextRenderOptions.MissingFontPolicy.UseStandardFont, true, true, new FontFlags(true), oRunRef, oResolved, oResolvedName);
                    runRef = oRunRef[0];
                    found = oResolved[0];
                    foundName = oResolvedName[0];
                }
            }
            // This runs if no font has been resolved yet, including when the Type0 branch was
            // skipped. Here the policy is taken from the options, because x is non-null after the
            // check at the top of the method.
            if (found == null) {
                TextRenderOptions.MissingFontPolicy policy = TextRenderOptions.MissingFontPolicy.UseStandardFont;
                if (x != null) {
                    policy = x.getMissingFontPolicy();
                }
                FontSource2[] fontSources = this.getFontSources();
                oRunRef[0] = runRef;
                FontFaceInfo[] oResolved = new FontFaceInfo[1];
                String[] oResolvedName = {foundName};
                FontResolver.tryFontSources(fontSources, run.getName(), getResources(), policy, true, true, oRunRef, oResolved, oResolvedName);
                runRef = oRunRef[0];
                found = oResolved[0];
                foundName = oResolvedName[0];
            }
            // Under the ThrowException policy, a family name that differs between the current and
            // the resolved font raises InvalidOperationException2 with the text built by
            // describeMissingFont.
            if (x.getMissingFontPolicy() == TextRenderOptions.MissingFontPolicy.ThrowException && !StringHelper.isEqual(graphicsState
                    .getColorSpace().getFontFamily(),
                    found.getFontFamily())) {
                String message = describeMissingFont(graphicsState.getColorSpace(), found, i.getName());
                throw new InvalidOperationException2(message);
            }
            // This is a reference comparison, so setFontAndText runs only when resolution produced
            // a different font object.
            if (graphicsState.getColorSpace() != found) {
                setFontAndText(found, foundName);
            }
        }
        // A TextPositionOperator start operation keeps its two leading operands ahead of the run,
        // giving the items [op0, op1, run]; any other operator gets [run] alone.
        if (TypeHelper.isInstance(getStartRef().getContext(), TextPositionOperator.class)) {
            GenericList items = new GenericList<>();
            items.addItem(getStartRef().getContext().getOperands().get(0).getValue());
            items.addItem(getStartRef().getContext().getOperands().get(1).getValue());
            items.addItem(runRef);
            appendGlyphs(items, 0.0);
        } else {
            GenericList items = new GenericList<>();
            items.addItem(runRef);
            appendGlyphs(items, 0.0);
        }
        // The closed flag lives on the instance, so the two paths selected above are handled here
        // only after the glyphs are in place. The container also marks the lines that intersect it
        // and selects this painter.
        if (closed) {
            if (containerPath != null) {
                markIntersectingLines(containerPath);
                moveItemToOwner(containerPath);
                setSelected(true);
                containerPath = null;
            }
            if (textPath != null) {
                collectItems(textPath.getPage().getItems().toList(), true);
                moveItemToOwner(textPath);
                textPath = null;
            }
        }
        // Resets the offset as the last step of every render, after the paths have been moved.
        resetOffset();
    }

    @Override
    public void renderTo(EngineReference runRef) {
        if (TypeHelper.isInstance(getStartRef().getContext(), TextPositionOperator.class)) {
            GenericList items = new GenericList<>();
            items.addItem(getStartRef().getContext().getOperands().get(0).getValue());
            items.addItem(getStartRef().getContext().getOperands().get(1).getValue());
            items.addItem(runRef);
            appendGlyphs(items, 0.0);
        } else {
            GenericList items = new GenericList<>();
            items.addItem(runRef);
            appendGlyphs(items, 0.0);
        }
    }

    @Override
    protected void flush() {
        // With no operands the operand text stays empty, which is then compared against the stored
        // text below.
        String operandText = StringHelper.EMPTY;
        if (getStartRef().getContext().getOperands().size() > 0) {
            PdfObject op;
            // For a TextPositionOperator the string is the third operand, because operands 0 and 1
            // are the positional values that renderWithFont copies in front of the run.
            if (TypeHelper.isInstance(getStartRef().getContext(), TextPositionOperator.class)) {
                op = getStartRef().getContext().getOperands().get(2).getValue();
            } else {
                op = getStartRef().getContext().getOperands().get(0).getValue();
            }
            if (op != null) {
                // A reference operand is decoded through resolveGlyphText; any other value uses
                // the operand's own string form.
                if (op.isReference()) {
                    operandText = resolveGlyphText(op.asReference());
                } else {
                    operandText = getStartRef().getContext().getOperands().get(TypeHelper.isInstance(getStartRef().getContext(), TextPositionOperator.class) ? 2 : 0).toString();
                }
            }
        }
        // If the stored text differs from the operand, only the raw text is updated; if they
        // match, setText receives both values.
        if (!(StringHelper.isEqual(text, operandText))) {
            getTextState().setRawText(operandText);
        } else {
            setText(text, operandText);
        }
    }

    @Override
    protected GenericList<PdfObject> getItemsInRange(int index, int length) {
        // The second argument is an inclusive end index and is turned into a count. For example,
        // index 2 and length 5 give 4 characters (positions 2 to 5), and an end before the start
        // gives 0.
        if (length >= index) {
            length = (length - index) + 1;
        } else {
            length = 0;
        }
        // The raw text and the display text are cut at the same positions, so the label matches
        // the encoded substring.
        ShapeData substr = new ShapeData(StringHelper.substring(getTextState().getRawText(), index, length));
        substr.setLabel(StringHelper.substring(getTextState().getText(), index, length));
        return toItemList(substr.duplicate());

    }

    @Override
    protected GenericList<PdfObject> toItemList(ShapeData str) {
        // Wraps the whole string as one encoded run in a single-element list.
        return new GenericList<>(ArrayUtil.wrap(new PdfObject[]{encodeTextRun(str.duplicate())}));
    }

    @Override
    protected AppearanceElement buildCommand() {
        // Creates a new ShowTextOperator element with index -1.
        return PdfFactory.create(-1, (AbstractGraphicsOperator) new ShowTextOperator());
    }

    @Override
    public void onLayout() {
        // Nothing is rewritten when the text rise magnitude is below 0.01.
        if (MathHelper.abs(graphicsState.getTextRise()) < 0.01) {
            return;
        }
        String currentText = getTextState().getText();
        getPage().beginEdit();
        try {
            // splitByChar returns an empty list when there is no space, so single-word text
            // returns early; the finally block still ends the edit started above.
            GenericList<DictionaryEntry2<Double, String>> list = splitByChar(currentText, ' ');
            if (list.size() < 2) {
                return;
            }
            // New operations are placed at consecutive indices starting just after the start
            // operation.
            int i = getStartRef().getIndex() + 1;
            // The first piece is rendered back into this painter's own operation.
            render(encodeText(list.get_Item(0).getValue()));
            for (int idx = 1; idx < list.size(); idx++) {
                DictionaryEntry2<Double, String> entry = list.get_Item(idx).copy();
                // The shift is the gap between the measured offsets of two consecutive pieces,
                // converted by inverseScale. For example, offsets 0 and 12.5 give a shift of 12.5
                // before conversion.
                double shift = entry.getKey() - (list.get_Item(idx - 1).getKey());
                shift = inverseScale(shift);
                // The text rise is added to the shift only when the name of the start operation's
                // first node passes isStringValue.
                PdfObject oRef = TypeHelper.cast(((NamedNode) getStartRef().getContext().getNodes().get(0)).name(), EngineReference.class);
                if (oRef != null && this.isStringValue(TypeHelper.cast(oRef, PdfString.class))) {
                    shift += (double) graphicsState.getTextRise();
                }
                // Each later piece becomes a MoveTextOperator by the shift, followed by a
                // ShowTextOperator with that piece's encoded text.
                getPage().setElement(i++, PdfFactory.wrap(new MoveTextOperator(shift, 0.0)));
                getPage().setElement(i++, PdfFactory.wrap(new ShowTextOperator(encodeText(entry.getValue()))));
            }
        } finally {
            getPage().endEdit();
        }
    }

    @Override
    public boolean trySplit(ArrayList<Integer>[] y) {
        // This painter never splits: the out slot is set to null and false is returned.
        y[0] = null;
        return false;
    }

    @Override
    public AbstractTextPainter findNext(int y) {
        // There is never a next painter for this line.
        return null;
    }

    /**
     * Every piece except possibly the last keeps its trailing separator, and each key is the
     * offset measured from the start of the text. For "a b c" the pieces are "a " at 0, "b " at
     * measureRange(0,1,true) and "c" at measureRange(0,3,true).
     */
    private GenericList<DictionaryEntry2<Double, String>> splitByChar(String text, char ch) {
        GenericList<DictionaryEntry2<Double, String>> result = new GenericList<DictionaryEntry2<Double, String>>();
        if (StringHelper.indexOf(text, ch) < 0) {
            return result;
        }
        DictionaryEntry2<Double, String> last = null;
        double offset = 0;
        last = new DictionaryEntry2<Double, String>();
        TextBuilder builder = new TextBuilder();
        {
            int idx = 0;
            while (idx < text.length()) {
                char c = text.charAt(idx);
                builder.append(c);
                if (c == ch) {
                    result.addItem(new DictionaryEntry2<Double, String>(offset, builder.toString()).copy());
                    // The offset is measured through the separator just appended, using the text
                    // state's text, which is what onLayout passes in.
                    offset = measureRange(0, idx, true);
                    builder = new TextBuilder();
                }
                idx++;
            }
        }
        // Adds whatever follows the last separator; nothing is added when the text ends with the
        // separator.
        if (!StringHelper.isNullOrEmpty(builder.toString())) {
            result.addItem(new DictionaryEntry2<Double, String>(offset, builder.toString()).copy());
        }
        return result;
    }

    private void resolveRange(int startIndex, int endIndex, boolean includeAll, int[] iStart, int[] iEnd) {
        // The glyph buffer is reloaded from the current text, font and font size before any index
        // is used.
        getGlyphBuffer(includeAll).setText(getTextState().getText(), getGraphicsState().getColorSpace(), getGraphicsState().getFontSize());
        iStart[0] = startIndex;
        iEnd[0] = endIndex;
        // A negative start is clamped to 0, and Integer.MAX_VALUE as the end means the last
        // character.
        if (iStart[0] < 0) {
            iStart[0] = 0;
        }
        if (iEnd[0] == Integer.MAX_VALUE) {
            iEnd[0] = getTextState().getText().length() - 1;
        }
        boolean requiresSpecialHandling = false;
        // If allVisible throws, the exception is logged at INFO and the range is treated as
        // needing no special handling.
        try {
            requiresSpecialHandling = !getGlyphBuffer(includeAll).allVisible(iStart[0], iEnd[0]);
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception occur", e);
        }
        // When some glyph in the range is not visible, operands are walked in order. Reference
        // operands receive the font's cache and append their glyphs with a running end position,
        // while numbers at index 0 or 1 whose magnitude is at least 0.001 set the text rise or the
        // character spacing.
        if (requiresSpecialHandling) {
            int end = 0;
            for (int idx = 0; idx < getStartRef().getContext().getOperands().size(); idx++) {
                PdfObject op = getStartRef().getContext().getOperands().get(idx).getValue();
                if (op.isReference()) {
                    EngineReference sr = op.asReference();
                    sr.setFontCache(graphicsState.getColorSpace().getFontCache());
                    int[] endRef = {end};
                    appendRunGlyphs(sr, endRef, iStart[0], iEnd[0], includeAll);
                    end = endRef[0];
                } else if (op.isNumber()) {
                    double num = op.asNumber().getValue();
                    if (MathHelper.abs(num) < 1e-3) {
                        continue;
                    }
                    if (idx == 0) {
                        graphicsState.setTextRise((float) num);
                    } else if (idx == 1) {
                        graphicsState.setCharSpacing((float) num);
                    }
                }
            }
        }
    }

    @Override
    public double measureRange(int startIndex, int endIndex, boolean includeAll) {
        // Empty text measures 0 without touching the glyph buffer.
        if (getTextState().getText().length() == 0) {
            return 0.0;
        }
        int iStart;
        int iEnd;
        int[] startOut = {0};
        iStart = startOut[0];
        int[] endOut = {0};
        iEnd = endOut[0];
        resolveRange(startIndex, endIndex, includeAll, startOut, endOut);
        iStart = startOut[0];
        iEnd = endOut[0];
        double measured = 0.0;
        double advanceSum = 0.0;
        double charSpacing = 0.0;
        // The loop bounds are inclusive, and getGlyph is called for every index from iStart to
        // iEnd.
        for (int i = iStart; i <= iEnd; ++i) {
            GlyphBuffer.Glyph box = getGlyphBuffer(includeAll).getGlyph(i).duplicate();
            advanceSum += box.getX();
            // Each glyph's Y part is added except at the position equal to the original endIndex,
            // unless includeAll is set. For example, a range of 0 to 2 without includeAll sums X
            // for glyphs 0, 1 and 2 but Y only for 0 and 1. When Integer.MAX_VALUE is passed as
            // the end, no index equals it, so every Y is added.
            if (i != endIndex || includeAll) {
                charSpacing += box.getY();
            }
        }
        measured = advanceSum + charSpacing;
        return measured;
    }

    @Override
    double measureRangeDetailed(int startIndex, int endIndex, boolean includeAll, double[] charSpacingOut, double[] trailingSpaceOut, int[] visibleCharsOut) {
        // All outputs are zeroed first so they are defined even when the text is empty.
        charSpacingOut[0] = 0.0;
        trailingSpaceOut[0] = 0.0;
        visibleCharsOut[0] = 0;
        if (getTextState().getText().length() == 0) {
            return 0.0;
        }
        int iStart;
        int iEnd;
        int[] startOut = {0};
        iStart = startOut[0];
        int[] endOut = {0};
        iEnd = endOut[0];
        resolveRange(startIndex, endIndex, includeAll, startOut, endOut);
        iStart = startOut[0];
        iEnd = endOut[0];
        double measured = 0.0;
        double advanceSum = 0.0;
        double charSpacing = 0.0;
        for (int i = iStart; i <= iEnd; ++i) {
            GlyphBuffer.Glyph box = getGlyphBuffer(includeAll).getGlyph(i).duplicate();
            advanceSum += box.getX();
            if (i != endIndex || includeAll) {
                charSpacing += box.getY();
                // Only glyphs whose Y part is counted and positive add to the visible count.
                if (box.getY() > 0.0) {
                    visibleCharsOut[0]++;
                }
            }
        }
        measured = advanceSum + charSpacing;
        // The first output receives the summed X parts and the second the summed Y parts; their
        // total is the returned measure.
        charSpacingOut[0] = advanceSum;
        trailingSpaceOut[0] = charSpacing;
        return measured;
    }
}
