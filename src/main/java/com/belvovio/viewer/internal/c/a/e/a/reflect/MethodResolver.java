/*
 * Picks one callable from a candidate array for a list of argument types, and offers separate
 * helpers for exact-prefix lookup by inheritance depth. bind hands off to resolve, which runs
 * three passes in order. The first matches identical parameter types, the second lets a trailing
 * parameter marked with ArcTo absorb the remaining arguments, and the third matches per argument
 * through isAssignable, with ties broken by selectMostSpecific and compareSpecificity. findMatch,
 * selectDeepest and getDepth form a separate path that compares types with isEqualTo and prefers
 * the most derived declaring type. The class keeps no state between calls.
 */
package com.belvovio.viewer.internal.c.a.e.a.reflect;

import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.compat.runtime.dotnet.lang.exceptions.ArchiveException;
import com.belvovio.viewer.internal.compat.runtime.dotnet.lang.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.compat.runtime.dotnet.system.core.ArcTo;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.ElementChecks;
import com.belvovio.viewer.internal.c.a.e.a.core.Guid2;
import com.belvovio.viewer.internal.c.a.e.a.core.Nullable;
import com.belvovio.viewer.internal.c.a.e.a.core.Type2;
import com.belvovio.viewer.internal.compat.runtime.dotnet.system.helpers.TypeHelper;

public class MethodResolver extends Binder {

    @Override
    public CallableMember bind(int bindingAttr, CallableMember[] match, Type2[] types,
                            ReflectionStub[] modifiers) {
        // Always passes false for wrapperTo, so the byref fallback in matchesParameters is not
        // taken on this path; modifiers is forwarded but resolve never reads it.
        return resolve(bindingAttr, match, types, modifiers, false);
    }

