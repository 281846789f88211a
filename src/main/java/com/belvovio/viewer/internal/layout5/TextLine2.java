/*
 * Holds a snapshot of a SingleTextLine taken at construction. Text, indent, right-to-left flag,
 * position, font, bounds, segment lists and other layout values are copied in, and the measured
 * text size is stored as the extent. matches and isEqualTo compare lines, weighing formatting
 * according to the global render options. buildJustifiedText turns the gap between the current
 * alignment and this line's X into spaces or a tab, and carries the rounding remainder between
 * calls through a one-element array. The nested comparator orders lines by their stored X
 * coordinate.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontProvider;
import com.belvovio.viewer.internal.core.ported.engine.internal.layout2.ConnectionState;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.render4.RenderContext2;
import com.belvovio.viewer.internal.c.a.n.system.collections.ArrayList;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * It contains text fragment inside it
 */
public class TextLine2
{
	private SizeF2 extent = SizeF2.EMPTY.copy();
	private ArrayList children;
	/**
	 * Holds the source line's indent level, not a position in a list.
	 */
	public int index;
	private boolean wrapped;
	/**
	 * Copied from the source line's right-to-left setting.
	 */
	private boolean enabled;
	private float leftIndent;
	private float scale;
	private TextLayout2.Region owner;

	public ArrayList getChildren()
	{
		return children;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean value)
	{
		this.enabled = value;
	}

	public boolean isWrapped()
	{
		return wrapped;
	}

	float getLeftIndent()
	{
		return leftIndent;
	}

	public float getScale()
	{
		return scale;
	}

	public void setScale(float value)
	{
		this.scale = value;
	}

	{
		wrapped = false;
		enabled = false;
		leftIndent = 0;
		scale = 1;
		owner = null;
		children = new ArrayList();
		text = null;
		fontName = null;
		font = null;
		bounds = new Rectangle2();
		formatting = null;
		trailingSpace = 0;
		breakable = true;
		offset = 0;
		extraSpace = 0;
	}

	public TextLine2(SingleTextLine textLine, int currentLine)
	{
		this.text = textLine.getLabel();
		this.index = textLine.getIndentLevel();
		this.enabled = textLine.isRightToLeft();
		// width stores the line's X position; buildJustifiedText and the comparator both work from
		// it.
		this.width = textLine.getPosition().getX();
		this.lineNumber = currentLine;
		// height stores the source line's rotation.
		this.height = textLine.getRotation();
		this.owner = textLine.getParentRegion();
		this.font = textLine.getFontMetrics();
		textLine.getBounds().copyTo(bounds);
		this.startPosition = textLine.getStartPosition();
		this.endPosition = textLine.getEndPosition();
		// Copies the source's active flag, which onChange clears.
		this.breakable = textLine.isActive();
		this.formatting = textLine.getSource().getEffects();
		this.trailingSpace = textLine.getOverflowHeight();
		this.wrapped = textLine.isJustified();
		this.scale = textLine.getScaleRatio();
		this.leftIndent = textLine.getLeadingSpace();
		// Copied into new lists, so later edits to the SingleTextLine's segment lists are not seen
		// here.
		this.leftSegments = new LinkedList<TextLayout2.Region>(textLine.getLeftSegments());
		this.rightSegments = new LinkedList<TextLayout2.Region>(textLine.getRightSegments());
		// Measures the text with the line's font. If the measured width exceeds the bounds, the
		// whole extent is replaced by the bounds size: measured 120 by 10 against bounds 100 by 12
		// gives 100 by 12.
		textLine.getFontMetrics().measure(textLine.getLabel()).copyTo(extent);
		if (extent.getWidth() > bounds.getSize().getWidth())
		{
			bounds.getSize().copyTo(extent);
		}
	}

	public TextLayout2.Region getOwner()
	{
		return owner;
	}

	public boolean isEqualTo(Object obj)
	{
		TextLine2 line = TypeCast.cast(obj, TextLine2.class);
		// Objects that are not a TextLine2, and lines that fail matches, give false.
		if (line != null)
		{
			if (!matches(line))
			{
				return false;
			}
			// When formatting is not ignored and the mode is non-zero, lines are equal only if
			// neither has formatting; otherwise ConnectionState.isSame compares the two
			// formattings.
			if (!RenderContext2.getInstance().getOptions().isFormattingIgnored() && RenderContext2.getInstance().getOptions().getMode() != 0)
			{
				return getFormatting() == null && line.getFormatting() == null;
			}
			return ConnectionState.isSame(getFormatting(), line.getFormatting());
		}
		return false;
	}

