/*
 * Creates typed property holders and registers them on an element. Each public method builds a
 * holder of the matching kind and sets its tag to the given default, boxing primitives. It then
 * adds the holder to the context's property collection under the given name and returns it so the
 * caller may keep it. The element constructors use these calls to declare their attributes.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;

class ElementAttributeFactory {
    private static void addAttribute(ValueHolder2 holder2, ProcessContext context, String name, Object defaultValue) {
        // The default is set before the holder is added, so it is already in place once the
        // collection holds it.
        holder2.setTag(defaultValue);
        context.getProperties().addItem(name, holder2);
    }

    public static ValueHolder2 createFloatAttribute(ProcessContext context, String name, float defaultValue) {
        FloatProperty result = new FloatProperty();
        addAttribute(result, context, name, TypeHelper.box(defaultValue));
        return result;
    }

    public static ValueHolder2 createIntAttribute(ProcessContext context, String name, int defaultValue) {
        IntegerValue result = new IntegerValue();
        addAttribute(result, context, name, TypeHelper.box(defaultValue));
        return result;
    }

    public static ValueHolder2 createBoolAttribute(ProcessContext context, String name, boolean defaultValue) {
        BooleanValue result = new BooleanValue();
        addAttribute(result, context, name, TypeHelper.box(defaultValue));
        return result;
    }

    public static ValueHolder2 createStringAttribute(ProcessContext context, String name, String defaultValue) {
        XfaTextValue result = new XfaTextValue();
        addAttribute(result, context, name, defaultValue);
        return result;
    }

    public static ValueHolder2 createCharAttribute(ProcessContext context, String name, char defaultValue) {
        CharValue result = new CharValue();
        addAttribute(result, context, name, TypeHelper.box(defaultValue));
        return result;
    }

    public static ValueHolder2 createObjectAttribute(ProcessContext context, String name, Object defaultValue) {
        IFormatEffectiveSource result = new IFormatEffectiveSource();
        addAttribute(result, context, name, defaultValue);
        return result;
    }

    public static ValueHolder2 createArrayAttribute(ProcessContext context, String name) {
        FloatListValue result = new FloatListValue();
        // Array attributes take no default argument; each gets its own new empty float array.
        addAttribute(result, context, name, new float[] { });
        return result;
    }
}
