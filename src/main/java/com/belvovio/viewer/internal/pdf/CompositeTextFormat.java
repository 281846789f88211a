/*
 * Keeps a paragraph-level text style and pushes each setting down to every portion of the owning
 * Paragraph, reading unset values back from the first portion. Most getters return the locally
 * stored value when its set flag is on, otherwise the first portion's value, otherwise a default
 * such as 0, false, null or Color2.BLACK. Most setters mark the value set, store it, then loop
 * over portions 1..size; font and size changes first record the old widths and glyph bounds so the
 * text line can be re-arranged afterwards. In run mode 1, outline and underline setters draw or
 * flush decorations on the portion's page through AbstractTextPainter. copyStyle copies only
 * flagged settings from another style, and the isCopying/updateDone pair limits the text refresh
 * to once per copy. A listener registered in the constructor replays the outline and underline
 * settings whenever the paragraph raises its change event.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.PageTextExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.font.AffineMatrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ChangeEventArgs;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

import java.util.Iterator;

/**
 Text style of a paragraph that forwards its settings to the paragraph's portions.
 */
public final class CompositeTextFormat extends TextStyle {
    /**
     * Owning paragraph, set by the constructor. Most accessors below dereference it and its
     * portions without a null check, so it must be set before any property is used.
     */
    private Paragraph parent = null;

    /**
     * Gets the paragraph.
     */
    Paragraph getParent() {
        return this.parent;
    }

    /**
     * Sets the paragraph.
     *
     * @param value
     */
    void setParent(Paragraph value) {
        this.parent = value;
    }

    /**
     * True only while copyStyle runs. Together with updateDone it lets refreshText rebuild the
     * text once per copy, even though several setters called during the copy request a refresh.
     */
    private boolean isCopying = false;
    /**
     * Cleared at the start of copyStyle and set by refreshText in its finally block, whether or
     * not the rebuild succeeded.
     */
    private boolean updateDone = false;

    /**
     * Paragraph change handler. It re-runs the outline, underline and has-underline setters, each
     * only if that setting was explicitly set, and always in that order; in run mode 1 those
     * setters redraw or flush the decorations.
     */
    private void onPropertyChanged(Object sender, ChangeEventArgs args) {
        if (this.hasOutlineColor())
            this.setOutlineColor(this.getOutlineColorValue());
        if (this.isUnderlineSet())
            this.setUnderline(this.getUnderlineFlag());
        if (this.isHasUnderlineSet())
            this.setHasUnderline(this.getHasUnderlineFlag());
    }

    /**
     * When this is non-null, font, size and style changes merge the first portion's tabs if the
     * paragraph text contains "#$TAB". Its setter is package-private.
     */
    public TabStopCollection getLink() {
        return link;
    }

    void setLink(TabStopCollection value) {
        link = value;
    }

    private TabStopCollection link;

    /**
     * Only stored here and never pushed to portions; copyStyle copies it when the source is a
     * CompositeTextFormat.
     */
    public ParagraphFormat getTabStops() {
        return tabStops;
    }

    public void setTabStops(ParagraphFormat value) {
        tabStops = value;
    }

    private ParagraphFormat tabStops;

    @Override
    public TextAlignment getShading() {
        return super.getShading();
    }

    /**
     * Stores the shading in the base style, then forwards the value read back through getShading
     * to the paragraph. applyShading, by contrast, updates only the base style.
     */
    @Override
    public void setShading(TextAlignment value) {
        super.setShading(value);
        this.getParent().setShading(this.getShading());
    }

    @Override
    VerticalAlignment getBorder() {
        return super.getBorder();
    }

    /**
     * Same pattern as setShading: base style first, then the paragraph. applyBorder skips the
     * paragraph step.
     */
    @Override
    void setBorder(VerticalAlignment value) {
        super.setBorder(value);
        this.getParent().setBorder(this.getBorder());
    }

    /**
     * Lookup order: the local transform if set, else the first portion's transform, else a new
     * default Matrix2.
     */
    @Override
    Matrix2 getTransform() {
        if (this.hasTransformSet()) {
            return this.getTransformValue();
        }

        if (this.getParent().getPortions().size() > 0) {
            // Portions are 1-based, so index 1 is the first portion.
            return this.getParent().getPortions().getSegment(1).getTextState().getTransform();
        }
        return new Matrix2();
    }

    /**
     * Marks the transform set and stores it before propagating. Later calls to getTransform
     * therefore return the stored value even if a portion is changed on its own.
     */
    @Override
    void setTransform(Matrix2 value) {
        this.setTransformSet(true);
        this.storeTransform(value);

        if (this.getParent().getPortions().size() > 0 && this.getParent().getPortions().size() > 0) {
            for (int i = 1; i <= this.getParent().getPortions().size(); i++) {
                this.getParent().getPortions().getSegment(i).getTextState().setTransform(value);
            }
        }

    }

    /**
     * Example: with no local value and a first portion whose spacing is 0.5, this returns 0.5;
     * with no local value and no portions it returns 0.
     */
    @Override
    public float getCharacterSpacing() {
        if (this.hasCharacterSpacingSet()) {
            return this.getCharacterSpacingValue();
        }

        if (this.getParent().getPortions().size() > 0) {
            return this.getParent().getPortions().getSegment(1).getTextState().getCharacterSpacing();
        }
        return 0.0f;
    }