	public boolean matches(TextLine2 line)
	{
		// Every listed field must agree; floats are compared with SingleUtils.equals and colours
		// with Color2.isEqual.
		return getLineNumber() == line.getLineNumber() && BaseRecord.isSameFont(getFont(), line.getFont()) && SingleUtils.equals(getBaseline(), line.getBaseline()) && StringUtils.equals(getFontName(), line.getFontName()) && getStyleFlags() == line.getStyleFlags() && Color2.isEqual(startPosition, line.startPosition) && Color2.isEqual(endPosition, line.getEndPosition()) && isWrapped() == line.isWrapped() && SingleUtils.equals(scale, line.scale);
	}

	public static Comparator<TextLine2> positionComparator()
	{
		// Returns a new comparator on each call.
		return new TextLineComparator();
	}

	private float offset;

	public float getOffset() {
		return this.offset;
	}

	public void setOffset(float value) { this.offset = value; }

	private float extraSpace;
	/**
	 * Returns text
	 */
	private String text;

	public String getText() {
		return this.text;
	}

	public void setText(String value) {
		this.text = value;
	}

	private float width;

	public float getWidth() {
		return this.width;
	}

	/**
	 * Number of this textline
	 */
	private int lineNumber;

	public int getLineNumber() {
		return this.lineNumber;
	}

	private float height;

	public float getHeight() {
		return this.height;
	}

	public void setHeight(float value) { this.height = value; }

	private float baseline;

	public float getBaseline() {
		return this.baseline;
	}

	public void setBaseline(float value) { this.baseline = value; }

	/**
	 * Name of font containing in line
	 */
	private String fontName;

	public String getFontName() {
		return this.fontName;
	}

	private TextFont font = null;

	public TextFont getFont() {
		return this.font;
	}

	/**
	 * Text flags
	 */
	private int styleFlags;

	public int getStyleFlags() {
		return this.styleFlags;
	}

	/**
	 * Return common bounding rectangle
	 */
	private Rectangle2 bounds = new Rectangle2();

	public Rectangle2 getBounds() {
		return this.bounds;
	}

	private Color2 startPosition;

	public Color2 getStartPosition() {
		return this.startPosition;
	}

	private Color2 endPosition;

	public Color2 getEndPosition() {
		return this.endPosition;
	}

	/**
	 * Returns bounding size
	 */
	public SizeF2 getExtent() {
		return extent;
	}

	public String buildJustifiedText(float currentAlignment, float detectedWidth, float[] trailValue, ArrayList tabs, float globalAlignment, int allowTab)
	{
		MessageBuilder result = new MessageBuilder();
		// drift is the distance from the current alignment to this line's X; trailValue[0] is an
		// in/out remainder that carries leftover space from call to call.
		float drift = this.getWidth() - currentAlignment;
		float spaceWidth = this.getSpaceWidth();
		// The carried remainder is folded in only when both the drift alone and the drift plus the
		// remainder exceed 0.6 of a space; it is then cleared.
		if (drift / spaceWidth > 0.6f && (trailValue[0] + drift) / spaceWidth > 0.6f)
		{
			drift += trailValue[0];
			trailValue[0] = 0;
		}
		double spaceCount = drift / spaceWidth;
		// More than two spaces, with tabs allowed, yields a tab. The line's X, its X minus
		// globalAlignment and the space count are recorded in tabs, and the remainder is cleared.
		if (spaceCount > 2 && allowTab != 0)
		{
			tabs.addItem(new float[]
					{
				             this.getWidth(), this.getWidth() - globalAlignment, (float) spaceCount
					});
			trailValue[0] = 0;
			return "\t";
		}
		int extendBy = 0;
		// The space count is rounded down, and up only when its fraction exceeds 0.6. With a
		// detectedWidth other than -1, rounding up also requires the extra space plus X plus the
		// extent width to stay below detectedWidth. With spaceWidth 5 and drift 13 the count is
		// 2.6, which gives two spaces when tabs are not allowed.
		if (spaceCount > 0.6f)
		{
			int whole = (int) MathUtils.floor(spaceCount);
			if (SingleUtils.equals(detectedWidth,  - 1))
			{
				extendBy = spaceCount - whole > 0.6f ? whole + 1 : whole;
			}
			else
			{
				extendBy = spaceCount - whole > 0.6f && spaceWidth * (whole + 1) + this.getWidth() + this.extent.getWidth() < detectedWidth ? whole + 1 : whole;
			}
			for (int i = 0; i < extendBy; i++)
			{
				result.appendChar(' ');
			}
		}
		// Keeps the space the emitted spaces did not cover: in that example, 13 - 10 adds 3 to
		// trailValue[0]. Rounding up makes the change negative, so drift 14 with three spaces
		// subtracts 1.
		if (drift > 0)
		{
			trailValue[0] -= extendBy * spaceWidth - drift;
		}
		return result.toString();
	}

