/*
 * Moves ActiveX controls between a control list and a shape collection. applyItems reads each
 * control into a newly added shape, and applyDeferredItems writes shapes back as controls of a
 * list that is only made on demand.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.AlternateContent;
import com.belvovio.viewer.internal.c.a.s.c.elements.ControlList2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

class ShapeListWriter
{
	public static void applyItems(LayerCollection target, ControlList2 source, ObjectRegistry relations)
	{
		// A null control list adds nothing.
		if (source == null)
		{
			return;
		}

		for (AlternateContent control : source.getControls())
		{
			Layer2 shape = ((ShapeCollection4)target).addShape();
			ActiveXShapeConverter.readActiveX(shape, control, relations);

			// A shape whose identity still matches the default id and that got no transform is
			// removed again, so only placed controls stay in the collection.
			if (StyleGuid.matches(((Shape2)shape).getIdentity(), StyleGuid.DEFAULT_ID))
			{
				if (shape.getTransform() == null)
				{
					target.removeShape(shape);
				}
			}	
		}
	}

	public static void applyDeferredItems(LayerCollection target, NullaryFunction<ControlList2> oleObjectsFactory, RenderContext3 relationBuilder)
	{
		// Returning before the factory is invoked means an empty collection never creates a
		// control list.
		if (target.size() == 0)
		{
			return;
		}

		ControlList2 targetList = oleObjectsFactory.invoke();
		Iterator collectionEnumerator = target.getShapeEnumerator();
		try
		{
			while (collectionEnumerator.hasNext())
			{
				Layer2 shape = (Layer2)collectionEnumerator.next();
				// Only shapes for which isInitialized returns false get a new control.
				if (!((Shape2)shape).isInitialized())
				{
					ActiveXShapeConverter.writeActiveX(shape, targetList.addControl(), relationBuilder);
				}
			}
		}
		finally
		{
			// Disposal happens in finally, so the enumerator is released even when writing a
			// control throws.
			if (TypeUtil.isAssignable(collectionEnumerator, Disposable.class))
			{
				((Disposable)collectionEnumerator).dispose();
			}
		}
	}
}