    /**
     * The set flag is raised before the loop, so the stored value wins in the getter from now on.
     * Each portion 1..size then receives the same value.
     */
    @Override
    public void setCharacterSpacing(float value) {
        this.setCharacterSpacingSet(true);
        this.storeCharacterSpacing(value);

        if (this.getParent().getPortions().size() > 0) {
            for (int i = 1; i <= this.getParent().getPortions().size(); i++) {
                this.getParent().getPortions().getSegment(i).getTextState().setCharacterSpacing(value);
            }
        }
    }

    /**
     * Same fallback chain as getCharacterSpacing: local value, then first portion, then 0.
     */
    @Override
    public float getLineSpacing() {
        if (this.hasLineSpacingSet()) {
            return this.getLineSpacingValue();
        }

        if (this.getParent().getPortions().size() > 0) {
            return this.getParent().getPortions().getSegment(1).getTextState().getLineSpacing();
        }
        return 0.0f;
    }

    /**
     * Stores the value and marks it set, then writes it to every portion.
     */
    @Override
    public void setLineSpacing(float value) {
        this.setLineSpacingSet(true);
        this.storeLineSpacing(value);

        if (this.getParent().getPortions().size() > 0) {
            for (int i = 1; i <= this.getParent().getPortions().size(); i++) {
                this.getParent().getPortions().getSegment(i).getTextState().setLineSpacing(value);
            }
        }
    }

    /**
     * Local value if set, else the first portion's, else 0.
     */
    @Override
    public float getSpaceBefore() {
        if (this.hasSpaceBeforeSet()) {
            return this.getSpaceBeforeValue();
        }

        if (this.getParent().getPortions().size() > 0) {
            return this.getParent().getPortions().getSegment(1).getTextState().getSpaceBefore();
        }
        return 0.0f;
    }

    /**
     * Stores the value and marks it set, then copies it to every portion.
     */
    @Override
    public void setSpaceBefore(float value) {
        this.setSpaceBeforeSet(true);
        this.storeSpaceBefore(value);

        if (this.getParent().getPortions().size() > 0) {
            for (int i = 1; i <= this.getParent().getPortions().size(); i++) {
                this.getParent().getPortions().getSegment(i).getTextState().setSpaceBefore(value);
            }

        }
    }

    /**
     * Local weight if set, else the first portion's weight, else 0.
     */
    @Override
    public int getFontWeight() {
        if (this.hasFontWeightSet()) {
            return this.getFontWeightValue();
        }

        if (this.getParent().getPortions().size() > 0) {
            return this.getParent().getPortions().getSegment(1).getTextState().getFontWeight();
        }
        return 0;
    }

    /**
     * Stores the value and marks it set, then propagates it to every portion.
     */
    @Override
    public void setFontWeight(int value) {
        this.setFontWeightSet(true);
        this.storeFontWeight(value);

        if (this.getParent().getPortions().size() > 0) {
            for (int i = 1; i <= this.getParent().getPortions().size(); i++) {
                this.getParent().getPortions().getSegment(i).getTextState().setFontWeight(value);
            }
        }
    }

    /**
     * Subscript and superscript share one script-set flag. After setSuperscript has run, this
     * returns the stored subscript value instead of reading the portion.
     */
    @Override
    public boolean isSubscript() {
        if (this.hasScriptSet()) {
            return this.getSubscriptValue();
        }

        if (this.getParent().getPortions().size() > 0) {
            return this.getParent().getPortions().getSegment(1).getTextState().isSubscript();
        }
        return false;
    }

    /**
     * Raises the shared script flag, so isSuperscript also stops falling back to the portions.
     */
    @Override
    public void setSubscript(boolean value) {
        this.setScriptSet(true);
        this.storeSubscript(value);

        if (this.getParent().getPortions().size() > 0) {
            for (int i = 1; i <= this.getParent().getPortions().size(); i++) {
                this.getParent().getPortions().getSegment(i).getTextState().setSubscript(value);
            }
        }
    }

    /**
     * Marks kerning set, stores it and applies it to every portion. copyStyle calls this when the
     * source has kerning set.
     */
    @Override
    public void setKerningEnabled(boolean value) {
        this.setKerningSet(true);
        this.storeKerning(value);

        if (this.getParent().getPortions().size() > 0) {
            for (int i = 1; i <= this.getParent().getPortions().size(); i++) {
                this.getParent().getPortions().getSegment(i).getTextState().setKerningEnabled(value);
            }
        }
    }

    /**
     * Uses the same shared script flag as isSubscript.
     */
    @Override
    public boolean isSuperscript() {
        if (this.hasScriptSet()) {
            return this.getSuperscriptValue();
        }

        if (this.getParent().getPortions().size() > 0) {
            return this.getParent().getPortions().getSegment(1).getTextState().isSuperscript();
        }
        return false;
    }

    /**
     * Stores superscript under the shared flag and pushes it to each portion.
     */
    @Override
    public void setSuperscript(boolean value) {
        this.setScriptSet(true);
        this.storeSuperscript(value);

        if (this.getParent().getPortions().size() > 0) {
            for (int i = 1; i <= this.getParent().getPortions().size(); i++) {
                this.getParent().getPortions().getSegment(i).getTextState().setSuperscript(value);
            }
        }
    }

    /**
     * Returns the stored flag only; portions are never consulted.
     */
    @Override
    boolean hasKerningFlag() {
        return this.getKerningFlag();
    }

