/*
 * Base for every element in the tree. It keeps a parent group, a SubjectBlock document and an
 * auto-size flag, all of which GroupContext sets when the element is added. findViewport climbs
 * the parent links to locate the viewport an element belongs to. onAttached is the hook subclasses
 * override to react once they have been placed in a group.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;

public abstract class ObjectContext extends DisposableObject2
{
	private GroupContext parent;

	public final GroupContext getParent()
	{
		return parent;
	}

	public final void setParent(GroupContext value)
	{
		parent = value;
	}

	private SubjectBlock document;

	public final SubjectBlock getDocument()
	{
		return document;
	}

	public final void setDocument(SubjectBlock value)
	{
		document = value;
	}

	private boolean autoSize;

	public final boolean isAutoSize()
	{
		return autoSize;
	}

	public final void setAutoSize(boolean value)
	{
		autoSize = value;
	}

	// Walks up the parent chain to the nearest enclosing viewport.
	public static ViewportElement findViewport(ObjectContext element)
	{
		// The search begins at the parent, so an element that is itself a viewport is never
		// returned for itself. When the root is reached with no viewport found, the result is
		// null.
		if (element.parent == null)
		{
			return null;
		}
		if (element.parent instanceof ViewportElement)
		{
			return (ViewportElement)element.parent;
		}
		// Recursion goes one level per call. The first viewport met on the way up is returned,
		// even if other viewports sit higher in the chain.
		return ObjectContext.findViewport( element.parent );
	}

	// Called after the element has been added to a group.
	public void onAttached()
	{
	}
}
