/*
 * Static attribute lookups over four kinds of element: ResourceLoader, MemberInfo,
 * CustomAttributeProvider and ParameterInfo. Every static helper rejects a null element with
 * ArgumentNullException2 and then forwards to the element's own getCustomAttributes or isDefined,
 * so the actual search lives in those types. Overloads that omit inherit pass true.
 * getCustomAttribute also narrows the returned array to a single object through unwrap, while
 * getCustomAttributes returns the array unchanged. The class is abstract and annotated with
 * MarkerAttribute, and its instance methods isEmpty and isEqualTo do not touch the static helpers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ms.System;

import com.belvovio.viewer.internal.c.a.pd.internal.reflection.AmbiguousMatchException2;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.CustomAttributeProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.MemberInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.ParameterInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.ResourceLoader;

@MarkerAttribute()
public abstract class ElementValueReader {

    /**
     * Protected, so only subclasses can be instantiated.
     */
    protected ElementValueReader() {
    }

    /**
     * Reduces a lookup result to one value. A null or empty array gives null, a single entry is
     * returned as is, and two or more matches throw AmbiguousMatchException2 rather than picking
     * one.
     */
    private static Object unwrap(Object[] attrs) {
        if (attrs == null || attrs.length == 0) {
            return null;

        }
        else if (attrs.length != 1) {
            throw new AmbiguousMatchException2();
        }

        return attrs[0];
    }


    /**
     * Two-argument forms also search inherited attributes, because inherit is true; two matching
     * attributes make unwrap throw.
     */
    public static Object getCustomAttribute(ResourceLoader element, RuntimeType attributeType) {
        // Checked here so a null element fails with the parameter name instead of a
        // NullPointerException from the call below.
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return unwrap(element.getCustomAttributes(attributeType, true));
    }


    /**
     * Same lookup as the ResourceLoader form but on a member; the same null rule and single-match
     * rule apply.
     */
    public static Object getCustomAttribute(MemberInfo element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return unwrap(element.getCustomAttributes(attributeType, true));
    }


    /**
     * Provider variant; as elsewhere, no match yields null instead of an exception.
     */
    public static Object getCustomAttribute(CustomAttributeProvider element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return unwrap(element.getCustomAttributes(attributeType, true));
    }


    /**
     * Parameter variant with inheritance switched on.
     */
    public static Object getCustomAttribute(ParameterInfo element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return unwrap(element.getCustomAttributes(attributeType, true));
    }


    /**
     * Three-argument forms pass the caller's inherit flag through unchanged instead of true.
     */
    public static Object getCustomAttribute(ResourceLoader element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return unwrap(element.getCustomAttributes(attributeType, inherit));
    }


    public static Object getCustomAttribute(MemberInfo element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return unwrap(element.getCustomAttributes(attributeType, inherit));
    }


    public static Object getCustomAttribute(CustomAttributeProvider element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return unwrap(element.getCustomAttributes(attributeType, inherit));
    }


    /**
     * Last single-attribute form; the result is null, one attribute, or an exception when several
     * match.
     */
    public static Object getCustomAttribute(ParameterInfo element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return unwrap(element.getCustomAttributes(attributeType, inherit));
    }


    /**
     * Returns every attribute of the element, inherited ones included, just as the element reports
     * them. There is no unwrap here, so several results are fine.
     */
    public static Object[] getCustomAttributes(ResourceLoader element) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.getCustomAttributes(true);
    }


    /**
     * Member form; the returned array comes straight from the member.
     */
    public static Object[] getCustomAttributes(MemberInfo element) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.getCustomAttributes(true);
    }


    public static Object[] getCustomAttributes(CustomAttributeProvider element) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.getCustomAttributes(true);
    }


    /**
     * Parameter form with inheritance switched on.
     */
    public static Object[] getCustomAttributes(ParameterInfo element) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.getCustomAttributes(true);
    }


    /**
     * Caller-chosen inherit without a type filter.
     */
    public static Object[] getCustomAttributes(ResourceLoader element, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.getCustomAttributes(inherit);
    }


    /**
     * Filters by attributeType with inherit true and keeps the whole array, unlike
     * getCustomAttribute, which throws on more than one match.
     */
    public static Object[] getCustomAttributes(ResourceLoader element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.getCustomAttributes(attributeType, true);
    }


    public static Object[] getCustomAttributes(MemberInfo element, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.getCustomAttributes(inherit);
    }


    public static Object[] getCustomAttributes(MemberInfo element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.getCustomAttributes(attributeType, true);
    }


    /**
     * Provider form with a caller-chosen inherit flag.
     */
    public static Object[] getCustomAttributes(CustomAttributeProvider element, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.getCustomAttributes(inherit);
    }


    public static Object[] getCustomAttributes(CustomAttributeProvider element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.getCustomAttributes(attributeType, true);
    }


    public static Object[] getCustomAttributes(ParameterInfo element, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.getCustomAttributes(inherit);
    }


    /**
     * Parameter form of the type-filtered search; the array may hold any number of entries.
     */
    public static Object[] getCustomAttributes(ParameterInfo element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.getCustomAttributes(attributeType, true);
    }


    /**
     * Fully explicit form: both the type filter and inherit come from the caller.
     */
    public static Object[] getCustomAttributes(ResourceLoader element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.getCustomAttributes(attributeType, inherit);
    }


    /**
     * Member form of the fully explicit search.
     */
    public static Object[] getCustomAttributes(MemberInfo element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.getCustomAttributes(attributeType, inherit);
    }


    public static Object[] getCustomAttributes(CustomAttributeProvider element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.getCustomAttributes(attributeType, inherit);
    }


    public static Object[] getCustomAttributes(ParameterInfo element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.getCustomAttributes(attributeType, inherit);
    }

    /**
     * Returns false unconditionally for any instance of this class unless a subclass overrides it.
     */
    public boolean isEmpty() {
        return false;
    }

    /**
     * Asks the element whether attributeType is present, searching inherited attributes too.
     */
    public static boolean isDefined(ResourceLoader element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.isDefined(attributeType, true);
    }

 

    public static boolean isDefined(MemberInfo element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.isDefined(attributeType, true);
    }

    /**
     * Provider form with inherit true.
     */
    public static boolean isDefined(CustomAttributeProvider element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.isDefined(attributeType, true);
    }

    public static boolean isDefined(ParameterInfo element, RuntimeType attributeType) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.isDefined(attributeType, true);
    }

    /**
     * Explicit-inherit forms of isDefined forward the flag unchanged.
     */
    public static boolean isDefined(ResourceLoader element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.isDefined(attributeType, inherit);
    }

    public static boolean isDefined(MemberInfo element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.isDefined(attributeType, inherit);
    }

    public static boolean isDefined(CustomAttributeProvider element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.isDefined(attributeType, inherit);
    }

    /**
     * Parameter form; the only logic here is the null check before forwarding.
     */
    public static boolean isDefined(ParameterInfo element, RuntimeType attributeType, boolean inherit) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        

        return element.isDefined(attributeType, inherit);
    }

    /**
     * Delegates to equals, which for this class is Object identity unless a subclass overrides it.
     */
    public boolean isEqualTo(Object o) {
        return this.equals(((Object) o));
    }

}
