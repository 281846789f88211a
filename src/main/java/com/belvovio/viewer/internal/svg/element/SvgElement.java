/*
 * Represents one node of a parsed SVG tree: its name, text, explicit attributes, default
 * attributes, child nodes held in a map, and a parent link. mergeDefaultAttributes fills in
 * missing attributes from the defaults after reading the inline style attribute. copy builds a
 * duplicate of the node and its whole subtree. Every constructor calls initDefaults, so each node
 * starts with a stroke-width default of "-1".
 */
package com.belvovio.viewer.internal.svg.element;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.engine.vector.svg.common.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.vector.svg.attributes.AttributeMap;
import com.belvovio.viewer.internal.core.engine.vector.svg.attributes.MapEntry;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Iterator;

public class SvgElement {

    public SvgElement parent = null;
    private int level = 0;
    /**
     * mergeDefaultAttributes writes into this map in place.
     */
    public AttributeMap attributes = new AttributeMap();
    public final AttributeMap defaultAttributes = new AttributeMap();
    public AttributeMap extraAttributes = new AttributeMap();
    private final Dictionary2<String, String> styleProperties = new Dictionary2<>();
    /**
     * Values here are child SvgElements; copy() casts each one, so a value of any other type
     * throws ClassCastException there.
     */
    public AttributeMap children = new AttributeMap();
    public String elementName = Strings.EMPTY;
    protected String text;
    public String prefix = Strings.EMPTY;
    public ItemList<String> transforms = new ItemList<>();
    protected ItemList<String> links = new ItemList<>();
    protected ItemList<String> clipPaths = new ItemList<>();
    protected ItemList<String> masks = new ItemList<>();
    protected ItemList<String> filters = new ItemList<>();
    public int order = -1;
    public ItemList<String> classes = new ItemList<>();
    public ItemList<String> gradients = new ItemList<>();
    public ItemList<String> patterns = new ItemList<>();
    public ItemList<String> markers = new ItemList<>();
    public ItemList<String> shadows = new ItemList<>();
    public Dictionary2<Object, AffineMatrix> listeners = new Dictionary2<>();

    public AttributeMap getAttributes() {
        return attributes;
    }

    public void setAttributes(AttributeMap attributes) {
        this.attributes = attributes;
    }

    public AttributeMap getDefaultAttributes() {
        return defaultAttributes;
    }

    public String getText() {
        return text;
    }

    /**
     * The attribute map is stored by reference, so merging defaults later changes the caller's map
     * too; level stays 0.
     */
    public SvgElement(String elementName, AttributeMap attributes, SvgElement parent) {
        this.elementName = elementName;
        this.text = Strings.EMPTY;
        this.parent = parent;
        this.attributes = attributes;
        initDefaults();
    }

    public SvgElement(String elementName, String text, AttributeMap attributes, SvgElement parent, int level) {
        this.text = text;
        this.elementName = elementName;
        this.parent = parent;
        this.attributes = attributes;
        this.level = level;
        initDefaults();
    }

    public SvgElement(String elementName, AttributeMap attributes, SvgElement parent, int level) {
        this.elementName = elementName;
        this.text = Strings.EMPTY;
        this.parent = parent;
        this.attributes = attributes;
        this.level = level;
        initDefaults();
    }

    /**
     * text is left null here, unlike the other constructors, which set it.
     */
    public SvgElement() {
        initDefaults();
    }

    public SvgElement getParent() {
        return parent;
    }

    /**
     * The stroke-width check runs before the default loop on purpose. With {stroke: red}, "1" is
     * added first, so the loop finds stroke-width and skips the "-1" default. With {fill: blue}
     * there is no stroke, so "-1" is added from the defaults.
     */
    public void mergeDefaultAttributes() {
        Dictionary2<String, String> styles = parseStyleAttribute(this);
        // a stroke without an explicit width gets a width of 1
        if ((attributes.containsKey("stroke") || styles.containsKey("stroke")) && !attributes.containsKey("stroke-width") && !styles.containsKey("stroke-width")) {
            attributes.add("stroke-width", "1");
        }

        Iterator iteratorDefAtt = defaultAttributes.iterator();
        try {
            while (iteratorDefAtt.hasNext()) {
                MapEntry defaultAtt = ((MapEntry) (iteratorDefAtt.next()));
                boolean found = false;
                if (attributes.containsKey(defaultAtt.getKey())) {
                    found = true;
                } else if (attributes.containsKey("style") && styles.containsKey((String) defaultAtt.getKey())) {
                    found = true;
                }

                if (!found) {
                    attributes.add(defaultAtt.getKey(), defaultAtt.getValue());
                }
            }
        } finally {
            // Runs even if the loop throws, so the iterator is disposed whenever it implements
            // Disposable.
            if (TypeHelper.isInstance(iteratorDefAtt, Disposable.class)) {
                ((Disposable) iteratorDefAtt).dispose();
            }
        }
    }