    /**
     * Answers whether an argument of fromType can go to a parameter of toType. A null fromType
     * fits anything, and byref-ness must agree on both sides before any later rule applies.
     */
    private static boolean isAssignable(Type2 fromType, Type2 toType) {
        if (fromType == toType) {
            return true;
        }

        if (fromType == null) {
            return true;
        }

        if (toType.isByRef() != fromType.isByRef()) {
            return false;
        }

        if (toType.isNested()) {
            return toType.isAssignableFrom(fromType);
        }

        // The interface target is replaced by EnumDefinitions.getUnderlyingType, and every later
        // check in this method sees the replaced value.
        if (toType.isInterface()) {
            toType = EnumDefinitions.getUnderlyingType(toType);
            if (fromType == toType) {
                return true;
            }
        }

        // A generic target built from Nullable accepts its own first type argument, so T passes to
        // Nullable<T>.
        if (toType.isGenericType() && toType.getGenericTypeDefinition() == TypeHelper.typeOf(Nullable.class)
                && toType.getGenericArguments()[0] == fromType) {
            return true;
        }

        // Codes from Type2.getTypeCode drive a fixed widening table. Each source code from 4 to 13
        // returns directly from its row, so those sources never reach the general checks after the
        // switch. For example, code 4 to code 10 is true, and code 4 to code 5 is false unless the
        // target is Object.
        int c1 = Type2.getTypeCode(fromType);
        int c2 = Type2.getTypeCode(toType);

        switch (c1) {
            case 3:
                switch (c2) {
                    case 3:
                        return true;
                }
                // Code 3 accepts only code 3 here; any other target falls through to the general
                // checks below.
                break;

            case 4:
                switch (c2) {
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        return true;
                }

                return toType == TypeHelper.typeOf(Object.class);

            case 5:
                switch (c2) {
                    case 7:
                    case 9:
                    case 11:
                    case 13:
                    case 14:
                        return true;
                }

                // Outside the listed targets, the source still fits Object, or EnumDefinitions
                // when the source is an interface; rows 5 to 12 share this fallback, while row 4
                // lacks the interface case.
                return toType == TypeHelper.typeOf(Object.class)
                        || fromType.isInterface()
                        && toType == TypeHelper.typeOf(EnumDefinitions.class);

            case 6:
                switch (c2) {
                    case 4:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        return true;
                }

                return toType == TypeHelper.typeOf(Object.class)
                        || fromType.isInterface()
                        && toType == TypeHelper.typeOf(EnumDefinitions.class);

            case 7:
                switch (c2) {
                    case 9:
                    case 11:
                    case 13:
                    case 14:
                        return true;
                }

                return toType == TypeHelper.typeOf(Object.class)
                        || fromType.isInterface()
                        && toType == TypeHelper.typeOf(EnumDefinitions.class);

            case 8:
                switch (c2) {
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        return true;
                }

                return toType == TypeHelper.typeOf(Object.class)
                        || fromType.isInterface()
                        && toType == TypeHelper.typeOf(EnumDefinitions.class);

            case 9:
                switch (c2) {
                    case 9:
                    case 11:
                    case 13:
                    case 14:
                        return true;
                }

                return toType == TypeHelper.typeOf(Object.class)
                        || fromType.isInterface()
                        && toType == TypeHelper.typeOf(EnumDefinitions.class);

            case 10:
                switch (c2) {
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        return true;
                }

                return toType == TypeHelper.typeOf(Object.class)
                        || fromType.isInterface()
                        && toType == TypeHelper.typeOf(EnumDefinitions.class);

            case 11:
            case 12:
                switch (c2) {
                    case 13:
                    case 14:
                        return true;
                }

                return toType == TypeHelper.typeOf(Object.class)
                        || fromType.isInterface()
                        && toType == TypeHelper.typeOf(EnumDefinitions.class);

            case 13:
                return (c2 == 14) || (toType == TypeHelper.typeOf(Object.class));
        }

        // Reached only for codes outside 4 to 13, or for code 3 with another target: value types
        // go to Object, Guid2 goes to a pointer, and anything else defers to isAssignableFrom.
        if ((toType == TypeHelper.typeOf(Object.class)) && (fromType.isValueType())) {
            return true;
        }

        if (toType.isPointer() && (fromType == TypeHelper.typeOf(Guid2.class))) {
            return true;
        }

        return toType.isAssignableFrom(fromType);
    }

    /**
     * Returns the chosen candidate, or null when nothing fits. match is checked for null, but
     * types is read without a check, so it must be non-null too.
     */
    private CallableMember resolve(int bindingAttr, CallableMember[] match, Type2[] types,
                                ReflectionStub[] modifiers, boolean wrapperTo) {
        if (match == null) {
            throw new ArgumentNullException2("match");
        }

        // Exact pass by reference comparison. A second exact candidate clears m and stops the
        // loop, so duplicate signatures make this pass yield nothing and the later passes run.
        CallableMember m = null;
        for (int i = 0; i < match.length; i++) {
            CallableMember c = match[i];
            ParameterInfo[] methodParams = c.getParameterInfo();

            if (methodParams.length == types.length) {
                int k;
                for (k = 0; k < types.length; k++) {
                    if (types[k] != methodParams[k].getType()) {
                        break;
                    }
                }

                if (k == types.length) {
                    if (m != null) {
                        m = null;
                        break;
                    }
                    m = c;
                }
            }
        }

        if (m != null) {
            return m;
        }

        for (int i = 0; i < match.length; i++) {
            CallableMember c = match[i];
            ParameterInfo[] methodParams = c.getParameterInfo();

            // ArcTo pass: a marked last parameter absorbs zero or more trailing arguments, which
            // is why a candidate may have one parameter more than there are arguments. For
            // parameters (A, P) where P's underlying type is W, the argument lists (A), (A, W) and
            // (A, W, W) all match, and the first such candidate in array order wins with no
            // ambiguity check.
            if (methodParams.length <= types.length + 1 && methodParams.length != 0
                    && ElementChecks.hasElement(methodParams[methodParams.length - 1], TypeHelper.typeOf(ArcTo.class))) {
                Type2 wrapperType = methodParams[methodParams.length - 1].getType().getUnderlyingType();

                int k;
                for (k = 0; k < types.length; k++) {
                    if (((k < (methodParams.length - 1))
                            && (types[k] != methodParams[k].getType()))
                            || ((k >= (methodParams.length - 1))
                            && (types[k] != wrapperType))) {
                        break;
                    }
                }

                if (k == types.length) {
                    return c;
                }
            }
        }

        // With bit 65536 set in bindingAttr, only the two exact passes count and no
        // conversion-based match is tried.
        if ((bindingAttr & 65536) != 0) {
            return null;
        }

        // Every candidate of the right length whose arguments all pass isAssignable is folded into
        // best pairwise, so an unorderable pair throws ArchiveException from selectMostSpecific.
        CallableMember best = null;
        for (int i = 0; i < match.length; i++) {
            CallableMember c = match[i];
            ParameterInfo[] methodParams = c.getParameterInfo();

            if (methodParams.length == types.length
                    && matchesParameters(types, methodParams, wrapperTo)) {
                if (best != null) {
                    best = selectMostSpecific(best, c, types);
                } else {
                    best = c;
                }
            }
        }

        return best;
    }

