/*
 * Turns a page's link annotations that carry a URI action into SubjectBlocks, each holding the
 * URI, the text lines read inside the annotation's rectangle, and that rectangle. collectFields
 * takes every link annotation on the page, while collectFieldsAt keeps only those whose rectangle
 * lies within the given bounds. Both go through buildField, which returns null for links without a
 * URI action, and such links are left out of the result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.extraction2;

import com.belvovio.viewer.internal.pdf.AnnotationBase;
import com.belvovio.viewer.internal.pdf.LinkAnnotation;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.pdf.TextBlock;
import com.belvovio.viewer.internal.pdf.URIAction;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class FieldCollector
{
	public final GenericList<SubjectBlock> collectFields(Page2 page)
	{
		GenericList<SubjectBlock> result = new GenericList<SubjectBlock>();
		Iterator<AnnotationBase> iterator = page.getAnnotations().iterator();
		try
		{
			while(iterator.hasNext())
			{
			AnnotationBase annotation = iterator.next();
				if (TypeHelper.isInstance(annotation, LinkAnnotation.class))
				{
					SubjectBlock block = buildField(page, annotation);
					if (block != null)
					{
						result.addItem(block);
					}
				}
			}
		}
		finally
		{
			// Runs in finally so the iterator is disposed even if building a block throws.
			if (TypeHelper.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		return result;
	}

	public final GenericList<SubjectBlock> collectFieldsAt(Page2 page, Rectangle3 bounds)
	{
		GenericList<SubjectBlock> result = new GenericList<SubjectBlock>();
		for (AnnotationBase annotation : page.getAnnotations())
		{
			// The type test comes first, so containsRotated is only evaluated for link
			// annotations.
			if 
				(
					TypeHelper.isInstance(annotation, LinkAnnotation.class) &&
					bounds.containsRotated(annotation.getRect(), 0.0)
				)
			{
				SubjectBlock block = buildField(page, annotation);
				if (block != null)
				{
					result.addItem(block);
				}
			}
		}
		return result;
	}

	private SubjectBlock buildField(Page2 page, AnnotationBase annotation)
	{
		TextBlock textBlock = new TextBlock();
		textBlock.getFontContext().setEnabled(true);
		// The bounds must be set before page.accept, so the visit gathers only text inside the
		// annotation's rectangle.
		textBlock.getFontContext().setBounds(annotation.getRect());
		// The page is visited before the action is checked, so links without a URI action still
		// cost one text pass.
		page.accept(textBlock);
		// The null check below drops links whose action does not come back as a URIAction.
		URIAction uriAction = TypeHelper.cast(TypeHelper.cast(annotation, LinkAnnotation.class).getAction(), URIAction.class);
		if (uriAction != null)
		{
			return new SubjectBlock(uriAction.getUri(), textBlock.getLines(), annotation.getRect());
		}
		return null;
	}
}
