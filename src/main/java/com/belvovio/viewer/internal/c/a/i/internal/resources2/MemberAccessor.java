/*
 * Gathers custom-attribute lookups on Assembly, MemberInfo, MemberInfo2 and ParameterInfo elements
 * behind static methods. Each one rejects a null element with ArgumentNullException, then forwards
 * to the element's own lookup. Single-result methods pass the returned array through unwrapSingle,
 * which yields null for none and throws for several. Array methods return the element's array as
 * it comes, and hasMember methods return isDefined. Overloads without an inherit parameter pass
 * true, while the OrDefault forms pass the caller's flag through.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resources2;

import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.Reflection.AmbiguousMatchException;
import com.belvovio.viewer.internal.reflection2.Assembly;
import com.belvovio.viewer.internal.reflection2.MemberInfo;
import com.belvovio.viewer.internal.reflection2.MemberInfo2;
import com.belvovio.viewer.internal.reflection2.ParameterInfo;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public abstract class MemberAccessor {
    /**
     * Protected, so only subclasses can create instances; the static methods need no instance.
     */
    protected MemberAccessor() {
    }

    // Returns the single element, null for none, and fails when there are several.
    private static Object unwrapSingle(Object[] o) {
        // A null array and an empty array both give null, so callers see the same result for
        // either.
        if (o == null || (o.length == 0)) {
            return null;
        }

        // Two or more matches raise AmbiguousMatchException rather than picking one, so a caller
        // expecting a single attribute fails on duplicates.
        if (o.length != 1) {
            throw new AmbiguousMatchException();
        }

        return o[0];
    }


    /**
     * Searches with inherit set to true and returns the single matching attribute, or null if
     * there is none. Several matches throw through unwrapSingle.
     */
    public static Object getValue(Assembly element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return unwrapSingle(element.getCustomAttributes(attributeType, true));
    }


    /**
     * Same single-attribute lookup for a MemberInfo, with inherit fixed to true.
     */
    public static Object getValueFromV(MemberInfo element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return unwrapSingle(element.getCustomAttributes(attributeType, true));
    }

    public static Object getValueFromAg(MemberInfo2 element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return unwrapSingle(element.getCustomAttributes(attributeType, true));
    }

    public static Object getValueFromAl(ParameterInfo element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return unwrapSingle(element.getCustomAttributes(attributeType, true));
    }

    /**
     * Same as getValue, except the caller's inherit flag is passed through instead of true.
     */
    public static Object getValueOrDefault(Assembly element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return unwrapSingle(element.getCustomAttributes(attributeType, inherit));
    }


    public static Object getValueOrDefaultV(MemberInfo element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return unwrapSingle(element.getCustomAttributes(attributeType, inherit));
    }

    public static Object getValueOrDefaultAg(MemberInfo2 element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return unwrapSingle(element.getCustomAttributes(attributeType, inherit));
    }

    public static Object getValueOrDefaultAl(ParameterInfo element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return unwrapSingle(element.getCustomAttributes(attributeType, inherit));
    }

    /**
     * Returns every custom attribute, inherited ones included, with no filtering by type or count.
     */
    public static Object[] getValues(Assembly element) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.getAllCustomAttributes(true);
    }


    /**
     * For MemberInfo, the unfiltered lookup is getCustomAttributes with only the flag, where the
     * other element kinds use getAllCustomAttributes.
     */
    public static Object[] getValuesFromV(MemberInfo element) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.getCustomAttributes(true);
    }


    public static Object[] getValuesFromAg(MemberInfo2 element) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.getAllCustomAttributes(true);
    }

    public static Object[] getValuesFromAl(ParameterInfo element) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.getAllCustomAttributes(true);
    }

    public static Object[] getValuesAll(Assembly element, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.getAllCustomAttributes(inherit);
    }

    /**
     * Returns the whole filtered array without unwrapSingle, so several matches are returned
     * rather than rejected.
     */
    public static Object[] getValueArray(Assembly element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.getCustomAttributes(attributeType, true);
    }


    public static Object[] getValuesAllV(MemberInfo element, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.getCustomAttributes(inherit);
    }


    public static Object[] getValueArrayV(MemberInfo element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.getCustomAttributes(attributeType, true);
    }

    public static Object[] getValuesAllAg(MemberInfo2 element, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.getAllCustomAttributes(inherit);
    }

    public static Object[] getValueArrayAg(MemberInfo2 element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.getCustomAttributes(attributeType, true);
    }

    public static Object[] getValuesAllAl(ParameterInfo element, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.getAllCustomAttributes(inherit);
    }

    public static Object[] getValueArrayAl(ParameterInfo element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.getCustomAttributes(attributeType, true);
    }

    /**
     * Filtered array lookup using the caller's inherit flag, with no count check.
     */
    public static Object[] getValueArrayOrDefault(Assembly element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.getCustomAttributes(attributeType, inherit);
    }


    public static Object[] getValueArrayOrDefaultV(MemberInfo element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.getCustomAttributes(attributeType, inherit);
    }

    public static Object[] getValueArrayOrDefaultAg(MemberInfo2 element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.getCustomAttributes(attributeType, inherit);
    }

    public static Object[] getValueArrayOrDefaultAl(ParameterInfo element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.getCustomAttributes(attributeType, inherit);
    }

    /**
     * Always false here. Subclasses may override it, since the method is neither final nor static.
     */
    public boolean isSynthetic() {
        return false;
    }

    /**
     * Answers presence through isDefined with inherit set to true, without building or counting a
     * result array here.
     */
    public static boolean hasMember(Assembly element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.isDefined(attributeType, true);
    }


    public static boolean hasMemberV(MemberInfo element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.isDefined(attributeType, true);
    }

    public static boolean hasMemberAg(MemberInfo2 element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.isDefined(attributeType, true);
    }

    public static boolean hasMemberAl(ParameterInfo element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.isDefined(attributeType, true);
    }

    /**
     * Presence check that uses the caller's inherit flag.
     */
    public static boolean hasMemberOrDefault(Assembly element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.isDefined(attributeType, inherit);
    }


    public static boolean hasMemberOrDefaultV(MemberInfo element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.isDefined(attributeType, inherit);
    }

    public static boolean hasMemberOrDefaultAg(MemberInfo2 element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.isDefined(attributeType, inherit);
    }

    public static boolean hasMemberOrDefaultAl(ParameterInfo element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        return element.isDefined(attributeType, inherit);
    }

    /**
     * Delegates to equals, which this class does not override. Unless a subclass overrides it,
     * only the same instance matches.
     */
    public boolean matches(Object obj) {
        return this.equals(obj);
    }
}
