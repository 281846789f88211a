/*
 * Mutable style record, created with kind value 10. It holds a parent id, a transform value, font
 * name and size, line and character spacing, a bold flag and bounds. Transform and bounds are
 * copied on every get and set, so stored values cannot be changed through references held outside.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.core.formats.document.internal.arrays.DateTime;

public class StyleRecord2 extends TypedRecord<ObjectId>
{
	private ObjectId _parent;
	/**
	 * Always replaced in the constructor through setTransform, so this initial instance is never
	 * what callers see.
	 */
	private Guid3 _transform = new Guid3();
	private String _fontName;
	private int _fontSize;
	private int _lineSpacing;
	private int _charSpacing;
	private boolean _bold;
	private DateTime _bounds = new DateTime();

	/**
	 * The transform goes through setTransform, so it is copied. A null transform fails at
	 * value.copy().
	 */
	public StyleRecord2(ObjectId id, Guid3 transform)
	{
		super(10, id);
		setTransform(transform);
	}

	public StyleRecord2(ObjectId id)
	{
		// Guid3.Empty is copied by setTransform, so the shared constant is not stored in the
		// record.
		this(id, Guid3.Empty);
	}

	public void setParent(ObjectId value)
	{
		_parent = value;
	}

	public Guid3 getTransform()
	{
		return _transform.copy();
	}

	public void setTransform(Guid3 value)
	{
		_transform = value.copy();
	}

	public String getFontName()
	{
		return _fontName;
	}

	public void setFontName(String value)
	{
		_fontName = value;
	}

	public int getFontSize()
	{
		return _fontSize;
	}

	public void setFontSize(int value)
	{
		_fontSize = value;
	}

	public int getLineSpacing()
	{
		return _lineSpacing;
	}

	public void setLineSpacing(int value)
	{
		_lineSpacing = value;
	}

	public int getCharSpacing()
	{
		return _charSpacing;
	}

	public void setCharSpacing(int value)
	{
		_charSpacing = value;
	}

	public boolean isBold()
	{
		return _bold;
	}

	public void setBold(boolean value)
	{
		_bold = value;
	}

	public DateTime getBounds()
	{
		return _bounds.copy();
	}

	public void setBounds(DateTime value)
	{
		_bounds = value.copy();
	}
}
