/*
 * Exposes a basefont element's color, face and size to script code, each as a property with a
 * getter and a setter. defineProperties registers the three pairs, and each adapter forwards to a
 * private helper. Getters hand the element's value to the inherited toPropertyValue. Setters
 * convert the incoming payload with ValueConverter before calling the element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLBaseFontElement;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class HTMLBaseFontElementBinding extends ElementBinding2<HTMLBaseFontElement> {
    public HTMLBaseFontElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "HTMLBaseFontElement";
    }

    @Override
    public String getParentName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // All three properties use registerUnary with the same literal 3, the same way the anchor
        // binding does.
        registry.registerUnary("color", 3, new AsyncFunc1<HTMLBaseFontElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLBaseFontElement thisArg) {
                return getColor(thisArg);
            }
        }, new AsyncAction2<HTMLBaseFontElement, PropertyValue>() {
            @Override
            public void invoke(HTMLBaseFontElement thisArg, PropertyValue newValue) {

                setColor(thisArg, newValue);
            }
        });

        registry.registerUnary("face", 3, new AsyncFunc1<HTMLBaseFontElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLBaseFontElement thisArg) {
                return getFace(thisArg);
            }
        }, new AsyncAction2<HTMLBaseFontElement, PropertyValue>() {
            @Override
            public void invoke(HTMLBaseFontElement thisArg, PropertyValue newValue) {

                setFace(thisArg, newValue);
            }
        });

        // size is the one integer property here; color and face are strings.
        registry.registerUnary("size", 3, new AsyncFunc1<HTMLBaseFontElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLBaseFontElement thisArg) {
                return getSize(thisArg);
            }
        }, new AsyncAction2<HTMLBaseFontElement, PropertyValue>() {
            @Override
            public void invoke(HTMLBaseFontElement thisArg, PropertyValue newValue) {

                setSize(thisArg, newValue);
            }
        });
    }

    /**
     * The (Object) cast selects an Object-typed toPropertyValue parameter; getFace uses the same
     * form.
     */
    private PropertyValue getColor(HTMLBaseFontElement thisArg) {
        return this.toPropertyValue((Object) thisArg.getColor());

    }

    /**
     * Converts the payload to String and casts. A non-String result from the converter throws
     * ClassCastException before setColor runs, so the element keeps its old color.
     */
    private void setColor(HTMLBaseFontElement thisArg, PropertyValue newValue) {
        thisArg.setColor((String) ValueConverter.convert(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getFace(HTMLBaseFontElement thisArg) {
        return this.toPropertyValue((Object) thisArg.getFace());

    }

    private void setFace(HTMLBaseFontElement thisArg, PropertyValue newValue) {
        thisArg.setFace((String) ValueConverter.convert(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Boxes the int size with Integer.valueOf and passes it through TypeHelper.wrap before
     * conversion, as the anchor binding does for tabIndex.
     */
    private PropertyValue getSize(HTMLBaseFontElement thisArg) {
        return this.toPropertyValue(TypeHelper.wrap(Integer.valueOf(thisArg.getSize())));

    }

    private void setSize(HTMLBaseFontElement thisArg, PropertyValue newValue) {
        // Converts to int, casts to a boxed int and unboxes. For example, a converted Integer 3
        // becomes setSize(3). A null from the cast throws at intValue.
        thisArg.setSize(TypeHelper.cast(ValueConverter.convert(newValue.getValue(), TypeHelper.typeOf(int.class)), int.class).intValue());
    }
}
