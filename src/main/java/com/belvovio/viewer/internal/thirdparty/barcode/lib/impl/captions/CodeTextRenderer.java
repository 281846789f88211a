/*
 * Measures and draws a barcode's code text, either as one block aligned within bounds or split
 * into the gaps between bar segments. layout chooses by the quiet-zone setting. One choice is a
 * plain size of the text height plus the line width. The other is buildLayout, which also records
 * offsets for a leading character and legacy text and stores the measured text size and layout in
 * fields. drawSegments takes its row height from that stored textSize, so buildLayout must run
 * first; draw measures anew on each call. fitFontSize lowers a font size in steps of 3 until the
 * wrapped text is no taller than one line.
 */
package com.belvovio.viewer.internal.thirdparty.barcode.lib.impl.captions;

import com.belvovio.viewer.internal.thirdparty.barcode.lib.BarcodeException;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.drawing.Size2;
import com.belvovio.viewer.internal.drawing.SizeF2;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.Brush2;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.Graphics2;
import com.belvovio.viewer.internal.thirdparty.barcode.lib.impl.graphics.TextPlacer;
import com.belvovio.viewer.internal.barcode.layouts.SymbolSettings;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.barcode.settings.FontFactory;
import com.belvovio.viewer.internal.barcode.settings.TextFont;
import com.belvovio.viewer.internal.barcode.settings.TextPosition;

/// <summary>
/// Implements a renderer for code text or optional borders.
/// </summary>
public class CodeTextRenderer
{
    private final FontProvider measurer;
    private final String       text;
    private final CaptionSettings     style;
    private final SymbolSettings  placement;
    /**
     * Full code text size from the last buildLayout call; drawSegments reads its row height from
     * here.
     */
    private Size2     textSize = new Size2();
    private TextLayout2     layout;

    /**
     * Class constructor.
     * @param measurer The text measurer
     * @param text The text to render
     * @param style The style settings
     * @param placement The symbol settings
     */
    public CodeTextRenderer(FontProvider measurer, String text, CaptionSettings style, SymbolSettings placement)
    {
        this.measurer = measurer;

        this.text = text;
        this.style = style;
        this.placement = placement;
    }
    
    
	
	public TextLayout2 layout(int width, TextFont font) {
		// Only when the quiet zone is drawn does the call go through buildLayout and update the
		// textSize and layout fields; otherwise a fresh layout is returned and the fields stay
		// unchanged.
		if (placement.getDrawQuietZone())
        {
            return buildLayout(width, font);
        }

		Size2 merged = new Size2(0, 0);
        if (style.getPosition() != TextPosition.NONE && !StringUtils.isNullOrEmpty(text))
        {
		    Size2 head = measureText(text, width, font.createFont());
			
            // The height adds the style's line width, the same sum computeBounds checks: text
            // measured at 150 by 16 with line width 2 gives 150 by 18.
            merged = new Size2(
		        head.copy().getWidth(),
		        head.copy().getHeight() + style.getLineWidth().getIntValue());
		}
        
        TextLayout2 layout = new TextLayout2();
        layout.setBounds(merged.copy());

        return layout;
	}

    private TextLayout2 buildLayout(int width, TextFont font)
	{
        this.layout = new TextLayout2();
        this.layout.setBounds(new Size2(0, 0));
		
		if (style.getPosition() != TextPosition.NONE && !StringUtils.isNullOrEmpty(text))
        {
			// offsetX reserves the width of the first character, which drawSegments draws to the
			// left of the first segment.
			if (placement.getDrawText())
            {
				Size2 symbol = measureText(text.substring(0, 1), width, font.createFont());
				this.layout.setOffsetX(symbol.copy().getWidth());
            }

			if (placement.getDrawBorder())
            {
				// offsetY is set to the measured width of the legacy text, which drawSegments
				// draws after the last segment.
				Size2 legacy = measureText(style.getLegacyText(), width, font.createFont());
				this.layout.setOffsetY(legacy.copy().getWidth());
            }

			this.textSize = measureText(text, width, font.createFont());

			// The height is 0.7 times the measured text height, rounded (30 gives 21), then passed
			// through CharFactory.convert.
			this.layout.setBounds(new Size2(
		        this.textSize.copy().getWidth(),
		        CharFactory.convert(Double.valueOf(DoubleMath.round(this.textSize.copy().getHeight() * 0.7f)), 14)));
        }

		return this.layout;
    }

