/*
 * Converts between enum names and their int values for a fixed set of drawing enum types, such as
 * wrap modes, dash styles, hatch patterns and font styles. The static getValue and getName look up
 * the helper registered for the given class. They then delegate to its parseValue or formatName,
 * which subclasses implement. The registry is filled on the first lookup and shared by every later
 * call.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.core.engine.vector.render.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.DashStyle;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.FillRule;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LineEndStyle;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LineJoinStyle;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.PatternStyle;
import com.belvovio.viewer.internal.core.engine.vector.render.drawing5.StringAlignment;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.WrapMode2;
import com.belvovio.viewer.internal.c.a.cd.core.converters.AlignmentType;
import com.belvovio.viewer.internal.c.a.cd.core.converters.CapsType;
import com.belvovio.viewer.internal.core.engine.vector.render.enums.JumpTypeHelper;
import com.belvovio.viewer.internal.c.a.cd.core.converters.TypedEnumConverter;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.geometry6.FontStyle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.FontVariant;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.PenAlignment;
import com.belvovio.viewer.internal.core.engine.vector.render.path.JumpType;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public abstract class EnumHelper {

    /**
     * Maps each enum class to its helper; it stays null until the first getHelper call.
     */
    private static AttributeMap helpers;

    public static int getValue(Class type, String value) {
        return getHelper(type).parseValue(value);
    }

    public static String getName(Class type, int value) {
        return getHelper(type).formatName(value);
    }

    /**
     * Subclasses turn a name into the enum's int value; formatName does the reverse for getName.
     */
    protected abstract int parseValue(String value);

    protected abstract String formatName(int value);

    /**
     * Synchronized, so the one-time fill and every lookup run one thread at a time, and no caller
     * sees a half-built registry.
     */
    private static synchronized EnumHelper getHelper(Class type) {
        // The registry of helpers is built on first use.
        if (helpers == null) {
            helpers = new AttributeMap();
            // Eight types share the generic TypedEnumConverter, while JumpType, PenAlignment and
            // FontVariant each have their own helper.
            helpers.put(FontStyle.class, new TypedEnumConverter(FontStyle.class));
            helpers.put(FillRule.class, new TypedEnumConverter(FillRule.class));
            helpers.put(WrapMode2.class, new TypedEnumConverter(WrapMode2.class));
            helpers.put(StringAlignment.class, new TypedEnumConverter(StringAlignment.class));
            helpers.put(DashStyle.class, new TypedEnumConverter(DashStyle.class));
            helpers.put(LineEndStyle.class, new TypedEnumConverter(LineEndStyle.class));
            helpers.put(LineJoinStyle.class, new TypedEnumConverter(LineJoinStyle.class));
            helpers.put(PatternStyle.class, new TypedEnumConverter(PatternStyle.class));
            helpers.put(JumpType.class, new JumpTypeHelper());
            helpers.put(PenAlignment.class, new AlignmentType());
            helpers.put(FontVariant.class, new CapsType());
        }

        if (helpers.containsKey(type)) {
            return (EnumHelper) helpers.get(type);
        }

        // A class with no registered helper is an error rather than a null result, and the message
        // names the class.
        throw new ArgumentException2(Strings.format("Enum helper for type \'{0}\' is not found.", new Object[]{type}));
    }
}
