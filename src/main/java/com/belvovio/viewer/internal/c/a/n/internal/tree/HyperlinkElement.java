/*
 * Text node that can become a hyperlink. While nodes are walked in order, collect decides whether
 * its text starts a new link, continues the previous node's link, or is a bare email address.
 * render then wraps the text in beginLink and endLink only if a link was set, so collect must run
 * over the tree before render for detected links to appear.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tree;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ConnectionState;
import com.belvovio.viewer.internal.c.a.n.internal.regex.CrossPaintContext;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.matching.Match2;
import com.belvovio.viewer.internal.c.a.n.internal.rendering3.Renderer;

public class HyperlinkElement extends TreeNode {
    private String url;

    private AttributeMap Attributes2;

    private ConnectionState link;

    public HyperlinkElement(String url, AttributeMap attributes, ConnectionState link) {
        super(attributes);
        this.url = url;
        this.Attributes2 = attributes;
        this.link = link;
    }

    @Override
    public void render(Renderer renderer) {
        if (this.link != null) {
            renderer.beginLink(link);
        }
        renderer.renderText(url, Attributes2);
        if (this.link != null) {
            renderer.endLink();
        }
    }
    
    
    public AttributeMap getAttributes2() {
		return Attributes2;
	}

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * On a match, writes the matched text into result[0] and returns true; otherwise result is
     * left untouched.
     */
    private static boolean tryExtractLink(String values, String[] result) {
        Match2 match = CrossPaintContext.match(values, ""); //$NON-NLS-1$
        if (match.isSuccess()) {
            result[0] = match.getValue();
            return true;
        }
        return false;
    }
    
    private static boolean isEmailAddress(String adress) {
        Match2 match = CrossPaintContext.matchWithOptions(adress, "", 66); //$NON-NLS-1$
        // The match counts only if it is as long as the input, so an address with extra text
        // around it is rejected.
        return (match.isSuccess() && match.getValue().length() == adress.length());
    }

    @Override
    public void collect(ConnectionState[] link, AttributeMap[] attrs) {
        // The one-element arrays carry the last link and its attributes from node to node; a node
        // that already has a link clears them, so the next node cannot extend it.
        if (this.link != null) {
            link[0] = null;
            attrs[0] = null;
        }
        else {
            String url = null;
            // Continuation needs a previous link and attributes, equal values under key 23, and a
            // value under key 21 that differs from ArgbColor.buttonShadow() and equals this
            // node's.
            if (link[0] != null && attrs[0] != null && attrs[0].get(23).equals(Attributes2.get(23))
                    && attrs[0].has(21) != false
                    && ArgbColor.isNotEqual((ArgbColor) attrs[0].get(21), ArgbColor.buttonShadow())
                    && attrs[0].get(21).equals(Attributes2.get(21))) {
                String candidate = StringUtils.concat(new String[] { link[0].getUrl(), StringUtils.normalize(StringUtils.trim(this.url, new char[] {})) });
                // If the joined text is a link, or is "mailto:" followed by a full-length address
                // match, this node takes the previous link, its URL becomes the joined text, and
                // the slots stay set for the next node.
                if (tryExtractLink(candidate, new String[] {url})
                        || candidate.length() > 7 && StringUtils.startsWith(candidate, "mailto:") && isEmailAddress(StringUtils.substring(candidate, 7))) { //$NON-NLS-1$
                    this.link = link[0];
                    link[0].setUrl(candidate);
                    return;
                }
            }
            else {
                String candidate = StringUtils.normalize(StringUtils.trim(this.url, new char[] {}));
                String[] result = { url };
                if (tryExtractLink(candidate, result)) {
                    candidate = result[0];
                    this.link = new ConnectionState(Rectangle2.EMPTY.copy(), candidate);
                    link[0] = this.link;
                    attrs[0] = Attributes2;
                    return;
                }
            }

            // Reached when continuation or extraction fails: text that is wholly an email address
            // gets a new "mailto:" link, and anything else clears the slots.
            String str1 = StringUtils.normalize(StringUtils.trim(this.url, new char[] {}));
            if (isEmailAddress(str1)) {
                this.link = new ConnectionState(Rectangle2.EMPTY.copy(), StringUtils.concat(new String[] { "mailto:", str1 }));
                link[0] = this.link;
                attrs[0] = Attributes2;
            }
            else {
                link[0] = null;
                attrs[0] = null;
            }
        }
    }

    @Override
    void dispose() {
        if (Attributes2 != null) {
            this.Attributes2.clear();
        }
        Attributes2 = null;
        this.link = null;
        super.dispose();
    }
}
