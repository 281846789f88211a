/*
 * Exposes a TypeInfo to scripts as the TypeInfo interface. registerMembers publishes four
 * derivation constants, two string getters and isDerivedFrom, which takes positional script
 * arguments and returns a wrapped result. Every handler only forwards the target TypeInfo to a
 * private method that reads the object and wraps the answer for the script side.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.TypeInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Binding of browser's TypeInfo object.
 */
public class TypeInfoBinding extends ElementBinding2<TypeInfo> {
    /**
     * Initializes a new instance of the {@link TypeInfoBinding} class.
     *  
     * @param context The browsing context.
     */
    public TypeInfoBinding(BrowsingContext context) {
        super(context);
    }

    /**
     * Gets the name of the interface to expose.
     *  
     * @return The name of the interface to expose.
     */
    @Override
    public String getName() {
        return "TypeInfo";
    }

    /**
     * Registers the members to expose.
     *  
     * @param registry The registry with elements to expose.
     */
    @Override
    protected void registerMembers(FunctionRegistry registry) {
        // The four derivation constants are the distinct powers of two 1, 2, 4 and 8, given as
        // long values to TypeHelper.convert and wrapped with wrapConstant.
        registry.registerValue("DERIVATION_RESTRICTION", wrapConstant(TypeHelper.convert(1L, 12)));
        registry.registerValue("DERIVATION_EXTENSION", wrapConstant(TypeHelper.convert(2L, 12)));
        registry.registerValue("DERIVATION_UNION", wrapConstant(TypeHelper.convert(4L, 12)));
        registry.registerValue("DERIVATION_LIST", wrapConstant(TypeHelper.convert(8L, 12)));

        // The two getters use registerUnary with 1 and null and read no script arguments.
        registry.registerUnary("typeName", 1, new AsyncFunc1<TypeInfo, PropertyValue>() {
            @Override
            public PropertyValue invoke(TypeInfo arg1) {
                return TypeInfoBinding.this.getTypeName(arg1);
            }
        }, null);

        registry.registerUnary("typeNamespace", 1, new AsyncFunc1<TypeInfo, PropertyValue>() {
            @Override
            public PropertyValue invoke(TypeInfo arg1) {
                return TypeInfoBinding.this.getTypeNamespace(arg1);
            }
        }, null);

        // registerArray is used because this handler both reads the argument array and returns a
        // value, unlike the registerArgs setters that return nothing.
        registry.registerArray("isDerivedFrom", new AsyncFunc2<TypeInfo, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(TypeInfo arg1, PropertyValue[] args) {
                return TypeInfoBinding.this.isDerivedFrom(arg1, args);
            }
        });
    }

    private PropertyValue getTypeName(TypeInfo info) {
        return wrapValue((Object) info.getTypeName());
    }

    private PropertyValue getTypeNamespace(TypeInfo info) {
        return wrapValue((Object) info.getTypeNamespace());
    }

    private PropertyValue isDerivedFrom(TypeInfo info, PropertyValue[] args) {
        // args[0] and args[1] are cast to String without conversion, while args[2] is converted to
        // long; isDerivedFrom("T", "ns", 2) passes "T", "ns" and 2L. Fewer than three arguments
        // throws ArrayIndexOutOfBoundsException, and the result is boxed and wrapped.
        return wrapValue(
                TypeHelper.box(info.isDerivedFrom((String) args[0].getValue(), (String) args[1].getValue(), TypeHelper.castTo(ValueConverter.changeType(args[2].getValue(), TypeHelper.typeOf(long.class)), long.class).longValue())));
    }
}
