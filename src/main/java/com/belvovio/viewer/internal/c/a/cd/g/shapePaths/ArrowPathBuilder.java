/*
 * Places the geometry of a referenced entity: its base product is dispatched through
 * ShapeDispatcher, each face in the returned item list is rotated, given a new basis and
 * translated using the entity's transform, and that same list is wrapped in a new ShapeResult.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapePaths;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcReferenceEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;
import com.belvovio.viewer.internal.components.libraries.cad.formats.geometry.Face;
import com.belvovio.viewer.internal.components.libraries.cad.formats.geometry.Vector3;
import com.belvovio.viewer.internal.components.libraries.cad.formats.helpers.TypeCheck;
import com.belvovio.viewer.internal.components.libraries.cad.formats.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeDispatcher;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.components.libraries.cad.formats.transforms.TransformHelper;
import com.belvovio.viewer.internal.components.libraries.cad.runtime.collections.generic.ItemList;

import java.util.Iterator;

public class ArrowPathBuilder implements ShapePathBuilder
{
	@Override
	public final ShapeResult toPath(IfcTypeMarker op)
	{
		IfcReferenceEntity p = (IfcReferenceEntity)op;
		ItemList path = ShapeDispatcher.getInstance().dispatchProduct(p.getBase()).getItems();
		Iterator iterator = path.iterator();
		try
		{
			while (iterator.hasNext())
			{
				// Every item is assumed to be a Face; any other item type throws
				// ClassCastException.
				Face face = (Face)iterator.next();
				// Rotation, axes and origin are read from the same transform on each pass, so
				// every face gets identical values.
				double angle = TransformHelper.getRotation(p.getTransform());
				Vector3 xAxis = TransformHelper.getXAxis(p.getTransform());
				Vector3 yAxis = TransformHelper.getYAxis(p.getTransform());
				Vector3 origin = TransformHelper.getOrigin(p.getTransform());
				// Rotation and basis come first and translation last, so the face is oriented
				// before it is moved to the transform's origin; the third basis axis is always (0,
				// 0, 1).
				face.rotate(angle);
				face.setBasis(xAxis, yAxis, new Vector3(0, 0, 1));
				face.translate(origin);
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
		return new ShapeResult(path);
	}
}
