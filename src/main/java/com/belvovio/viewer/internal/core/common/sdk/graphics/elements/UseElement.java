/*
 * Models an SVG use element and expands it into a concrete subtree. resolve looks up the
 * referenced element through getFont, then builds an outer g around an inner g. The inner g
 * carries the use element's own attributes except id, position, size and href. A referenced symbol
 * is copied into a new svg viewport, and a referenced svg receives the use element's position and
 * size directly. Any other element is moved by a translate transform. Position defaults to zero
 * user units and size to 100 percent.
 */
package com.belvovio.viewer.internal.core.common.sdk.graphics.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.core.common.sdk.graphics.dom.SvgElement;
import com.belvovio.viewer.internal.svg.style2.SvgElementFactory;
import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;
import com.belvovio.viewer.internal.fetch.FontRegistry;
import com.belvovio.viewer.internal.fetch.SvgStyleUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.svg.values.SvgAspectRatio;
import com.belvovio.viewer.internal.svg.values.SvgLength;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class UseElement extends SvgGraphicStyle {
    public UseElement() {
        tagName = "use";
    }

    public final SvgLength getX() {
        return SvgLength.parseOrDefault(attributes.getAttribute("x"), SvgLength.userUnits(0.0F));
    }

    public final void setX(SvgLength value) {
        attributes.setAttribute("x", value.toString());
    }

    public final SvgLength getY() {
        return SvgLength.parseOrDefault(attributes.getAttribute("y"), SvgLength.userUnits(0.0F));
    }

    public final void setY(SvgLength value) {
        attributes.setAttribute("y", value.toString());
    }

    public final SvgLength getWidth() {
        return SvgLength.parseOrDefault(attributes.getAttribute("width"), SvgLength.percent(100.0F));
    }

    public final void setWidth(SvgLength value) {
        attributes.setAttribute("width", value.toString());
    }

    public final SvgLength getHeight() {
        return SvgLength.parseOrDefault(attributes.getAttribute("height"), SvgLength.percent(100.0F));
    }

    public final void setHeight(SvgLength value) {
        attributes.setAttribute("height", value.toString());
    }

    public final String getHref() {
        return attributes.getAttributeValue("xlink:href");
    }

    public final void setHref(String value) {
        attributes.setAttribute("xlink:href", value);
    }

    public final void setPreserveAspectRatio(SvgAspectRatio value) {
        attributes.setAttribute("preserveAspectRatio", value.toString());
    }

    /**
     * Returns the outer g, whose parent field is set to this element's parent but which is not
     * added to that parent's children. When the href finds nothing, it returns the inner group
     * alone, empty and parentless.
     */
    public final SvgElement resolve(FontRegistry cache) {
        SvgElement outer = SvgElementFactory.create("g");
        SvgElement group = SvgElementFactory.create("g");

        // The lookup key is the href after extractUrlTarget, not the raw href.
        SvgElement element = cache.getFont(SvgStyleUtil.extractUrlTarget(getHref()));
        if (element == null) {
            return group;
        }

        // These attributes position or identify the use element itself, so they stay off the
        // group; every other attribute, including any transform, is copied onto it.
        ItemList<String> exceptedAttributes = new ItemList<String>();
        exceptedAttributes.addItem("id");
        exceptedAttributes.addItem("x");
        exceptedAttributes.addItem("y");
        exceptedAttributes.addItem("width");
        exceptedAttributes.addItem("height");
        exceptedAttributes.addItem("xlink:href");
        Iterator iterator = attributes.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<String, String> pair = (KeyValuePair2<String, String>) iterator.next();
                if (!exceptedAttributes.containsItem(pair.getKey())) {
                    group.attributes.addAttribute(pair.getKey(), pair.getValue());
                }
            }
        } finally {
            // Disposable iterators are released even when copying throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // A symbol becomes an svg viewport placed at this element's position and size. The svg
        // gets its own copy of the symbol's attributes, so the values written here do not change
        // the symbol.
        if (TypeUtil.isInstance(element, SymbolElement.class)) {
            SvgElement svg = SvgElementFactory.create("svg");
            Iterator attributeIterator = element.attributes.iterator();
            try {
                while (attributeIterator.hasNext()) {
                    KeyValuePair2<String, String> pair = (KeyValuePair2<String, String>) attributeIterator.next();
                    svg.attributes.setAttribute(pair.getKey(), pair.getValue());
                }
            } finally {
                if (TypeUtil.isAssignable(attributeIterator, Disposable.class)) {
                    ((Disposable) attributeIterator).dispose();
                }
            }
            // Written after the copy, so the use element's position and size replace any the
            // symbol had. With no size set, the svg gets 100% by 100%.
            svg.attributes.setAttribute("x", getX().toString());
            svg.attributes.setAttribute("y", getY().toString());
            svg.attributes.setAttribute("width", getWidth().toString());
            svg.attributes.setAttribute("height", getHeight().toString());
            // Children are reparented, not copied. Each keeps its key and now points at the svg as
            // parent, while the symbol's own collection still holds them.
            Iterator childIterator = element.getChildren().iterator();
            try {
                while (childIterator.hasNext()) {
                    KeyValuePair2<Integer, SvgElement> pair = (KeyValuePair2<Integer, SvgElement>) childIterator.next();
                    svg.getChildren().add(pair.getKey(), pair.getValue());
                    pair.getValue().parent = svg;
                }
            } finally {
                if (TypeUtil.isAssignable(childIterator, Disposable.class)) {
                    ((Disposable) childIterator).dispose();
                }
            }
            // Inserting at index 0 puts the viewport ahead of any existing group children.
            group.getChildren().insert(0, svg);
            svg.parent = group;
        } else if (TypeUtil.isInstance(element, com.belvovio.viewer.internal.core.common.sdk.graphics.elements.SvgElement.class)) {
            // Here the registered svg instance itself receives the use element's position and size
            // and gets a new parent.
            element.attributes.setAttribute("x", getX().toString());
            element.attributes.setAttribute("y", getY().toString());
            element.attributes.setAttribute("width", getWidth().toString());
            element.attributes.setAttribute("height", getHeight().toString());
            group.getChildren().insert(0, element);
            element.parent = group;
        } else {
            // getX and getY fill the two placeholders with their string forms.
            String offset = StringUtil.format("translate({0}, {1})", getX(), getY());
            // A transform copied from the use element stays first, and the translate is appended
            // after a space: "rotate(45)" becomes "rotate(45) translate(...)".
            if (StringUtil.isEmpty(group.attributes.getAttribute("transform"))) {
                group.attributes.addAttribute("transform", offset);
            } else {
                group.attributes.setAttribute("transform", StringUtil.concat(group.attributes.getAttribute("transform"), " ", offset));
            }
            group.getChildren().insert(0, element);
            element.parent = group;
        }
        // outer takes this element's parent, linking the new subtree to the same place in the
        // tree.
        group.parent = outer;
        outer.parent = parent;
        outer.getChildren().insert(0, group);
        // A registered entry under this element's id now points to the new group
        if (!StringUtil.isEmpty(getId()) && cache.getFontsByName().containsKey(getId())) {
            cache.getFontsByName().set_Item(getId(), group);
        }
        return outer;
    }
}
