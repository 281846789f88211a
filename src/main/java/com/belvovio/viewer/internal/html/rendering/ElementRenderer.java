/*
 * Renders one or more DOM documents at a given time through the rendering service of the first
 * document's context. During the call, each document's font-selector service is replaced by a
 * FontResolver over its browsing context. A finally block puts the earlier services back and
 * flushes the output context, so the swap is undone even when rendering throws. The other
 * overloads only convert the time to a TimeSpan2 or wrap a single document in an array.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.l47v.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.html.services.RenderingService;
import com.belvovio.viewer.internal.c.a.pd.internal.painting2.PaintNode;
import com.belvovio.viewer.internal.c.a.pd.internal.painting2.SvgDocumentPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;

public class ElementRenderer extends DocumentRenderer<Document2>
{
	@Override
	public void render(RenderContext2 context, TimeSpan2 timestamp, Document2[] elements)
	{
		// An empty array returns here, before the page setup is checked and without flushing the
		// context.
		if (elements.length == 0) {
			return;
		}
		
		validatePageSetup(context.getRenderingOptions().getPageSetup());
		
		FontSelector[] fontResolvers = new FontSelector[elements.length];
		PaintNode[] animators = new PaintNode[elements.length];
		try
		{
			for (int i = 0; i < elements.length; i++)
			{
				Document2 element = elements[i];
				

				// Saved before the replacement below so the finally block can restore it.
				fontResolvers[i] = element.getContext().getService(FontSelector.class);
				

				// The cast requires each document's context to be a BrowsingContext.
				element.getContext().addService(new FontResolver((BrowsingContext)element.getContext()), FontSelector.class);
				

				animators[i] = new SvgDocumentPainter(element, timestamp.getTicks());
			}
			

			// One call renders every painter, using only the RenderingService found on
			// elements[0].
			elements[0].getContext().getService(RenderingService.class).render(this, animators, context, timestamp.getTicks());

		}
		finally
		{
			for (int i = 0; i < elements.length; i++) {
				elements[i].getContext().addService(fontResolvers[i], FontSelector.class);
			}
			
			context.flush4();
		}
	}
	
	public void renderById(RenderContext2 context, long timestamp, Document2[] elements)
	{
		render(context, TimeSpan2.fromTicks(timestamp), elements);
	}
	
	public void renderByName(RenderContext2 context, String timestamp, Document2[] elements)
	{
		render(context, TimeSpan2.parse(timestamp), elements);
	}
	
	@Override
	public void renderElement(RenderContext2 context, TimeSpan2 timestamp, Document2 element)
	{
		render(context, timestamp, new Document2[] { element });
	}
	
	public void renderElementById(RenderContext2 context, long timestamp, Document2 element)
	{
		renderElement(context, TimeSpan2.fromTicks(timestamp), element);
	}
	
	public void renderElementByName(RenderContext2 context, String timestamp, Document2 element)
	{
		renderElement(context, TimeSpan2.parse(timestamp), element);
	}
}