    /**
     * Stores the flag without raising any set flag. The guard checks only that the portions
     * collection is non-null; with zero portions the loop body never runs.
     */
    @Override
    void setKerningFlag(boolean value) {
        this.storeKerningFlag(value);
        if (this.getParent().getPortions() != null) {
            for (int i = 1; i <= this.getParent().getPortions().size(); i++) {
                this.getParent().getPortions().getSegment(i).getTextState().setKerningFlag(value);
            }

        }

    }

    @Override
    Dictionary3<Integer, Double> getKerningMap() {
        return this.getKerningValues();
    }

    /**
     * The map is keyed by character offset in the whole paragraph text, and each portion receives
     * a map re-keyed to its own offsets. Example: portions "ab" and "cde" with map {1:0.2, 3:0.4}.
     * The first portion checks offsets 0-1 and gets {1:0.2}, then kern becomes 2. The second
     * checks 2-4 and gets {1:0.4}, because 3-2=1. A null map turns the flag off and leaves the
     * portions' maps unchanged.
     */
    @Override
    void setKerningMap(Dictionary3<Integer, Double> value) {
        this.storeKerningMap(value);
        // The kerning flag always follows whether a map is present.
        this.setKerningFlag(this.getKerningValues() != null);

        if (this.getParent().getPortions() != null && this.getKerningValues() != null) {
            // Paragraph-level offset of the current portion's first character.
            int kern = 0;

            for (int offSet = 1; offSet <= this.getParent().getPortions().size(); offSet++) {
                TextSegment segment = this.getParent().getPortions().getSegment(offSet);
                Dictionary3<Integer, Double> currentKerningMap = new Dictionary3<Integer, Double>();
                for (int charPos = 0; charPos < segment.getText().length(); charPos++) {
                    // Offsets missing from the paragraph map are left out, so a portion with no
                    // kerning gets an empty map rather than null.
                    if (this.getKerningValues().containsKey(kern + charPos))
                        currentKerningMap.addItem(charPos, this.getKerningValues().get_Item(kern + charPos));
                }
                segment.getTextState().setKerningMap(currentKerningMap);
                // Advances the offset past this portion so the next portion's positions line up.
                kern += segment.getText().length();
            }

        }
    }

    private boolean isEnabled = true;

    boolean isEnabledFlag() {
        return isEnabled;
    }

    void setEnabledFlag(boolean isFlag) {
        isEnabled = isFlag;
    }

    /**
     * Local value if set, else the first portion's, else 0. The first portion is read through
     * getSegmentUnchecked here.
     */
    @Override
    public float getSpaceAfter() {
        if (this.hasSpaceAfterSet()) {
            return this.getSpaceAfterValue();
        }

        if (this.getParent().getPortions().size() > 0) {
            return this.getParent().getPortions().getSegmentUnchecked(1).getTextState().getSpaceAfter();
        }
        return 0.0f;
    }

    /**
     * Marks the value set and stores it, then writes it to the portions from the last down to the
     * first.
     */
    @Override
    public void setSpaceAfter(float value) {
        this.setSpaceAfterSet(true);
        this.storeSpaceAfter(value);

        TextSegmentCollection localPortions = this.getParent().getPortions();
        if (localPortions.size() > 0) {
            for (int i = localPortions.size(); i >= 1; i--) {
                localPortions.getSegment(i).getTextState().setSpaceAfter(value);
            }
        }
    }

    /**
     * copyStyle passes the source's getLeftIndent result to setForegroundColor. Fallback chain:
     * local value, first portion, then Color2.BLACK.
     */
    @Override
    public Color2 getLeftIndent() {
        if (this.hasLeftIndentSet()) {
            return this.getLeftIndentValue();
        }

        if (this.getParent().getPortions().size() > 0) {
            return this.getParent().getPortions().getSegment(1).getTextState().getLeftIndent();
        }
        return Color2.BLACK;
    }

    /**
     * Applies the color to each portion using the paragraph bounds, then redraws any active
     * underline or has-underline. Nothing happens beyond storing the value when there are no
     * portions.
     */
    @Override
    public void setForegroundColor(Color2 value) {
        this.setForegroundSet(true);
        this.storeForeground(value);

        TextSegmentCollection localPortions = this.getParent().getPortions();
        if (localPortions.size() > 0) {
            // The bounds are read once and shared by every portion in the loop below.
            Rectangle3 bounds = this.getParent().getBounds();

            for (int i = localPortions.size(); i >= 1; i--) {
                localPortions.getSegment(i).getTextState().applyForegroundColor(value, bounds);
                }
            // Switching the decoration off and back on makes its setter flush the old drawing and
            // then draw it again in run mode 1.
            if (isUnderline())
            {
                this.setUnderline(false);
                this.setUnderline(true);
            }
            if (getUnderlineValue())
            {
                this.setHasUnderline(false);
                this.setHasUnderline(true);
            }
        }
    }

    /**
     * copyStyle pairs this with setBackgroundColor. Fallback chain: local value, first portion,
     * then Color2.BLACK.
     */
    @Override
    public Color2 getRightIndent() {
        if (this.hasRightIndentSet()) {
            return this.getRightIndentValue();
        }

        return this.getParent().getPortions().size() > 0 ? this.getParent().getPortions().getSegment(1).getTextState().getRightIndent() : Color2.BLACK;
    }

