/*
 * Models one node of an SVG tree: a tag name, an attribute set, string dictionaries for styles,
 * markers and properties, a parent link and an ordered child list. Every new element starts with
 * the styles stroke-width "0" and fill "black". Its child list is created with the element as
 * owner, so children added through it point back to it. Accessors read and write fixed attribute
 * keys such as id, transform, clip-path, fill-rule and clip-rule. deepCopy rebuilds a node through
 * SvgElementFactory from its tag name, then copies the dictionaries and, recursively, the
 * children.
 */
package com.belvovio.viewer.internal.svg.style2;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.connector.collections.Dictionary;
import com.belvovio.viewer.internal.connector.collections.Entry;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.DefsElement;
import com.belvovio.viewer.internal.c.a.s.c.svgenums.FillRule;

import java.util.Iterator;

public class SvgElement {
    public StyleAttributes attributes;
    /**
     * Created last in each constructor with this element as owner; SvgElementList.add and addAt
     * set each added child's parent to this element.
     */
    private SvgElementList children;
    public Dictionary<String, String> markers;
    public Dictionary<String, String> properties;
    /**
     * Null unless passed to the first constructor; otherwise set by a child list when the element
     * is added, or copied over by deepCopy.
     */
    public SvgElement parent;
    public Dictionary<String, String> styles;
    public String tagName;
    public int index;

    public SvgElement(String value, StyleAttributes astyle, SvgElement p) {
        this.parent = null;
        this.attributes = new StyleAttributes();
        this.styles = new Dictionary<>();
        this.markers = new Dictionary<>();
        this.properties = new Dictionary<>();
        this.tagName = StringUtil.EMPTY;
        this.index = -1;
        // The argument values replace the defaults set just above; astyle is stored by reference,
        // so any other holder of that object sees later attribute changes made here.
        this.tagName = value;
        this.parent = p;
        this.attributes = astyle;
        // Defaults go into styles only; markers and properties start empty, and attributes hold
        // only what astyle already holds.
        initDefaults();
        this.children = new SvgElementList(this);
    }

    public SvgElement() {
        this.parent = null;
        this.attributes = new StyleAttributes();
        this.styles = new Dictionary<>();
        this.markers = new Dictionary<>();
        this.properties = new Dictionary<>();
        this.tagName = StringUtil.EMPTY;
        this.index = -1;
        initDefaults();
        this.children = new SvgElementList(this);
    }

    /**
     * Writes the starting styles that every element has; deepCopy discards them on the copy by
     * replacing its styles dictionary.
     */
    private void initDefaults() {
        this.styles.addItem("stroke-width", "0");
        this.styles.addItem("fill", "black");
    }

    public boolean hasChildren() {
        return this.children.getCount() > 0;
    }

    public final String getId() {
        return this.attributes.getAttribute("id");
    }

    public final void setId(String value) {
        this.attributes.setAttribute("id", value);
    }

    /**
     * Returns true when this element or any ancestor is a DefsElement, found by walking parent
     * links upward; a chain with no DefsElement ends at a null parent and returns false.
     */
    public final boolean isInClipPath() {
        if (TypeUtil.isInstance(this, DefsElement.class)) {
            return true;
        }
        if (this.parent == null || !this.parent.isInClipPath()) {
            return false;
        }
        return true;
    }

    public SvgElement getParent() {
        return this.parent;
    }

    public final SvgElementList getChildren() {
        return this.children;
    }

    public final void addChild(SvgElement child) {
        this.children.add(child);
    }

    /**
     * An absent clip-rule attribute is parsed as "nonzero".
     */
    public int getClipRule() {
        return FillRule.parse(this.attributes.getAttributeOrDefault("clip-rule", "nonzero"));
    }

    /**
     * An absent fill-rule attribute is parsed as "nonzero", as for clip-rule.
     */
    public int getFillRule() {
        return FillRule.parse(this.attributes.getAttributeOrDefault("fill-rule", "nonzero"));
    }

    public final void setClipPath(String value) {
        this.attributes.setAttribute("clip-path", value);
    }

    public final String getTransform() {
        return this.attributes.getAttribute("transform");
    }

    public final void setTransform(String value) {
        this.attributes.setAttribute("transform", value);
    }

    public final boolean hasTransform() {
        return this.attributes.hasAttribute("transform");
    }

    /**
     * Creates the copy from tagName, then copies only keys the copy lacks. Values the new element
     * already holds, such as constructor defaults, are kept over the source's, except styles,
     * which are taken wholly from the source.
     */
    public SvgElement deepCopy() {
        // The factory picks the subclass from tagName, so the copy already carries its
        // constructor's default styles and any attributes that constructor set.
        SvgElement p = SvgElementFactory.create(this.tagName);
        Iterator it = this.attributes.attributeEntries();
        try {
            while (it.hasNext()) {
                Entry<String, String> item = (Entry) it.next();
                if (!p.attributes.hasAttribute((String) item.getKey())) {
                    p.attributes.addAttribute((String) item.getKey(), (String) item.getValue());
                }
            }
        } finally {
            // Disposal runs in finally, so the iterator is released even if a copy step throws;
            // each later loop repeats this pattern.
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // Without this reset the containsKey check below would keep the copy's default
        // stroke-width "0" and fill "black" over the source's values; for example, a source fill
        // of "red" would be lost.
        p.styles = new Dictionary<>();
        Iterator it2 = this.styles.entryIterator();
        try {
            while (it2.hasNext()) {
                Entry<String, String> item2 = (Entry) it2.next();
                if (!p.styles.containsKey((String) item2.getKey())) {
                    p.styles.addItem(item2.getKey(), item2.getValue());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it2, Disposable.class)) {
                ((Disposable) it2).dispose();
            }
        }
        Iterator it3 = this.markers.entryIterator();
        try {
            while (it3.hasNext()) {
                Entry<String, String> item3 = (Entry) it3.next();
                if (!p.markers.containsKey((String) item3.getKey())) {
                    p.markers.addItem(item3.getKey(), item3.getValue());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it3, Disposable.class)) {
                ((Disposable) it3).dispose();
            }
        }
        Iterator it4 = this.properties.entryIterator();
        try {
            while (it4.hasNext()) {
                Entry<String, String> item4 = (Entry) it4.next();
                if (!p.properties.containsKey((String) item4.getKey())) {
                    p.properties.addItem(item4.getKey(), item4.getValue());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it4, Disposable.class)) {
                ((Disposable) it4).dispose();
            }
        }
        // The copy points to the source's parent but is not added to that parent's child list.
        p.parent = this.parent;
        Iterator it5 = this.children.entries();
        try {
            while (it5.hasNext()) {
                Entry<Integer, SvgElement> item5 = (Entry) it5.next();
                // Each child is copied recursively, so the whole subtree is duplicated; the copy
                // is stored under the source's key, which keeps child positions.
                SvgElement childCopy = ((SvgElement) item5.getValue()).deepCopy();
                childCopy.parent = p;
                p.getChildren().addAt(((Integer) item5.getKey()).intValue(), childCopy);
            }
        } finally {
            if (TypeUtil.isAssignable(it5, Disposable.class)) {
                ((Disposable) it5).dispose();
            }
        }
        return p;
    }
}