    /**
     * Draws the code text.
     * @param graphics The graphics
     * @param bounds The drawing bounds
     */
    public void draw(Graphics2 graphics, Rectangle2 bounds)
    {
        if (style.getPosition() != TextPosition.NONE && !StringUtils.isNullOrEmpty(text))
        {
        	Brush2 brush = graphics.createBrush(ArgbColor.fromAwtColor(style.getColor()));
			try
            {
                TextPlacer.placeLabels(
                    text,
			        style.getFont().createFont(), 
			        brush,
			        RectangleF2.fromSpec(computeBounds(bounds)), graphics, measurer);
            }
            finally
            {
				if (brush != null)
				{
					brush.dispose();
				}
            }
        }
    }

    /**
     * Segment start and end values are offsets from the left edge of bounds. The leading character
     * and the legacy text are drawn only when their settings are on.
     */
    public void drawSegments(Graphics2 graphics, Rectangle2 bounds, BasicAllocator[] segments) {
        if (style.getPosition() != TextPosition.NONE && !StringUtils.isNullOrEmpty(text))
        {
        	Brush2 brush = graphics.createBrush(ArgbColor.fromAwtColor(style.getColor()));
			try
            {
            	// The second brush fills each text slot with the legacy color before the text is
            	// drawn over it; the nested finally blocks dispose both brushes.
            	Brush2 brushBar = graphics.createBrush(ArgbColor.fromAwtColor(style.getLegacyColor()));
				try
                {
                    int x = bounds.getLeft();
                    int y = bounds.getY();
                    // Only ABOVE keeps the row at the top; BELOW and every other position put it
                    // at the bottom, using the row height stored by buildLayout.
                    switch (style.getPosition())
                    {
                        case ABOVE:
                            break;

                        case BELOW:
                            y += bounds.getHeight() - textSize.getHeight();
                            break;

                        default:
                            y += bounds.getHeight() - textSize.getHeight();
                            break;
                    }

                    String displayText = text;
					if (placement.getDrawText())
                    {
						// This local textSize holds the first character's size and hides the
						// field, while the row height still comes from this.textSize.
						Size2 textSize = measureText(StringUtils.substring(text, 0, 1), 2147483647, style.getFont().createFont()).copy();
						graphics.fillRectangle(
							brushBar,
							new Rectangle2(x + segments[0].getStart() - textSize.getWidth(), y, textSize.getWidth(), this.textSize.getHeight()));
						
						// The label box is one pixel wider to the left and one pixel lower than
						// the filled slot that ends at the first segment's start.
						TextPlacer.placeLabels(
							StringUtils.substring(text, 0, 1),
							style.getFont().createFont(),
							brush,
							RectangleF2.fromSpec(computeSegmentBounds(
								StringUtils.substring(text, 0, 1),
								new Rectangle2(x + segments[0].getStart() - textSize.getWidth() - 1, y + 1, textSize.getWidth() + 1, this.textSize.getHeight()))).copy(), graphics, measurer);

						// The gap text continues without the character already drawn.
						displayText = StringUtils.substringFrom(text, 1);
                    }

					// Only 2 or 3 segments get text in their gaps; any other count draws only the
					// leading character and the legacy text.
					if (segments.length == 2)
                    {
						graphics.fillRectangle(brushBar, new Rectangle2(x + segments[0].getEnd(), y, segments[1].getStart() - segments[0].getEnd(), this.textSize.getHeight()));
						
						TextPlacer.placeLabels(
							displayText,
							style.getFont().createFont(),
							brush,
							RectangleF2.fromSpec(computeSegmentBounds(
								displayText,
								new Rectangle2(x + segments[0].getEnd(), y, segments[1].getStart() - segments[0].getEnd() - (0), this.textSize.getHeight()))).copy(), graphics, measurer);
                    }
					else if (segments.length == 3)
                    {
						graphics.fillRectangle(brushBar, new Rectangle2(x + segments[0].getEnd(), y, segments[1].getStart() - segments[0].getEnd(), this.textSize.getHeight()));

						graphics.fillRectangle(brushBar, new Rectangle2(x + segments[1].getEnd(), y, segments[2].getStart() - segments[1].getEnd(), this.textSize.getHeight()));
												
						// The split is at length / 2, so an odd length gives the second gap one
						// more character: 7 characters split into 3 and 4.
						String text1 = StringUtils.substring(displayText, 0, displayText.length() / 2);
						// Each label box starts 8 pixels before its gap and is 12 pixels wider, so
						// it reaches 4 pixels past the gap's end, while the background fill covers
						// only the gap.
						TextPlacer.placeLabels(
							text1,
							style.getFont().createFont(),
							brush,
							RectangleF2.fromSpec(computeSegmentBounds(
								text1,
								new Rectangle2(x + segments[0].getEnd() - 8, y + 1, segments[1].getStart() - segments[0].getEnd() + 12, this.textSize.getHeight()))).copy(), graphics, measurer);

						String text2 = StringUtils.substringFrom(displayText, displayText.length() / 2);
						TextPlacer.placeLabels(
							text2,
							style.getFont().createFont(),
							brush,
							RectangleF2.fromSpec(computeSegmentBounds(
								text2,
								new Rectangle2(x + segments[1].getEnd() - 8, y + 1, segments[2].getStart() - segments[1].getEnd() + 12, this.textSize.getHeight()))).copy(), graphics, measurer);
                    }

					// Legacy text goes right after the last segment, in a slot as wide as that
					// text measures with no width limit.
					if (placement.getDrawBorder())
                    {
						Size2 textSize = measureText(style.getLegacyText(), 2147483647, style.getFont().createFont()).copy();
						graphics.fillRectangle(
							brushBar,
							new Rectangle2(x + segments[segments.length - 1].getEnd(), y, textSize.getWidth(), this.textSize.getHeight()));

						TextPlacer.placeLabels(
							style.getLegacyText(),
							style.getFont().createFont(),
							brush,
							RectangleF2.fromSpec(computeSegmentBounds(
								style.getLegacyText(),
								new Rectangle2(x + segments[segments.length - 1].getEnd(), y + 1, textSize.getWidth(), this.textSize.getHeight()))).copy(), graphics, measurer);
                    }
                }
                finally
                {
					if (brushBar != null)
					{
						brushBar.dispose();
					}
                }
            }
            finally
            {
				if (brush != null)
				{
					brush.dispose();
				}
            }
        }
    }