    /**
     * Stores the value and marks it set, then applies it to each portion from last to first with
     * the paragraph bounds. The bounds are read even when there are no portions.
     */
    @Override
    public void setBackgroundColor(Color2 value) {
        this.setBackgroundSet(true);
        this.storeBackground(value);

        TextSegmentCollection localPortions = this.getParent().getPortions();

        Rectangle3 bounds = this.getParent().getBounds();

        for (int i = localPortions.size(); i >= 1; i--) {
            localPortions.getSegment(i).getTextState().applyBackgroundColor(value, bounds);
        }
    }

    /**
     * Checks no set flag. In run mode 1 with portions it reads the first portion's value;
     * otherwise it returns the stored outline color value.
     */
    @Override
    public Color2 getStrikeOut() {
        if (this.getRunMode() == 1
                && this.getParent().getPortions().size() > 0) {
            return this.getParent().getPortions().getSegment(1).getTextState()
                    .getStrikeOut();
        }
        return this.getOutlineColorValue();
    }

    /**
     * Always stores the value and marks it set. Drawing happens only when the color is not none,
     * run mode is 1 and at least one portion exists.
     */
    @Override
    public void setOutlineColor(Color2 value) {
        this.setOutlineSet(true);
        this.storeOutlineColor(value);
        if (!value.isNone()) {
            if (this.getRunMode() == 1) {
                Paragraph bParagraph = this.getParent();
                TextSegmentCollection localPortions = bParagraph.getPortions();
                if (localPortions.size() > 0) {
                    int startRun = 0;
                    int endRun = 0;
                    // The measurer is configured before the glyph runs are collected: its measure
                    // flag comes from this object's has-underline field, and measuring follows the
                    // first portion's options when they are present.
                    bParagraph.getMeasurer().setMeasureFlag(this.isHasUnderlineValue());
                    if (bParagraph.getPortions().getSegment(1).getOptions() != null) {
                        bParagraph.getMeasurer().setMeasureEnabled(bParagraph.getPortions()
                                .getSegment(1).getOptions().isMeasureEnabled());

                    }
                    // Single-element arrays act as out parameters; collectGlyphRuns writes the
                    // start and end run indices back through them.
                    int[] startRunRef = new int[] { startRun };
                    int[] endRunRef = new int[] { endRun };
                    AbstractTextPainter[] runs = bParagraph.collectGlyphRuns(
                            startRunRef, endRunRef);
                    startRun = startRunRef[0];
                    endRun = endRunRef[0];
                    // The four measured values become a Rectangle3 whose lower-left corner, width
                    // and height place the layout drawn with a graphics state built from the
                    // color.
                    double[] bounds = AbstractTextPainter
                            .measureChainStyled(runs, startRun, endRun, false, false);
                    Rectangle3 rect = new Rectangle3(bounds[0], bounds[1],
                            bounds[2], bounds[3]);
                    AbstractTextPainter.applyLayout(bParagraph.getMeasurer(),
                            this.createGraphicsState(value), bParagraph.getPortions()
                                    .getSegment(1).getTextLine().getPage(), runs,
                            rect.getLowerLeftX(), rect.getLowerLeftY(),
                            rect.getWidth(), rect.getHeight());
                    // Alpha is applied after the layout, using the resources of the paragraph
                    // source's page and the first portion's page.
                    AbstractTextPainter.applyAlphaToPage(value.getAlpha(),
                            bParagraph.getMeasurer(), this.getParent().getSource().getPage()
                                    .getResources(), bParagraph.getPortions()
                                    .getSegment(1).getTextLine().getPage());

                }
            }

        }

    }

    /**
     * In run mode 1 with portions this reads the first portion; otherwise it returns the stored
     * flag.
     */
    @Override
    public boolean isUnderline() {
        if (this.getRunMode() == 1 && this.getParent().getPortions().size() > 0) {
            return this.getParent().getPortions().getSegment(1).getTextState().isUnderline();
        }
        return this.getUnderlineFlag();
    }

    /**
     * Marks the flag set and stores it. In run mode 1 with portions it then draws the underline
     * when the flag is true or flushes the removed drawing when it is false.
     */
    @Override
    public void setUnderline(boolean value) {
        this.setUnderlineSet(true);
        this.storeUnderline(value);

        if (this.getRunMode() == 1 && this.getParent().getPortions().size() > 0) {
            int startRun = 0;
            int endRun = 0;

            AbstractTextPainter[] runs;
            TextSegment thisSegment = this.getParent().getPortions().getSegment(1);

            // When the first portion's options enable measuring, that portion's underline is reset
            // first, and it is explicitly cleared if the new flag is false.
            if (thisSegment.getOptions() != null && thisSegment.getOptions().isMeasureEnabled()) {
                thisSegment.getTextState().resetUnderline();
                if (!this.getUnderlineFlag()) {
                    thisSegment.getTextState().setUnderline(false);
                }
            }
            // Glyph bounds are fetched in both branches but are used only to compute the
            // decoration when drawing.
            Rectangle3 bounds = this.getParent().getGlyphBounds();
            if (this.getUnderlineFlag()) {
                int[] startRunRef = new int[] { startRun };
                int[] endRunRef = new int[] { endRun };
                runs = this.getParent().collectGlyphRuns(startRunRef, endRunRef);
                startRun = startRunRef[0];
                endRun = endRunRef[0];

                // Draws the collected runs in the range startRun..endRun. The decoration comes
                // from the first portion's computeDecoration, using the left indent value and the
                // glyph bounds.
                AbstractTextPainter.drawSegments(this.getParent().getMeasurer(),
                        thisSegment.getTextLine().getPage(), runs,
                        thisSegment.getTextState().computeDecoration(this.getLeftIndentValue(), bounds),
                        startRun, endRun);

            }
            // Turning the flag off removes the drawing from the first portion's page.
            if (!this.getUnderlineFlag()) {
                AbstractTextPainter.flushRemoved(this.getParent().getMeasurer(), thisSegment.getTextLine().getPage());
            }
        }
    }

