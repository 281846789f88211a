/*
 * Holds an owner bounds and a render context for a document part and tracks whether an owner has
 * been assigned. copy returns a shallow clone via Object.clone, so the copy shares the same owner
 * and geometry objects as the original.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

class DocumentPart3 implements Cloneable
{
	private BoundsRect owner;
	private RenderContext2 geometry;
	protected boolean initialized;

	protected DocumentPart3(BoundsRect poolPart, RenderContext2 geometry0)
	{
		setOwner(poolPart);

		geometry = geometry0; 
	}

	final BoundsRect getOwner()
	{
		return owner;
	}
	final void setOwner(BoundsRect value)
	{
		owner = value;
		// Any call marks the part initialized, including one passing null.
		initialized = true;
	}

	final boolean isInitialized() {return initialized;}

	final RenderContext2 getGeometry()
	{
		return geometry;
	}

	final DocumentPart3 copy()
	{
		return (DocumentPart3)memberwiseClone();
	}

	private Object memberwiseClone()
	{
		try 
		{
			return clone();
		}
		catch(CloneNotSupportedException e)
		{
			// The class implements Cloneable, so Object.clone should not throw here; the checked
			// exception is only wrapped to keep copy free of a throws clause.
			throw new IllegalStateException(e);
		}
	}
}
