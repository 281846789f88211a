/*
 * Page node that checks its size attributes, opens a page on the renderer, optionally merges
 * consecutive text lines, renders its children in order and closes the page. collect forwards the
 * shared link slots to every child, so hyperlink detection can continue across them.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tree;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ConnectionState;
import com.belvovio.viewer.internal.render4.RenderContext2;
import com.belvovio.viewer.internal.c.a.n.internal.rendering3.Renderer;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

public class PageElement extends TreeNode {
    public PageElement(AttributeMap attributes) {
        super(attributes);
    }

    @Override
    public void render(Renderer renderer) {
        // Keys 6 and 7 are required; if either is missing, an ArgumentException is thrown before
        // any renderer call.
        if (!getAttributes().has(6) || !getAttributes().has(7))
            throw new ArgumentException(StringUtils.concat(new String[]{"Please report exception. Page size not defined in ", this.toString()}));
        if (getAttributes().has(4)) {
            renderer.beginPageWithAttributes(
                    ((Float) getAttributes().get(6)).floatValue(),
                    ((Float) getAttributes().get(7)).floatValue(),
                    getAttributes());
        }
        else {
            renderer.beginPage(
                    ((Float) getAttributes().get(6)).floatValue(),
                    ((Float) getAttributes().get(7)).floatValue());
        }

		// Merging runs on every render, after the page is opened and before any child renders.
		chainGroups();

		for (TreeNode node : this)
			node.render(renderer);

		renderer.endPage();
    }

    @Override
    public void collect(ConnectionState[] previousLink, AttributeMap[] previousAttrs) {
    	for (TreeNode node : this) {
            node.collect(previousLink, previousAttrs);
        }
    }

    public SizeF2 getPageSize() {
        if (!getAttributes().has(6) || !getAttributes().has(7))
        	throw new ArgumentException("Please report exception. Page does not contain size attributes."); //$NON-NLS-1$
        return new SizeF2(((float) getAttributes().get(6)), ((float) getAttributes().get(7)));

    }

    private void chainGroups() {

        // Adjacent text lines are merged only for this combination of render options
        if (!((RenderContext2.getInstance().getOptions().getRenderMode() == 0) && (RenderContext2.getInstance().getOptions().getTextMode() == 1)))
            return;
        TextLineNode previous = null;

        // previous is the line that later lines try to join. After a successful merge it stays, so
        // lines A, B and C can all merge into A. A failed merge makes the new line previous, and
        // any non-text child resets it to null, so no merge crosses that child.
        for (TreeNode element : this)
        {
            TextLineNode textElement = element instanceof TextLineNode ? (TextLineNode) (element) : null;
            if (textElement != null && previous != null)
            {
                if (!previous.tryMerge(textElement))
                    previous = textElement;
            }
            else
            {
                previous = textElement;
            }
        }
    }
}