    /**
     * Mirrors isUnderline for the has-underline flag.
     */
    @Override
    public boolean getUnderlineValue() {
        if (this.getRunMode() == 1
                && this.getParent().getPortions().size() > 0) {
            return this.getParent().getPortions().getSegment(1).getTextState()
                    .getUnderlineValue();
        }
        return this.getHasUnderlineFlag();
    }

    /**
     * Same flow as setUnderline, without the options reset step. It draws through
     * drawOverlaySegments and clears through flushUpdated.
     */
    @Override
    public void setHasUnderline(boolean value) {
        this.setHasUnderlineSet(true);
        this.storeHasUnderline(value);

        if (this.getRunMode() == 1
                && this.getParent().getPortions().size() > 0) {
            int startRun = 0;
            int endRun = 0;

            Rectangle3 bounds = this.getParent().getGlyphBounds();
            if (this.getHasUnderlineFlag()) {

                int[] startRunRef = new int[] { startRun };
                int[] endRunRef = new int[] { endRun };
                AbstractTextPainter[] runs = this.getParent().collectGlyphRuns(
                        startRunRef, endRunRef);
                startRun = startRunRef[0];
                endRun = endRunRef[0];
                AbstractTextPainter.drawOverlaySegments(this.getParent().getMeasurer(), this.getParent().getPortions()
                        .getSegment(1).getTextLine().getPage(), runs,
                        this.getParent().getPortions().getSegment(1).getTextState()
                                .computeDecoration(this.getLeftIndentValue(), bounds),
                        startRun, endRun);
            }
            if (!this.getHasUnderlineFlag()) {
                AbstractTextPainter.flushUpdated(this.getParent().getMeasurer(), this.getParent()
                        .getPortions().getSegment(1).getTextLine().getPage());
            }
        }
    }

    /**
     * Ignores any locally stored style and always reads the first portion, returning 0 when there
     * are no portions.
     */
    @Override
    public int getFontStyle() {
        if (this.getParent().getPortions().size() > 0) {
            return this.getParent().getPortions().getSegment(1).getTextState().getFontStyle();
        }
        return 0;
    }

    /**
     * The set flag is raised before the comparison, so repeating the current value still marks the
     * style set but returns before any propagation or refresh.
     */
    @Override
    public void setFontStyle(int value) {
        this.setFontStyleSet(true);
        if (this.getFontStyleValue() == value) {
            return;
        }
        this.storeFontStyle(value);

        // The paragraph text is rebuilt after the value is stored and before the portions are
        // updated. This step is skipped when the paragraph has sub- or superscript.
        if (!this.getParent().hasSubOrSuperscript()) this.refreshText();

        TextSegmentCollection localPortions = this.getParent().getPortions();
        if (localPortions.size() > 0) {
            for (int i = localPortions.size(); i >= 1; i--) {
                localPortions.getSegment(i).getTextState().setFontStyle(value);
            }
        }
        // Tab merging runs only when a link collection is present and the text contains the
        // "#$TAB" marker.
        if (this.getLink() != null) {
            if (StringHelper.contains(this.getParent().getText(), "#$TAB")) {
                this.getParent().mergeFirstPortionTabs();
            }
        }
    }

    /**
     * Returns the local font if set, else the first portion's font, else null.
     */
    @Override
    public Font2 getFont() {
        if (this.hasFontSet()) {
            return this.getFontSetting();
        }

        if (this.getParent().getPortions().size() > 0)
            return this.getParent().getPortions().getSegment(1).getTextState().getFont();
        return null;
    }

    /**
     * Needs at least one portion, because portion 1 is read before any size check. The old layout
     * (widths, x position, angle and matching glyphs) is captured before the font is stored, so
     * the line can be re-arranged afterwards.
     */
    @Override
    public void setFont(Font2 value) {
        Paragraph paragraph = this.getParent();
        TextSegmentCollection localPortions = paragraph.getPortions();
        AbstractTextPainter oldTextLine = localPortions.getSegment(1).getTextLine();
        double oldWidth = 0;
        // Total width of all portions before the change.
        for (TextSegment segment : localPortions) {
            oldWidth += segment.getWidth();
        }
        // The x position comes from the old line's position 0 when a line exists; otherwise from
        // the paragraph position. The angle comes from the line's current matrix, or 0 without a
        // line.
        double xPosition = (oldTextLine != null) ? oldTextLine.getPosition(0) : paragraph.getPosition().getX();
        double angle = (oldTextLine != null) ? Matrix2.rotationAngle(Matrix2.fromInternalMatrix(oldTextLine.getGraphicsState().getCurrentMatrix())) : 0d;
        // The glyphs are matched against the old geometry; after the font is stored the positions
        // would already reflect the new font.
        GenericList glyphBounds = paragraph.findMatchingGlyphs(paragraph.getPosition().getY(), xPosition, angle);
        setFontChanged(true);
        this.storeFont(value);

        if (!paragraph.hasSubOrSuperscript())
            this.refreshText();

        int portionCount = localPortions.size();
        if (portionCount > 0) {
        for (int i = 1; i <= portionCount; i++) {
                localPortions.getSegment(i).getTextState().setFont(value);
            }
            // Re-arranges only a TextLine, and only when the paragraph is wider than tall.
            // Example: old portion widths 30 and 20 give oldWidth 50; a new first-portion width of
            // 60 gives newWidth 10, bounded by the box's upper-right X.
            TextLine line = (TextLine) ((oldTextLine instanceof TextLine) ? oldTextLine : null);
            if (line != null && paragraph.getBounds().getWidth() > paragraph.getBounds().getHeight()) {
                double newWidth = localPortions.getSegment(1).getWidth() - oldWidth;
                double availablewidth = paragraph.getBox().getRect().getUpperRightX();
                line.arrangeLines(glyphBounds, newWidth, availablewidth);
            }
            if (this.getLink() != null) {
        if (StringHelper.contains(paragraph.getText(), "#$TAB"))
                    paragraph.mergeFirstPortionTabs();
            }
        }

    }