    /**
     * Maps are copied entry by entry and children are copied recursively, so the new tree shares
     * no nodes with this one. transforms, classes, gradients, order and the other list fields are
     * not carried over, and the copy keeps its fresh initial values. Callers must cast the Object
     * result.
     */
    public Object copy() {
        SvgElement copy = new SvgElement();

        Iterator attribute = attributes.iterator();
        try {
            while (attribute.hasNext()) {
                MapEntry kvpAttribute = ((MapEntry) (attribute.next()));
                if (!copy.attributes.containsKey(kvpAttribute.getKey())) {
                    copy.attributes.add(kvpAttribute.getKey(), kvpAttribute.getValue());
                } else {
                    copy.attributes.set(kvpAttribute.getKey(), kvpAttribute.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstance(attribute, Disposable.class)) {
                ((Disposable) attribute).dispose();
            }
        }

        Iterator kvpDefaultAttribute = defaultAttributes.iterator();
        try {
            while (kvpDefaultAttribute.hasNext()) {
                MapEntry kvpDefaultAttribute2 = ((MapEntry) (kvpDefaultAttribute.next()));
                // The fresh copy already holds stroke-width "-1" from initDefaults, so that key
                // takes the set branch and gets this node's value.
                if (!copy.defaultAttributes.containsKey(kvpDefaultAttribute2.getKey())) {
                    copy.defaultAttributes.add(kvpDefaultAttribute2.getKey(), kvpDefaultAttribute2.getValue());
                } else {
                    copy.defaultAttributes.set(kvpDefaultAttribute2.getKey(), kvpDefaultAttribute2.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstance(kvpDefaultAttribute, Disposable.class)) {
                ((Disposable) kvpDefaultAttribute).dispose();
            }
        }

        Iterator att = extraAttributes.iterator();
        try {
            while (att.hasNext()) {
                MapEntry kvpAtt = ((MapEntry) (att.next()));
                if (!copy.extraAttributes.containsKey(kvpAtt.getKey())) {
                    copy.extraAttributes.add(kvpAtt.getKey(), kvpAtt.getValue());
                } else {
                    copy.extraAttributes.set(kvpAtt.getKey(), kvpAtt.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstance(att, Disposable.class)) {
                ((Disposable) att).dispose();
            }
        }

        Iterator style = styleProperties.iterator();
        try {
            while (style.hasNext()) {
                KeyValuePair2 styleKvp = ((KeyValuePair2) (style.next()));
                if (!copy.styleProperties.containsKey((String) styleKvp.getKey())) {
                    copy.styleProperties.addItem((String) styleKvp.getKey(), (String) styleKvp.getValue());
                } else {
                    copy.styleProperties.set_Item((String) styleKvp.getKey(), (String) styleKvp.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstance(style, Disposable.class)) {
                ((Disposable) style).dispose();
            }
        }

        copy.elementName = elementName;
        copy.text = text;
        copy.prefix = prefix;
        // A fresh copy's parent is always null at this point, so it takes this node's parent;
        // children are reparented below.
        copy.parent = copy.parent == null ? parent : copy.parent;
        copy.level = level;

        copy.prefix = prefix;

        Iterator child = children.iterator();
        try {
            while (child.hasNext()) {
                MapEntry kvpChild = ((MapEntry) (child.next()));

                SvgElement temp = (SvgElement) ((SvgElement) kvpChild.getValue()).copy();
                // Points the copied child at the new node, so the copied subtree refers only to
                // itself and not to the original.
                temp.parent = copy;
                copy.children.add(kvpChild.getKey(), temp);
            }
        } finally {
            if (TypeHelper.isInstance(child, Disposable.class)) {
                ((Disposable) child).dispose();
            }
        }
        return copy;
    }

    private void initDefaults() {
        defaultAttributes.add("stroke-width", "-1");
    }

    /**
     * Splits the style attribute on ";" and each part on ":", then trims both sides. "stroke: red;
     * fill:none" gives {stroke: red, fill: none}. Parts without a colon, such as the empty piece
     * after a trailing ";", are skipped, and a node without a style attribute gets an empty
     * dictionary.
     */
    private static Dictionary2<String, String> parseStyleAttribute(SvgElement svgElement) {
        final Dictionary2<String, String> newItem = new Dictionary2<>();
        if (!svgElement.attributes.containsKey("style"))
            return newItem;
        String[] styles = Strings.split(svgElement.attributes.get("style").toString(), new String[]
                {";"}, 1);
        for (String stylePart : styles) {
            String[] stylePartItem = Strings.split(stylePart, new String[]
                    {":"}, 1);
            if (stylePartItem.length >= 2) {
                newItem.addItem(Strings.trim(stylePartItem[0]), Strings.trim(stylePartItem[1]));
            }
        }
        return newItem;
    }
}
