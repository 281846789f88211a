/*
 * Measures and draws a caption text block with margins on all four sides. measure returns the
 * block size for a given width. draw places the text inside the given bounds; computeBounds
 * measures the text again for that bounds width, aligns it and throws a BarcodeException when the
 * height does not fit. Both paths treat a hidden caption or null or empty text as nothing to show.
 * Both wrap or clamp the text through measureText according to the caption's no-wrap setting.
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
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.barcode.settings.Alignment;
import com.belvovio.viewer.internal.barcode.settings.TextBlock;

/// <summary>
/// Implements a renderer for caption text.
/// </summary>
public class CaptionRenderer
{
    private final FontProvider measurer;
    private final TextBlock    caption;
    /**
     * Result of the last measure call; reset to 0 by 0 on each call and replaced only when the
     * caption is shown.
     */
    private Size2     size = new Size2();

    /**
     * Class constructor.
     * @param measurer The text measurer
     * @param caption The caption settings
     */
    public CaptionRenderer(FontProvider measurer, TextBlock caption)
    {
        this.measurer = measurer;

        this.caption = caption;
    }

    /**
     * Computes the caption size subject to text layout.
     * @param width The maximal width of the caption including margins
     * @return The size of the caption including margins
     */
    public Size2 measure(int width)
    {
        this.size = new Size2(0, 0);
        if (caption.getVisible() && !StringUtils.isNullOrEmpty(caption.getText()))
        {
            // Text is measured in the width left after the left and right margins, so width 200
            // with margins 5 and 5 leaves 190.
            Size2 textSize = measureText(caption.getText(), width - caption.getMargins().getLeft().getIntValue() - caption.getMargins().getRight().getIntValue(), caption.getFont().createFont()).copy();

            // Margins are added back, so text measured at 120 by 20 with left, right, top and
            // bottom margins of 5, 5, 3 and 3 gives 130 by 26.
            this.size = new Size2(
                textSize.getWidth() + caption.getMargins().getLeft().getIntValue() + caption.getMargins().getRight().getIntValue(),
                textSize.getHeight() + caption.getMargins().getTop().getIntValue() + caption.getMargins().getBottom().getIntValue());

            return this.size;
        }

        return new Size2(0, 0);
    }

    /**
     * Draws the caption text.
     * @param graphics The graphics
     * @param bounds The drawing bounds
     */
    public void draw(Graphics2 graphics, Rectangle2 bounds)
    {
        if (caption.getVisible() && !StringUtils.isNullOrEmpty(caption.getText()))
        {
        	// The brush is created before the try, so the finally block disposes it even when
        	// computeBounds throws for lack of space.
        	Brush2 brush = graphics.createBrush(ArgbColor.fromAwtColor(caption.getTextColor()));
			try
            {
				TextPlacer.placeLabels(caption.getText(), 
					caption.getFont().createFont(), 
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

    private Size2 measureText(String text, float width, FontSpec font)
	{
	    // With no-wrap, the text is measured on one unbounded line, so the height stays one line
	    // high and the width is cut to the available width; otherwise the measurer wraps at width
	    // and the height can grow. Both values are rounded to whole pixels.
	    if (caption.getNoWrap())
	    {
		    SizeF2 content = measurer.createFont(text, Float.MAX_VALUE, font);
		    return new Size2(
		    				(int)DoubleMath.round(Math.min(width, content.getWidth())),
							(int)DoubleMath.round(content.getHeight()));
	    }

		SizeF2 content = measurer.createFont(text, width, font);
	    return new Size2(
            (int)DoubleMath.round(content.getWidth()),
	        (int)DoubleMath.round(content.getHeight()));
	}

    /// <summary>
    /// Computes the caption discrete drawing bounds.
    /// </summary>
    /// <param name="bounds">The generic bounds</param>
    /// <returns>The discrete drawing bounds</returns>
    private Rectangle2 computeBounds(Rectangle2 bounds)
    {
        Size2 textSize = measureText(caption.getText(), bounds.getWidth() - caption.getMargins().getLeft().getIntValue() - caption.getMargins().getRight().getIntValue(), caption.getFont().createFont()).copy();

        // This uses the same measurement as measure, so bounds built from measure's result at the
        // same width pass the check.
        if (textSize.getHeight() + caption.getMargins().getTop().getIntValue() + caption.getMargins().getBottom().getIntValue() > bounds.getHeight())
        {
            throw new BarcodeException(StringUtils.format("Can't render caption '{0}': not enough space", new Object[]{caption.getText()}));
        }

        int x;
        if (caption.getAlignment() == Alignment.CENTER)
        {
        	// Centers within the area between the margins, truncating: bounds width 200, text
        	// width 120 and margins 5 and 5 give 5 + 70 / 2 = 40.
        	x = caption.getMargins().getLeft().getIntValue() +
        			(bounds.getWidth() - textSize.getWidth() - caption.getMargins().getRight().getIntValue() - caption.getMargins().getLeft().getIntValue()) / 2;
        }
        else if (caption.getAlignment() == Alignment.LEFT)
        {
            x = caption.getMargins().getLeft().getIntValue();
        }
        else
        {
            // Any alignment other than CENTER or LEFT right-aligns against the right margin: 200 -
            // 120 - 5 = 75.
            x = bounds.getWidth() - textSize.getWidth() - caption.getMargins().getRight().getIntValue();
        }
        
        // Centers vertically between the top and bottom margins: height 40, text height 20 and
        // margins 3 and 3 give 3 + 14 / 2 = 10.
        int y = caption.getMargins().getTop().getIntValue() +
            (bounds.getHeight() - textSize.getHeight() - caption.getMargins().getBottom().getIntValue() - caption.getMargins().getTop().getIntValue()) / 2;

        return new Rectangle2(
            bounds.getX() + x, 
            bounds.getY() + y, 
            textSize.getWidth(), 
            textSize.getHeight());
    }
}