    /**
     * With no-wrap, the width is cut to the limit and the height stays one line; otherwise the
     * text wraps at width.
     */
    private Size2 measureText(String text, float width, FontSpec font)
	{
	    if (style.getNoWrap())
	    {
		    SizeF2 content = measurer.createFont(text, Float.MAX_VALUE, font);
		    return new Size2(
		    				(int)DoubleMath.round(Math.min(width,  content.getWidth())), 
							(int)DoubleMath.round(content.getHeight()));
	    }

		SizeF2 content = measurer.createFont(text, width, font);
	    return new Size2(
            (int)DoubleMath.round(content.getWidth()), 
	        (int)DoubleMath.round(content.getHeight()));
	}

    /**
     * Ignores the no-wrap setting and always wraps at width, so fitFontSize can compare a wrapped
     * height with a one-line height.
     */
    private Size2 measureRaw(String text, float width, FontSpec font)
	{
		SizeF2 content = measurer.createFont(text, width, font);
		return new Size2(
			(int)DoubleMath.round(content.getWidth()), 
			(int)DoubleMath.round(content.getHeight()));
	}

    private Rectangle2 computeBounds(Rectangle2 bounds)
    {
        // Measures across the whole bounds width, with no margins taken off.
        Size2 textSize = measureText(this.text, bounds.getWidth(), style.getFont().createFont()).copy();

	    if (textSize.getHeight() + style.getLineWidth().getIntValue() > bounds.getHeight())
	    {
		    throw new BarcodeException(StringUtils.format("Can't render codetext '{0}': not enough space", new Object[]{this.text}));
	    }

        int offsetX = bounds.getX();
	    // LEFT and any alignment without a case keep the left edge; CENTER truncates, so width 100
	    // and text width 61 give an offset of 19.
	    switch (style.getAlignment())
	    {
	        case CENTER:
	            offsetX += (bounds.getWidth() - textSize.getWidth()) / 2;
	            break;
	        case RIGHT:
	            offsetX += bounds.getWidth() - textSize.getWidth();
	            break;
	        default:
	            break;
	    }
        
	    int y = bounds.getY();
	    // Bounds y 10, height 50 and text height 14 place text for BELOW or any other position at
	    // y 46.
	    switch (style.getPosition())
	    {
		    case ABOVE:
			    break;
		    case BELOW:
			    y += bounds.getHeight() - textSize.getHeight();
			    break;
		    default:
			    y += bounds.getHeight() - textSize.getHeight();
			    break;
	    }

        return new Rectangle2(
            offsetX, 
	        y, 
            textSize.getWidth(), 
            textSize.getHeight());
    }

