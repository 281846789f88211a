/*
 * Holds one node of an SVG tree. A node is either an element with a tag, a namespace, an attribute
 * map and ordered children, or a text node with an empty tag and some text. Inner nodes link to
 * their parent as an XmlNode2, and getParentElement reads that link back as an SvgElement. Other
 * code writes per-node render state through setters: two style sets, origin, extent, scale,
 * viewport, fill, stroke and a resource map created on first use. Queries for visibility, viewport
 * kind and inherited lang read that state, and deepCopy rebuilds the subtree under a new parent.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

class SvgElement implements XmlNode2 {
    private String namespace;
    private String tagName;
    private ArrayList<SvgElement> children;
    private String text;
    private SvgElement previousSibling;
    private SvgElement nextSibling;
    private StyleDeclarations computedStyle;
    private StyleDeclarations specifiedStyle;
    /**
     * The geometry and scale fields start at 0.0 and change only through their setters, since
     * nothing in this class computes them.
     */
    private double originX;
    private double originY;
    private double extentX;
    private double extentY;
    private double scaleX;
    private double scaleY;
    private FloatRect viewport;
    private ParagraphStyle fill;
    private FormattingProperties stroke;
    private HashMap<String, String> entities;
    private HashMap<String, byte[]> resources;
    private HashMap<String, KeyValuePair3> attributes;

    /**
     * Shared zero-length result for every element whose class attribute is missing or empty, so
     * those calls allocate nothing.
     */
    private static String[] EMPTY_NAMES = new String[0];

    private XmlNode2 parent;
    /**
     * Null until the first getAttributeNames call, after which the same array is returned.
     */
    private String[] classNames;

    /**
     * The attribute map is stored, not copied, so the caller and this element see the same
     * entries. The map must be non-null because every attribute lookup calls methods on it. Both
     * style sets start at StyleDeclarations.DEFAULT.
     */
    SvgElement(String tagName, String namespace, HashMap<String, KeyValuePair3> attributes, HashMap<String, String> entities, XmlNode2 parent) {
        this.tagName = tagName;
        this.namespace = namespace;
        this.children = new ArrayList();
        this.attributes = attributes;
        this.entities = entities;
        this.parent = parent;
        this.computedStyle = StyleDeclarations.DEFAULT;
        this.specifiedStyle = StyleDeclarations.DEFAULT;
    }

    @Override
    public final XmlNode2 getParent() {
        return this.parent;
    }

    @Override
    public final XmlNode2 getNextSibling() {
        for (SvgElement e : this.children) {
            if (!e.isTextNode()) {
                return e;
            }
        }
        return null;
    }

    @Override
    public final XmlNode2 getPreviousSibling() {
        for (SvgElement p = this.nextSibling; p != null; p = p.nextSibling) {
            if (!p.isTextNode()) {
                return p;
            }
        }
        return null;
    }

    @Override
    public final XmlNode2[] getChildNodes() {
        return this.children.toArray(new SvgElement[0]);
    }

    @Override
    public final String getLocalName() {
        StringBuilder localName = null;
        for (SvgElement e : this.children) {
            if (e.isTextNode()) {
                if (localName == null) {
                    localName = new StringBuilder();
                }
                ArchiveUtil.append(localName, e.text);
            }
        }
        if (localName != null) return localName.toString();

        return "";
    }

    @Override
    public final XmlNode2 getFirstChild() {
        for (SvgElement p = this.previousSibling; p != null; p = p.previousSibling) {
            if (!p.isTextNode()) {
                return p;
            }
        }
        return null;
    }

    @Override
    public final String getAttribute(String name) {
        // An absent attribute gives null.
        return this.getAttributeValue(name, null);
    }

    @Override
    public final String getAttributeValue(String key, String defaultValue) {
        // Presence is tested with containsKey, so a name in the map returns whatever its pair
        // holds rather than the default.
        if (attributes.containsKey(key))
            return attributes.get(key).getValue();

        return defaultValue;
    }

    @Override
    public final String[] getAttributeNames() {
        if (this.classNames == null) {
            this.classNames = this.parseClassNames();
        }
        return this.classNames;
    }

    @Override
    public final String getNamespace() {
        return findLanguage(this);
    }

    @Override
    public String toString() {
        // Prints the tag and id joined by a colon. StringBuilder writes a missing id as the text
        // null, so a rect element without an id prints rect:null.
        return new StringBuilder().append(this.tagName).append(":").append(this.getAttributeValue("id", null)).toString();
    }

    @Override
    public final String getNodeName() {
        return this.namespace;
    }

    @Override
    public final String getNodeValue() {
        return this.tagName;
    }

    @Override
    public final boolean isElement() {
        return false;
    }

    /**
     * A new name gets a fresh KeyValuePair3. An existing name keeps its pair object and only
     * changes the value, so a pair fetched earlier through getAttributeNode sees the new value.
     */
    final void setAttribute(String attrName, String attrVal) {
        if (!this.attributes.containsKey(attrName)) {
            ArchiveUtil.addEntry(this.attributes, attrName, new KeyValuePair3(attrName, attrVal));
        } else {
            this.attributes.get(attrName).setValue(attrVal);
        }
    }

    /**
     * Builds a new list on each call, keeping child order but leaving out text nodes.
     */
    final ArrayList<SvgElement> getChildElementList() {
        ArrayList<SvgElement> list = new ArrayList();
        for (SvgElement e : this.children) {
            if (!e.isTextNode()) {
                ListUtil.add(list, e);
            }
        }
        return list;
    }

    final boolean hasAttribute(String name) {
        return this.attributes.containsKey(name);
    }

    final SvgElement deepCopy(XmlNode2 parent) {
        // Both maps are new HashMap instances, so adding or removing keys on the copy leaves this
        // element's maps unchanged. The KeyValuePair3 objects inside the maps are the same ones.
        SvgElement copy = new SvgElement(this.tagName, this.namespace, new HashMap(this.attributes), new HashMap(this.entities), parent);
        copy.text = this.text;
        copy.previousSibling = this.previousSibling;
        copy.nextSibling = this.nextSibling;
        // The copy's computed style starts from this element's specified style.
        copy.computedStyle = this.specifiedStyle;

        // Each child is copied recursively with the copy as its parent, so the whole subtree is
        // rebuilt in its original order.
        for (SvgElement child : this.children) {
            ListUtil.add(copy.children, child.deepCopy(copy));
        }
        return copy;
    }

    final KeyValuePair3 getAttributeNode(String name) {
        if (this.attributes.containsKey(name)) {
            return this.attributes.get(name);
        }
        return null;
    }

    /**
     * The map is created on first use, so getResources returns null until some resource has been
     * stored. Storing under an existing key replaces the earlier bytes.
     */
    final void putResource(String key, byte[] resource) {
        if (this.resources == null) {
            this.resources = new HashMap();
        }
        if (this.resources.containsKey(key)) {
            this.resources.put(key, resource);
        } else {
            ArchiveUtil.addEntry(this.resources, key, resource);
        }
    }

    final String getId() {
        return this.getAttributeValue("id", null);
    }

    /**
     * Returns the live list: adding or removing through it changes this element's children
     * directly. getChildNodes and getChildElementList build new containers instead.
     */
    final ArrayList<SvgElement> getChildren() {
        return this.children;
    }

    final SvgElement getParentElement() {
        return ArchiveUtil.safeCast(this.parent, SvgElement.class);
    }

    final String getText() {
        return this.text;
    }

    final void setText(String value) {
        this.text = value;
    }

    final void setPreviousSibling(SvgElement value) {
        this.previousSibling = value;
    }

    final void setNextSibling(SvgElement value) {
        this.nextSibling = value;
    }

    final StyleDeclarations getComputedStyle() {
        return this.computedStyle;
    }

    final void setComputedStyle(StyleDeclarations value) {
        this.computedStyle = value;
    }

    final StyleDeclarations getSpecifiedStyle() {
        return this.specifiedStyle;
    }

    final void setSpecifiedStyle(StyleDeclarations value) {
        this.specifiedStyle = value;
    }

    final double getOriginX() {
        return this.originX;
    }

    final void setOriginX(double value) {
        this.originX = value;
    }

    final double getOriginY() {
        return this.originY;
    }

    final void setOriginY(double value) {
        this.originY = value;
    }

    final double getExtentX() {
        return this.extentX;
    }

    final void setExtentX(double value) {
        this.extentX = value;
    }

    final double getExtentY() {
        return this.extentY;
    }

    final void setExtentY(double value) {
        this.extentY = value;
    }

    final double getScaleX() {
        return this.scaleX;
    }

    final void setScaleX(double value) {
        this.scaleX = value;
    }

    final double getScaleY() {
        return this.scaleY;
    }

    final void setScaleY(double value) {
        this.scaleY = value;
    }

    /**
     * True as soon as a viewBox attribute exists, even when no FloatRect has been set through
     * setViewport yet.
     */
    final boolean hasViewport() {
        return this.viewport != null || this.hasAttribute("viewBox");
    }

    // A text node has no tag name but carries text.
    final boolean isTextNode() {
        // Both tests use isNullOrEmpty, so a node with an empty tag and empty text is not a text
        // node and stays in getChildElementList.
        return StringUtil.isNullOrEmpty(this.tagName) && !StringUtil.isNullOrEmpty(this.text);
    }

    final boolean isSvgElement() {
        return "svg".equals(this.tagName);
    }

    final boolean isNestedSvg() {
        // An svg element gives true only when getParentElement returns an element.
        return this.isSvgElement() && this.getParentElement() != null;
    }

    final boolean isInDefs() {
        // Only the direct parent's tag is checked. For defs > g > rect, the rect gives false.
        return this.getParentElement() != null && "defs".equals(this.getParentElement().tagName);
    }

    final boolean hasValidId() {
        return StringUtils.isValidId(this.getId());
    }

    final boolean isInUse() {
        // As with isInDefs, only the direct parent is checked, here for a use tag.
        return this.getParentElement() != null && "use".equals(this.getParentElement().tagName);
    }

    final boolean isVisible() {
        // Any one of three tests on the computed style makes the node hidden: visibility hidden,
        // visibility collapse, or display none. The specified style is not read.
        return !this.computedStyle.equalsValue("visibility", "hidden")
                && !this.computedStyle.equalsValue("visibility", "collapse")
                && !this.computedStyle.equalsValue("display", "none");
    }

    final FloatRect getViewport() {
        return this.viewport;
    }

    final void setViewport(FloatRect value) {
        this.viewport = value;
    }

    final ParagraphStyle getFill() {
        return this.fill;
    }

    final void setFill(ParagraphStyle value) {
        this.fill = value;
    }

    final boolean isViewportElement() {
        // These are the five tags that set up their own viewport. Any other tag, including the
        // empty tag of a text node, gives false.
        return this.isSvgElement()
                || "symbol".equals(this.tagName)
                || "marker".equals(this.tagName)
                || "pattern".equals(this.tagName)
                || "view".equals(this.tagName);
    }

    final Iterable<String> getAttributeNames2() {
        // This is the map's live key view, so names added by setAttribute show up in any iteration
        // begun after they were added.
        return this.attributes.keySet();
    }

    final FormattingProperties getStroke() {
        return this.stroke;
    }

    final void setStroke(FormattingProperties value) {
        this.stroke = value;
    }

    final HashMap<String, String> getEntities() {
        return this.entities;
    }

    final HashMap<String, byte[]> getResources() {
        return this.resources;
    }

    // Walks up the parent chain to find an inherited "lang" attribute.
    private static String findLanguage(SvgElement element) {

        String languageStr;
        // A lang attribute with an empty value is still non-null, so it ends the search and takes
        // precedence over any ancestor's value.
        if ((languageStr = element.getAttributeValue("lang", null)) != null) return languageStr;


        // With no lang on this node, the parent is asked. For a rect without lang under a g with
        // lang fr, the result is fr. When no node up the chain has lang, the recursion stops where
        // getParentElement is null and returns an empty string.
        return element.getParentElement() != null ?
                findLanguage(element.getParentElement()) : "";
    }

    private String[] parseClassNames() {
        String classStr = this.getAttributeValue("class", null);
        // Class names come only from the class attribute. A null or empty value gives EMPTY_NAMES,
        // and any other value is split by CssValueConverter.splitTokens.
        return !StringUtil.isNullOrEmpty(classStr) ? CssValueConverter.splitTokens(classStr) : EMPTY_NAMES;
    }
}
