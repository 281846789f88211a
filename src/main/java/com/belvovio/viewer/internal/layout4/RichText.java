/*
 * Models a paragraph of styled text as an ordered list of text runs plus paragraph settings such
 * as spacing, alignment and indent. The concatenated text is cached in cachedText, and each
 * mutation of the runs clears it. After a mutation, normalizeRuns compacts the list so no empty
 * run remains unless it is the only one. Measuring goes through createLayout, which hands the
 * runs, paragraph properties, alignment and line spacing to TextLayout2 with a font resolver from
 * the owning document or a default one. Characters can be enumerated over a snapshot of the
 * current text.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericEnumerator;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.List;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.SortedDictionary;

public class RichText extends LayoutNode implements BlendSpec, CellRange, IGenericEnumerable<Character>
{
    /**
     * Runs in reading order. Runs added here get this paragraph as owner, and runs dropped by
     * normalizeRuns have their owner cleared.
     */
    private final List<TextRun> runs;
    /**
     * Null means stale or no runs; getText rebuilds it on demand.
     */
    private String cachedText;
    private final SortedDictionary<Float, TextLayout2> layoutCache;
    private DateTime settings;
    private TextStyle2 properties;
    private int alignment;
    private Float spaceBefore;
    private Float spaceAfter;
    private Float lineSpacing;
    private List<SourceItem> elements;
    private boolean widowControl;
    private boolean hyphenate;
    private boolean justified;
    private int indent;
    /**
     * Inclusive bounds for each spacing setter, computed once in the static block.
     */
    static final float MIN_SPACING;
    static final float MAX_SPACING;
    
    public RichText() {
        super(8);
        this.runs = new List<TextRun>();
        this.layoutCache = new SortedDictionary<Float, TextLayout2>();
        this.settings = new DateTime();
        this.setSettings(DateTime.getDefault());
        this.elements = new List<SourceItem>();
    }
    
    DateTime getSettings() {
        return this.settings.copy();
    }
    
    void setSettings(final DateTime value) {
        this.settings = value.copy();
    }
    
    public final String getText() {
        // With no runs the cache stays null and null is returned; getLength and iterator map that
        // to 0 and an empty string.
        if (this.cachedText == null) {
            // A single run's text is used as is, skipping the builder.
            if (this.runs.size() == 1) {
                this.cachedText = Enumerables.first(this.runs).getText();
            }
            else if (this.runs.size() > 1) {
                final StringBuilder builder = new StringBuilder();
                for (final TextRun item : this.getRuns()) {
                    builder.append(item.getText());
                }
                this.cachedText = builder.toString();
            }
        }
        return this.cachedText;
    }
    
    public final void setText(String value) {
        if (value == null) {
            value = StringUtils.EMPTY;
        }
        // n is the offset into value where the next run starts, advanced by each run's length
        // after it was refilled. Example: value "ab" over runs of lengths 3 and 2. The first run
        // fails the length test, takes "ab" from offset 0, and n becomes 2. The second finds
        // nothing left and is emptied, and normalizeRuns then drops it.
        int n = 0;
        for (final TextRun next : this.getRuns()) {
            if (value.length() - n >= next.getLength()) {
                next.setText(StringUtils.substring(value, n, next.getLength()));
            }
            else if (n < value.length()) {
                next.setText(StringUtils.substringFrom(value, n));
            }
            else {
                next.setText(StringUtils.EMPTY);
            }
            n += next.getLength();
        }
        // Text beyond the last run goes through appendText, so it joins the last run or starts a
        // new one.
        if (n < value.length()) {
            this.appendText(StringUtils.substringFrom(value, n));
        }
        this.normalizeRuns();
        this.invalidateCachedText();
    }
    
    public final int getLength() {
        final String text = this.getText();
        return (text != null) ? text.length() : 0;
    }
    
    public final TextStyle2 getProperties() {
        return this.properties;
    }
    
    public final void setProperties(final TextStyle2 value) {
        this.properties = value;
    }
    
    @Override
    public int getAlignment() {
        return this.alignment;
    }
    
    public void setAlignment(final int value) {
        this.alignment = value;
    }
    
    public Float getSpaceBefore() {
        return this.spaceBefore;
    }
    
    public void setSpaceBefore(final Float value) {
        // Null clears the value without validation. Any other value must lie within MIN_SPACING
        // and MAX_SPACING, or an IllegalArgumentException is thrown and the old value stays.
        if (value != null) {
            validateSpacing(value.floatValue(), "SpaceBefore");
        }
        this.spaceBefore = value;
    }
    
    /**
     * Boxes the primitive and delegates, so the same bounds check applies.
     */
    public void setSpaceBefore(final float value) {
        this.setSpaceBefore((Float)value);
    }
    
    public Float getSpaceAfter() {
        return this.spaceAfter;
    }
    
    public void setSpaceAfter(final Float value) {
        if (value != null) {
            validateSpacing(value.floatValue(), "SpaceAfter");
        }
        this.spaceAfter = value;
    }
    
    public void setSpaceAfter(final float value) {
        this.setSpaceAfter((Float)value);
    }
    
    public Float getLineSpacing() {
        return this.lineSpacing;
    }
    
    public void setLineSpacing(final Float value) {
        if (value != null) {
            validateSpacing(value.floatValue(), "LineSpacing");
        }
        this.lineSpacing = value;
    }
    
    public void setLineSpacing(final float value) {
        this.setLineSpacing((Float)value);
    }
    
    public final IGenericEnumerable<TextRun> getRuns() {
        return this.runs;
    }
    
    @Override
    public final List<SourceItem> getElements() {
        return this.elements;
    }
    
    boolean getWidowControl() {
        return this.widowControl;
    }
    
    void setWidowControl(final boolean value) {
        this.widowControl = value;
    }
    
    boolean getHyphenate() {
        return this.hyphenate;
    }
    
    void setHyphenate(final boolean value) {
        this.hyphenate = value;
    }
    
    boolean isJustified() {
        return this.justified;
    }
    
    void setJustified(final boolean value) {
        this.justified = value;
    }
    
    int getIndent() {
        return this.indent;
    }
    
    void setIndent(final int value) {
        this.indent = value;
    }
    
    final FontSettings getRunInfo() {
        // Without paragraph properties, the run settings come from TextStyle2.createDefault.
        TextStyle2 textStyle2 = this.getProperties();
        if (textStyle2 == null) {
            textStyle2 = TextStyle2.createDefault();
        }
        return FontSettings.copyFrom(textStyle2);
    }
    
    @Override
    public void accept(final DocumentVisitor visitor) {
        // No child or run is visited between the start and end calls.
        visitor.visitRichTextStart(this);
        visitor.visitRichTextEnd(this);
    }
    
    public final RichText appendRun(final String text, final FontSettings fontInfo) {
        // Null text is ignored. Empty text is ignored once any run exists, so it can only create a
        // first, empty run.
        if (text == null) {
            return this;
        }
        if (StringUtils.isNullOrEmpty(text) && Enumerables.anyEnumerable(this.runs)) {
            return this;
        }
        // Without font settings, the text is merged like plain text instead of forming its own
        // run.
        if (fontInfo == null) {
            return this.appendText(text);
        }
        this.runs.addItem(new TextRun(text, fontInfo).setOwner(this));
        this.normalizeRuns();
        this.invalidateCachedText();
        return this;
    }
    
    public RichText appendText(final String text) {
        if (text == null) {
            return this;
        }
        if (StringUtils.isNullOrEmpty(text) && Enumerables.anyEnumerable(this.runs)) {
            return this;
        }
        final TextRun lastOrDefault = Enumerables.lastOrDefault(this.runs);
        // Text joins the last run unless that run's font is a fallback one. A fallback font or an
        // empty list makes a new run with no font settings given.
        if (lastOrDefault != null && !lastOrDefault.getFont().isFallback()) {
            lastOrDefault.setText(StringUtils.concat(new String[] { lastOrDefault.getText(), text }));
        }
        else {
            this.runs.addItem(new TextRun(text).setOwner(this));
        }
        this.normalizeRuns();
        this.invalidateCachedText();
        return this;
    }
    
    public final RichText resetRuns() {
        // Keeps only the first run, emptied; an empty list is left as is.
        if (this.runs.size() > 0) {
            Enumerables.first(this.getRuns()).setText(StringUtils.EMPTY);
            this.runs.removeRange(1, this.runs.size() - 1);
        }
        return this;
    }
    
    @Override
    float calculateTagsWidth() {
        // Requires paragraph properties, since their font size is read first. An explicit font
        // size on the first run overrides it and is truncated to an int.
        float fontSize = this.getProperties().getFontSize();
        if (Enumerables.anyEnumerable(this.getRuns()) && Enumerables.first(this.getRuns()).getFont().getFontSize() != null) {
            fontSize = Enumerables.first(this.getRuns()).getFont().getFontSize().intValue();
        }
        return LineLayoutBuilder.estimateRowWidth(this.elements, fontSize);
    }
    
    @Override
    void resetLayout() {
        super.resetLayout();
        this.layoutCache.clear();
    }
    
    @Override
    float getMinInnerWidth() {
        if (!StringUtils.isNullOrEmpty(this.getText())) {
            // Any non-empty text reserves a fixed minimum inner width; empty or null text needs
            // none.
            return 27.0f;
        }
        return 0.0f;
    }
    
    @Override
    SizeF2 calculateInnerSize(final SizeF2 parentInnerSize) {
        // Only the parent width is used; the height of parentInnerSize is ignored.
        return this.createLayout(parentInnerSize.getWidth()).measure();
    }
    
    TextLayout2 createLayout(final float minWidth) {
        FontResolver documentContext = null;
        if (this.getDocument() != null) {
            documentContext = this.getDocument().getDocumentContext();
        }
        if (documentContext == null) {
            documentContext = FontResolver.createDefault();
        }
        // PageSizes.tolerance is added to the width before the runs are laid out.
        return TextLayout2.buildLayout(this.getRuns(), minWidth + PageSizes.tolerance, this.getProperties(), this.getAlignment(), this.getLineSpacing(), documentContext);
    }
    
    private static void validateSpacing(final float value, final String name) {
        // Both bounds are inclusive, so equal values pass.
        if (RichText.MIN_SPACING > value) {
            throw new IllegalArgumentException(StringUtils.format("{0} MUST be greater or equal to {1} points", new Object[] { name, Float.valueOf(RichText.MIN_SPACING) }));
        }
        if (RichText.MAX_SPACING < value) {
            throw new IllegalArgumentException(StringUtils.format("{0} MUST be less or equal to {1} points", new Object[] { name, Float.valueOf(RichText.MAX_SPACING) }));
        }
    }
    
    void invalidateCachedText() {
        this.cachedText = null;
    }
    
    // Drops empty runs; the first run is kept when all are empty.
    private void normalizeRuns() {
        if (this.runs.size() <= 1) {
            return;
        }
        // Two-index compaction: i reads each run, n is the next slot to keep, and a run stays only
        // if its length is non-zero, so order is preserved. Example: runs of lengths 0, 4, 0, 2
        // end as the runs of lengths 4 and 2.
        int i = 0;
        int n = 0;
        while (i < this.runs.size()) {
            this.runs.set_Item(n, this.runs.get_Item(i));
            if (this.runs.get_Item(n).getLength() != 0) {
                ++n;
            }
            else {
                this.runs.get_Item(n).clearOwner();
            }
            ++i;
        }
        // When every run was empty, slot 0 holds the last run read, which is given its owner back
        // and kept alone.
        if (n == 0) {
            this.runs.get_Item(n++).setOwner(this);
        }
        // Removes the slots after the kept ones, from index n to the end.
        this.runs.removeRange(n, this.runs.size() - n);
    }
    
    @Override
    public IGenericEnumerator<Character> iterator() {
        // The enumerator works over the text as it was when iterator was called; later edits are
        // not seen.
        final String text = (this.getText() == null) ? "" : this.getText();
        return new IGenericEnumerator() {
            int index = 0;
            
            public Character nextChar() {
                return text.charAt(this.index++);
            }
            
            // remove does nothing, so characters cannot be deleted through the enumerator.
            @Override
            public void remove() {
            }
            
            @Override
            public boolean hasNext() {
                return this.index < text.length();
            }
            
            @Override
            public void reset() {
                this.index = 0;
            }
            
            @Override
            public void dispose() {
            }

			@Override
			public Object next() {
				return nextChar();
			}
        };
    }
    
    static {
        // Computed once when the class loads, before any setter can validate.
        MIN_SPACING = DisplayUnitsConverter.halfInchToPoint(0.0f);
        MAX_SPACING = DisplayUnitsConverter.halfInchToPoint(27777.777f);
    }
}
