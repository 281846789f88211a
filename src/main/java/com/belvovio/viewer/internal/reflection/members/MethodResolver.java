/*
 * Chooses one callable member for a set of argument types. invoke runs findBestMatch, which tries
 * an exact one-to-one match, then an exact params-array match, and then, unless the flags forbid
 * it, a widening match. In the widening match isAssignableTo decides each argument, and
 * pickMoreSpecific with compareSpecificity narrows several fits to one. selectApplicable is a
 * separate static path: it keeps members whose leading parameter types equal the argument types
 * and lets pickDeepest decide between several by declaring-type depth.
 */
package com.belvovio.viewer.internal.reflection.members;

import com.belvovio.viewer.internal.ported.dotnet.runtime.exceptions.AmbiguousMatchException;
import com.belvovio.viewer.internal.ported.dotnet.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ElementHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MemoryTarget;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ParameterAnnotation;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Default {@link CallBinder}: picks one member from a candidate list by the
 * argument types.
 */
public class MethodResolver extends CallBinder {
    @Override
    public ExecutableInfo invoke(int bindingFlags, ExecutableInfo[] match, TypeInfo2[] types, MemberMarker[] args) {
        return findBestMatch(bindingFlags, match, types, args, false);
    }

    /**
     * Decides whether an argument of type cType may be passed to a parameter of type pType,
     * checking in this order: identity, null, by-ref agreement, interfaces, enum underlying types,
     * Nullable, a widening table keyed by type code, Object for value types, pointers for
     * MemoryTarget, and finally plain assignability.
     */
    private static boolean isAssignableTo(TypeInfo2 cType, TypeInfo2 pType) {
        if (cType == pType) return true;
        if (cType == null) return true; // null argument matches any parameter

        if (pType.isByRef() != cType.isByRef()) return false; // by-ref mismatch

        // Interface parameters are settled here by assignability alone, so the type-code table
        // never applies to them.
        if (pType.isInterface()) return pType.isAssignableFrom(cType);

        // Enum parameter: compare against its underlying type
        if (pType.isEnum()) {
            // From here on pType is the underlying type, so the widening table below compares
            // codes against it rather than against the enum.
            pType = EnumBase.getUnderlyingEnumType(pType);
            if (cType == pType) return true;
        }

        // Nullable<T> parameter accepts a T argument
        if (pType.isGenericType()
                && pType.getGenericTypeDefinition() == TypeHelper.getTypeInfo(Nullable.class)
                && pType.getGenericArguments()[0] == cType) {
            return true;
        }

        // The switch keys on the argument code and lists which parameter codes that argument
        // widens to.
        int cKind = TypeInfo2.getTypeCode(cType);
        int pKind = TypeInfo2.getTypeCode(pType);

        // Widening between primitive kinds, keyed by type code.
        switch (cKind) {
            // Code 3 fits only code 3; for any other parameter code both breaks fall through to
            // the Object, pointer and isAssignableFrom checks after the switch.
            case 3:
                switch (pKind) {
                    case 3:
                        return true;

                    default:
                        break;
                }
                break;

            case 4:
                switch (pKind) {
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        return true;

                    default:
                        // Unlike the branches for codes 5 to 12, this default has no EnumBase
                        // clause.
                        return pType == TypeHelper.getTypeInfo(Object.class);
                }

            case 5:
                switch (pKind) {
                    case 7:
                    case 9:
                    case 11:
                    case 13:
                    case 14:
                        return true;

                    default:
                        // An enum argument of this code may also bind to an EnumBase parameter;
                        // the same default repeats in each branch through code 12.
                        return pType == TypeHelper.getTypeInfo(Object.class)
                                || (cType.isEnum() && pType == TypeHelper.getTypeInfo(EnumBase.class));
                }

            // Example: an argument of code 6 passed to a parameter of code 9 returns true here,
            // while code 9 passed to code 6 reaches its default and is refused unless the
            // parameter is Object or EnumBase.
            case 6:
                switch (pKind) {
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

                    default:
                        return pType == TypeHelper.getTypeInfo(Object.class)
                                || (cType.isEnum() && pType == TypeHelper.getTypeInfo(EnumBase.class));
                }

            case 7:
                switch (pKind) {
                    case 9:
                    case 11:
                    case 13:
                    case 14:
                        return true;

                    default:
                        return pType == TypeHelper.getTypeInfo(Object.class)
                                || (cType.isEnum() && pType == TypeHelper.getTypeInfo(EnumBase.class));
                }

            case 8:
                switch (pKind) {
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        return true;

                    default:
                        return pType == TypeHelper.getTypeInfo(Object.class)
                                || (cType.isEnum() && pType == TypeHelper.getTypeInfo(EnumBase.class));
                }

            case 9:
                switch (pKind) {
                    case 9:
                    case 11:
                    case 13:
                    case 14:
                        return true;

                    default:
                        return pType == TypeHelper.getTypeInfo(Object.class)
                                || (cType.isEnum() && pType == TypeHelper.getTypeInfo(EnumBase.class));
                }

            case 10:
                switch (pKind) {
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        return true;

                    default:
                        return pType == TypeHelper.getTypeInfo(Object.class)
                                || (cType.isEnum() && pType == TypeHelper.getTypeInfo(EnumBase.class));
                }

            // Codes 11 and 12 share one rule: both widen only to 13 or 14.
            case 11:
            case 12:
                switch (pKind) {
                    case 13:
                    case 14:
                        return true;

                    default:
                        return pType == TypeHelper.getTypeInfo(Object.class)
                                || (cType.isEnum() && pType == TypeHelper.getTypeInfo(EnumBase.class));
                }

            case 13:
                // Code 13 widens only to 14 or Object and never reaches the checks after the
                // switch.
                return pKind == 14 || pType == TypeHelper.getTypeInfo(Object.class);

            // Any other argument code skips the table and falls through to the checks below.
            default:
                break;
        }

        // A value type fits an object parameter.
        if (pType == TypeHelper.getTypeInfo(Object.class) && cType.isValueType()) {
            return true;
        }

        if (pType.isPointer() && cType == TypeHelper.getTypeInfo(MemoryTarget.class)) {
            return true;
        }

        return pType.isAssignableFrom(cType);
    }

