/*
 * Binds a named node map to scripts under the name NamedNodeMap, with a length property, item
 * lookup by index, and lookup, set and removal by name or by namespace and name. Every method that
 * yields a node follows one pattern: call the map, cast the result to DOMObject, and if that is
 * not null, return the member of the binding DomBinding.getOrAttach gives for it in this context.
 * A null cast result is returned as null. Arguments are read by position from the PropertyValue
 * array and cast straight to String or Attr.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.html.collections.NamedNodeMap;
import com.belvovio.viewer.internal.html.services.NavigatorService;

public class Point3 extends ElementBinding2<NamedNodeMap> {

    public Point3(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "NamedNodeMap";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        registry.registerUnary("length", 1, new AsyncFunc1<NamedNodeMap, PropertyValue>() {
            @Override
            public PropertyValue invoke(NamedNodeMap p) {
                return getLength(p);
            }
        }, null);
        registry.registerArray("item", new AsyncFunc2<NamedNodeMap, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(NamedNodeMap p1, PropertyValue[] p2) {
                return getItem(p1, p2);
            }
        });
        registry.registerArray("getNamedItem", new AsyncFunc2<NamedNodeMap, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(NamedNodeMap p1, PropertyValue[] p2) {
                return getNamedItem(p1, p2);
            }
        });
        registry.registerArray("getNamedItemNS", new AsyncFunc2<NamedNodeMap, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(NamedNodeMap p1, PropertyValue[] p2) {
                return getNamedItemNS(p1, p2);
            }
        });
        registry.registerArray("setNamedItem", new AsyncFunc2<NamedNodeMap, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(NamedNodeMap p1, PropertyValue[] p2) {
                return setNamedItem(p1, p2);
            }
        });
        registry.registerArray("setNamedItemNS", new AsyncFunc2<NamedNodeMap, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(NamedNodeMap p1, PropertyValue[] p2) {
                return setNamedItemNS(p1, p2);
            }
        });
        registry.registerArray("removeNamedItem", new AsyncFunc2<NamedNodeMap, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(NamedNodeMap p1, PropertyValue[] p2) {
                return removeNamedItem(p1, p2);
            }
        });
        registry.registerArray("removeNamedItemNS", new AsyncFunc2<NamedNodeMap, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(NamedNodeMap p1, PropertyValue[] p2) {
                return removeNamedItemNS(p1, p2);
            }
        });
    }

    /**
     * The count is boxed as an Integer before toValue converts it for the script side.
     */
    private PropertyValue getLength(NamedNodeMap obj) {
        return this.toValue(TypeHelper.<Integer>wrap(obj.getLength()));
    }

    /**
     * The name is the first argument's value, cast to String. If the map's result casts to null,
     * script code receives null rather than a wrapper.
     */
    private PropertyValue getNamedItem(NamedNodeMap obj, PropertyValue[] propertyValues) {
        DOMObject tempVar = TypeHelper.<DOMObject>cast(obj.getNamedItem((String) propertyValues[0].getValue()), DOMObject.class);
        return tempVar != null ? (DomBinding.getOrAttach(tempVar, this.getContext()).getMember()) : null;
    }

    /**
     * Both arguments are passed through in their given order, so scripts must supply two String
     * values. With fewer than two, the index access fails before the map is called.
     */
    private PropertyValue getNamedItemNS(NamedNodeMap obj, PropertyValue[] propertyValues) {
        DOMObject tempVar = TypeHelper.<DOMObject>cast(obj.getNamedItemNS((String) propertyValues[0].getValue(), (String) propertyValues[1].getValue()), DOMObject.class);
        return tempVar != null ? (DomBinding.getOrAttach(tempVar, this.getContext()).getMember()) : null;
    }

    /**
     * The node to store is the first argument's value cast to Attr. Whatever the map returns from
     * the set call is wrapped the same way as a lookup result.
     */
    private PropertyValue setNamedItem(NamedNodeMap obj, PropertyValue[] propertyValues) {
        DOMObject tempVar = TypeHelper.<DOMObject>cast(obj.setNamedItem((Attr) propertyValues[0].getValue()), DOMObject.class);
        return tempVar != null ? (DomBinding.getOrAttach(tempVar, this.getContext()).getMember()) : null;
    }

    /**
     * Works the same way as setNamedItem but calls setNamedItemNS, and it still takes just one
     * Attr argument.
     */
    private PropertyValue setNamedItemNS(NamedNodeMap obj, PropertyValue[] propertyValues) {
        DOMObject tempVar = TypeHelper.<DOMObject>cast(obj.setNamedItemNS((Attr) propertyValues[0].getValue()), DOMObject.class);
        return tempVar != null ? (DomBinding.getOrAttach(tempVar, this.getContext()).getMember()) : null;
    }

    /**
     * Takes one String argument and wraps the node the map returns from the removal.
     */
    private PropertyValue removeNamedItem(NamedNodeMap obj, PropertyValue[] propertyValues) {
        DOMObject tempVar = TypeHelper.<DOMObject>cast(obj.removeNamedItem((String) propertyValues[0].getValue()), DOMObject.class);
        return tempVar != null ? (DomBinding.getOrAttach(tempVar, this.getContext()).getMember()) : null;
    }

    /**
     * Passes the first two arguments, as Strings, to removeNamedItemNS, and wraps its result like
     * the other removals.
     */
    private PropertyValue removeNamedItemNS(NamedNodeMap obj, PropertyValue[] propertyValues) {
        DOMObject tempVar = TypeHelper.<DOMObject>cast(obj.removeNamedItemNS((String) propertyValues[0].getValue(), (String) propertyValues[1].getValue()), DOMObject.class);
        return tempVar != null ? (DomBinding.getOrAttach(tempVar, this.getContext()).getMember()) : null;
    }

    /**
     * The index arrives as an arbitrary script value, so it is first run through ValueConverter
     * toward the boxed int type and then narrowed to an int with convertNumber. For example, an
     * argument holding 2 ends up as get_Item(2), and the node found there is wrapped like the
     * other results.
     */
    private PropertyValue getItem(NamedNodeMap obj, PropertyValue[] propertyValues) {
        DOMObject tempVar = TypeHelper.<DOMObject>cast(obj.get_Item(TypeHelper.<Number>convertNumber(ValueConverter.convert(propertyValues[0].getValue(), TypeHelper.getBoxedType(int.class)), int.class).intValue()), DOMObject.class);
        return tempVar != null ? (DomBinding.getOrAttach(tempVar, this.getContext()).getMember()) : null;
    }

    @Override
    protected void initialize(PropertyValue value) {
        super.initialize(value);
        value.setValue(getContext().getService(NavigatorService.class).getUserAgent());
    }

}