    /**
     * Returns the local size if set, else the first portion's size, else 0.
     */
    @Override
    public float getFontSize() {
        if (this.hasFontSizeSet()) {
            return this.getFontSizeValue();
        }

        if (this.getParent().getPortions().size() > 0) {
            return this.getParent().getPortions().getSegment(1).getTextState().getFontSize();
        }
        return 0.0f;
    }

    /**
     * NaN, infinity and values above 100000 throw before anything changes; 100000 itself is
     * accepted. Zero and negative values pass this check.
     */
    @Override
    public void setFontSize(float value) {
        if (DoubleHelper.isNaN(value) || DoubleHelper.isInfinity(value) || value > 100000) {
            throw new ArgumentException3("Incorrect font size value");
        }

        // Does nothing when the value equals the stored size and that size is already set.
        // Example: stored 12 and set, new value 12 means no work; a new value of 14 proceeds.
        if (Float.compare(value, this.getFontSizeValue()) != 0 || !this.hasFontSizeSet()) {
            Paragraph paragraph = this.getParent();
            TextSegmentCollection localPortions = paragraph.getPortions();
            AbstractTextPainter oldTextLine = localPortions.getSegment(1).getTextLine();
            double oldWidth = 0;
            for (TextSegment segment : localPortions) {
                oldWidth += segment.getWidth();
            }
            double xPosition = (oldTextLine != null) ? oldTextLine.getPosition(0) : paragraph.getPosition().getX();
            double angle = (oldTextLine != null) ? Matrix2.rotationAngle(
                    Matrix2.fromInternalMatrix(oldTextLine.getGraphicsState()
                            .getCurrentMatrix())) : 0d;
            GenericList glyphBounds = paragraph.findMatchingGlyphs(paragraph.getPosition().getY(), xPosition, angle);
            // The flag and value are stored only after the old layout has been captured above.
            this.setFontSizeSet(true);
            this.storeFontSize(value);

            if (!paragraph.hasSubOrSuperscript()) this.refreshText();
            int portionCount = localPortions.size();
            // No size guard here, but portion 1 was already read earlier, so at least one portion
            // must exist.
            for (int i = 1; i <= portionCount; i++) {
                localPortions.getSegment(i).getTextState().setFontSize(value);
            }
            TextLine line = (TextLine) ((oldTextLine instanceof TextLine) ? oldTextLine : null);
            if (line != null && paragraph.getBounds().getWidth() > paragraph.getBounds().getHeight()) {
                double newWidth = localPortions.getSegment(1).getWidth() - oldWidth;
                double availablewidth = paragraph.getBox().getRect().getUpperRightX();
                line.arrangeLines(glyphBounds, newWidth, availablewidth);
            }
            if (this.getLink() != null) {
        if (StringHelper.contains(paragraph.getText(), "#$TAB"))
                    paragraph.mergeFirstPortionTabs();
            }
        }
    }

    /**
     * Always read from the first portion; returns 0 when there are no portions.
     */
    @Override
    public float getLineHeight() {
        if (this.getParent().getPortions().size() > 0) {
            return this.getParent().getPortions().getSegment(1).getTextState().getLineHeight();
        }
        return 0.0f;
    }

    @Override
    public int getLineIndex() {
        return super.getLineIndex();
    }

    /**
     * Stores the index in the base style, then copies it to every portion.
     */
    @Override
    public void setLineIndex(int value) {
        super.setLineIndex(value);

        if (this.getParent().getPortions().size() > 0) {
            int portionCount = this.getParent().getPortions().size();
            for (int i = 1; i <= portionCount; i++) {
                this.getParent().getPortions().getSegment(i).getTextState().setLineIndex(value);
            }
        }
    }

    /**
     * Cached rotation in degrees, recomputed by getRotation only while it is near zero.
     */
    private double rotation;

    /**
     * Recomputes only while the cached value is within 0.001 of 0, so a non-zero result sticks
     * until the object is replaced. A real 0 is recomputed on every call. When the first portion's
     * state is 1 and it has a text matrix, that matrix is multiplied into the transform. The
     * radians are converted to degrees and rounded to 3 places, so pi/6 becomes 30.0.
     */
    public double getRotation() {
        if (this.getTransform() != null && ByteStringConverter.almostEqual(rotation, 0d, 0.001d)) {
            Matrix2 transMatrix = this.getTransform();
            TextSegmentCollection localPortions = this.getParent().getPortions();
            if (localPortions != null && localPortions.size() > 0) {
                TextSegment segment = localPortions.getSegment(1);
                if (segment.getState() == 1
                        && segment.getTextLine().getGraphicsState().getTextMatrix() != null) {
                    AffineMatrix2 mat = segment.getTextLine().getGraphicsState().getTextMatrix();
                    Matrix2 m = new Matrix2(mat.getA(), mat.getB(), mat.getC(), mat.getD(), mat.getE(), mat.getF());
                    transMatrix = transMatrix.multiply(m);
                }
            }
            rotation = Matrix2.rotationAngle(transMatrix);
            rotation = MathHelper.round(rotation * 180 / Math.PI, 3);
        }

        return rotation;
    }

