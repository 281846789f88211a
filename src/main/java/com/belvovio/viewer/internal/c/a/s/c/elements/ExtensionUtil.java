/*
 * Finds, creates and copies extension children of a DrawingContainer, keyed by their "uri"
 * attribute. Each lookup walks source.getChildren() in order, reads the attribute from the child's
 * underlying node, compares it with StringUtil.equals and stops at the first match.
 * getOrCreateExtension builds on findTypedExtension, and copyExtension uses findTypedExtension to
 * decide whether the target already has the extension.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.core.api.shared.platform.arrays2.xml3.PairOperandsB;

public class ExtensionUtil
{
    /**
     * Returns the matching child's element rather than the child itself; a null source or no match
     * gives null, and children without a "uri" attribute are skipped.
     */
    public static NodeBase findExtensionElement(DrawingContainer source, String url)
    {
        if (source == null)
        {
            return null;
        }

        for (ChartElement element : source.getChildren())
        {
            PairOperandsB pair = element.getElement().getNode().getAttributes().getAttribute("uri");

            if (pair != null)
            {
                if (StringUtil.equals(pair.getValue(), url))
                {
                    return element.getElement();
                }
            }
        }

        return null;
    }

    /**
     * Same search as findExtensionElement, but it returns the matching child itself, cast to
     * DerivedValueElement.
     */
    public static DerivedValueElement findTypedExtension(DrawingContainer source, String url)
    {
        if (source == null)
        {
            return null;
        }

        for (ChartElement element : source.getChildren())
        {
            PairOperandsB pair = element.getElement().getNode().getAttributes().getAttribute("uri");
            if (pair != null)
            {
                if (StringUtil.equals(pair.getValue(), url))
                {
                    return (DerivedValueElement) element;
                }
            }
        }

        return null;
    }

    public static ChartElement getOrCreateExtension(DrawingContainer source, String url)
    {
        // When no child carries the url, a new child is added and named with an ext element string
        // that holds that uri and binds the PresentationML main namespace to "p"; otherwise the
        // existing child is returned and nothing is added.
        ChartElement element = findTypedExtension(source, url);

        if (element == null)
        {
            element = source.addChild();
            element.setName(StringUtil.concat("<p:ext uri=\"", url,
                "\" xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"></p:ext>"));
        }

        return element;
    }

    public static void copyExtension(DrawingContainer source, DrawingContainer target, String url)
    {
        // Nothing is copied if the target already has this url. Otherwise every matching source
        // child, not just the first, becomes a new target child named from its namespace
        // declarations.
        if (findTypedExtension(target, url) == null)
        {
            for (ChartElement element : source.getChildren())
            {
                PairOperandsB pair = element.getElement().getNode().getAttributes().getAttribute("uri");
                if (pair != null)
                {
                    if (StringUtil.equals(pair.getValue(), url))
                    {
                        target.addChild().setName(element.getNamespaceDeclarations());
                    }
                }
            }
        }
    }
}
