/*
 * Writes an image element as Markdown "![alt](src \"title\")" entirely on entry; leaving only
 * closes the context. An element without a src attribute produces no output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

public class ImageRenderer extends NodeVisitor {
    @Override
    public boolean visitElement(Element element, MarkdownContext context) {
        context.setType(7);

        if (element.hasAttribute("src")) {
            // Escaping is switched off for the alt text and then restored, so the caller's setting
            // survives.
            boolean oldValue = context.isEscaping();
            context.setEscaping(false);
            String altText = element.getAttribute("alt");
            context.getWriter().writeFormat(context, "![{0}]", altText);
            context.setEscaping(oldValue);

            // With formatter 1, the current width is forced to 2 while the URL is written and then
            // restored to the saved value.
            int currentWidth = context.getCurrentWidth();
            if (context.getSaveOptions().getFormatter() == 1)
                context.setCurrentWidth(2);

            // When the link context has a base URI, src passes through its resolver; otherwise it
            // is written as given.
            if (context.getLinkContext().hasBaseUri()) {
                String resolved = context.getLinkContext().getResolver().resolve(element.getAttribute("src"));
                context.getWriter().writeFormat(context, "({0}", resolved);
            } else {
                context.getWriter().writeFormat(context, "({0}", element.getAttribute("src"));
            }

            if (context.getSaveOptions().getFormatter() == 1)
                context.setCurrentWidth(currentWidth);

            if (element.hasAttribute("title")) {
                oldValue = context.isEscaping();
                context.setEscaping(false);
                context.getWriter().writeFormat(context, " \"{0}\"", element.getAttribute("title"));
                context.setEscaping(oldValue);
            }

            // The closing parenthesis comes last, so an optional title sits inside it, for example
            // ![a](p.png "t").
            context.getWriter().write(context, ")");
        }

        return false;
    }

    @Override
    public boolean leaveElement(Element element, MarkdownContext context) {
        context.closeContext();

        return false;
    }

    @Override
    public boolean isBlockLevel() {
        return true;
    }

    @Override
    public int getNestingLevel() {
        return 1;
    }
}