    /**
     * Read through isHasUnderlineValue by setOutlineColor to set the measurer's measure flag.
     */
    private boolean isHasUnderlineFlag = false;

    public boolean isHasUnderlineValue() {
        return isHasUnderlineFlag;
    }

    /**
     * Measures with the first portion's style; returns 0 when there are no portions.
     */
    @Override
    public double measureText(String text) {
        if (this.getParent().getPortions().size() > 0)
            return this.getParent().getPortions().getSegment(1).getTextState().measureText(text);
        return 0d;
    }

    /**
     * Held so that releaseListener can remove the same instance it registered.
     */
    private ChangeListener changeListener;

    /**
     Initializes a new instance of the <see cref="CompositeTextFormat"/> class.
     */
    public CompositeTextFormat(Paragraph textHost) {
        // The parent must be assigned first, because the registration below reads it through
        // getParent. The text mode is then taken from the paragraph's kind.
        this.setParent(textHost);
        this.changeListener = new ChangeListener() {
            @Override
            public void onChange(Object sender, ChangeEventArgs args) {
                CompositeTextFormat.this.onPropertyChanged(sender, args);
            }
        };
        this.getParent().changeEvent.add(changeListener);
        this.setTextMode(textHost.getKind());
    }

    /**
     * Full copy, including the font-related settings.
     */
    @Override
    public void copyFrom(TextStyle source) {
        this.copyStyle(source, false);
    }

    /**
     * Copies only the settings the source has flagged as set. skipFont skips the block from font
     * through font weight. Outline, underline and has-underline are applied in that order,
     * followed by shading, border, kerning map and tab stops. The line index is always copied.
     * isCopying is cleared in finally even if a setter throws, for example on an invalid font
     * size.
     */
    public void copyStyle(TextStyle source, boolean skipFont) {
        // Must run before any setter, so that the first refreshText call rebuilds the text and the
        // later ones skip it.
        this.isCopying = true;
        this.resetUpdateDone();
        try {
            if (!skipFont) {
                // When both are flagged, font and size go through one combined call, which
                // refreshes the text once rather than twice.
                if (source.hasFontSet() && source.hasFontSizeSet()) {
                    this.setFontAndSize(source.getFont(), source.getFontSize());
                } else if (source.hasFontSet()) {
                    this.setFont(source.getFont());
                } else if (source.hasFontSizeSet()) {
                    this.setFontSize(source.getFontSize());
                }
                if (source.hasCharacterSpacingSet()) {
                    this.setCharacterSpacing(source.getCharacterSpacing());
                }
                // The source's left indent value is applied as this style's foreground color, and
                // the right indent below as its background color.
                if (source.hasLeftIndentSet()) {
                    this.setForegroundColor(source.getLeftIndent());
                }
                if (source.hasRightIndentSet()) {
                    this.setBackgroundColor(source.getRightIndent());
                }
                if (source.hasSpaceAfterSet()) {
                    this.setSpaceAfter(source.getSpaceAfter());
                }
                if (source.hasLineSpacingSet()) {
                    this.setLineSpacing(source.getLineSpacing());
                }
                if (source.hasTransformSet()) {
                    this.setTransform(source.getTransform());
                }
                if (source.hasSpaceBeforeSet()) {
                    this.setSpaceBefore(source.getSpaceBefore());
                }
                if (source.hasFontStyleSet()) {
                    this.setFontStyle(source.getFontStyleValue());
                }
                if (source.hasKerningSet()) {
                    this.setKerningEnabled(source.getKerningEnabled());
                }
                if (source.hasFontWeightSet()) {
                    this.setFontWeight(source.getFontWeightValue());
                }
            }
            if (source.hasOutlineColor()) {
                this.setOutlineColor(source.getOutlineColorValue());
            }
            if (source.isUnderlineSet()) {
                this.setUnderline(source.getUnderlineFlag());
            }
            if (source.isHasUnderlineSet()) {
                this.setHasUnderline(source.getHasUnderlineFlag());
            }
            if (source.hasShadingSet()) {
                this.setShading(source.getShading());
            }
            if (source.hasBorderSet()) {
                this.setBorder(source.getBorder());
            }
            // The map is copied only when the source's kerning flag is on and it has a map; it is
            // passed as a new Dictionary3 built from the source map.
            if (source.hasKerningFlag() && source.getKerningMap() != null) {
                this.setKerningMap(new Dictionary3<Integer, Double>(source.getKerningMap()));
            }
            CompositeTextFormat compositeTextFormat = (CompositeTextFormat) ((source instanceof CompositeTextFormat) ? source : null);
            if (compositeTextFormat != null && compositeTextFormat.getTabStops() != null) {
                this.setTabStops(compositeTextFormat.getTabStops());
            }
            // Copied unconditionally, without checking any set flag.
            this.setLineIndex(source.getLineIndex());
        } finally {
            this.isCopying = false;
        }
    }

