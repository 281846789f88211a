/*
 * Flattens a group into one result: each child profile is sent through ShapeDispatcher as a
 * product and all of its items are appended in iteration order. The iterator is released in the
 * finally block even when a dispatch throws.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapePaths;

import com.belvovio.viewer.internal.components.libraries.cad.formats.entities.GroupEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;
import com.belvovio.viewer.internal.components.libraries.cad.formats.helpers.TypeCheck;
import com.belvovio.viewer.internal.components.libraries.cad.formats.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeDispatcher;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.components.libraries.cad.runtime.collections.generic.ItemList;

import java.util.Iterator;

public class GroupPathBuilder implements ShapePathBuilder
{
	@Override
	public final ShapeResult toPath(IfcTypeMarker op)
	{
		GroupEntity group = (GroupEntity)op;
		ItemList drawings = new ItemList<> ();
		Iterator iterator = group.getProfiles().iterator();
		try
		{
			while (iterator.hasNext())
			{
				// Each child must be an IfcTypeMarker; an empty profile list yields an empty
				// result, not null.
				IfcTypeMarker child = (IfcTypeMarker)iterator.next();
				drawings.addRange(ShapeDispatcher.getInstance().dispatchProduct(child).getItems());
			}
		}
		finally
		{
			// release the iterator if it holds resources
			if (TypeCheck.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		return new ShapeResult(drawings);
	}
}
