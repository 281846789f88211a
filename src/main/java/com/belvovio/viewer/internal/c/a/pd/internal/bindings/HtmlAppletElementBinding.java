/*
 * Exposes an applet element's properties to a script layer by registering one reader/writer pair
 * per property name with a function registry. defineProperties wires each name to a private
 * getter, which wraps the element's current value with toPropertyValue. It also wires a private
 * setter, which converts the incoming PropertyValue's raw value to the field's Java type with
 * ValueConverter before storing it on the element. Most properties are strings, but hspace and
 * vspace are ints: they are boxed on read and cast back to a primitive on write. getName and
 * getParentName report this binding's type name and its parent's name as fixed strings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLAppletElement;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Typed by HTMLAppletElement, so every registered reader and writer receives the element already
 * typed and needs no cast of its own.
 */
public class HtmlAppletElementBinding extends ElementBinding2<HTMLAppletElement> {
    /**
     * Hands the browsing context to the superclass; this binding keeps no state of its own beyond
     * what the superclass holds.
     */
    public HtmlAppletElementBinding(final BrowsingContext context) {
        super(context);
    }

    /**
     * Returns the fixed type name; this no-argument method is distinct from the private
     * getName(HTMLAppletElement) overload below, which reads the element's name property.
     */
    @Override
    public String getName() {
        return "HTMLAppletElement";
    }