    /**
     * Returns the chosen member, or null when nothing fits. Throws ArgumentNullException3 for a
     * null match array and AmbiguousMatchException when pickMoreSpecific cannot order two fits.
     */
    private ExecutableInfo findBestMatch(int bindingFlags, ExecutableInfo[] match, TypeInfo2[] types, MemberMarker[] args, boolean allowByRefModifier) {
        if (match == null) throw new ArgumentNullException3("match");

        // P1: a single candidate whose parameter types are identical wins immediately.
        ExecutableInfo exactArity = null;
        // Parameter types are compared by identity, so an argument whose type merely derives from
        // the parameter type does not count here.
        for (int i = 0; i < match.length; i++) {
            ExecutableInfo item = match[i];
            ParameterInfo[] parameters = item.getParameters();
            if (parameters.length == types.length) {
                int j = 0;
                while (j < types.length && types[j] == parameters[j].getType()) j++;
                if (j == types.length) {
                    if (exactArity != null) {
                        exactArity = null;
                        break; // ambiguous; fall through to slow path
                    }
                    exactArity = item;
                }
            }
        }
        if (exactArity != null) return exactArity;

        // P2: params-array method whose leading parameters and array elements match exactly.
        int paramsMaxLength = 0;
        Object paramsMatch = null;
        for (int i = 0; i < match.length; i++) {
            ExecutableInfo item = match[i];
            ParameterInfo[] parameters = item.getParameters();
            // A candidate qualifies when it has at least one parameter, at most one more parameter
            // than there are arguments, and a last parameter marked with ParameterAnnotation; the
            // element type is taken from that last parameter's array type.
            if (parameters.length <= (types.length + 1) && parameters.length != 0
                    && ElementHelper.hasElement(parameters[parameters.length - 1], TypeHelper.getTypeInfo(ParameterAnnotation.class))) {
                TypeInfo2 elementType = parameters[parameters.length - 1].getType().getElementType();
                int j = 0;
                // Before the last parameter each argument must equal its parameter type, and from
                // the last index on each must equal the element type. Example: parameters (String,
                // int[]) with arguments (String, int, int) pass all three, and the argument list
                // (String) alone also passes, leaving the array part empty.
                while (j < types.length &&
                        ((j >= (parameters.length - 1) || types[j] == parameters[j].getType())
                                && (j < (parameters.length - 1) || types[j] == elementType))
                        ) {
                    j++;
                }

                if (j == types.length) {
                    // The first qualifying candidate in array order wins, and later ones are not
                    // checked for ambiguity.
                    return item;
                }
            }
        }

        // P3: exact binding requested — no widening fallback.
        if ((bindingFlags & 0x10000) != 0) {
            return null;
        }

        // P4: fallback — match candidates by widening rules and keep the most specific.
        ExecutableInfo bestCandidate = null;
        // Only candidates with exactly one parameter per argument take part, which also lets
        // pickMoreSpecific index both parameter arrays by the same position.
        for (int i = 0; i < match.length; i++) {
            ExecutableInfo targetMethod = match[i];
            ParameterInfo[] par = targetMethod.getParameters();
            if (par.length != types.length) {
                continue;
            }

            if (!matchesParameters(types, par, allowByRefModifier)) {
                continue;
            }

            if (bestCandidate != null) {
                // Each new fit is compared only against the best so far, and a pair that cannot be
                // ordered throws AmbiguousMatchException from there.
                bestCandidate = pickMoreSpecific(bestCandidate, targetMethod, types);
            } else {
                bestCandidate = targetMethod;
            }
        }

        return bestCandidate;
    }

