/*
 * Mutable record for a shape, created with kind value 11. It holds position, left and top, size,
 * four margins, text, label, a colour, several flags, a title frame and a collection of child
 * elements. Position and colour are copied on both get and set, so a caller cannot change the
 * stored value through a reference it passed in or received. The child collection and the title
 * are held and returned by reference.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.formats.document.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;

public class ShapeRecord2 extends TypedRecord<ObjectId>
{
	private float _left;
	private float _top;
	/**
	 * Final and returned directly, so readers append to it in place. ShapeWriter2 reads its count
	 * and iterates its elements.
	 */
	private final ShadingCollection _items = new ShadingCollection();
	/**
	 * Starts as a new DateTime, so getPosition works before setPosition is called. Passing null to
	 * setPosition fails at value.copy().
	 */
	private DateTime _position = new DateTime();
	private FrameFormat2 _title;
	private boolean _visible;
	/**
	 * Width and height default to 0. ShapeReader2 overwrites them from the margins when the size
	 * properties are missing.
	 */
	private float _width;
	private float _height;
	private float _marginLeft;
	private float _marginRight;
	private float _marginTop;
	private float _marginBottom;
	/**
	 * Text and label start as null and stay null unless set. ShapeWriter2 passes them unchanged to
	 * createUnicodeString.
	 */
	private String _text;
	private String _label;
	/**
	 * Starts as a new ArgbColor. setFont copies its argument, so a null argument fails.
	 */
	private ArgbColor _font = new ArgbColor();
	private boolean _underline;
	private int _alignment;
	private boolean _italic;
	private boolean _strike;
	private boolean _hidden;
	private boolean _locked;

	public ShapeRecord2(ObjectId id)
	{
		super(11, id);
	}

	public DateTime getPosition()
	{
		// Each call returns a fresh copy, so changes to the result do not reach the record.
		return _position.copy();
	}

	public void setPosition(DateTime value)
	{
		_position = value.copy();
	}

	public ShadingCollection getItems()
	{
		return _items;
	}

	public FrameFormat2 getTitle()
	{
		return _title;
	}

	public void setTitle(FrameFormat2 value)
	{
		_title = value;
	}

	public boolean isVisible()
	{
		return _visible;
	}

	public void setVisible(boolean value)
	{
		_visible = value;
	}

	public final float getLeft()
	{
		return _left;
	}

	public final void setLeft(float value)
	{
		_left = value;
	}

	public final float getTop()
	{
		return _top;
	}

	public final void setTop(float value)
	{
		_top = value;
	}

	public float getWidth()
	{
		return _width;
	}

	public void setWidth(float value)
	{
		_width = value;
	}

	public float getHeight()
	{
		return _height;
	}

	public void setHeight(float value)
	{
		_height = value;
	}

	public float getMarginLeft()
	{
		return _marginLeft;
	}

	public void setMarginLeft(float value)
	{
		_marginLeft = value;
	}

	public float getMarginRight()
	{
		return _marginRight;
	}

	public void setMarginRight(float value)
	{
		_marginRight = value;
	}

	public float getMarginTop()
	{
		return _marginTop;
	}

	public void setMarginTop(float value)
	{
		_marginTop = value;
	}

	public float getMarginBottom()
	{
		return _marginBottom;
	}

	public void setMarginBottom(float value)
	{
		_marginBottom = value;
	}

	public String getText()
	{
		return _text;
	}

	public void setText(String value)
	{
		_text = value;
	}

	public String getLabel()
	{
		return _label;
	}

	public void setLabel(String value)
	{
		_label = value;
	}

	public final ArgbColor getFont()
	{
		return _font.copy();
	}

	public final void setFont(ArgbColor value)
	{
		// The argument is copied, so the caller can keep changing its own instance without
		// affecting the record.
		_font = value.copy();
	}

	public boolean isUnderline()
	{
		return _underline;
	}

	public void setUnderline(boolean value)
	{
		_underline = value;
	}

	public int getAlignment()
	{
		return _alignment;
	}

	public void setAlignment(int value)
	{
		_alignment = value;
	}

	public boolean isItalic()
	{
		return _italic;
	}

	public void setItalic(boolean value)
	{
		_italic = value;
	}

	public boolean isStrike()
	{
		return _strike;
	}

	public void setStrike(boolean value)
	{
		_strike = value;
	}

	public boolean isHidden()
	{
		return _hidden;
	}

	public void setHidden(boolean value)
	{
		_hidden = value;
	}

	public void setLocked(boolean value)
	{
		_locked = value;
	}
}
