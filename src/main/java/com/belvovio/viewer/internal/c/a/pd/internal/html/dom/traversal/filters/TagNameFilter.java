package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;

/**
 * A filter which only accept a certain kind of tag.
 */
public class TagNameFilter extends NodeFilter {

    /**
     * Instantiates a new filter with the specific tag names.
     * @param tagNames the expected tag names
     */
    public TagNameFilter(String... tagNames) {
        this(parseTags(tagNames));
    }

    /**
     * Instantiates a new filter with the specific tag names.
     * @param tagNames the expected tag names.
     */
    public TagNameFilter(TagName... tagNames) {
        tags = tagNames;
    }

    private final TagName[] tags;

    private static TagName[] parseTags(String... tagNames) {
        TagName[] tags = new TagName[tagNames.length];
        for (int i = 0; i < tagNames.length; i++) {
            tags[i] = TagName.of(tagNames[i]);
        }
        return tags;
    }

    /**
     * Accepts the specified tags and skips others.
     * @param node element to check for tag name.
     * @return {@link NodeFilter#FILTER_ACCEPT} if the element has target tag name; otherwise {@link NodeFilter#FILTER_SKIP}.
     */
    @Override
    public short acceptNode(Node node) {
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            Element element = (Element) node;
            for (int i = 0, length = tags.length; i < length; i++) {
                if (tags[i].matches(element._Tag)) {
                    return FILTER_ACCEPT;
                }
            }
        }
        return FILTER_SKIP;
    }
}
