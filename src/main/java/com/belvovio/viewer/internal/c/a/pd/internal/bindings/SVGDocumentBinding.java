/*
 * Exposes an SVGDocument to script as SVGDocument, with Document as its base. defineMembers
 * registers six read-only properties and one method, getOverrideStyle, and each forwards to a
 * private method that reads from the document. Title, referrer, domain and URL are cast to Object
 * and wrapped with wrapValue. The root element, style sheets and override style are treated as DOM
 * objects and returned as their DomBinding wrapper in this binding's context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class SVGDocumentBinding extends ElementBinding2<SVGDocument> {
    public SVGDocumentBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getInterfaceName() {
        return "SVGDocument";
    }

    @Override
    public String getBaseName() {
        return "Document";
    }

    @Override
    protected void defineMembers(FunctionRegistry functions) {
        // Every property here passes null as its setter delegate, so none of them is assignable
        // from script through this registration.
        functions.registerUnary("title", 1, new AsyncFunc1<SVGDocument, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGDocument document) {
                return getTitle(document);
            }
        }, null);
        functions.registerUnary("referrer", 1, new AsyncFunc1<SVGDocument, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGDocument document) {
                return getReferrer(document);
            }
        }, null);
        functions.registerUnary("domain", 1, new AsyncFunc1<SVGDocument, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGDocument document) {
                return getDomain(document);
            }
        }, null);
        functions.registerUnary("URL", 1, new AsyncFunc1<SVGDocument, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGDocument document) {
                return getURL(document);
            }
        }, null);
        functions.registerUnary("rootElement", 1, new AsyncFunc1<SVGDocument, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGDocument document) {
                return getRootElement(document);
            }
        }, null);
        functions.registerUnary("styleSheets", 1, new AsyncFunc1<SVGDocument, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGDocument document) {
                return getStyleSheets(document);
            }
        }, null);
        // getOverrideStyle uses registerArray, whose delegate returns a value. The registerArgs
        // methods in SVGColorBinding return nothing.
        functions.registerArray("getOverrideStyle", new AsyncFunc2<SVGDocument, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGDocument document, PropertyValue[] args) {
                return getOverrideStyle(document, args);
            }
        });
    }

    private PropertyValue getTitle(SVGDocument document) {
        return wrapValue((Object) document.getTitle());
    }

    private PropertyValue getReferrer(SVGDocument document) {
        return wrapValue((Object) document.getReferrer());
    }

    private PropertyValue getDomain(SVGDocument document) {
        return wrapValue((Object) document.getDomain());
    }

    private PropertyValue getURL(SVGDocument document) {
        return wrapValue((Object) document.getURL());
    }

    // DOM results are handed to script through their binding; null stays null.
    private PropertyValue getRootElement(SVGDocument document) {
        DOMObject property = TypeHelper.cast(document.getRootElement(), DOMObject.class);
        return property != null ? DomBinding.getOrAttach(property, getContext()).getMember() : null;
    }

    /**
     * The style sheets object is handled like the root element: cast to DOMObject, so script
     * receives its binding wrapper rather than the raw object.
     */
    private PropertyValue getStyleSheets(SVGDocument document) {
        DOMObject property = TypeHelper.cast(document.getStyleSheets(), DOMObject.class);
        return property != null ? DomBinding.getOrAttach(property, getContext()).getMember() : null;
    }

    /**
     * args[0] must already be an Element and args[1] a String, since both are cast without
     * conversion. Fewer than two arguments throws ArrayIndexOutOfBoundsException.
     */
    private PropertyValue getOverrideStyle(SVGDocument document, PropertyValue[] args) {
        DOMObject property = TypeHelper.cast(document.getOverrideStyle((Element) args[0].getValue(), (String) args[1].getValue()), DOMObject.class);
        return property != null ? DomBinding.getOrAttach(property, getContext()).getMember() : null;
    }
}