    /**
     * Unlike computeBounds, this makes no space check, and y stays at the top of the slot.
     */
    private Rectangle2 computeSegmentBounds(String segmentText, Rectangle2 bounds)
    {
        Size2 textSize = measureText(segmentText, bounds.getWidth(), style.getFont().createFont()).copy();

	    int offsetX = bounds.getX();
	    // There is no default case, so an alignment outside LEFT, CENTER and RIGHT leaves the text
	    // at the slot's left edge.
	    switch (style.getAlignment())
	    {
	        case LEFT:
	            break;
	        case CENTER:
	            offsetX += (bounds.getWidth() - textSize.getWidth()) / 2;
	            break;
	        case RIGHT:
	            offsetX += bounds.getWidth() - textSize.getWidth();
	            break;
	    }

        return new Rectangle2(
		        offsetX, 
		        bounds.getY(), 
		        textSize.getWidth(), 
		        textSize.getHeight());
    }
    
    /**
     * Later draw and drawSegments calls read style.getFont(), so they use this font; layout takes
     * its font as a parameter instead.
     */
    public void applyFont(TextFont font)
	{
		style.setFont(font);
	}
    
    public int fitFontSize(int maxHeight, int target)
	{
        TextFont font = FontFactory.copyOf(style.getFont());
        font.getSize().setValue(target);

		// The height with no width limit is the one-line reference; the second measurement uses
		// maxHeight as the wrapping width.
		int oneLineSize = measureRaw(text, 2147483647, font.createFont()).getHeight();
		int maxSize = measureRaw(text, maxHeight, font.createFont()).getHeight();

		// Shrink the font until the text fits on a single line.
		while (maxSize > oneLineSize && font.getSize().getValue() > 3)
		{
			// The size drops by 3 and the loop stops once it is 3 or below, so target 12 tries 12,
			// 9, 6 and 3, and target 10 can end at 1.
			font.getSize().setValue(font.getSize().getValue() - 3f);

			oneLineSize = measureRaw(text, 2147483647, font.createFont()).getHeight();
			maxSize = measureRaw(text, maxHeight, font.createFont()).getHeight();
        }

		return font.getSize().getIntValue();
    }
}
