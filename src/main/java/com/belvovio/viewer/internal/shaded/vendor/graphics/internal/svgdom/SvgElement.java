/*
 * Holds one node of a parsed SVG tree: its tag name, prefix, text, parent link, depth and keyed
 * child collection. It also keeps four key/value tables (attributes, styles, presentation
 * attributes, CSS properties), several name lists and a bounds map, all reached through getters.
 * Every constructor stores its arguments and ends by calling initialize, which seeds styles with
 * stroke-width "-1" and creates the node's StyleState. mergeStyles folds styles into attributes,
 * reading the inline "style" attribute through parseStyleAttribute so that declarations there win.
 * cloneNode copies the tables entry by entry into a fresh node and clones the children
 * recursively, pointing each copied child at the new node.
 */
package com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgdom;

import com.belvovio.viewer.internal.c.a.i.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.patterns.Bounds;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/// <summary>
/// Represents a node in the DOM tree.
/// </summary>
public class SvgElement {
    /// <summary>
    /// Holds parent SVGElement.
    /// </summary>
    protected SvgElement parent = null;
    /// <summary>
    /// Holds depth of SVGElement.
    /// </summary>
    private int depth = 0;
    /// <summary>
    /// Holds attributes of SVGElement.
    /// </summary>
    protected Hashtable2 attributes = new Hashtable2();
    /// <summary>
    /// Holds styles of SVGElement.
    /// </summary>
    private final Hashtable2 styles = new Hashtable2();

    /**
     * Not read by mergeStyles; cloneNode copies its entries into the clone.
     */
    public Hashtable2 presentationAttributes = new Hashtable2();
    /**
     * Within this class it is only handed out by getCssProperties and copied by cloneNode.
     */
    private final Dictionary2<String, String> cssProperties = new Dictionary2<>();

    /// <summary>
    /// Gets the depth of the node in the XML tree.
    /// </summary>

    public int getDepth() {
        return depth;
    }

    public Hashtable2 getAttributes() {

        // Returns the live table, so callers see changes made by others, including the entries
        // mergeStyles adds.
        return attributes;
    }

    public void setAttributes(Hashtable2 attributes) {
        // Swaps in the given table by reference without copying it, and later mergeStyles calls
        // write into this table.
        this.attributes = attributes;
    }

    public Hashtable2 getStyles() {
        return styles;
    }

    public Dictionary2<String, String> getCssProperties() {
        return cssProperties;
    }

    // Contains all child nodes of SVGElement.
    public IndexedCollection<SvgElement> children = new IndexedCollection<>();

    /**
     * Gets and sets the children of the current node.
     *

     */
    public final IndexedCollection<SvgElement> getChildren() {
        return children;
    }

    public final void setChildren(IndexedCollection<SvgElement> value) {
        // Replaces the collection as is; the parent field of the elements in it is not updated
        // here.
        children = value;
    }

    // Contains the text value of this SVGElement.
    protected String textContent;


    public String getTextContent() {
        // Empty string for the constructors that take no text, but null for a node built with the
        // no-arg constructor, since the field has no initializer.
        return this.textContent;
    }

    // Contains the tagName, if this SVGElement has one.
    public String tagName = StringHelper.EMPTY;

    /// <summary>
    /// Gets and sets the tag name of an xml node.
    /// </summary>
    public final String getTagName() {
        return tagName;
    }

    public final void setTagName(String value) {
        tagName = value;
    }

    // Contains the prefix of the current type if there is one.
    public String prefix = StringHelper.EMPTY;

    public final String getPrefix() {
        return prefix;
    }

    public final void setPrefix(String value) {
        prefix = value;
    }

    public ObjectList<String> classNames = new ObjectList<>();
    protected ObjectList<String> inheritableNames = new ObjectList<>();

    /// <summary>
    /// Gets a list of inheritable property names.
    /// </summary>
    public ObjectList<String> getInheritableNames() {
        return inheritableNames;
    }

    protected ObjectList<String> animatedNames = new ObjectList<>();

    /// <summary>
    /// Gets a list of animated property names.
    /// </summary>
    public ObjectList<String> getAnimatedNames() {
        return animatedNames;
    }

    protected ObjectList<String> pendingNames = new ObjectList<>();

    /// <summary>
    /// Gets a list of pending property names.
    /// </summary>
    public ObjectList<String> getPendingNames() {
        return pendingNames;
    }

    protected ObjectList<String> ignoredNames = new ObjectList<>();

    /// <summary>
    /// Gets a list of ignored property names.
    /// </summary>
    public ObjectList<String> getIgnoredNames() {
        return ignoredNames;
    }

    // The layer of the SVGElement.
    private int layer = -1;

    /// <summary>
    /// Gets and sets the layer of the node.
    /// </summary>
    public int getLayer() {
        // Starts at -1 until setLayer assigns a value.
        return layer;
    }