    /**
     * Names the binding this one extends, as a fixed string.
     */
    @Override
    public String getParentName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(final FunctionRegistry registry) {
        // Same shape for every property: the reader takes the element and returns a PropertyValue,
        // and the writer takes the element and the new PropertyValue and returns nothing.
        registry.registerPair("align", 3, new AsyncFunc1<HTMLAppletElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(final HTMLAppletElement p1) {
                return HtmlAppletElementBinding.this.getAlign(p1);
            }
        }, new AsyncAction2<HTMLAppletElement, PropertyValue>() {
            @Override
            public void invoke(final HTMLAppletElement p1, final PropertyValue p2) {
                HtmlAppletElementBinding.this.setAlign(p1, p2);
            }
        });
        registry.registerPair("alt", 3, new AsyncFunc1<HTMLAppletElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(final HTMLAppletElement p1) {
                return HtmlAppletElementBinding.this.getAlt(p1);
            }
        }, new AsyncAction2<HTMLAppletElement, PropertyValue>() {
            @Override
            public void invoke(final HTMLAppletElement p1, final PropertyValue p2) {
                HtmlAppletElementBinding.this.setAlt(p1, p2);
            }
        });
        registry.registerPair("archive", 3, new AsyncFunc1<HTMLAppletElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(final HTMLAppletElement p1) {
                return HtmlAppletElementBinding.this.getArchive(p1);
            }
        }, new AsyncAction2<HTMLAppletElement, PropertyValue>() {
            @Override
            public void invoke(final HTMLAppletElement p1, final PropertyValue p2) {
                HtmlAppletElementBinding.this.setArchive(p1, p2);
            }
        });
        registry.registerPair("code", 3, new AsyncFunc1<HTMLAppletElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(final HTMLAppletElement p1) {
                return HtmlAppletElementBinding.this.getCode(p1);
            }
        }, new AsyncAction2<HTMLAppletElement, PropertyValue>() {
            @Override
            public void invoke(final HTMLAppletElement p1, final PropertyValue p2) {
                HtmlAppletElementBinding.this.setCode(p1, p2);
            }
        });
        registry.registerPair("codeBase", 3, new AsyncFunc1<HTMLAppletElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(final HTMLAppletElement p1) {
                return HtmlAppletElementBinding.this.getCodeBase(p1);
            }
        }, new AsyncAction2<HTMLAppletElement, PropertyValue>() {
            @Override
            public void invoke(final HTMLAppletElement p1, final PropertyValue p2) {
                HtmlAppletElementBinding.this.setCodeBase(p1, p2);
            }
        });
        // Height is handled as a string, like width, not as an int like hspace and vspace.
        registry.registerPair("height", 3, new AsyncFunc1<HTMLAppletElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(final HTMLAppletElement p1) {
                return HtmlAppletElementBinding.this.getHeight(p1);
            }
        }, new AsyncAction2<HTMLAppletElement, PropertyValue>() {
            @Override
            public void invoke(final HTMLAppletElement p1, final PropertyValue p2) {
                HtmlAppletElementBinding.this.setHeight(p1, p2);
            }
        });
        // hspace is one of only two int-valued properties here, so its accessors box and cast
        // rather than use the string path.
        registry.registerPair("hspace", 3, new AsyncFunc1<HTMLAppletElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(final HTMLAppletElement p1) {
                return HtmlAppletElementBinding.this.getHspace(p1);
            }
        }, new AsyncAction2<HTMLAppletElement, PropertyValue>() {
            @Override
            public void invoke(final HTMLAppletElement p1, final PropertyValue p2) {
                HtmlAppletElementBinding.this.setHspace(p1, p2);
            }
        });
        // The "name" property routes to the private getName(element) overload, not to the public
        // getName() that returns the binding's type name.
        registry.registerPair("name", 3, new AsyncFunc1<HTMLAppletElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(final HTMLAppletElement p1) {
                return HtmlAppletElementBinding.this.getName(p1);
            }
        }, new AsyncAction2<HTMLAppletElement, PropertyValue>() {
            @Override
            public void invoke(final HTMLAppletElement p1, final PropertyValue p2) {
                HtmlAppletElementBinding.this.setName(p1, p2);
            }
        });
        // Despite its name, object is stored and read as a string, through the same conversion
        // path as align.
        registry.registerPair("object", 3, new AsyncFunc1<HTMLAppletElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(final HTMLAppletElement p1) {
                return HtmlAppletElementBinding.this.getObject(p1);
            }
        }, new AsyncAction2<HTMLAppletElement, PropertyValue>() {
            @Override
            public void invoke(final HTMLAppletElement p1, final PropertyValue p2) {
                HtmlAppletElementBinding.this.setObject(p1, p2);
            }
        });
        // vspace follows the same int handling as hspace.
        registry.registerPair("vspace", 3, new AsyncFunc1<HTMLAppletElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(final HTMLAppletElement p1) {
                return HtmlAppletElementBinding.this.getVspace(p1);
            }
        }, new AsyncAction2<HTMLAppletElement, PropertyValue>() {
            @Override
            public void invoke(final HTMLAppletElement p1, final PropertyValue p2) {
                HtmlAppletElementBinding.this.setVspace(p1, p2);
            }
        });
        // Width is string-typed, matching height.
        registry.registerPair("width", 3, new AsyncFunc1<HTMLAppletElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(final HTMLAppletElement p1) {
                return HtmlAppletElementBinding.this.getWidth(p1);
            }
        }, new AsyncAction2<HTMLAppletElement, PropertyValue>() {
            @Override
            public void invoke(final HTMLAppletElement p1, final PropertyValue p2) {
                HtmlAppletElementBinding.this.setWidth(p1, p2);
            }
        });
    }

    /**
     * Reads the element's string value and passes it to toPropertyValue as a plain Object; every
     * string getter below repeats this shape.
     */
    private PropertyValue getAlign(final HTMLAppletElement htmlAppletElement) {
        return toPropertyValue((Object) htmlAppletElement.getAlign());
    }

    /**
     * Takes the raw value out of the PropertyValue, has ValueConverter convert it with String as
     * the target type, and casts the result to String before storing it. The string setters that
     * follow differ only in which element setter they call.
     */
    private void setAlign(final HTMLAppletElement htmlAppletElement, final PropertyValue value) {
        htmlAppletElement.setAlign((String) ValueConverter.convert(value.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    private PropertyValue getAlt(final HTMLAppletElement htmlAppletElement) {
        return toPropertyValue((Object) htmlAppletElement.getAlt());
    }

    private void setAlt(final HTMLAppletElement htmlAppletElement, final PropertyValue value) {
        htmlAppletElement.setAlt((String) ValueConverter.convert(value.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    private PropertyValue getArchive(final HTMLAppletElement htmlAppletElement) {
        return toPropertyValue((Object) htmlAppletElement.getArchive());
    }

    private void setArchive(final HTMLAppletElement htmlAppletElement, final PropertyValue value) {
        htmlAppletElement.setArchive((String) ValueConverter.convert(value.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    private PropertyValue getCode(final HTMLAppletElement htmlAppletElement) {
        return toPropertyValue((Object) htmlAppletElement.getCode());
    }

    private void setCode(final HTMLAppletElement htmlAppletElement, final PropertyValue value) {
        htmlAppletElement.setCode((String) ValueConverter.convert(value.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    private PropertyValue getCodeBase(final HTMLAppletElement htmlAppletElement) {
        return toPropertyValue((Object) htmlAppletElement.getCodeBase());
    }

    private void setCodeBase(final HTMLAppletElement htmlAppletElement, final PropertyValue value) {
        htmlAppletElement.setCodeBase((String) ValueConverter.convert(value.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    /**
     * Height is returned as the element's string, unconverted.
     */
    private PropertyValue getHeight(final HTMLAppletElement htmlAppletElement) {
        return toPropertyValue((Object) htmlAppletElement.getHeight());
    }

    /**
     * Converts to String like the other text setters, so numeric input is stored in whatever
     * string form ValueConverter produces.
     */
    private void setHeight(final HTMLAppletElement htmlAppletElement, final PropertyValue value) {
        htmlAppletElement.setHeight((String) ValueConverter.convert(value.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    /**
     * The primitive int from the element is boxed to Integer through TypeHelper.box before
     * wrapping, since toPropertyValue is given an object.
     */
    private PropertyValue getHspace(final HTMLAppletElement htmlAppletElement) {
        return toPropertyValue(TypeHelper.<Integer>box(htmlAppletElement.getHspace()));
    }

    /**
     * The target type is Integer.TYPE, the primitive int class, rather than Integer.class. The
     * converted object is then cast through TypeHelper.cast with that same primitive type, so the
     * element receives an int.
     */
    private void setHspace(final HTMLAppletElement htmlAppletElement, final PropertyValue value) {
        htmlAppletElement.setHspace(TypeHelper.<Integer>cast(ValueConverter.convert(value.getValue(), TypeHelper.<Integer>typeOf(Integer.TYPE)), Integer.TYPE));
    }

    /**
     * Private overload of getName taking the element. It backs the "name" script property and is
     * picked over the public getName() by its parameter.
     */
    private PropertyValue getName(final HTMLAppletElement htmlAppletElement) {
        return toPropertyValue((Object) htmlAppletElement.getName());
    }

    /**
     * Stores the converted string as the element's name; this does not affect the binding's own
     * type name returned by getName().
     */
    private void setName(final HTMLAppletElement htmlAppletElement, final PropertyValue value) {
        htmlAppletElement.setName((String) ValueConverter.convert(value.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    /**
     * Reads object as a string, like the other text properties.
     */
    private PropertyValue getObject(final HTMLAppletElement htmlAppletElement) {
        return toPropertyValue((Object) htmlAppletElement.getObject());
    }

    private void setObject(final HTMLAppletElement htmlAppletElement, final PropertyValue value) {
        htmlAppletElement.setObject((String) ValueConverter.convert(value.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    /**
     * Mirrors getHspace: the int is boxed to Integer before wrapping.
     */
    private PropertyValue getVspace(final HTMLAppletElement htmlAppletElement) {
        return toPropertyValue(TypeHelper.<Integer>box(htmlAppletElement.getVspace()));
    }

    /**
     * Mirrors setHspace: converts with the primitive int type as the target, then casts through
     * TypeHelper before calling setVspace.
     */
    private void setVspace(final HTMLAppletElement htmlAppletElement, final PropertyValue value) {
        htmlAppletElement.setVspace(TypeHelper.<Integer>cast(ValueConverter.convert(value.getValue(), TypeHelper.<Integer>typeOf(Integer.TYPE)), Integer.TYPE));
    }

    /**
     * Width is read as the element's string, the same as height.
     */
    private PropertyValue getWidth(final HTMLAppletElement htmlAppletElement) {
        return toPropertyValue((Object) htmlAppletElement.getWidth());
    }

    /**
     * Last of the string setters; the converted value is cast to String before being handed to
     * setWidth.
     */
    private void setWidth(final HTMLAppletElement htmlAppletElement, final PropertyValue value) {
        htmlAppletElement.setWidth((String) ValueConverter.convert(value.getValue(), TypeHelper.<String>typeOf(String.class)));
    }
}
