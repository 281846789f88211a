/*
 * Serves as the base element class for the SVG DOM. It adds tree lookups, inline style and
 * per-element attribute bindings. The owner and viewport lookups walk up through parent elements
 * by tag name, and getSVGContext relies on the owner lookup. Bindings added through
 * addSVGAttributeBinding are later read by SVGDocument.getOverrideStyle. The inline style is
 * computed on the first call to getStyle and cached after that.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node.NodeFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IElementCSSInlineStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.EventNameFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.bindings.SVGAttributeBinding;
import com.belvovio.viewer.internal.properties.AnimatedString;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGElement")
public class SVGElement extends Element implements IElementCSSInlineStyle {

    private final AnimatedString className;
    private ICSSStyleDeclaration inlineStyle;
    /**
     * Bindings are kept in the order they were added. The owning document reads them when it
     * builds override styles.
     */
    private GenericList<SVGAttributeBinding> bindings = new GenericList<SVGAttributeBinding>();


    public SVGElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);
        // Exposes the "class" attribute as an animated string.
        className = new AnimatedString(this, "class");
        // Each new SVG element registers the WINDOW event name filter with EventMap.
        EventMap.register(EventNameFilter.WINDOW);
    }

    public SVGContext getSVGContext() {
        SVGSVGElement svgsvgElement = getOwnerSVGElement();
        // Elements with no svg ancestor get null. For rect inside g inside svg, the context comes
        // from that svg.
        if (svgsvgElement != null)
            return svgsvgElement.getSVGContext();
        return null;
    }

    public boolean isReadOnly() {
        return flags.isMarked(NodeFlags.NODE_READ_ONLY);
    }

    public boolean isRendered() {
        // An element counts as rendered unless NODE_NEVER_RENDERED is marked.
        if (flags.isMarked(NodeFlags.NODE_NEVER_RENDERED))
            return false;
        return true;
    }

    public void addSVGAttributeBinding(SVGAttributeBinding binding) {
        bindings.addItem(binding);
    }

    public Enumerable<SVGAttributeBinding> getSVGAttributeBindings() {
        return bindings;
    }


    /**
     * Unique id
     */
    @DOMNameAttribute(name = "id")
    public String getId_SVGElement_New() {
        if (hasAttribute("id")) {
            return getAttribute("id");
        }
        // A missing id attribute gives the empty string, not null.
        return StringHelper.EMPTY;
    }


    @DOMNameAttribute(name = "id")
    public void setId_SVGElement_New(String value) {
        // Read-only nodes reject changes with a DOM no-modification error, and the attribute is
        // left untouched.
        if (flags.isMarked(NodeFlags.NODE_READ_ONLY)) {
            throw DomExceptions.noModificationAllowedError();
        }
        setAttribute("id", value);
    }


    @DOMNameAttribute(name = "ownerSVGElement")
    public SVGSVGElement getOwnerSVGElement() {
        // The walk starts at the parent, so the element itself is never returned, even when it is
        // an svg. The nearest ancestor tagged "svg" wins and is cast to SVGSVGElement.
        Element element = getParentElement();
        while (element != null) {
            if ("svg".equals(element.getTagName())) {
                return (SVGSVGElement) element;
            }
            element = element.getParentElement();
        }
        return null;
    }


    @DOMNameAttribute(name = "viewportElement")
    public SVGElement getViewportElement() {
        Element element = getParentElement();
        while (element != null) {
            // The nearest svg or symbol ancestor is the viewport. For a path inside a symbol
            // inside an svg, the symbol is returned.
            if ("svg".equals(element.getTagName()) || "symbol".equals(element.getTagName())) {
                return (SVGElement) element;
            }
            element = element.getParentElement();
        }
        return null;
    }


    @DOMNameAttribute(name = "className")
    public SVGAnimatedString getClassName_SVGElement_New() {
        return (SVGAnimatedString) className.getValue();
    }


    @Override
    public ICSSStyleDeclaration getStyle() {
        // Once computed, the declaration is returned unchanged on later calls. Later edits to the
        // style attribute do not reach it through this method.
        if (inlineStyle == null) {
            String styleValue = StringHelper.EMPTY;
            if (hasAttribute("style")) {
                styleValue = getAttribute("style");
                if (styleValue == null) {
                    // A style attribute that is present but has a null value is treated as empty.
                    styleValue = StringHelper.EMPTY;
                }
                // Only "&quot;" is decoded, and only when an '&' is present. For example,
                // font-family:&quot;Arial&quot; becomes font-family:"Arial", and other entities
                // are left unchanged.
                if (StringHelper.indexOf(styleValue, '&') != -1) {
                    styleValue = StringHelper.replace(styleValue, "&quot;", "\"");
                }
            }
            // The style is parsed through the owning document's browsing context task queue, with
            // this element as its target.
            inlineStyle = nodeDocument.getBrowsingContext().getTaskQueue().computeStyle(styleValue, this);
        }
        return inlineStyle;
    }

    @DOMNameAttribute(name = "tabIndex")
    public long getTabIndex() {
        return 0;
    }


    @DOMNameAttribute(name = "tabIndex")
    public void setTabIndex(long value) {
    }


    @DOMNameAttribute(name = "focus")
    public void focus() {
    }


    @DOMNameAttribute(name = "blur")
    public void blur() {
    }
}
