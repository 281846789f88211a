/*
 * Holds the formatting state for a shape that is either a cell or not, fixed at construction. As a
 * style holder, it routes the first and second styles to the fill and line of a ShapeAttributes
 * that is created on first use. copyShape builds on the base copy and replaces each formatting
 * part it holds with a copy, and the copied table is owned by the clone. Name, alt text, title and
 * the blank and wrapped flags reach the base class only when the host allows shape properties.
 * Otherwise reads give an empty string or false, and writes are dropped.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.words.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Shading3;

import java.util.ArrayList;

class RtfFormatState extends ShapeBase implements StyleHolder2
{
	private boolean visible = true;
	private ShapeAttributes fillFormat;
	private IFontDescriptor section;
	private BorderSet borders;
	private TextAttributeSet paragraphFormat;
	private TextStyle pageFormat;
	private ChartContext table;
	private Story charFormat;
	private IndexedLabel borderStyle;
	private BorderFlags shadow;
	private StyleDefinition2 frame;
	private Theme numbering;
	/**
	 * Defaults to 2; setColumnCount keeps it within 1 to 48.
	 */
	private int columnCount = 2;
	private boolean merged;
	private boolean cell;
	private boolean hidden;
	private String text;
	private String caption;
	private Shading3<ContentNode> entries;
	/**
	 * Integer.MIN_VALUE marks that no first line is set. hasFirstLine is true only for positive
	 * values, so 0 also reads as unset.
	 */
	private int firstLine = Integer.MIN_VALUE;
	private ArrayList<CharClassifier> children;

	RtfFormatState()
	{
		this(false);
	}

	/**
	 * The cell flag is fixed here and decides the value getShapeType returns.
	 */
	RtfFormatState(boolean isCell)
	{
		this.cell = isCell;
	}

	@Override
	final ShapeBase copyShape(boolean cloneStyle, CopyContext tag)
	{
		// Each non-null part below is swapped for its copy or deepCopy result, so the clone can be
		// edited apart from this state. Null parts are left as the base copy set them.
		RtfFormatState clonedSettings = (RtfFormatState)super.copyShape(
			cloneStyle, tag);
		if (table != null)
		{
			// setTable makes the clone the owner of the copied table.
			clonedSettings.setTable(table.copy());
			clonedSettings.table.setOwner(clonedSettings);
		}
		if (fillFormat != null)
		{
			clonedSettings.fillFormat = fillFormat.deepCopy();
		}
		if (borderStyle != null)
		{
			clonedSettings.borderStyle = borderStyle.copy();
		}
		if (shadow != null)
		{
			clonedSettings.shadow = shadow.copy();
		}
		if (charFormat != null)
		{
			clonedSettings.charFormat = charFormat.copy();
		}
		if (numbering != null)
		{
			clonedSettings.numbering = numbering.copy();
		}
		if (paragraphFormat != null)
		{
			clonedSettings.paragraphFormat = paragraphFormat.copy();
		}
		if (frame != null)
		{
			clonedSettings.frame = frame.deepCopy();
		}
		if (pageFormat != null)
		{
			clonedSettings.pageFormat = pageFormat.deepCopy();
		}
		if (borders != null)
		{
			clonedSettings.borders = borders.copy();
		}
		if (children != null)
		{
			// A new list keeps the clone's children separate from this list; each child is copied
			// in order.
			clonedSettings.children = new ArrayList<CharClassifier>();
			for (CharClassifier child : children)
			{
				ListUtil.add(clonedSettings.children, child.copy());
			}
		}
		if (entries != null)
		{
			// Each copy is stored under its own getKey, so the clone's map holds only copies.
			clonedSettings.entries = new Shading3<ContentNode>();
			for (ContentNode xf : entries.values())
			{
				ContentNode clonedXf = xf.copy();
				clonedSettings.entries.set(clonedXf.getKey(), clonedXf);
			}
		}
		return clonedSettings;
	}

	/**
	 * Section and text are cleared together.
	 */
	final void clearSection()
	{
		this.section = null;
		this.text = null;
	}

	@Override
	final int getShapeType()
	{
		if (cell)
		{
			return 13;
		}
		return 6;
	}

	@Override
	public final ShapeFill5 getFirstStyle()
	{
		// Reading or writing either style creates the fill format on first use, so these calls
		// never meet a null ShapeAttributes.
		return getFillFormat().getFill();
	}

	@Override
	public final void setFirstStyle(ShapeFill5 value)
	{
		getFillFormat().setFill(value);
	}

	@Override
	public final ContentFactory getSecondStyle()
	{
		return getFillFormat().getLine();
	}

	@Override
	public final void setSecondStyle(ContentFactory value)
	{
		getFillFormat().setLine(value);
	}

	@Override
	public final ShapeState getFrame()
	{
		// No frame is exposed and setThirdStyle drops its value, so this holder carries only the
		// first two styles.
		return null;
	}

	@Override
	public final void setThirdStyle(ShapeState value)
	{
	}

	final ChartContext getTable()
	{
		return table;
	}

	final void setTable(ChartContext value)
	{
		// The owner is set before the table is stored; a null value throws NullPointerException
		// and leaves the old table in place.
		value.setOwner(this);
		table = value;
	}

	final MathNode2 getColumns()
	{
		// Needs a table; when none is set, this throws NullPointerException.
		return table.getLayout().getColumns();
	}

	final boolean isMerged()
	{
		return merged;
	}

	final void setMerged(boolean value)
	{
		merged = value;
	}

	final IFontDescriptor getSection()
	{
		return section;
	}

	final void setSection(IFontDescriptor value)
	{
		section = value;
	}

	final String getText()
	{
		return text;
	}

	final void setText(String value)
	{
		text = value;
	}

	final String getCaption()
	{
		return caption;
	}

	final void setCaption(String value)
	{
		caption = value;
	}

	final IndexedLabel getBorderStyle()
	{
		return borderStyle;
	}

	final void setBorderStyle(IndexedLabel value)
	{
		borderStyle = value;
	}

	final BorderFlags getShadow2()
	{
		return shadow;
	}

	final void setShadow(BorderFlags value)
	{
		shadow = value;
	}

	final boolean isHidden4()
	{
		return hidden;
	}

	final void setHidden(boolean value)
	{
		hidden = value;
	}

	final ShapeAttributes getFillFormat()
	{
		if (fillFormat == null)
		{
			fillFormat = new ShapeAttributes();
		}
		return fillFormat;
	}

	final int getColumnCount()
	{
		return columnCount;
	}

	final void setColumnCount(int value)
	{
		// Values outside 1 to 48, such as 0 or 49, are ignored and the previous count stays.
		if (value > 0 && value <= 48)
		{
			columnCount = value;
		}
	}

	final int getFirstLine()
	{
		return firstLine;
	}

	final void setFirstLine(int value)
	{
		firstLine = value;
	}

	final Story getCharFormat()
	{
		if (charFormat == null)
		{
			charFormat = new Story();
		}
		return charFormat;
	}

	final Theme getNumbering()
	{
		return numbering;
	}

	final void setNumbering(Theme value)
	{
		numbering = value;
	}

	final boolean isVisible()
	{
		return visible;
	}

	final void setVisible(boolean value)
	{
		visible = value;
	}

	final TextAttributeSet getParagraphFormat()
	{
		return paragraphFormat;
	}

	final void setParagraphFormat(TextAttributeSet value)
	{
		paragraphFormat = value;
	}

	final StyleDefinition2 getFrame2()
	{
		return frame;
	}

	final void setFrame(StyleDefinition2 value)
	{
		frame = value;
	}

	final TextStyle getPageFormat()
	{
		return pageFormat;
	}

	final void setPageFormat(TextStyle value)
	{
		pageFormat = value;
	}

	final boolean hasFirstLine()
	{
		return (firstLine > 0);
	}

	final boolean hasContent()
	{
		// True only for a non-null host document whose built-in properties report it as
		// Word-generated. The cast throws ClassCastException if the host returns another document
		// type.
		Document2 document = (Document2)getHost().getDocument();
		return (document != null
			&& document.getBuiltInProperties().isWordGenerated());
	}

	@Override
	public final String getAltText()
	{
		// Gives an empty string rather than the stored text when shape properties are not allowed.
		if (getHost().allowsShapeProperties())
		{
			return super.getAltText();
		}
		return "";
	}

	@Override
	public final void setAltText(String value)
	{
		if (getHost().allowsShapeProperties())
		{
			super.setAltText(value);
		}
	}

	@Override
	public final String getTitle()
	{
		if (getHost().allowsShapeProperties())
		{
			return super.getTitle();
		}
		return "";
	}

	@Override
	public final String getName()
	{
		if (getHost().allowsShapeProperties())
		{
			return super.getName();
		}

		return "";
	}

	@Override
	public final void setName(String value)
	{
		if (getHost().allowsShapeProperties())
		{
			super.setName(value);
		}
	}

	@Override
	final boolean isBlank()
	{
		// Reads false when the host disallows shape properties, whatever the base class holds.
		return (getHost().allowsShapeProperties() && super.isBlank());
	}

	@Override
	final boolean isWrapped()
	{
		return (getHost().allowsShapeProperties() && super.isWrapped());
	}

	@Override
	final void setWrapped(boolean value)
	{
		if (getHost().allowsShapeProperties())
		{
			super.setWrapped(value);
		}
	}

	final boolean isCell()
	{
		return cell;
	}

	final BorderSet getBorderSet()
	{
		// Borders and children are created on first read, so these getters never return null.
		// copyShape checks the fields directly, so parts that were never read stay null in the
		// clone.
		if (borders == null)
		{
			borders = new BorderSet();
		}
		return borders;
	}

	final ArrayList<CharClassifier> getChildren()
	{
		if (children == null)
		{
			children = new ArrayList<CharClassifier>();
		}
		return children;
	}
}