	public float getSpaceWidth()
	{
		// Converts style bits back to font style bits, 2 to 1 and 4 to 2, which reverses the
		// mapping SingleTextLine applies to font flags.
		int style = 0;
		if ((this.getStyleFlags() & 2) == 2)
		{
			style |= 1;
		}
		if ((this.getStyleFlags() & 4) == 4)
		{
			style |= 2;
		}
		// Without a stored font, one is fetched by font name, with the baseline passed as the
		// second argument.
		TextFont metrics = font == null ? FontProvider.getInstance().getFont(this.getFontName(), this.getBaseline(), style) : font;
		// The width of one space is the unit buildJustifiedText counts in.
		return metrics.measure(" ").getWidth();
	}

	/**
	 * Returns Formatting data structure
	 */
	private ConnectionState formatting = null;

	public ConnectionState getFormatting() {
		return this.formatting;
	}

	public void setFormatting(ConnectionState value) { this.formatting = value; }

	public float getExtraSpace() {
		return this.extraSpace;
	}

	public void setExtraSpace(float value) { this.extraSpace = value; }

	/**
	 * Initialised from the source line's overflow height.
	 */
	private float trailingSpace;

	public float getTrailingSpace() {
		return this.trailingSpace;
	}

	public void setTrailingSpace(float value) { this.trailingSpace = value; }

	private boolean breakable;

	boolean isBreakable() {
		return this.breakable;
	}

	private List<TextLayout2.Region> leftSegments;

	public List<TextLayout2.Region> getLeftSegments() {
		return this.leftSegments;
	}

	private List<TextLayout2.Region> rightSegments;

	public List<TextLayout2.Region> getRightSegments() {
		return this.rightSegments;
	}

	/**
	 * Orders lines by stored X and treats nearly equal values as equal; compare casts both
	 * arguments to TextLine2.
	 */
	private static class TextLineComparator implements Comparator
	{
		public int compareLines(TextLine2 line, TextLine2 line1)
		{
			float aXcoord = 0;
			float bXcoord = 0;
			if (line != null && line1 != null)
			{
				aXcoord = line.getWidth();
				bXcoord = line1.getWidth();
			}
			else
			{
				if (line == null)
				{
					Gap gap = TypeCast.cast(line, Gap.class);
					if (gap != null)
					{
						aXcoord = gap.getBounds().getX();
					}
					else
					{
						throw new ArgumentException("Please report exception. TextLine flow output failed.");
					}
				}
				else
				{
					aXcoord = line.getWidth();
				}
				if (line1 == null)
				{
					Gap gap = TypeCast.cast(line1, Gap.class);
					if (gap != null)
					{
						bXcoord = gap.getBounds().getX();
					}
					else
					{
						throw new ArgumentException("Please report exception. TextLine flow output failed.");
					}
				}
				else
				{
					bXcoord = line1.getWidth();
				}
			}
			return TextGeometry.isNearlyEqual(aXcoord, bXcoord) ? 0 : aXcoord < bXcoord ? -1 : 1;
		}

		@Override
		public int compare(Object a, Object b)
		{
			return compareLines((TextLine2)a, (TextLine2)b);
		}
	}
}
