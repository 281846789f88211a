/*
 * Walks a tree of par and iterate timing containers depth first. The two methods are mutually
 * recursive. Each one checks its arguments and, when the container's preset class is neither 0 nor
 * 1, adds what ParagraphBuilder builds for it to the owner's root. It then recurses into children
 * named par or iterate and skips all other children.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresentationAnimation;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimeContainer;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class SequenceWalker
{
	public static void walkParElement(DocumentModel builder, TimeContainer sourceElem, StyleHolder2 info)
	{
		if (builder == null)
		{
			throw new ArgumentNullException3("sequence");
		}

		if (sourceElem == null)
		{
			throw new ArgumentNullException3("parElement");
		}

		// The container's own result is added before its children are visited, so additions to the
		// root follow pre-order.
		if (sourceElem.getPresetClass() != 0 && sourceElem.getPresetClass() != 1)
		{
			ParagraphBuilder.createBuilder(builder, sourceElem, info).build().addTo(builder.getContext().getOwner().getRoot());
		}

		Iterator iterator = sourceElem.getChildren().getIterator();
		try
		{
			while (iterator.hasNext())
			{
				// A child named par must hold a TimeContainer, and one named iterate a
				// PresentationAnimation, or the cast throws.
				ElementHolder child = (ElementHolder) iterator.next();

				if ("par".equals(child.getName()))
				{
					walkParElement(builder, (TimeContainer) child.getElement(), info);
				}

				if ("iterate".equals(child.getName()))
				{
					walkIterateElement(builder, (PresentationAnimation) child.getElement(), info);
				}
			}
		}
		finally
		{
			// Runs even when a recursive call throws, so an iterator that is Disposable is
			// released on every path.
			if (TypeUtil.isOfType(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	public static void walkIterateElement(DocumentModel docxInfo, PresentationAnimation iterateElement, StyleHolder2 renderOptions)
	{
		if (docxInfo == null)
		{
			throw new ArgumentNullException3("sequence");
		}

		if (iterateElement == null)
		{
			throw new ArgumentNullException3("iterateElement");
		}

		// Follows the same rule and order as walkParElement; the two methods differ only in the
		// container type they accept.
		if (iterateElement.getPresetClass() != 0 && iterateElement.getPresetClass() != 1)
		{
			ParagraphBuilder.createBuilder(docxInfo, iterateElement, renderOptions).build().addTo(docxInfo.getContext().getOwner().getRoot());
		}

		Iterator iterator = iterateElement.getChildren().getIterator();
		try
		{
			while (iterator.hasNext())
			{
				ElementHolder child = (ElementHolder) iterator.next();

				if ("par".equals(child.getName()))
				{
					walkParElement(docxInfo, (TimeContainer) child.getElement(), renderOptions);
				}

				if ("iterate".equals(child.getName()))
				{
					walkIterateElement(docxInfo, (PresentationAnimation) child.getElement(), renderOptions);
				}
			}
		}
		finally
		{
			if (TypeUtil.isOfType(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}
}