    /**
     * The caller has already made the lengths equal; with wrapperTo set, a byref parameter also
     * accepts an argument of its underlying type.
     */
    private static boolean matchesParameters(Type2[] types,
                                             ParameterInfo[] methodParams, boolean wrapperTo) {
        for (int k = 0; k < types.length; k++) {
            boolean assignable;

            assignable = isAssignable(types[k], methodParams[k].getType());

            if (!assignable && wrapperTo) {
                Type2 paramType = methodParams[k].getType();
                if (paramType.isByRef()) {
                    assignable = isAssignable(types[k],
                            paramType.getUnderlyingType());
                }
            }

            if (!assignable) {
                return false;
            }
        }

        return true;
    }

    private CallableMember selectMostSpecific(CallableMember m1, CallableMember m2,
                                           Type2[] types) {

        ParameterInfo[] params1 = m1.getParameterInfo();
        ParameterInfo[] params2 = m2.getParameterInfo();
        int specLevel = 0;

        // Every parameter pair must lean the same way or tie, and opposite leanings throw. For
        // (Derived, Object) against (Base, Object), the pairs give -1 and 0, so specLevel is -1
        // and m1 wins.
        for (int i = 0; i < params1.length; i++) {
            int s = compareSpecificity(params1[i].getType(), params2[i].getType());
            if (s != 0 && specLevel != 0 && specLevel != s) {
                throw new ArchiveException();
            }
            if (s != 0) {
                specLevel = s; // s is 1 or -1
            }
        }

        // A consistent difference in parameter specificity decides.
        if (specLevel != 0) {
            return (specLevel > 0) ? m2 : m1;
        }

        // If the methods come from different classes, the most derived one
        // is the most specific.

        Type2 c1 = m1.getDeclaringType();
        Type2 c2 = m2.getDeclaringType();

        if (c1 != c2) {
            if (c1.isSubclassOf(c2)) {
                return m1;
            }
            if (c2.isSubclassOf(c1)) {
                return m2;
            }
        }

        // Prefer the member whose binding flags lack bit 2.

        boolean m1static = (m1.getBindingFlags() & 2) != 0;
        boolean m2static = (m2.getBindingFlags() & 2) != 0;

        // Under the base getBindingFlags, which returns 1, neither member has bit 2, so such ties
        // end in the exception below.
        if (m1static && !m2static) {
            return m2;
        } else if (m2static && !m1static) {
            return m1;
        }

        // Still ambiguous
        throw new ArchiveException();
    }


