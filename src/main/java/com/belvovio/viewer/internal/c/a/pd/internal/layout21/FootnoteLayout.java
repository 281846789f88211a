/*
 * Numbers footnotes, builds the separator rule and number labels for them, and stacks their
 * contents upward from that rule. Footnote text uses a font two points below the style's symbol
 * font. saveState records the formatter position and text font, applyLayout moves the cursor to
 * the paragraph indent and switches to the footnote font, and restoreState puts the saved values
 * back once. addFootnote and createLine must both run before alignFootnotes, and
 * saveCurrentPosition must run before createRestoredNumber.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout21;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.Footnote;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaFont;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.LatexUtils;

import java.util.LinkedList;
import java.util.List;

public class FootnoteLayout
{
	/**
	 * Returned by getMaxFootnotes; addFootnote does not check it.
	 */
	private static final int MAX_FOOTNOTES = 40;
	private int spacing;
	/**
	 * Set by createLine on every call, including calls that reuse the cached rule.
	 */
	private boolean lineBuilt;
	private final LayoutContext formatter;
	private final DocumentStyle style;
	private final List<Footnote> footnotes = new LinkedList<Footnote>();
	/**
	 * A NaN pair means no position has been saved yet; isPositionSet tests for it.
	 */
	private PointF2 lastPosition = new PointF2(Float.NaN, Float.NaN);
	
	/**
	 * The most recent number handed out. addFootnote(true) increments it before use, so a start of
	 * 0 gives the first footnote number 1.
	 */
	private int number;
	private Node2 footnoteLine;
	private FormulaFont footnoteLayout;
	
	// save and restore current state
	private String savedFont;
	private int savedFontStyle;
	private float savedFontSize;
	/**
	 * Doubles as the saved flag: null means nothing is saved, and restoreState throws in that
	 * case.
	 */
	private PointF2 savedState;
	/**
	 * These are the two ends of the rule that createLine builds. With text width 300 the rule runs
	 * from (0, -2) to (120, -2).
	 */
	private PointF2 lineStart;
	private PointF2 numberPosition;

    FootnoteLayout(LayoutContext formatter, DocumentStyle styleItem, int initFootnoteNumber)
    {
        LatexUtils.checkNotNull(formatter, "formatter");
        LatexUtils.checkNotNull(styleItem, "style");
        // Zero is accepted; only negative start numbers are rejected.
        if (initFootnoteNumber < 0) 
		{
            throw new IllegalArgumentException("Specified 'initFootnoteNumber' should be greater than 0: " + initFootnoteNumber);
        }
        
        this.formatter = formatter;
        this.style = styleItem;
        this.lineStart = new PointF2(0, -2);
        this.numberPosition = new PointF2(0.4f * styleItem.getTextWidth(), -2);
        this.footnoteLayout = new FormulaFont(this.style.getSymbolFont());
        // The footnote font is two points smaller, so symbol font size 10 gives 8. rebuildFont
        // follows the size change.
        footnoteLayout.setFontSize(offsetMinusTwo(this.footnoteLayout.getFontSize()));        
        footnoteLayout.rebuildFont();
        this.number = initFootnoteNumber;        
    }

	/**
	 * With next false the current number is reused, so two footnotes can share a number.
	 */
	int addFootnote(boolean next) 
	{
        if (next) 
		{
            ++this.number;
        }
        
        Footnote footnote = new Footnote(this.number);
		footnotes.add(footnote);
        return footnote.getNumber();
    }
    
    public int addFootnote()
	{
        return this.addFootnote(true);
    }
    
    /**
     * Only the first call reads lineStart and numberPosition; later calls return the same node.
     */
    Node2 createLine() 
	{
        this.lineBuilt = true;
        if (footnoteLine == null) 
		{
            footnoteLine = FontFactory.getInstance().getNodeFactory()
                .createRule(Color2.BLACK, new float[]{ lineStart.x, lineStart.y, numberPosition.x, numberPosition.y });
        }
        return footnoteLine;
    }
    
    /**
     * The label sits at the formatter cursor, raised by a third of the text size. It uses the
     * style's text font name and colour with the footnote font style. Text size 12 gives label
     * size 9.
     */
    public Node2 createNumberLabel(int number) 
	{
		return FontFactory.getInstance().getNodeFactory()
			.createText(String.valueOf(number), style.getColor(), formatter.getCurrentPosition().x, 
				formatter.getCurrentPosition().y - style.getTextFontSize() / 3.0f, style.getTextFontName(), 
					footnoteLayout.getFontStyle(), getSafeWidth(style.getTextFontSize()));
    }
    
    /**
     * Draws at the point stored by saveCurrentPosition, one point below the footnote font, so
     * symbol font 10 yields a size of 7.
     */
    public Node2 createRestoredNumber(int number) 
	{
        if (!isPositionSet()) {
            throw new IllegalStateException("Method 'saveFootnoteState' should be invoked before!");
        }
        return FontFactory.getInstance().getNodeFactory()
            .createText(String.valueOf(number), Color2.BLACK, lastPosition.x, lastPosition.y - style.getTextFontSize() / 3.0f,
                footnoteLayout.getFontFamily(), footnoteLayout.getFontStyle(),
            offsetMinusOne(footnoteLayout.getFontSize()));
    }
    
    /**
     * True once either coordinate is a number; saveCurrentPosition always sets both.
     */
    private boolean isPositionSet() 
	{
        return !Float.isNaN(lastPosition.x) || !Float.isNaN(lastPosition.y);
    }
    
    List<Footnote> getFootnotes() {
        return footnotes;
    }
    
    /**
     * Size 12 gives 9, and any size of 3 or below gives 1, so the result is never zero or
     * negative.
     */
    private static float getSafeWidth(float fontSize) 
	{
        float w = fontSize - 3;
        
		if (w <= 0) 
		{
            w = 1;
        }
        
        return w;
    }
    
    private static float offsetMinusTwo(float f) 
	{
        return f - 2;
    }
    
    private static float offsetMinusOne(float f) 
	{
        return f - 1;
    }
    
    /**
     * Walks from newest to oldest. The newest footnote gets spacing, and each older one gets the
     * upward extent of the footnote after it. The rule is then moved down by the oldest footnote's
     * extent. With three footnotes: f2 gets spacing, f1 gets Up(f2), f0 gets Up(f1), and the rule
     * gets Up(f0).
     */
    void alignFootnotes() 
	{
        Footnote footnote = getLastFootnote();
        
		if (footnote == null)
		{
            throw new IllegalStateException("Footnote should be added first!");
        }
		
        if (footnoteLine == null) 
		{
            throw new IllegalStateException("Footnote line should be added first!");
        }
		
        footnote.adjustSpacing(spacing);
        float heightUp = LatexTextUtils.getMetric(footnote.getContent(), LatexTextUtils.MetricDirection.Up);
        for (int i = footnotes.size() - 2; i >= 0; i--) 
		{
            footnote = footnotes.get(i);           
            footnote.adjustSpacing(heightUp);
            heightUp = LatexTextUtils.getMetric(footnote.getContent(), LatexTextUtils.MetricDirection.Up);
        }
		
        heightUp = LatexTextUtils.getMetric(footnotes.get(0).getContent(), LatexTextUtils.MetricDirection.Up);
        LatexTextUtils.setDownPosition(footnoteLine, heightUp);
    }
    
    public Footnote getLastFootnote() 
	{
        Footnote result = null;
		
        if (footnotes.size() > 0) 
		{
            result = footnotes.get(footnotes.size() - 1);
        }
		
        return result;
    }
    
    int getLastNumber() 
	{
        Footnote footNote = getLastFootnote();
        int result = 0;
		
        if (footNote != null) 
		{
            result = footNote.getNumber();
        }    
        return result;
    }
    
    int getMaxFootnotes() 
	{
        return MAX_FOOTNOTES;
    }
    
    private PointF2 getStartPosition() 
	{
        return new PointF2(this.style.getParIndent(), 0);
    }
    
    boolean isLineBuilt() 
	{
        return this.lineBuilt;
    }
    
    public void resetFormatter() 
	{
        this.formatter.setBreakPending(false);
        this.formatter.setKeepTogether(false);
        this.formatter.setOpenFlag(false);
    }
    
    /**
     * Changes the formatter's point and the style's context font in place. Call saveState first,
     * or restoreState will throw.
     */
    public void applyLayout()
	{
        PointF2 start = getStartPosition();
        this.formatter.getCurrentPosition().x = start.x;
        this.formatter.getCurrentPosition().y = start.y;
        this.style.setContextFontName(this.footnoteLayout.getFontFamily(), true);
        this.style.setContextFontStyle(this.footnoteLayout.getFontStyle(), true);
        this.style.setContextFontSize(this.footnoteLayout.getFontSize(), true);
    }
    
    /**
     * Copies the coordinates, so later cursor moves leave the saved point unchanged.
     */
    public void saveCurrentPosition()
	{
        this.lastPosition = new PointF2(this.formatter.getCurrentPosition().x, this.formatter.getCurrentPosition().y);
    }
    
    /**
     * Reads the font from the style's text getters, while restoreState writes it back through the
     * context setters.
     */
    void saveState() 
	{
        this.savedFont = this.style.getTextFontName();
        this.savedFontStyle = this.style.getTextFontStyle();
        this.savedFontSize = this.style.getTextFontSize();
        this.savedState = new PointF2(this.formatter.getCurrentPosition().x, this.formatter.getCurrentPosition().y);
    }
    
    public void restoreState() 
	{
        if (this.savedState == null) 
		{
            throw new IllegalStateException("State wasn't saved!");
        }
        
        this.style.setContextFontName(this.savedFont, true);
        this.style.setContextFontStyle(this.savedFontStyle, true);
        this.style.setContextFontSize(this.savedFontSize, true);
        this.formatter.getCurrentPosition().x = this.savedState.x;
        this.formatter.getCurrentPosition().y = this.savedState.y;
        // Clearing it makes a second restore without a new saveState throw.
        this.savedState = null;
    }
}
