/*
 * Chooses one member from a set of candidates for a list of argument types, in the manner of
 * overload resolution. bindMethod runs bindInternal, which first tries an exact signature match.
 * It then tries an exact match whose last parameter is a marked params array, and then a
 * compatible match that uses isCompatible through matchParameters and breaks ties with
 * chooseBetter and compareTypes. findBestMatch is a separate static path: it keeps members whose
 * leading parameters are equivalent to the types and resolves several survivors by inheritance
 * depth. Ties that cannot be broken end in AmbiguousMatchException2, and the class keeps no state
 * between calls.
 */
package com.belvovio.viewer.internal.reflection3;

import com.belvovio.viewer.internal.core.api.system.lang.common.Array;
import com.belvovio.viewer.internal.core.api.system.lang.common.CategoryItem;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.LongId;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.ParameterMarker;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class DefaultBinder extends Binder {
    /**
     * Runs bindInternal with allowCompat false, so in the compatible pass a by-ref parameter needs
     * a by-ref argument type.
     */
    @Override
    public MemberBase bindMethod(int bindingAttr, MemberBase[] match, ClrType[] types, ReflectionMarker[] modifiers) {
        return bindInternal(bindingAttr, match, types, modifiers, false);
    }

    /**
     * Decides whether an argument of argType can be passed to a parameter of paramType. The checks
     * run in this order: identity, unknown argument, by-ref agreement, interface assignability,
     * enum underlying type, Nullable wrapper, the widening table, value type to Object, LongId to
     * pointer, and finally plain assignability.
     */
    private static boolean isCompatible(ClrType argType, ClrType paramType) {
        if (argType == paramType)
            return true;

        // A null argument type matches any parameter.
        if (argType == null)
            return true;

        // A by-ref parameter needs a by-ref argument and the reverse, so past this point both
        // sides agree.
        if (paramType.isByRef() != argType.isByRef())
            return false;

        if (paramType.isInterface())
            return paramType.isAssignableFrom(argType);

        // An enum parameter is replaced by its underlying type, so the widening table below
        // compares against that type.
        if (paramType.isEnum()) {
            paramType = EnumHelper.getUnderlyingTypeHandle(paramType);
            if (argType == paramType)
                return true;
        }

        // A Nullable generic parameter accepts its own type argument directly.
        if (paramType.isGenericType() && paramType.getGenericTypeDefinition() == TypeUtil.typeOf(Nullable.class) && paramType.getGenericArguments()[0] == argType)
            return true;

        // widening conversions between primitive type codes
        int argTypeCode = (int) ((ClrType.ArmStyleValues(argType)));
        int paramTypeCode = (int) ((ClrType.ArmStyleValues(paramType)));
        switch (argTypeCode) {
            case 3:
                switch (paramTypeCode) {
                    case 3:
                        return true;
                }
                break;
            case 4:
                switch (paramTypeCode) {
                    case 14:
                    case 13:
                    case 12:
                    case 11:
                    case 10:
                    case 9:
                    case 8:
                        return true;
                }

                return paramType == TypeUtil.typeOf(Object.class);

            case 5:
                switch (paramTypeCode) {
                    case 14:
                    case 13:
                    case 11:
                    case 9:
                    case 7:
                        return true;
                }

                return paramType == TypeUtil.typeOf(Object.class) || (argType.isEnum() && paramType == TypeUtil.typeOf(EnumHelper.class));

            case 6:
                switch (paramTypeCode) {
                    case 14:
                    case 13:
                    case 12:
                    case 11:
                    case 10:
                    case 9:
                    case 8:
                    case 7:
                    case 4:
                        return true;
                }

                return paramType == TypeUtil.typeOf(Object.class) || (argType.isEnum() && paramType == TypeUtil.typeOf(EnumHelper.class));

            case 7:
                switch (paramTypeCode) {
                    case 14:
                    case 13:
                    case 11:
                    case 9:
                        return true;
                }

                return paramType == TypeUtil.typeOf(Object.class) || (argType.isEnum() && paramType == TypeUtil.typeOf(EnumHelper.class));

            case 8:
                switch (paramTypeCode) {
                    case 14:
                    case 13:
                    case 12:
                    case 11:
                    case 10:
                    case 9:
                        return true;
                }

                return paramType == TypeUtil.typeOf(Object.class) || (argType.isEnum() && paramType == TypeUtil.typeOf(EnumHelper.class));

            case 9:
                switch (paramTypeCode) {
                    case 14:
                    case 13:
                    case 11:
                    case 9:
                        return true;
                }

                return paramType == TypeUtil.typeOf(Object.class) || (argType.isEnum() && paramType == TypeUtil.typeOf(EnumHelper.class));

            case 10:
                switch (paramTypeCode) {
                    case 14:
                    case 13:
                    case 12:
                    case 11:
                        return true;
                }

                return paramType == TypeUtil.typeOf(Object.class) || (argType.isEnum() && paramType == TypeUtil.typeOf(EnumHelper.class));

            case 11:
            case 12:
                switch (paramTypeCode) {
                    case 14:
                    case 13:
                        return true;
                }

                return paramType == TypeUtil.typeOf(Object.class) || (argType.isEnum() && paramType == TypeUtil.typeOf(EnumHelper.class));

            // Code 13 widens only to code 14 or to Object.
            case 13:
                return (paramTypeCode == 14) || paramType == TypeUtil.typeOf(Object.class);
        }

        // Any value type can be passed to an Object parameter.
        if (paramType == TypeUtil.typeOf(Object.class) && argType.isValueType())
            return true;

        if (paramType.isPointer() && argType == TypeUtil.typeOf(LongId.class))
            return true;

        // Reached only when no earlier rule decided the case.
        return paramType.isAssignableFrom(argType);
    }

    /**
     * types must be non-null because it is read without a check. Each pass returns as soon as it
     * finds a result, so a later pass runs only when the earlier ones found nothing.
     */
    private MemberBase bindInternal(int bindingAttr, MemberBase[] match, ClrType[] types, ReflectionMarker[] modifiers, boolean allowCompat) {
        if (match == null)
            throw new com.belvovio.viewer.internal.core.api.system.exceptions.ArgumentNullException3("match");

        // exact match; two exact matches cancel each other out
        MemberBase found = null;
        // A second exact match clears found and stops the loop, so two identical signatures send
        // the search on to the params and compatible passes.
        for (int i = 0; i < match.length; i++) {
            MemberBase candidate = match[i];
            ParameterInfo2[] parameters = candidate.getParameters();
            if (parameters.length == types.length) {
                int j = 0;
                while ((j < types.length) && (types[j] == parameters[j].getParameterType()))
                    ++j;
                if (j == types.length) {
                    if (found != null) {
                        found = null;
                        break;
                    }
                    found = candidate;
                }
            }
        }
        if (found != null)
            return found;

        // exact match with a params array as the last parameter
        int m = 0;
        MemberBase mb = null;
    outer:
        for (int i = 0; i < match.length; i++) {
            MemberBase candidate = match[i];
            ParameterInfo2[] parameters = candidate.getParameters();

            // A candidate qualifies when its last parameter carries ParameterMarker and it has at
            // most one more parameter than there are argument types, so the marked array may
            // receive no arguments.
            if ((parameters.length <= types.length + 1) && (parameters.length != 0)) {
                if (CategoryItem.isDefined(parameters[parameters.length - 1], TypeUtil.typeOf(ParameterMarker.class))) {
                    ClrType elementType = parameters[parameters.length - 1].getParameterType().getElementType();
                    int j = 0;
                    // Before the last slot each argument must equal the parameter type, and from
                    // the last slot on each must equal the array's element type. Example:
                    // parameters (A, B[]) with types {A, B, B} pass for j = 0, 1 and 2, and types
                    // {A} pass because j reaches 1 without touching the array slot. The first
                    // candidate that passes is returned.
                    while ((j < types.length) && ((j >= parameters.length - 1) || (types[j] == parameters[j].getParameterType())) && ((j < parameters.length - 1) || (types[j] == elementType))) {
                        j++;
                    }
                    if (j == types.length) {
                        mb = candidate;
                        break outer;
                    }
                }
            }
        }
        if (mb != null)
            return mb;

        // With bit 65536 of bindingAttr set, only the two exact passes count and null is returned
        // here.
        if ((bindingAttr & (int) (65536)) != 0)
            return null;

        // compatible match, picking the closest one
        found = null;
        // Every same-length candidate whose arguments are all compatible is weighed against the
        // current best by chooseBetter, which can throw. The result is null when no candidate
        // qualifies.
        for (int i = 0; i < match.length; i++) {
            MemberBase candidate = match[i];
            ParameterInfo2[] parameters = candidate.getParameters();
            if (parameters.length == types.length) {
                ClrType[] t = types;
                if (matchParameters(t, parameters, allowCompat)) {
                    if (found != null)
                        found = chooseBetter(found, candidate, t);
                    else
                        found = candidate;
                }
            }
        }

        return found;
    }

    /**
     * Fails on the first incompatible position. When allowCompat is set, a by-ref parameter also
     * accepts an argument of its element type.
     */
    private static boolean matchParameters(ClrType[] types, ParameterInfo2[] parameters, boolean allowCompat) {
        for (int j = 0; j < types.length; j++) {
            boolean compatible = isCompatible(types[j], parameters[j].getParameterType());
            if (!compatible && allowCompat) {
                ClrType paramType = parameters[j].getParameterType();
                if (paramType.isByRef())
                    compatible = isCompatible(types[j], paramType.getElementType());
            }
            if (!compatible)
                return false;
        }

        return true;
    }

    /**
     * Compares parameter types position by position. Every non-zero result from compareTypes must
     * agree, or the match is ambiguous. Example: first (String) against second (Object) gives -1,
     * so first is returned. If no position differs, the more derived declaring type wins.
     */
    private MemberBase chooseBetter(MemberBase first, MemberBase second, ClrType[] types) {
        ParameterInfo2[] firstParams = first.getParameters();
        ParameterInfo2[] secondParams = second.getParameters();
        int m = 0;
        int i = 0;
        while (i < firstParams.length) {
            int comparison = compareTypes(firstParams[i].getParameterType(), secondParams[i].getParameterType());
            if (comparison != 0) {
                if (m != 0) {
                    if (m != comparison)
                        throw new com.belvovio.viewer.internal.core.api.system.exceptions.AmbiguousMatchException2();
                }
                m = comparison;
            }
            ++i;
        }
        if (m != 0)
            return (m > 0) ? second : first;

        ClrType firstType = first.getDeclaringType();
        ClrType secondType = second.getDeclaringType();
        if (firstType != secondType) {
            if (firstType.isSubclassOf(secondType))
                return first;
            if (secondType.isSubclassOf(firstType))
                return second;
        }

        // As a last resort, a candidate with bit 2 of getArity set loses to one without it. If
        // both or neither have the bit, the match is ambiguous.
        boolean flag1 = (first.getArity() & (int) (2)) != 0;
        boolean flag2 = (second.getArity() & (int) (2)) != 0;

        if (flag1 && !flag2)
            return second;
        if (flag2 && !flag1)
            return first;

        throw new com.belvovio.viewer.internal.core.api.system.exceptions.AmbiguousMatchException2();
    }

    /**
     * Returns -1 when first is more specific, 1 when second is, and 0 when neither is. A generic
     * parameter always counts as less specific than a non-generic type.
     */
    private int compareTypes(ClrType first, ClrType second) {
        if (first == second)
            return 0;

        if (first.isGenericParameter() && !second.isGenericParameter())
            return 1;
        if (!first.isGenericParameter() && second.isGenericParameter())
            return -1;

        // Arrays and other element-bearing types are ranked by their element types.
        if (first.hasElementType() && second.hasElementType())
            return compareTypes(first.getElementType(), second.getElementType());

        if (first.isSubclassOf(second))
            return -1;

        if (second.isSubclassOf(first))
            return 1;

        // An interface ranks below a type that lists it among its interfaces.
        if (first.isInterface() && (Array.indexOfRange(second.getInterfaces(), first, 0, second.getInterfaces().length) >= 0))
            return 1;
        if (second.isInterface() && (Array.indexOfRange(first.getInterfaces(), second, 0, first.getInterfaces().length) >= 0))
            return -1;

        return 0;
    }

    /**
     * Keeps members whose leading parameters are equivalent to types, in order. Zero-parameter
     * members are always skipped. A member with fewer parameters than types is dropped, while a
     * member with more is kept, because only the first types.length positions are compared.
     */
    public static MemberBase findBestMatch(MemberBase[] match, ClrType[] types, ReflectionMarker[] modifiers) {
        if (match == null)
            throw new com.belvovio.viewer.internal.core.api.system.exceptions.ArgumentNullException3("match");

        MemberBase[] members = new MemberBase[match.length];
        int count = 0;

        for (int i = 0; i < match.length; i++) {
            ParameterInfo2[] parameters = match[i].getCachedParameters();

            if (parameters.length != 0) {
                int j = 0;

                while ((j < types.length) && (j < parameters.length) && (parameters[j].getParameterType().isEquivalentTo(types[j])))
                    ++j;
                if (j >= types.length) {
                    members[count] =
                            match[i];
                    ++count;
                }
            }
        }
        switch (count) {
            case 0:
                return null;
            case 1:
                return members[0];
            default:
                return findMostSpecific(members, count);
        }
    }

    /**
     * Returns the candidate whose declaring type is deepest. A candidate at the same depth as the
     * current best throws. Example: depths 2, 3 pick the second, depths 3, 2 pick the first, and
     * depths 2, 2, 3 throw at the second.
     */
    static MemberBase findMostSpecific(MemberBase[] match, int count) {
        int maxDepth = 0;
        MemberBase best = null;
        for (int i = 0; i < count; i++) {
            int depth = getDepth(match[i].getDeclaringType());
            if (depth == maxDepth)
                throw new com.belvovio.viewer.internal.core.api.system.exceptions.AmbiguousMatchException2("Ambiguous match found.");
            if (depth > maxDepth) {
                maxDepth = depth;
                best = match[i];
            }
        }
        return best;
    }

    /**
     * Counts the type itself plus every parent, so a type with no parent has depth 1. type must be
     * non-null because the loop reads it before any check.
     */
    static int getDepth(ClrType type) {
        int depth = 0;
        ClrType current = type;
        do {
            ++depth;
            current = current.getParentType();
        } while (current != null);
        return depth;
    }

    /**
     * Two members have the same signature when their cached parameter lists have equal length and
     * equivalent types at every position.
     */
    static boolean sameSignature(MemberBase first, MemberBase second) {
        ParameterInfo2[] firstParams = first.getCachedParameters();
        ParameterInfo2[] secondParams = second.getCachedParameters();

        if (firstParams.length != secondParams.length)
            return false;

        for (int i = 0, length = firstParams.length; i < length; i++) {
            if (!firstParams[i].getParameterType().isEquivalentTo(secondParams[i].getParameterType()))
                return false;
        }

        return true;
    }
}
