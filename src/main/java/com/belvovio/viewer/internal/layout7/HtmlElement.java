/*
 * Represents an element in a DomNode tree, holding tag, namespace URI, an attribute collection and
 * a child NodeList, and exposes it through the TableStyleOptions interface. Two derived values are
 * cached against version counters, the element-only child array against the child list and the
 * split class names against the attributes, so each is rebuilt only after a change. Layout flags
 * are set in updateFlags, either from a fixed set of tag names or from the children's block-level
 * and mixed-content flags, and read back through the interface accessors. writeOuterHtml
 * serializes the element and its subtree inside a namespace scope it pushes and pops.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

class HtmlElement extends DomNode implements TableStyleOptions {
    /**
     * Shared zero-length result for elements without class names.
     */
    private static String[] EMPTY_STRINGS = new String[0];
    private String tagName;
    private String namespaceUri;
    private NodeList children;
    private AttributeCollection attributes;
    private boolean firstChildInline;
    private boolean lastChildInline;
    private boolean hasInlineContent;
    private boolean endsBlock;
    private boolean blockLevel;
    private boolean mixedContent;
    private boolean selfClosing;
    /**
     * Valid only while childrenVersion equals the child list's version.
     */
    private TableStyleOptions[] cachedElementChildren;
    private long childrenVersion;
    /**
     * Valid only while classNamesVersion equals the attribute collection's version.
     */
    private String[] classNames;
    private long classNamesVersion;
    /**
     * Order matters to computeVoidFlags: the first two entries return false with all flags
     * cleared, and the other four set blockLevel.
     */
    private static final NameIndex VOID_TAGS = new NameIndex("script", "style", "img", "svg", "br", "hr");

    HtmlElement(final String tag) {
        // Elements made from a tag alone go into the XHTML namespace with an empty attribute
        // collection.
        this(tag, "http://www.w3.org/1999/xhtml", new AttributeCollection());
    }

    HtmlElement(final String tag, final boolean isClosed) {
        this(tag, "http://www.w3.org/1999/xhtml", new AttributeCollection());
        this.selfClosing = isClosed;
    }

    HtmlElement(final String tag, final String ns, final AttributeCollection attributes) {
        StringUtils.checkNotNull(tag);
        this.tagName = tag;
        this.namespaceUri = ns;
        this.children = new NodeList(this);
        this.attributes = attributes;
    }

    /**
     * Tests only nodes reached while the iterator is descending and returns the first HtmlElement
     * whose tag equals desiredTag, or null when none does.
     */
    final HtmlElement getElementByTagName(final String desiredTag) {
        final SiblingIterator iterator = new SiblingIterator(this);
        while (iterator.moveNext()) {
            final HtmlElement element;
            if (iterator.isDescending() && (element = ArchiveUtil.safeCast(iterator.getCurrent(), HtmlElement.class)) != null) {
                final HtmlElement elem = element;
                if (StringUtil.areEqual(element.tagName, desiredTag)) {
                    return element;
                }
            }
        }
        return null;
    }

    @Override
    public final XmlNode2 getParent() {
        return this.getParentNode();
    }

    @Override
    public final XmlNode2 getNextSibling() {
        for (int i = 0; i < this.children.size(); ++i) {
            if (this.children.get(i) instanceof TableStyleOptions) {
                return (TableStyleOptions) this.children.get(i);
            }
        }
        return null;
    }

    @Override
    public final XmlNode2 getPreviousSibling() {
        // Text and other non-element siblings are skipped, giving the nearest earlier
        // TableStyleOptions or null.
        for (DomNode previous = this.getPreviousSiblingNode(); previous != null; previous = previous.getPreviousSiblingNode()) {
            if (previous instanceof TableStyleOptions) {
                return (TableStyleOptions) previous;
            }
        }
        return null;
    }

    @Override
    public final XmlNode2 getFirstChild() {
        for (DomNode domNode = this.getNextSiblingNode(); domNode != null; domNode = domNode.getNextSiblingNode()) {
            if (domNode instanceof TableStyleOptions) {
                return (TableStyleOptions) domNode;
            }
        }
        return null;
    }

    @Override
    public final XmlNode2[] getChildNodes() {
        // The cached array itself is returned, so callers must not modify it.
        if (this.childrenVersion == this.children.getVersion()) {
            return this.cachedElementChildren;
        }
        // Two passes, counting then filling, size the array exactly; e.g. children text, div,
        // text, span give an array of div and span.
        int n = 0;
        for (final DomNode o : this.children) {
            final DomNode domNode;
            if ((domNode = o) instanceof TableStyleOptions) {
                ++n;
            }
        }
        this.cachedElementChildren = new TableStyleOptions[n];
        int n2 = 0;
        for (final DomNode o2 : this.children) {
            final DomNode domNode2;
            if ((domNode2 = o2) instanceof TableStyleOptions) {
                this.cachedElementChildren[n2++] = (TableStyleOptions) domNode2;
            }
        }
        this.childrenVersion = this.children.getVersion();
        return this.cachedElementChildren;
    }

    /**
     * True only when there is exactly one HtmlElement child and no non-element child is flagged
     * block-level.
     */
    @Override
    public final boolean isFirstColumn() {
        boolean b = false;
        for (final DomNode o : this.children) {
            final DomNode domNode;
            if ((domNode = o) instanceof HtmlElement) {
                if (b) {
                    return false;
                }
                b = true;
            } else if (domNode.isBlockLevelFlag()) {
                return false;
            }
        }
        return b;
    }

    @Override
    public final String[] getAttributeNames() {
        // Class names are reparsed only if the attributes changed since the last parse.
        this.ensureClassNames();
        return this.classNames;
    }

    @Override
    public final boolean isLastColumn() {
        return this.firstChildInline;
    }

    @Override
    public final boolean isFirstRow() {
        return this.lastChildInline;
    }

    @Override
    public final boolean isLastRow() {
        return this.hasInlineContent;
    }

    @Override
    public final boolean isBandedRows() {
        return this.blockLevel;
    }

    @Override
    public final boolean isBandedColumns() {
        return this.endsBlock;
    }

    @Override
    public final String getAttribute(final String name) {
        // A missing attribute gives null.
        return this.attributes.getStringOrDefault(name, null);
    }

    @Override
    public final String getAttributeValue(final String name, final String defaultValue) {
        return this.attributes.getStringOrDefault(name, defaultValue);
    }

    @Override
    public final String getNamespace() {
        return resolveLanguage(this);
    }

    @Override
    public final String getNodeName() {
        return this.namespaceUri;
    }

    @Override
    public final String getNodeValue() {
        return this.tagName;
    }

    @Override
    public final boolean isElement() {
        return this.selfClosing;
    }

    @Override
    public final String getLocalName() {
        for (int i = 0; i < this.children.size(); ++i) {
            if (this.children.get(i) instanceof EscapedTextNode) {
                return ((EscapedTextNode) this.children.get(i)).getText();
            }
        }
        return "";
    }

    @Override
    final void writeOuterHtml(final StringBuilder stringBuilder, final NamespaceResolver namespaceResolver) {
        // The scope is pushed before attributes are serialized and popped after the closing tag,
        // so every write for this subtree sees it.
        namespaceResolver.pushScope(this);
        ArchiveUtil.append(stringBuilder.append('<'), this.tagName);
        String value;
        if (!StringUtil.areEqual(value = this.attributes.serialize(namespaceResolver), "")) {
            ArchiveUtil.append(stringBuilder.append(' '), value);
        }
        // An element with no children is written in self-closing form, e.g. "<br />".
        if (this.children.size() == 0) {
            ArchiveUtil.append(stringBuilder, " />");
        } else {
            stringBuilder.append('>');
            // HTML parsing drops one leading newline in pre, textarea and listing, so an extra
            // newline is written before a text first child that starts with one to keep that text
            // intact.
            if ("http://www.w3.org/1999/xhtml".equals(this.namespaceUri) && ("pre".equals(this.tagName) || "textarea".equals(this.tagName) || "listing".equals(this.tagName)) && this.children.size() > 0 && this.children.get(0) instanceof EscapedTextNode) {
                final String text;
                if ((text = ((EscapedTextNode) this.children.get(0)).getText()).length() > 0 && text.charAt(0) == '\n') {
                    stringBuilder.append('\n');
                }
            }
            for (final DomNode o : this.children) {
                final DomNode domNode;
                (domNode = o).writeOuterHtml(stringBuilder, namespaceResolver);
            }
            ArchiveUtil.append(ArchiveUtil.append(stringBuilder, "</"), this.tagName).append('>');
        }
        namespaceResolver.popScope();
    }

    @Override
    final boolean isMixedContent() {
        return this.mixedContent;
    }

    @Override
    final boolean isBlockLevelFlag() {
        return this.blockLevel;
    }

    /**
     * Walks up the parents until a lang attribute is found; the nearest one wins, and an element
     * with none in its ancestry gets an empty string.
     */
    private static String resolveLanguage(final HtmlElement htmlElement) {
        final XmlAttribute4 findAttribute;
        if ((findAttribute = htmlElement.attributes.findAttribute("lang")) != null) {
            return findAttribute.getValue();
        }
        if (htmlElement.getParentNode() != null) {
            return resolveLanguage(htmlElement.getParentNode());
        }
        return "";
    }

    final String getTag() {
        return this.tagName;
    }

    final String getNamespaceUri() {
        return this.namespaceUri;
    }

    final NodeList getChildList() {
        return this.children;
    }

    final AttributeCollection getAttributes() {
        return this.attributes;
    }

    @Override
    protected final boolean updateFlags(final boolean b, final boolean b2) {
        // A true first argument takes flags from the tag name; otherwise they are derived from the
        // children.
        if (b) {
            return this.computeVoidFlags();
        }
        return this.computeBlockFlags();
    }

    @Override
    protected final boolean isPreformatted() {
        return "pre".equals(this.tagName) || "xmp".equals(this.tagName) || "listing".equals(this.tagName) || "plaintext".equals(this.tagName);
    }

    /**
     * All six flags are reset first; script and style then return false, img, svg, br and hr set
     * blockLevel, and any other tag returns true with every flag cleared.
     */
    private boolean computeVoidFlags() {
        this.firstChildInline = false;
        this.lastChildInline = false;
        this.hasInlineContent = false;
        this.blockLevel = false;
        this.mixedContent = false;
        this.endsBlock = false;
        switch (HtmlElement.VOID_TAGS.indexOf(this.tagName)) {
            case 0:
            case 1: {
                return false;
            }
            case 2:
            case 3:
            case 4:
            case 5: {
                this.blockLevel = true;
                break;
            }
        }
        return true;
    }

    /**
     * E.g. a div with children p (block-level, mixed) then text gives firstChildInline and
     * lastChildInline false, blockLevel and hasInlineContent true, mixedContent true, and
     * endsBlock set on the p.
     */
    private boolean computeBlockFlags() {
        HtmlElement htmlElement = null;
        boolean b = true;
        for (final DomNode o : this.children) {
            final DomNode domNode;
            if ((domNode = o).isBlockLevelFlag()) {
                if (b) {
                    // firstChildInline is fixed by the first block-level child and lastChildInline
                    // follows each later one, so it ends up describing the last.
                    this.firstChildInline = !domNode.isMixedContent();
                    b = false;
                }
                this.blockLevel = true;
                this.lastChildInline = !domNode.isMixedContent();
            }
            if (domNode.isMixedContent()) {
                this.hasInlineContent = true;
                final HtmlElement htmlElement2;
                if ((htmlElement2 = ArchiveUtil.safeCast(domNode, HtmlElement.class)) != null) {
                    htmlElement = htmlElement2;
                }
            }
        }
        // Mixed when any child is mixed, or when a block tag has a block-level child.
        this.mixedContent = ((BlockDisplayHelper.isBlockTag(this.tagName) && this.blockLevel) || this.hasInlineContent);
        if (htmlElement != null) {
            // Only the last mixed child that is an HtmlElement gets endsBlock.
            htmlElement.endsBlock = true;
        }
        // An element without a parent always ends a block.
        if (this.getParentNode() == null) {
            this.endsBlock = true;
        }
        return true;
    }

    private void ensureClassNames() {
        if (this.classNamesVersion != this.attributes.getVersion()) {
            this.parseClassNames();
        }
    }

    private void parseClassNames() {
        final String stringOrDefault;
        // A missing or empty class attribute yields EMPTY_STRINGS; the version is recorded either
        // way so the next call reuses the result.
        if (!StringUtil.areEqual(stringOrDefault = this.attributes.getStringOrDefault("class", ""), "")) {
            this.classNames = CssValueConverter.splitTokens(stringOrDefault);
        } else {
            this.classNames = HtmlElement.EMPTY_STRINGS;
        }
        this.classNamesVersion = this.attributes.getVersion();
    }
}
