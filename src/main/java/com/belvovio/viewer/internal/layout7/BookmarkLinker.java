/*
 * Rewrites in-document links in an element tree, then patches the generated HTML so each link
 * points at its target. linkBookmarks walks the tree, gives every anchor whose href holds a '#' a
 * writer from the subclass, groups the writers by fragment name and swaps the href for the
 * writer's reference. setBookmarkPositions scans rendered HTML for named anchors and id'd divs and
 * stores position data on the writers grouped under that name. replaceBookmarkRefs then lets each
 * writer rewrite its reference in the final HTML, so the three calls run in that order on one
 * instance that shares bookmarkLists.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.layout.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.core.api.layout.internal.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

abstract class BookmarkLinker<TBookmarkWriter extends BookmarkWriter> {
    /**
     * Maps a fragment name to every writer created for a link to it; several links to one target
     * share one list.
     */
    private Shading3<ArrayList<TBookmarkWriter>> bookmarkLists;
    private HtmlOptions document;
    /**
     * Next writer id; ids start at 0 and rise by one per rewritten anchor across the whole tree.
     */
    private int counter;

    BookmarkLinker(HtmlOptions document) {
        this.document = document;
        this.bookmarkLists = new Shading3<ArrayList<TBookmarkWriter>>();
        this.counter = 0;
    }

    final void linkBookmarks(XmlElementNode element) {
        if ("a".equals(element.getTagName())) {
            NamedAttribute hrefAttr = element.getAttributes().getAttribute("href");
            if (hrefAttr != null) {
                int hashIndex = StringUtil.indexOf(hrefAttr.getValue(), "#", MatchOptions.ORDINAL);
                if (hashIndex != -1) {
                    BookmarkWriter writer = createBookmarkWriter(this.counter);
                    // Only the text after the first '#' is kept, so "page.html#intro" yields
                    // "intro" and a bare "#" yields an empty name.
                    String refName = hrefAttr.getValue().substring(hashIndex + 1);
                    this.counter++;

                    if (!this.bookmarkLists.containsKey(refName)) {
                        this.bookmarkLists.put(refName, new ArrayList<TBookmarkWriter>());
                    }

                    ArrayList<TBookmarkWriter> list = this.bookmarkLists.get(refName);
                    ListUtil.add(list, (TBookmarkWriter) writer);

                    // The href is removed and then added again, so the element keeps a single href
                    // that now holds the writer's reference.
                    element.getAttributes().removeAttribute("href");
                    NamedValue3 namedAttribute = new NamedValue3("href", writer.getRefName());
                    element.getAttributes().add(namedAttribute);
                }
            }
        }

        // Recurses into every element child, including children of anchors already rewritten;
        // other content nodes are passed over.
        for (ContentNode child : element.getChildren()) {
            if (child instanceof XmlElementNode) {
                linkBookmarks((XmlElementNode) child);
            }
        }
    }

    final void setBookmarkPositions(String html, int start, int end) {
        Iterator<RegexMatch> it2 = Regex2.findAllIn(html, "<a name=\"|<div id=\"").iterator();
        while (it2.hasNext()) {
            RegexMatch match = it2.next();
            int nameStart = match.getIndex() + match.getLength();
            int valueEnd = StringUtil.indexOfFrom(html, "\"", nameStart, MatchOptions.ORDINAL);
            // Takes the name up to the next quote: for <a name="top"> the match ends after the
            // opening quote and the name is "top".
            String refName = html.substring(nameStart, ((nameStart + valueEnd) - nameStart));
            ArrayList<TBookmarkWriter> list;
            if ((list = this.bookmarkLists.get(refName)) != null) {
                // The offset is measured on all HTML before the tag, giving where the target
                // begins in the rendered text.
                String placedHtml = html.substring(0, (0 + match.getIndex()));
                int offset = document.getFontSource().measureOffset(placedHtml);

                // Every writer for this name gets the same start, end and offset; names that no
                // link refers to are dropped by the null check above.
                for (BookmarkWriter writer : list) {
                    writer.setStartPos(start);
                    writer.setEndPos(end);
                    writer.setOffset(offset);
                }
            }
        }
    }

    final String replaceBookmarkRefs(String html) {
        for (String refName : this.bookmarkLists.keys()) {
            ArrayList<TBookmarkWriter> list = this.bookmarkLists.get(refName);
            
            for (BookmarkWriter writer : list) {
                html = writer.replaceRef(html);
            }
        }
        
        return html;
    }

    protected abstract TBookmarkWriter createBookmarkWriter(int id);
}