    /**
     * Checks every argument against the parameter in the same position. With allowByRefModifier, a
     * by-ref parameter gets a second try against its element type. Example: an argument T against
     * a by-ref T parameter fails the first test on the by-ref mismatch and passes the second.
     */
    private static boolean matchesParameters(TypeInfo2[] types, ParameterInfo[] params, boolean allowByRefModifier) {
        for (int j = 0; j < types.length; j++) {
            TypeInfo2 pType = params[j].getType();
            boolean assignable = isAssignableTo(types[j], pType);
            if (!assignable && allowByRefModifier && pType.isByRef()) {
                assignable = isAssignableTo(types[j], pType.getElementType());
            }
            if (!assignable) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns whichever of current and candidate is more specific for these arguments, or throws
     * AmbiguousMatchException. Every parameter pair must point the same way or be equal; -1 keeps
     * current and 1 switches to candidate. Example: current (Object, String) against candidate
     * (String, Object) gives 1 and then -1 and throws, while current (Object) against candidate
     * (String) gives 1 and returns candidate.
     */
    private ExecutableInfo pickMoreSpecific(ExecutableInfo current, ExecutableInfo candidate, TypeInfo2[] types) {
        int curDirection = 0;
        ParameterInfo[] curParams = current.getParameters();
        ParameterInfo[] candParams = candidate.getParameters();

        for (int p = 0; p < curParams.length; p++) {
            int specResult = compareSpecificity(curParams[p].getType(), candParams[p].getType());
            if (specResult == 0) continue;

            if (curDirection != 0 && curDirection != specResult) {
                throw new AmbiguousMatchException();
            }

            curDirection = specResult;
        }

        if (curDirection != 0) {
            return curDirection > 0 ? candidate : current;
        }

        // Parameter types not differentiable by specificity. Ties broken by:
        //  1. Declaring type of the member (derived wins over base).
        //  2. A member without flag 2 in its resolution flags wins over one with it.
        //  3. Otherwise throw AmbiguousMatchException.
        TypeInfo2 curDecl = current.getDeclaredType();
        TypeInfo2 candDecl = candidate.getDeclaredType();
        // The declaring types decide only when they differ and one derives from the other;
        // unrelated declaring types go on to the flag test.
        if (curDecl != candDecl) {
            if (curDecl.isSubclassOf(candDecl)) {
                return current; // current is derived
            } else if (candDecl.isSubclassOf(curDecl)) {
                return candidate; // candidate is derived
            }
        }

        // With the default getResolutionFlags of 1 neither side is flagged, so two plain members
        // that specificity cannot order end in the throw.
        boolean curFlagged = (current.getResolutionFlags() & 2) != 0;
        boolean candFlagged = (candidate.getResolutionFlags() & 2) != 0;
        if (curFlagged && !candFlagged) {
            return candidate;
        }
        if (candFlagged && !curFlagged) {
            return current;
        }
        throw new AmbiguousMatchException();
    }

    /**
     * Compares two parameter types: -1 when the first is more specific,
     * 1 when the second is, 0 when neither is.
     */
    private int compareSpecificity(TypeInfo2 left, TypeInfo2 right) {
        if (left == right) return 0;

        // A generic parameter is the less specific side.
        if (left.isGenericParameter() && !right.isGenericParameter()) return 1;
        if (!left.isGenericParameter() && right.isGenericParameter()) return -1;
        // Arrays and other types with an element type are compared by their element types, so
        // String[] against Object[] gives -1.
        if (left.hasElementType() && right.hasElementType()) {
            return compareSpecificity(left.getElementType(), right.getElementType());
        }

        // Class hierarchy: the subclass is more specific.
        if (left.isSubclassOf(right)) return -1;
        if (right.isSubclassOf(left)) return 1;

        // An interface counts as less specific than a type whose getInterfaces list contains it;
        // the range search covers the whole interface array.
        if (left.isInterface() && BaseArray.indexOfArrayRange(right.getInterfaces(), left, 0, right.getInterfaces().length) >= 0) {
            return 1;
        } else if (right.isInterface() && BaseArray.indexOfArrayRange(left.getInterfaces(), right, 0, left.getInterfaces().length) >= 0) {
            return -1;
        }

        // Anything else leaves the pair undecided, and pickMoreSpecific moves on to the next
        // parameter.
        return 0;
    }

    /**
     * Static path separate from findBestMatch: it gathers members whose leading parameters equal
     * the argument types under equalsType, returns null when none qualify, and resolves several by
     * declaring-type depth.
     */
    public static ExecutableInfo selectApplicable(ExecutableInfo[] match, TypeInfo2[] types, MemberMarker[] args) {
        if (match == null) throw new ArgumentNullException3("match");

        // Sized for the worst case; only the first num slots are filled and passed on.
        ExecutableInfo[] actual = new ExecutableInfo[match.length];
        ExecutableInfo best = null;
        int num = 0;

        for (int i = 0; i < match.length; i++) {
            ParameterInfo[] pars = match[i].getParams();
            // Members with no parameters are never chosen, even when types is empty.
            if (pars.length == 0) continue;

            // A member may have more parameters than there are arguments. With types (String),
            // both (String) and (String, int) qualify, but (int, String) does not, and neither
            // does any member with fewer parameters than arguments.
            int j = 0;
            while (j < types.length && j < pars.length && pars[j].getType().equalsType(types[j])) j++;
            if (j >= types.length) {
                actual[num] = match[i];
                num++;
            }
        }

        switch (num) {
            case 0:
                best = null;
                break;
            case 1:
                best = actual[0];
                break;
            default:
                best = pickDeepest(actual, num);
        }

        return best;
    }

    /**
     * Picks the member whose declaring type is the deepest in the class
     * hierarchy; throws {@link AmbiguousMatchException} when a candidate ties
     * with the deepest one found so far.
     */
    static ExecutableInfo pickDeepest(ExecutableInfo[] match, int len) {
        // The search starts at 0 and depthOf is always at least 1, so the first candidate always
        // becomes the best. Example: depths 3 then 2 return the first member, while depths 2, 2, 3
        // throw at the second even though a deeper one follows.
        int deepest = 0;
        ExecutableInfo bestMethod = null;
        for (int i = 0; i < len; i++) {
            int cur = depthOf(match[i].getDeclaredType());
            if (cur == deepest) {
                throw new AmbiguousMatchException("Ambiguous match found.");
            }
            if (cur > deepest) {
                deepest = cur;
                bestMethod = match[i];
            }
        }
        return bestMethod;
    }

    /**
     * Walks the base type chain and returns the depth from {@code t} up to the
     * root (a type without base type has depth 1).
     */
    static int depthOf(TypeInfo2 t) {
        // The do-while counts t itself before looking at its base, so a root type gives 1 and its
        // direct subclass gives 2.
        int d = 0;
        TypeInfo2 it = t;
        do {
            d++;
            it = it.getBaseType();
        }
        while (it != null);

        return d;
    }

    /**
     * Returns true when {@code a} and {@code b} have the same parameter
     * signature.
     */
    static boolean sameSignature(ExecutableInfo a, ExecutableInfo b) {
        // Types are compared position by position with equalsType on the lists from getParams, so
        // a subclass that overrides getParams changes what counts as the same signature.
        ParameterInfo[] ap = a.getParams();
        ParameterInfo[] bp = b.getParams();
        if (ap.length != bp.length) return false;
        for (int i = 0, n = ap.length; i < n; i++) {
            if (!ap[i].getType().equalsType(bp[i].getType())) return false;
        }
        return true;
    }
}
