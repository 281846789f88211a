/*
 * Builds a layout tree from an element tree by recursion. Each child that is itself a content
 * provider becomes a nested layout built by the same method. Entries of a subform set are built
 * and attached directly to the current layout, and other keyed elements become leaf shapes.
 * Occurrence limits decide whether an optional child is left out. A page area at the root is
 * replaced by a placeholder when its renderer is created, but its children are still read from the
 * page area itself.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.typing.TypeHelper;

class ElementTreeBuilder
{
    /**
     * provider must also be a ProcessContext, because its content tree is read through that cast.
     * Children that are neither a content provider, a subform set nor an ElementKey are dropped.
     */
    static LayoutBox build(ContentProvider provider, boolean isXFAForm)
    {
        ElementFactory factory = ElementFactory.getInstance();
        ContentProvider rootElement;
        if (TypeHelper.isInstance(provider, PageAreaElement.class))
        {
            rootElement = new PlaceholderElement();
        } else
        {
            rootElement = provider;
        }
        LayoutBox rootLayout = factory.createRenderer(rootElement);
        for (ProcessContext child : ((ProcessContext) provider).getContent().getTree())
        {
            // In an XFA form, page areas are not laid out as part of the content tree.
            if (isXFAForm && TypeHelper.isInstance(child, PageAreaElement.class))
            {
                continue;
            }

            ContentProvider contentProvider = TypeHelper.cast(child, ContentProvider.class);
            XfaSubformSet subformSet = TypeHelper.cast(child, XfaSubformSet.class);
            if (contentProvider != null)
            {
                int min = 1, max = 1;
                ElementContainer container = TypeHelper.cast(child, ElementContainer.class);
                if (container != null)
                {
                    Occur occur = TypeHelper.cast(container.findChild(Occur.elementName()),
                            Occur.class);
                    if (occur != null)
                    {
                        // A zero minimum marked optional counts as one, so only a child with min
                        // 0, max 1 and not optional is skipped. For example, min 0 with max 3 is
                        // still built, once.
                        min = (occur.getMin() == 0 && occur.isOptional()) ? 1 : occur.getMin();
                        max = occur.getMax();
                    }
                }
                if (min == 0 && max == 1)
                {
                    continue;
                }
                rootLayout.addChild(build(contentProvider, isXFAForm));
            } else if (subformSet != null)
            {
                // Only one level is flattened. Entries of the set that are not content providers
                // are ignored, and the rest get the same occurrence test as above.
                for (ProcessContext element : subformSet.getContent().getTree())
                {
                    ContentProvider nested = TypeHelper.cast(element, ContentProvider.class);
                    if (nested != null)
                    {
                        int min = 1, max = 1;
                        ElementContainer container = TypeHelper.cast(element, ElementContainer.class);
                        if (container != null)
                        {
                            Occur occur = TypeHelper.cast(container.findChild(Occur.elementName()),
                                    Occur.class);
                            if (occur != null)
                            {
                                min = (occur.getMin() == 0 && occur.isOptional()) ? 1 : occur.getMin();
                                max = occur.getMax();
                            }
                        }
                        if (min == 0 && max == 1)
                        {
                            continue;
                        }
                        rootLayout.addChild(build(nested, isXFAForm));
                    }
                }
            } else
            {
                ElementKey element = TypeHelper.cast(child, ElementKey.class);
                if (element != null)
                {
                    // ContentAreaField children become RendererHolder leaves, which
                    // AlignmentLayout later fills with pending content; other keyed elements
                    // become plain shapes.
                    ShapeLayout shape = TypeHelper.isInstance(child, ContentAreaField.class)
                            ? new RendererHolder(element) : new ShapeLayout(element);
                    rootLayout.addChild(shape);
                }
            }
        }
        return rootLayout;
    }
}