    public void setLayer(int value) {
        layer = value;
    }

    // The style state of the SVGElement.
    private StyleState styleContext;

    /// <summary>
    /// Gets the style state of the node.
    /// </summary>
    public final StyleState getStyleContext() {
        // Created by initialize for every constructed node; cloneNode replaces the clone's state
        // with a copy of this node's.
        return styleContext;
    }

    protected ObjectList<String> trailingNames = new ObjectList<>();

    /// <summary>
    /// Gets a list of trailing names.
    /// </summary>
    public ObjectList<String> getTrailingNames() {
        return trailingNames;
    }

    protected ObjectList<String> leadingNames = new ObjectList<>();

    /// <summary>
    /// Gets a list of leading names.
    /// </summary>
    public ObjectList<String> getLeadingNames() {
        return leadingNames;
    }

    protected ObjectList<String> escapedNames = new ObjectList<>();

    /// <summary>
    /// Gets a list of escaped names.
    /// </summary>
    public ObjectList<String> getEscapedNames() {
        return escapedNames;
    }

    protected ObjectList<String> referencedNames = new ObjectList<>();

    /// <summary>
    /// Gets a list of referenced names.
    /// </summary>
    public ObjectList<String> getReferencedNames() {
        return referencedNames;
    }

    public Dictionary2<Object, Bounds> boundsByKey = new Dictionary2<>();

    /// <summary>
    /// Gets the parent node of the current node.
    /// </summary>
    public SvgElement getParent() {
        return parent;
    }

    public int getNodeType() {
        return 0;
    }

    public GraphicsPath getFillPaint() {
        return null;
    }

    /**
     * Depth stays 0 here; the attribute table is kept by reference, so mergeStyles later writes
     * into the caller's table.
     */
    public SvgElement(String tagName, Hashtable2 attrCollection, SvgElement parent) {
        this.tagName = tagName;
        this.textContent = StringHelper.EMPTY;
        this.parent = parent;
        this.attributes = attrCollection;
        this.initialize();
    }

    /**
     * Also takes the text content and depth; value is stored as given, null included.
     */
    public SvgElement(String tagName, String value, Hashtable2 attrCollection, SvgElement parent, int depth) {
        this.textContent = value;
        this.tagName = tagName;
        this.parent = parent;
        this.attributes = attrCollection;
        this.depth = depth;
        this.initialize();
    }

    public SvgElement(String tagName, Hashtable2 attrCollection, SvgElement parent, int depth) {
        this.tagName = tagName;
        this.textContent = StringHelper.EMPTY;
        this.parent = parent;
        this.attributes = attrCollection;
        this.depth = depth;
        this.initialize();
    }

    /**
     * Leaves parent null, tag and prefix empty, textContent null and every table at its own empty
     * initializer; cloneNode builds on this.
     */
    public SvgElement() {
        this.initialize();
    }