    /**
     * Returns -1 when t1 is more specific, 1 when t2 is, and 0 when they cannot be ranked. A
     * concrete type beats a generic parameter, and types with element types are ranked by their
     * underlying types recursively. A subclass beats its base, and a nested type listed among the
     * other type's interfaces loses to that other type.
     */
    private int compareSpecificity(Type2 t1, Type2 t2) {

        if (t1 == t2) {
            return 0;
        }

        // When comparing a type parameter vs. a non type parameter, any non type parameter
        // wins.

        if (t1.isGenericParameter() && !t2.isGenericParameter()) {
            return 1;
        }
        if (!t1.isGenericParameter() && t2.isGenericParameter()) {
            return -1;
        }

        if (t1.hasElementType() && t2.hasElementType()) {
            return compareSpecificity(t1.getUnderlyingType(),
                    t2.getUnderlyingType());
        }

        // If t1 is more derived than t2, then t1 is more
        // specific.

        if (t1.isSubclassOf(t2)) {
            return -1;
        } else if (t2.isSubclassOf(t1)) {
            return 1;
        } else if (t1.isNested() && ArrayUtils.indexOf(t2.getInterfaces(), t1, 0, t2.getInterfaces().length) >= 0) {
            return 1;
        } else if (t2.isNested() && ArrayUtils.indexOf(t1.getInterfaces(), t2, 0, t1.getInterfaces().length) >= 0) {
            return -1;
        }

        return 0;
    }

    /**
     * Keeps candidates whose leading parameters equal types by isEqualTo, allowing extra trailing
     * parameters. A candidate with no parameters never matches, even for an empty types array.
     */
    public static CallableMember findMatch(CallableMember[] match, Type2[] types,
                                        ReflectionStub[] modifiers) {
        if (match == null) {
            throw new ArgumentNullException2("match");
        }

        CallableMember[] found = new CallableMember[match.length];
        int count = 0;
        for (int i = 0; i < match.length; i++) {
            ParameterInfo[] methodParams = match[i].getParameters();

            if (methodParams.length != 0 && methodParams.length >= types.length) {
                int k;
                for (k = 0; k < types.length; k++) {
                    if (!methodParams[k].getType().isEqualTo(types[k])) {
                        break;
                    }
                }

                if (k >= types.length) {
                    found[count] = match[i];
                    count++;
                }
            }
        }

        switch (count) {
            case 0:
                return null;
            case 1:
                return found[0];
        }

        return selectDeepest(found, count);
    }

    /**
     * Throws when a candidate's depth equals the deepest seen so far. Since getDepth is at least 1
     * and maxDepth starts at 0, the first candidate never throws. Depths 2 then 3 return the
     * second, 3 then 3 throw, and 3 then 2 return the first.
     */
    static CallableMember selectDeepest(CallableMember[] found,
                                        int count) {
        int maxDepth = 0;
        CallableMember deepest = null;

        for (int i = 0; i < count; i++) {
            int depth = getDepth(found[i].getDeclaringType());

            if (depth == maxDepth) {
                throw new ArchiveException("Ambiguous match found.");
            }

            if (depth > maxDepth) {
                maxDepth = depth;
                deepest = found[i];
            }
        }

        return deepest;
    }

    /**
     * Counts the type itself plus each base up the chain: a type whose getBaseType is null has
     * depth 1.
     */
    static int getDepth(Type2 type) {

        int depth = 0;

        Type2 baseType = type;
        do {
            depth++;
            baseType = baseType.getBaseType();
        } while (baseType != null);

        return depth;
    }

    /**
     * Compares only the parameter count and each pair of types by isEqualTo.
     */
    static boolean hasSameParameterTypes(CallableMember m1,
                                         CallableMember m2) {
        ParameterInfo[] prms1 = m1.getParameters();
        ParameterInfo[] prms2 = m2.getParameters();

        if (prms1.length != prms2.length) {
            return false;
        }

        for (int i = 0, n = prms1.length; i < n; i++) {
            if (!prms1[i].getType().isEqualTo(prms2[i].getType())) {
                return false;
            }
        }

        return true;
    }
}
