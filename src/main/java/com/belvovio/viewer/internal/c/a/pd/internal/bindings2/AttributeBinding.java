/*
 * Binds one named attribute of a DOM element. The constructor subscribes to the element's
 * attribute collection, and each mutation whose local name equals the bound name calls the
 * onAttributeChanged hook that subclasses override. Reads and writes go straight to the element's
 * attribute, and dispose releases the subscription through onDispose.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ActionObserver;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Observer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class AttributeBinding<TElement extends Element, T> implements Disposable {
    private TElement element;
    private String attributeName;
    /**
     * Kept only for subclasses through getDefaultValue; nothing here applies it when the attribute
     * is missing.
     */
    private String defaultValue;
    private Disposable subscription;

    protected AttributeBinding(TElement element, String attributeName, String defaultValue) {
        this.element = element;
        this.attributeName = attributeName;
        this.defaultValue = defaultValue;

        final String attributeName1 = attributeName;
        Observer observer = ActionObserver.of(new Action<Attr>() {
            @Override
            public void invoke(Attr mutation) {
                // Mutations for any other attribute of the same element are dropped here, so the
                // hook fires only for the bound name.
                if (!StringHelper.equals(mutation.getLocalName(), attributeName1)) {
                    return;
                }
                onAttributeChanged();
            }
        });
        // The returned handle is stored so onDispose can release the subscription.
        subscription = element.getAttributes().subscribe(observer);
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getValue() {
        return element.getAttribute(getAttributeName());
    }

    public void setValue(String value) {
        element.setAttribute(getAttributeName(), value);
    }

    /**
     * Converts with toString, so a null value throws NullPointerException before anything is
     * written.
     */
    public void setValueFrom(T value) {
        setValue(value.toString());
    }

    public TElement getElement() {
        return element;
    }

    protected String getDefaultValue() {
        return defaultValue;
    }

    protected void onAttributeChanged() {
    }

    @Override
    public void dispose() {
        onDispose(true);
        DisposeHelper.dispose(this);
    }

    protected void onDispose(boolean disposing) {
        if (disposing) {
            // Clearing the field after disposing makes a second dispose call skip the
            // subscription.
            if (subscription != null) {
                subscription.dispose();
                subscription = null;
            }
        }
    }
}