    /**
     * Allows the next refreshText to run during a copy.
     */
    private void resetUpdateDone() {
        this.updateDone = false;
    }

    /**
     * Runs when not copying, or when copying and no refresh has happened yet. It rebuilds the
     * paragraph from its current text after trimming portions, then re-applies the kerning map so
     * its slices match the new portion boundaries. updateDone is set in finally, so within one
     * copy a failed or empty refresh is not retried.
     */
    private void refreshText() {
        if (!this.isCopying || (this.isCopying && !this.updateDone)) {
            try {
                if (this.getParent().getPortions().size() > 0) {
                    String currentText = this.getParent().getText();
                    this.getParent().trimPortions();
                    this.getParent().setTextAndRefresh(currentText, 2);
                    this.setKerningMap(this.getKerningMap());
                }
            } finally {
                this.updateDone = true;
            }
        }
    }

    /**
     Applies the extractor.

     @param extractor The extractor.
     */
    void applyExtractor(PageTextExtractor extractor) {
        // Sets text mode 1, then replays the explicitly set outline, underline and has-underline
        // settings in the same order as the change handler.
        this.setTextMode(1);

        if (this.hasOutlineColor())
            this.setOutlineColor(this.getOutlineColorValue());
        if (this.isUnderlineSet())
            this.setUnderline(this.getUnderlineFlag());
        if (this.isHasUnderlineSet())
            this.setHasUnderline(this.getHasUnderlineFlag());
    }

    /**
     Applies a border information from paragraph.
     */
    void applyBorder(VerticalAlignment border) {
        // Updates only the base style, without forwarding to the paragraph as setBorder does.
        super.setBorder(border);
    }

    /**
     * Updates only the base style, without forwarding to the paragraph as setShading does.
     */
    void applyShading(TextAlignment shading) {
        super.setShading(shading);
    }

    /**
     Releases optional listener.
     */
    final void releaseListener() {
        // Tolerates a missing parent and drops the listener reference afterwards.
        if (this.getParent() != null) this.getParent().changeEvent.remove(changeListener);
        changeListener = null;
    }

    /**
     * The validation checks the currently stored size, not the new one: if that is invalid, the
     * font is applied through setFont and then the exception is thrown. Otherwise the old layout
     * is captured, the font and (if it differs) the size are stored, the text is refreshed once,
     * and both are pushed to each portion.
     */
    private void setFontAndSize(Font2 font, float size) {
        if (DoubleHelper.isNaN(this.getFontSizeValue()) || DoubleHelper.isInfinity(this.getFontSizeValue()) || this.getFontSizeValue() > 100000) {
            this.setFont(font);
            throw new ArgumentException3("Incorrect font size value");
        }

        // Example: stored size 12 and already set, size 12 gives setSize false; size 14 gives
        // true.
        boolean setSize = !(size == this.getFontSizeValue() && this.hasFontSizeSet());
        Paragraph paragraph = this.getParent();
        TextSegmentCollection localPortions = paragraph.getPortions();
        AbstractTextPainter oldTextLine = localPortions.getSegment(1).getTextLine();

        double oldWidth = 0;
        // An explicit iterator is used so it can be disposed in finally when it implements
        // Disposable.
        Iterator iterator = localPortions.iterator();
        try {
            while (iterator.hasNext()) {
                oldWidth += ((TextSegment) iterator.next()).getWidth();
            }
        } finally {
            if (iterator instanceof Disposable) {
                ((Disposable) iterator).dispose();
            }
        }

        double xPosition = (oldTextLine != null) ? oldTextLine.getPosition(0) : paragraph.getPosition().getX();
        double angle = (oldTextLine != null) ? Matrix2.rotationAngle(
                Matrix2.fromInternalMatrix(oldTextLine.getGraphicsState()
                        .getCurrentMatrix())) : 0d;
        GenericList glyphBounds = paragraph.findMatchingGlyphs(paragraph.getPosition().getY(), xPosition, angle);

        this.storeFont(font);
        this.setFontChanged(true);

        if (setSize) {
        this.storeFontSize(size);
        this.setFontSizeSet(true);
        }
        if (!paragraph.hasSubOrSuperscript()) this.refreshText();

        int portionCount = localPortions.size();

        if (portionCount > 0) {
            for (int i = 1; i <= portionCount; i++) {
                TextStyle portionStyle = localPortions.getSegment(i).getTextState();
                // Each portion receives the font just stored, read back through getFontSetting,
                // and receives the size only when setSize is true.
                portionStyle.setFont(this.getFontSetting());
                if (setSize) portionStyle.setFontSize(size);
            }
            TextLine line = (TextLine) ((oldTextLine instanceof TextLine) ? oldTextLine : null);
            // Same re-arrangement rule as setFont: only for a TextLine, and only when the
            // paragraph is wider than tall.
            if (line != null && paragraph.getBounds().getWidth() > paragraph.getBounds().getHeight()) {
                double newWidth = localPortions.getSegment(1).getWidth() - oldWidth;
                double availablewidth = paragraph.getBox().getRect().getUpperRightX();
                line.arrangeLines(glyphBounds, newWidth, availablewidth);
            }
            if (this.getLink() != null) {
            if (StringHelper.contains(paragraph.getText(), "#$TAB"))
                    paragraph.mergeFirstPortionTabs();
            }
        }

    }
}
