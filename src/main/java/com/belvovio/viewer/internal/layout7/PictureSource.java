/*
 * Records where a picture comes from through a kind code. setContent sets it to 1, setReference
 * sets it to 2, and 0 means unset. Any other nonzero kind given through setKind counts as plain.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class PictureSource
	implements Cloneable
{
	private int kind = 0;
	private String reference;
	private EmbeddedResource content;
	private int scale = 1;

	final PictureSource deepCopy()
	{
		// The clone is shallow, so content gets its own copy to keep the two instances from
		// sharing it.
		PictureSource copy = (PictureSource)memberwiseClone();
		if (content != null)
		{
			copy.content = content.copy();
		}
		return copy;
	}

	public final boolean isSet()
	{
		return (this.kind != 0);
	}

	public final boolean isFile()
	{
		return (this.kind == 1);
	}

	public final boolean isUrl()
	{
		return (this.kind == 2);
	}

	public final boolean isPlain()
	{
		return (isSet() && !isFile() && !isUrl());
	}

	public final int getKind()
	{
		return this.kind;
	}

	public final void setKind(int value)
	{
		this.kind = value;
	}

	public final EmbeddedResource getContent()
	{
		return this.content;
	}

	public final void setContent(EmbeddedResource value)
	{
		// A null value is ignored, and both content and kind stay unchanged.
		if (value == null)
		{
			return;
		}
		this.content = value;
		this.kind = 1;
	}

	public final String getReference()
	{
		return this.reference;
	}

	public final void setReference(String value)
	{
		// A null or empty reference is ignored. A set reference switches kind to 2 but keeps any
		// earlier content.
		if (!StringUtils.isNotEmpty(value))
		{
			return;
		}
		this.reference = value;
		this.kind = 2;
	}

	public final int getScale()
	{
		return this.scale;
	}

	public final void setScale(int value)
	{
		this.scale = value;
	}

	private Object memberwiseClone()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Not expected, since the class implements Cloneable.
			throw new IllegalStateException(e);
		}
	}
}
