/*
 * Path markup step that closes a path: applying it marks the list data as closed, and writing it
 * emits an empty a:close element.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListData;

final class CloseMarker implements Markup, Cloneable
{
	@Override public final Markup copy()
	{
		return (CloseMarker)this.memberwiseClone();
	}

	@Override public final void applyTo(GeometryContext context, ListData data)
	{
		data.setClosed(true);
	}

	@Override public final void writeTo(AttributeWriter writer)
	{
		writer.writeEmptyElement("a:close");
	}

	/**
	 * The class implements Cloneable, so clone does not throw here; the copy is shallow, and the
	 * class has no fields to share.
	 */
	private Object memberwiseClone()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
