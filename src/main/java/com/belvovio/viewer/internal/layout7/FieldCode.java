/*
 * A ColorTransform of kind 7 that holds one string value and produces no color. copy duplicates
 * the value and the base transforms, and equality and hashing combine the base result with the
 * value.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class FieldCode extends ColorTransform
{
	private String value;

	@Override
	public final int getKind()
	{
		return 7;
	}

	final String getValue()
	{
		return value;
	}
	final void setValue(String value)
	{
		this.value = value;
	}

	@Override
	protected final DrColor2 computeColor(RenderContext4 context)
	{
		// This kind never supplies a color and always returns null.
		return null;
	}

	@Override
	public final ColorTransform copy()
	{
		FieldCode fieldCode = new FieldCode();
		fieldCode.value = value;
		copyTransformsTo(fieldCode);
		return fieldCode;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (!super.equals(obj))
		{
			return false;
		}
		FieldCode other = (FieldCode)obj;
		return ArchiveUtil.stringEquals(other.value, value);
	}

	@Override
	public final int hashCode()
	{
		// A null value adds 0, so it hashes the same as the base alone.
		return super.hashCode() ^ (value == null ? 0 : value.hashCode());
	}
}
