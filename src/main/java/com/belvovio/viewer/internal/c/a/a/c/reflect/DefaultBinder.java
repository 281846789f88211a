/*
 * Selects one method from a set of candidates by comparing their parameter types with the
 * requested argument types. bindMethod runs findMatch, which tries a unique exact match, then a
 * trailing params-array match, and then, unless flag bit 65536 is set, a widening match through
 * isTypeCompatible, with ties settled by selectMoreSpecific. findBest is a separate static route:
 * it keeps candidates whose leading parameter types equal the requested ones and breaks ties by
 * declaring-type depth through selectDeepest and countHierarchyDepth. Ambiguity is reported with
 * AmbiguousMatchException2.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.AmbiguousMatchException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ported.dotnet.system.core.misc.AttributeUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.Nullable;
import com.belvovio.viewer.internal.c.a.a.c.misc.ParameterMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.c.a.a.c.misc.UniqueId;

public class DefaultBinder extends Binder {
  @Override
  public MethodHandleBase bindMethod(int bindingAttr, MethodHandleBase[] match, SystemType[] types, ParameterModifiers[] modifiers) {
    return this.findMatch(bindingAttr, match, types, modifiers, false);
  }

  /**
   * Decides whether an argument of type1 can be passed to a parameter of type2. A null argument
   * type matches anything, differing value-type status never matches, a sealed target needs plain
   * assignability, and a value-type-subclass target is first reduced to its EnumBase underlying
   * type. The numeric type codes then drive a widening table: code 4 widens to codes 8 through 14
   * or to Object, and code 13 only to 14 or Object. Code 5 against code 9 is true, while code 5
   * against code 8 is true only if type2 is Object, or if type2 is EnumBase and type1 is a
   * value-type subclass.
   */
  private static boolean isTypeCompatible(SystemType type1, SystemType type2) {
    if (type1 == type2) {
      return true;
    }
    if (type1 == null) {
      return true;
    }
    if (type2.isNotValueType() != type1.isNotValueType()) {
      return false;
    }
    if (type2.isSealed()) {
      return type2.isAssignableFrom(type1);
    }
    if (type2.isValueTypeSubclass()) {
      type2 = EnumBase.getUnderlying(type2);
      if (type1 == type2) {
        return true;
      }
    }
    // A generic Nullable whose single type argument is exactly type1 accepts a type1 argument.
    if (type2.isGeneric() && type2.getGenericDefinition() == CharFactory.toSystemType(Nullable.class) && type2.getGenericArguments()[0] == type1) {
      return true;
    }
    int code1 = SystemType.getTypeCode(type1);
    int code2 = SystemType.getTypeCode(type2);
    switch (code1) {
      // Code 3 matches only code 3 here; any other target falls through to the general checks
      // after the switch.
      case 3: {
        switch (code2) {
          case 3: {
            return true;
          }
          default:
            // do nothing
        }
        break;
      }
      case 4: {
        switch (code2) {
          case 8:
          case 9:
          case 10:
          case 11:
          case 12:
          case 13:
          case 14: {
            return true;
          }
          default:
            return type2 == CharFactory.toSystemType(Object.class);
        }
      }
      case 5: {
        switch (code2) {
          case 7:
          case 9:
          case 11:
          case 13:
          case 14: {
            return true;
          }
          default:
            return (type2 == CharFactory.toSystemType(Object.class)) || (type1.isValueTypeSubclass() && type2 == CharFactory.toSystemType(
                    EnumBase.class));
        }
      }
      case 6: {
        switch (code2) {
          case 4:
          case 7:
          case 8:
          case 9:
          case 10:
          case 11:
          case 12:
          case 13:
          case 14: {
            return true;
          }
          default:
            return (type2 == CharFactory.toSystemType(Object.class)) || (type1.isValueTypeSubclass() && type2 == CharFactory.toSystemType(
                    EnumBase.class));
        }
      }
      case 7: {
        switch (code2) {
          case 9:
          case 11:
          case 13:
          case 14: {
            return true;
          }
          default:
            return (type2 == CharFactory.toSystemType(Object.class)) || (type1.isValueTypeSubclass() && type2 == CharFactory.toSystemType(
                    EnumBase.class));
        }
      }
      case 8: {
        switch (code2) {
          case 9:
          case 10:
          case 11:
          case 12:
          case 13:
          case 14: {
            return true;
          }
          default:
            return (type2 == CharFactory.toSystemType(Object.class)) || (type1.isValueTypeSubclass() && type2 == CharFactory.toSystemType(
                    EnumBase.class));
        }
      }
      case 9: {
        switch (code2) {
          case 9:
          case 11:
          case 13:
          case 14: {
            return true;
          }
          default:
            return (type2 == CharFactory.toSystemType(Object.class)) || (type1.isValueTypeSubclass() && type2 == CharFactory.toSystemType(
                    EnumBase.class));
        }
      }
      case 10: {
        switch (code2) {
          case 11:
          case 12:
          case 13:
          case 14: {
            return true;
          }
          default:
            return (type2 == CharFactory.toSystemType(Object.class)) || (type1.isValueTypeSubclass() && type2 == CharFactory.toSystemType(
                    EnumBase.class));
        }
      }
      case 11:
      case 12: {
        switch (code2) {
          case 13:
          case 14: {
            return true;
          }
          default:
            return (type2 == CharFactory.toSystemType(Object.class)) || (type1.isValueTypeSubclass() && type2 == CharFactory.toSystemType(
                    EnumBase.class));
        }
      }
      case 13: {
        return (code2 == 14) || (type2 == CharFactory.toSystemType(Object.class));
      }
      default:
        // do nothing
    }
    // Reached only when the type-code table gave no answer. Value types go to Object, UniqueId
    // goes to any delegate type, and anything else is decided by assignability.
    if (type2 == CharFactory.toSystemType(Object.class) && type1.isValueType()) {
      return true;
    }
    if (type2.isDelegate() && type1 == CharFactory.toSystemType(UniqueId.class)) {
      return true;
    }
    return type2.isAssignableFrom(type1);
  }

  /**
   * Makes three passes over match. Pass one needs the same parameter count and reference-equal
   * types in every slot; a second exact hit clears best and stops the pass, so duplicates fall
   * through to the later passes. Pass two returns the first candidate whose last parameter carries
   * ParameterMarker and whose extra arguments all equal that parameter's underlying element type.
   * Pass three accepts compatible types and reduces multiple hits pairwise through
   * selectMoreSpecific.
   */
  private MethodHandleBase findMatch(int bindingFlags, MethodHandleBase[] match, SystemType[] types, ParameterModifiers[] modifiers, boolean supressUnderlying) {
    if (match == null) {
      throw new ArgumentNullException2("match");
    }
    MethodHandleBase best = null;
    for (int i = 0; i < match.length; i++) {
      MethodHandleBase currentMethod = match[i];
      ParameterInfo[] pinfo = currentMethod.getParameters();
      if (pinfo.length != types.length) {
        continue;
      }
      int pi = 0;
      while (pi < types.length) {
        if (types[pi] != pinfo[pi].getParameterType()) {
          break;
        }
        ++pi;
      }
      if (pi == types.length) {
        if (best == null) {
          best = currentMethod;
        } else {
          best = null;
          break;
        }
      }
    }
    if (best != null) {
      return best;
    }
    for (int i = 0; i < match.length; i++) {
      MethodHandleBase curr = match[i];
      ParameterInfo[] pinfo = curr.getParameters();
      // The length test allows zero values for the params array: a (String, X[]) candidate fits
      // the type list (String) as well as (String, X, X).
      if (pinfo.length <= types.length + 1 && pinfo.length != 0 && AttributeUtils.isDefined(
              pinfo[pinfo.length - 1], CharFactory.toSystemType(ParameterMarker.class))) {
        SystemType elementType = pinfo[pinfo.length - 1].getParameterType().
                getUnderlyingType();
        int pi = 0;
        while (pi < types.length) {
          if ((pi < pinfo.length - 1) && types[pi] != pinfo[pi].getParameterType()) {
            break;
          }
          if ((pi >= pinfo.length - 1) && types[pi] != elementType) {
            break;
          }
          ++pi;
        }
        if (pi == types.length) {
          return curr;
        }
      }
    }
    // With bit 65536 set, only exact and params-array matches are accepted and compatibility
    // matching is skipped.
    if ((bindingFlags & 65536) != 0) {
      return null;
    }
    // Returns null when no candidate has compatible parameter types; two or more compatible
    // candidates may instead raise AmbiguousMatchException2 from selectMoreSpecific.
    best = null;
    for (int i = 0; i < match.length; i++) {
      MethodHandleBase curr = match[i];
      ParameterInfo[] pinfo = curr.getParameters();
      if (pinfo.length != types.length) {
        continue;
      }
      if (parametersMatch(types, pinfo, supressUnderlying)) {
        if (best != null) {
          best = selectMoreSpecific(best, curr, types);
          continue;
        }
        best = curr;
      }
    }
    return best;
  }

  /**
   * Checks every position with isTypeCompatible. When supressUnderlying is true and a parameter
   * type is not a value type, a failed slot gets a second try against that parameter's underlying
   * type. Both arrays must already have the same length.
   */
  private static boolean parametersMatch(SystemType[] types, ParameterInfo[] pinfo, boolean supressUnderlying) {
    for (int i = 0; i < types.length; i++) {
      boolean match = isTypeCompatible(types[i], pinfo[i].getParameterType());
      if (!match && supressUnderlying) {
        SystemType ptype = pinfo[i].getParameterType();
        if (ptype.isNotValueType()) {
          match = isTypeCompatible(types[i], ptype.getUnderlyingType());
        }
      }
      if (!match) {
        return false;
      }
    }
    return true;
  }

  /**
   * Walks the parameter pairs with compareParameterTypes: a negative result favors a, a positive
   * one favors b, and pairs pointing in opposite directions throw. For example, with Derived
   * inheriting from Base, a(Derived, Object) and b(Base, Object) give -1 then 0, so a wins. A full
   * tie is settled by the more derived declaring type, then by preferring the candidate whose rank
   * lacks bit 2; failing both, it throws.
   */
  private MethodHandleBase selectMoreSpecific(MethodHandleBase a, MethodHandleBase b, SystemType[] types) {
    ParameterInfo[] pinfo1 = a.getParameters();
    ParameterInfo[] pinfo2 = b.getParameters();
    int cmp = 0;
    for (int i = 0; i < pinfo1.length; i++) {
      int cmp2 = compareParameterTypes(pinfo1[i].getParameterType(),
              pinfo2[i].getParameterType());
      if (cmp2 != 0 && cmp != 0 && cmp != cmp2) {
        throw new AmbiguousMatchException2();
      }
      if (cmp2 != 0) {
        cmp = cmp2;
      }
    }
    if (cmp != 0) {
      return (cmp > 0) ? b : a;
    }
    SystemType at = a.getDeclaringType();
    SystemType bt = b.getDeclaringType();
    if (at != bt) {
      if (at.inheritsFrom(bt)) {
        return a;
      }
      if (bt.inheritsFrom(at)) {
        return b;
      }
    }
    boolean aspecial = (a.getRank() & 2) != 0;
    boolean bspecial = (b.getRank() & 2) != 0;
    if (aspecial && !bspecial) {
      return b;
    }
    if (bspecial && !aspecial) {
      return a;
    }
    throw new AmbiguousMatchException2();
  }

  /**
   * Returns -1 when ptype1 is the more specific type, 1 when ptype2 is, and 0 when neither is. A
   * special-name type loses to a plain one, and two static types are compared by their underlying
   * types. A subtype beats its supertype, and a sealed type listed among the other type's nested
   * types counts as less specific.
   */
  private int compareParameterTypes(SystemType ptype1, SystemType ptype2) {
    if (ptype1 == ptype2) {
      return 0;
    }
    if (ptype1.isSpecialName() && !ptype2.isSpecialName()) {
      return 1;
    }
    if (!ptype1.isSpecialName() && ptype2.isSpecialName()) {
      return -1;
    }
    if (ptype1.isStaticType() && ptype2.isStaticType()) {
      return compareParameterTypes(ptype1.getUnderlyingType(),
              ptype2.getUnderlyingType());
    }
    if (ptype1.inheritsFrom(ptype2)) {
      return -1;
    }
    if (ptype2.inheritsFrom(ptype1)) {
      return 1;
    }
    if (ptype1.isSealed() && SystemArray.indexOfRange(ptype2
            .getNestedTypes(), ptype1, 0, ptype2.getNestedTypes().length) >= 0) {
      return 1;
    }
    if (ptype2.isSealed() && SystemArray.indexOfRange(ptype1
            .getNestedTypes(), ptype2, 0, ptype1.getNestedTypes().length) >= 0) {
      return -1;
    }
    return 0;
  }

  /**
   * Keeps candidates with at least one parameter whose leading parameter types equal the requested
   * types by isSameType; extra trailing parameters are allowed. A candidate with fewer parameters
   * than requested types never qualifies, and zero-parameter candidates are dropped even for an
   * empty type list. No survivor gives null, one survivor is returned directly, and several go to
   * selectDeepest.
   */
  public static MethodHandleBase findBest(MethodHandleBase[] match, SystemType[] types, ParameterModifiers[] modifiers) {
    if (match == null) {
      throw new ArgumentNullException2("match");
    }
    MethodHandleBase[] filteredMatches = new MethodHandleBase[match.length];
    int totalCount = 0;
    for (int i = 0; i < match.length; i++) {
      ParameterInfo[] parameters = match[i].getParameterArray();
      if (parameters.length == 0) {
        continue;
      }
      int paramIndex = 0;
      while (paramIndex < types.length && paramIndex < parameters.length) {
        if (!parameters[paramIndex].getParameterType().isSameType(types[paramIndex])) {
          break;
        }
        ++paramIndex;
      }
      if (paramIndex >= types.length) {
        filteredMatches[totalCount] = match[i];
        ++totalCount;
      }
    }
    switch (totalCount) {
      case 0:
        return null;
      case 1:
        return filteredMatches[0];
      default:
        return selectDeepest(filteredMatches, totalCount);
    }
  }

  /**
   * Picks the candidate whose declaring type is deepest in its hierarchy, scanning the first count
   * entries. A candidate equal in depth to the deepest seen so far throws, while shallower ones
   * after it are ignored. So depths 2, 3 return the second, 3, 2 return the first, and 3, 3 throw.
   * The first entry can never tie, because depth starts at 0 and every depth is at least 1.
   */
  static MethodHandleBase selectDeepest(MethodHandleBase[] match, int count) {
    int depth = 0;
    MethodHandleBase best = null;
    for (int i = 0; i < count; i++) {
      int currentDepth = DefaultBinder.countHierarchyDepth(match[i].getDeclaringType());
      if (currentDepth == depth) {
        throw new AmbiguousMatchException2("Ambiguous match found.");
      }
      if (currentDepth > depth) {
        depth = currentDepth;
        best = match[i];
      }
    }
    return best;
  }

  /**
   * Counts the type itself plus each base type up the chain, so a type with no base type gives 1
   * and one with a single base type gives 2.
   */
  static int countHierarchyDepth(SystemType type) {
    int count = 0;
    SystemType st = type;
    do {
      ++count;
      st = st.getBaseType();
    } while (st != null);
    return count;
  }

  /**
   * True only for equal lengths with pairwise isSameType parameter types, so two parameterless
   * members compare equal.
   */
  static boolean hasSameParameterTypes(MethodHandleBase a, MethodHandleBase b) {
    ParameterInfo[] ap = a.getParameterArray();
    ParameterInfo[] bp = b.getParameterArray();
    if (ap.length != bp.length) {
      return false;
    }
    for (int i = 0, length = ap.length; i < length; ++i) {
      if (!ap[i].getParameterType().isSameType(bp[i].getParameterType())) {
        return false;
      }
    }
    return true;
  }

  public DefaultBinder() {
    super();
  }
}
