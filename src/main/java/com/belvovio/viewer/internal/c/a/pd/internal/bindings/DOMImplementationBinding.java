/*
 * Exposes three document-creating methods of an IDOMImplementation to script under the binding
 * name "DOMImplementation". registerMembers maps each script name to an anonymous AsyncFunc2 that
 * forwards the target and the raw argument array to a private helper. Each helper reads its
 * positional arguments by direct cast and calls the implementation. It then turns the returned
 * object into a script value through DomBinding.getOrAttach with this binding's context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DocumentType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IDOMImplementation;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;

public class DOMImplementationBinding extends ElementBinding2<IDOMImplementation> {

    public DOMImplementationBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "DOMImplementation";
    }

    @Override
    protected void registerMembers(FunctionRegistry registry) {
        registry.registerArray("createDocumentType", new AsyncFunc2<IDOMImplementation, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(IDOMImplementation value, PropertyValue[] args) {
                return createDocumentType(value, args);
            }
        });
        registry.registerArray("createDocument", new AsyncFunc2<IDOMImplementation, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(IDOMImplementation value, PropertyValue[] args) {
                return createDocument(value, args);
            }
        });
        registry.registerArray("createHTMLDocument", new AsyncFunc2<IDOMImplementation, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(IDOMImplementation value, PropertyValue[] args) {
                return createHTMLDocument(value, args);
            }
        });
    }

    /**
     * Needs at least three arguments, and each must hold a String. Fewer arguments throw
     * ArrayIndexOutOfBoundsException, and any other value type throws ClassCastException, before
     * the implementation is called. When TypeHelper.cast does not yield a DOMObject, the method
     * returns null instead of a bound object.
     */
    private PropertyValue createDocumentType(IDOMImplementation element, PropertyValue[] args) {
        final DOMObject type = TypeHelper.cast(element.createDocumentType((String) args[0].getValue(), (String) args[1].getValue(), (String) args[2].getValue()), DOMObject.class);
        return type != null ? DomBinding.getOrAttach(type, getContext()).getMember() : null;
    }

    private PropertyValue createDocument(IDOMImplementation element, PropertyValue[] args) {
        // Unlike createDocumentType, the third argument must already hold a DocumentType object
        // rather than a string, or the cast throws ClassCastException.
        final DOMObject document = TypeHelper.cast(element.createDocument((String) args[0].getValue(), (String) args[1].getValue(), (DocumentType) args[2].getValue()), DOMObject.class);
        return document != null ? DomBinding.getOrAttach(document, getContext()).getMember() : null;
    }

    private PropertyValue createHTMLDocument(IDOMImplementation element, PropertyValue[] args) {
        // Only the first argument is read, and any extra arguments are ignored.
        final DOMObject document = TypeHelper.cast(element.createHTMLDocument((String) args[0].getValue()), DOMObject.class);
        return document != null ? DomBinding.getOrAttach(document, getContext()).getMember() : null;
    }
}
