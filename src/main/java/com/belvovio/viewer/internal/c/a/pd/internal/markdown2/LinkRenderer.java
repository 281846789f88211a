/*
 * Writes a link element as Markdown "[text](href \"title\")". Entry writes "[", the element's
 * content follows, and leaving writes the rest and closes the context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

public class LinkRenderer extends NodeVisitor {
    @Override
    public boolean visitElement(Element element, MarkdownContext context) {
        context.setType(5);
        context.getWriter().write(context, "[");

        return false;
    }

    @Override
    public boolean leaveElement(Element element, MarkdownContext context) {
        // The href is resolved through the link context's resolver only when the attribute exists
        // and a base URI is set. In every other case the attribute value is written directly.
        if (element.hasAttribute("href")) {
            if (context.getLinkContext().hasBaseUri()) {
                String resolved = context.getLinkContext().getResolver().resolve(element.getAttribute("href"));
                context.getWriter().writeFormat(context, "]({0}", resolved);
            } else {
                context.getWriter().writeFormat(context, "]({0}", element.getAttribute("href"));
            }
        } else {
            context.getWriter().writeFormat(context, "]({0}", element.getAttribute("href"));
        }

        // The title is written with escaping switched off, and the previous escaping state is then
        // restored, giving for example [x](a.html "Home").
        if (element.hasAttribute("title")) {
            boolean oldEscaping = context.isEscaping();
            context.setEscaping(false);
            context.getWriter().writeFormat(context, " \"{0}\"", element.getAttribute("title"));
            context.setEscaping(oldEscaping);
        }

        context.getWriter().write(context, ")");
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
