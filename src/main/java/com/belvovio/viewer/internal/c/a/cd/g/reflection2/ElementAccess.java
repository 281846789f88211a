package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.reflection.AmbiguousMatchException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.MemberBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.ParameterInfo;

/**
 * Provides various helpers for attribute access.
 */
@PathFake
public abstract class ElementAccess {
    /**
     * Null or empty means not found and gives null. More than one match throws
     * AmbiguousMatchException2 rather than picking one.
     */
    private static Object unwrapSingle(Object[] attributes)
    {
        if (attributes == null || attributes.length == 0)
            return null;
        if (attributes.length != 1)
            throw new AmbiguousMatchException2();
        return attributes[0];
    }

    /**
     * Reads the attribute value from <c>MemberBase</c> object.
     * @param member The reflection object.
     * @param attributeType The attribute type to search for.
     * @return Attribute value if found.
     */
    public static Object getElementValue(MemberBase member, TypeDescriptor attributeType)
    {

        // A null member is reported under the argument name "element".
        if (member == null)
            throw new ArgumentNullException2("element");
        // The search includes inherited attributes.
        Object[] attributes = member.findAttributes(attributeType, true);
        return unwrapSingle(attributes);
    }

    /**
     * Checks whether the attribute is defined on a <c>ParameterInfo</c> object.
     * @param element The reflection object.
     * @param attributeType The attribute type to search for.
     * @return true if found.
     */
    public static boolean testElement(ParameterInfo element, TypeDescriptor attributeType)
    {
        if (element == null)
            throw new ArgumentNullException2("element");
        // Inherited attributes also count as defined.
        return element.isAttributeDefined(attributeType, true);
    }
}