    /**
     * A second call adds nothing, because by then every style key and any stroke-width default are
     * already attributes, and existing attributes are never overwritten.
     */
    public void mergeStyles() {
        // Empty when there is no "style" attribute.
        Dictionary2<String, String> stylePairs = SvgElement.parseStyleAttribute(this);
        // Add a default stroke-width when a stroke is set without a width.
        if ((this.attributes.containsKey("stroke") || stylePairs.containsKey("stroke")) && !this.attributes.containsKey("stroke-width") && !stylePairs.containsKey("stroke-width")) {
            // Doing this before the copy loop matters: otherwise the "-1" seeded by initialize
            // would be copied first and block the default. Example: stroke="red" with no width
            // anywhere gives stroke-width "1", while with no stroke at all the loop copies "-1".
            this.attributes.add3("stroke-width", "1");
        }
        // Copy styles to attributes of this element, if the attribute is not defined.
        Iterator iterator = this.styles.iterator();
        try {
            while (iterator.hasNext()) {
                AttributeEntry style = (AttributeEntry) iterator.next();
                boolean isDefined = false;
                // A style key counts as defined when it is a direct attribute or a declaration
                // inside the inline style attribute; e.g. style="stroke-width:2" keeps "-1" from
                // being copied.
                if (this.attributes.containsKey(style.getKey())) {
                    isDefined = true;
                } else if (this.attributes.containsKey("style")) {
                    if (stylePairs.containsKey((String) style.getKey())) {
                        isDefined = true;
                    }
                }
                if (isDefined == false) {
                    // Only missing keys are added, so explicit attributes and inline declarations
                    // take precedence over styles.
                    this.attributes.add3(style.getKey(), style.getValue());
                }
            }
        } finally {
            // Runs even if the loop throws, and disposes the iterator only when it implements
            // Disposable.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public boolean hasChildren() {
        // True when at least one child is stored.
        return this.children.size() != 0;
    }

    /**
     * Builds the copy on the no-arg constructor, so initialize has already run on it; layer, the
     * bounds map and the name lists are not copied and keep their initial values (layer -1, empty
     * collections).
     */
    public Object cloneNode() {
        SvgElement n = new SvgElement();
        Iterator attributeIterator = this.attributes.iterator();
        try {
            while (attributeIterator.hasNext()) {
                AttributeEntry attr = (AttributeEntry) attributeIterator.next();
                // The new node's attributes start empty, so this normally adds; the setItem branch
                // covers keys already present.
                if (!n.attributes.containsKey(attr.getKey())) {
                    n.attributes.add3(attr.getKey(), attr.getValue());
                } else {
                    n.attributes.setItem(attr.getKey(), attr.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstance(attributeIterator, Disposable.class)) {
                ((Disposable) attributeIterator).dispose();
            }
        }
        Iterator styleIterator = this.styles.iterator();
        try {
            while (styleIterator.hasNext()) {
                AttributeEntry attr = (AttributeEntry) styleIterator.next();
                // Needed here: initialize put stroke-width "-1" into n.styles, so that key takes
                // the setItem branch and receives this node's value.
                if (!n.styles.containsKey(attr.getKey())) {
                    n.styles.add3(attr.getKey(), attr.getValue());
                } else {
                    n.styles.setItem(attr.getKey(), attr.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstance(styleIterator, Disposable.class)) {
                ((Disposable) styleIterator).dispose();
            }
        }
        Iterator presentationIterator = this.presentationAttributes.iterator();
        try {
            while (presentationIterator.hasNext()) {
                AttributeEntry attr = (AttributeEntry) presentationIterator.next();
                if (!n.presentationAttributes.containsKey(attr.getKey())) {
                    n.presentationAttributes.add3(attr.getKey(), attr.getValue());
                } else {
                    n.presentationAttributes.setItem(attr.getKey(), attr.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstance(presentationIterator, Disposable.class)) {
                ((Disposable) presentationIterator).dispose();
            }
        }
        Iterator cssIterator = this.cssProperties.iterator();
        try {
            while (cssIterator.hasNext()) {
                DictionaryEntry2 attr = (DictionaryEntry2) cssIterator.next();
                if (!((Dictionary2) n.cssProperties).containsKey(attr.getKey())) {
                    ((Dictionary2) n.cssProperties).addItem(attr.getKey(), attr.getValue());
                } else {
                    ((Dictionary2) n.cssProperties).set_Item(attr.getKey(), attr.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstance(cssIterator, Disposable.class)) {
                ((Disposable) cssIterator).dispose();
            }
        }
        n.tagName = this.tagName;
        n.textContent = this.textContent;
        n.prefix = this.prefix;
        // n.parent is null right after the no-arg constructor, so the copy gets this node's
        // parent; for a cloned child the caller overwrites it with the new parent right after.
        n.parent = n.parent == null ? this.parent : n.parent;
        n.depth = this.depth;
        Iterator childIterator = this.children.iterator();
        try {
            while (childIterator.hasNext()) {
                IndexedCollection.Entry child = (IndexedCollection.Entry) childIterator.next();
                // Each child is copied through this same method, so the whole subtree is
                // duplicated.
                SvgElement chlCl = (SvgElement) ((SvgElement) child.getValue()).cloneNode();
                // Without this the cloned child would still point at the original node as its
                // parent.
                chlCl.parent = n;
                // Reuses the original key, so lookups by key behave the same in the copy.
                n.children.add(child.getKey(), chlCl);
            }
        } finally {
            if (TypeHelper.isInstance(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }
        }
        // Overwrites the StyleState that initialize made for n; this node's styleContext is
        // non-null because every constructor runs initialize.
        n.styleContext = this.styleContext.copy();
        return n;
    }

    private void initialize() {
        // This value reaches attributes through mergeStyles only when there is no stroke and
        // neither a stroke-width attribute nor an inline stroke-width declaration.
        this.styles.add3("stroke-width", "-1");
        this.styleContext = new StyleState(this);
    }

    /**
     * Splits the "style" attribute on ";" into declarations and each declaration on ":" into name
     * and value, trimming both; e.g. "fill: red ; stroke:blue" yields fill to red and stroke to
     * blue.
     */
    private static Dictionary2<String, String> parseStyleAttribute(SvgElement elem) {
        Dictionary2<String, String> dic = new Dictionary2<>();
        if (!elem.attributes.containsKey("style")) {
            return dic;
        }

        String[] styleInfo = StringHelper.split(elem.attributes.getItem("style").toString(), new String[]{";"}, 1);
        for (String pair : styleInfo) {
            String[] pairInfo = StringHelper.split(pair, new String[]{":"}, 1);
            // Pieces without a colon, such as an empty piece after a trailing ";", are skipped.
            if (pairInfo.length >= 2) {
                dic.addItem(StringHelper.trim(pairInfo[0]), StringHelper.trim(pairInfo[1]));
            }
        }
        return dic;
    }
}
