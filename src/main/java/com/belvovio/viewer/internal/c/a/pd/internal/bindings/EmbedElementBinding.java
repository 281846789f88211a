/*
 * Exposes an EmbedElement to scripts under the class name HTMLEmbedElement, with HTMLElement as
 * its parent name. registerProperties adds four string properties (src, type, width, height) to
 * the FunctionRegistry. Each property gets a pair of anonymous adapters: one forwards reads to a
 * private getter and the other forwards writes to a private setter. Getters wrap the element's
 * current value with toPropertyValue. Setters convert the incoming raw value to String with
 * ValueConverter before storing it on the element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.EmbedElement;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Binds this single element type; the BrowsingContext is handed to ElementBinding2 and no field
 * here keeps it.
 */
public class EmbedElementBinding extends ElementBinding2<EmbedElement> {
    public EmbedElementBinding(BrowsingContext browsingContext) {
        super(browsingContext);
    }

    @Override
    public String getClassName() {
        return "HTMLEmbedElement";
    }

    @Override
    public String getParentName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // Each registerUnary call takes the property name, the constant 3 shared by all four
        // properties here, a read adapter and a write adapter. The adapters hold no state and only
        // forward to the private methods below, so adding a property takes one more call of this
        // shape plus a getter and setter pair.
        registry.registerUnary("src", 3, new AsyncFunc1<EmbedElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(EmbedElement target) {
                return getSrc(target);
            }
        }, new AsyncAction2<EmbedElement, PropertyValue>() {
            @Override
            public void invoke(EmbedElement target, PropertyValue value) {
                setSrc(target, value);
            }
        });
        registry.registerUnary("type", 3, new AsyncFunc1<EmbedElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(EmbedElement target) {
                return getType(target);
            }
        }, new AsyncAction2<EmbedElement, PropertyValue>() {
            @Override
            public void invoke(EmbedElement target, PropertyValue value) {
                setType(target, value);
            }
        });
        registry.registerUnary("width", 3, new AsyncFunc1<EmbedElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(EmbedElement target) {
                return getWidth(target);
            }
        }, new AsyncAction2<EmbedElement, PropertyValue>() {
            @Override
            public void invoke(EmbedElement target, PropertyValue value) {
                setWidth(target, value);
            }
        });
        registry.registerUnary("height", 3, new AsyncFunc1<EmbedElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(EmbedElement target) {
                return getHeight(target);
            }
        }, new AsyncAction2<EmbedElement, PropertyValue>() {
            @Override
            public void invoke(EmbedElement target, PropertyValue value) {
                setHeight(target, value);
            }
        });
    }

    private PropertyValue getSrc(EmbedElement target) {
        // Reads the element's current src and passes it to toPropertyValue as a plain Object, the
        // same way every getter in this class does.
        return toPropertyValue((Object) target.getSrc());
    }

    private void setSrc(EmbedElement target, PropertyValue value) {
        // value.getValue() unwraps the raw script value, and ValueConverter turns it into a String
        // before the cast; setType, setWidth and setHeight follow the same path.
        target.setSrc((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getType(EmbedElement target) {
        return toPropertyValue((Object) target.getType());
    }

    private void setType(EmbedElement target, PropertyValue value) {
        target.setType((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getWidth(EmbedElement target) {
        return toPropertyValue((Object) target.getWidth());
    }

    private void setWidth(EmbedElement target, PropertyValue value) {
        // width travels as a String in both directions, so this binding does no numeric parsing of
        // it.
        target.setWidth((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getHeight(EmbedElement target) {
        return toPropertyValue((Object) target.getHeight());
    }

    private void setHeight(EmbedElement target, PropertyValue value) {
        target.setHeight((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
