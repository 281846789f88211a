/*
 * Wraps a reflected Java method as a MethodBase member. The constructor builds a display name from
 * two optional annotations, then turns the Java modifiers into a flag word whose special-name bit
 * depends on that name. Parameter info, the return parameter and the base declaration are built on
 * first use and cached in fields. Invocation checks the argument count, replaces null value-type
 * arguments with defaults in the caller's array, and calls the method reflectively, wrapping any
 * failure.
 */
package com.belvovio.viewer.internal.reflection3;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.MethodLabel;
import com.belvovio.viewer.internal.chart.area.render.MethodMarker;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ChartRootContext;
import com.belvovio.viewer.internal.shapes3.exceptions.ParameterMismatchException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

// Reflection wrapper around a Java method, exposing it as a runtime method member.
final class MemberSource extends MethodBase {
    /**
     * Holds the flag word from computeModifiers, not the raw Java modifier bits.
     */
    final int modifiers;
    final int index;
    final Method method;
    ParameterInfo2 returnParameter;
    ParameterInfo2[] parameters;
    private String memberName;
    /**
     * Cache for getGetter; null means the base declaration has not been looked up yet.
     */
    MethodBase getter = null;
    /**
     * These four flags are set as a side effect of isSpecialName during construction and stay
     * false for names shorter than five characters.
     */
    boolean isGetter;
    boolean isSetter;
    boolean isAdder;
    boolean isRemover = false;

    MemberSource(Method method, int index) {
        this.method = method;
        memberName = buildName();
        this.index = index;
        // Must run after memberName is assigned, because isSpecialName reads getName88 and would
        // fail on a null name.
        modifiers = computeModifiers();
    }

    private String buildName() {
        String s = method.getName();
        MethodMarker methodMarker = method.getAnnotation(MethodMarker.class);
        if (methodMarker != null) {
            String s2 = methodMarker.description();
            // The underscore-prefixed form is what isSpecialName later tests for through its get_,
            // set_, add_ and remove_ prefixes.
            s = StringUtil.replace(s, s2, "_" + s2);
        }
        MethodLabel methodLabel = method.getAnnotation(MethodLabel.class);
        if (methodLabel != null) {
            String s3 = methodLabel.description();
            // Keeps only the first four characters of the name built so far, such as a "get_"
            // prefix, and appends the label's description.
            s = StringUtil.substring(s, 0, 4) + s3;
        }
        return s;
    }


    public int getIndex() {
        return index;
    }

    /**
     * Gets the underlying reflected method.
     */
    @Override
    public Method getMethod() {
        return method;
    }

    /**
     * Finds the declaration of this method in the farthest non-interface base type.
     *
     * @return the base declaration, or this method if no base type declares it.
     */
    @Override
    public MethodBase getGetter() {
        if (getter == null) {
            ClrType originalType = getDeclaringType().getBaseType();
            MethodBase result = this;
            // Walks up the base types and stops at the first interface or at the top. A later
            // match overwrites an earlier one, so the farthest declaring base type wins. For
            // example, if both the parent and the grandparent declare the method, the
            // grandparent's is kept.
            for (; originalType != null && !originalType.isInterface(); originalType = originalType.getBaseType()) {
                Class[] parameters = method.getParameterTypes();
                ClrType[] narrowed = new ClrType[parameters.length];
                for (int i = 0; i < narrowed.length; i++) {
                    narrowed[i] = TypeUtil.toClrType(parameters[i]);
                }
                // Matches on the built name and the parameter types converted to ClrType, so a
                // base method with the same name but different parameter types is not found.
                MethodBase target = originalType.findMethod(this.getName88(), narrowed);
                if (target != null) {
                    result = target;
                }
            }
            getter = result;
        }
        return getter;
    }

    @Override
    Type[] getGenericParameterTypes() {
        return method.getGenericParameterTypes();
    }

    @Override
    Type getGenericReturnType() {
        return method.getGenericReturnType();
    }

    @Override
    ParameterInfo2[] getCachedParameters() {
        // Returns the cached array itself, for internal callers that will not modify it.
        ensureParameters();
        return parameters;
    }

    @Override
    public ParameterInfo2[] getParameters() {
        ensureParameters();
        // An empty array has no elements that could be changed, so it is shared. A non-empty one
        // is copied so callers cannot alter the cache.
        if (parameters.length == 0) {
            return parameters;
        }
        ParameterInfo2[] parameterInfo = new ParameterInfo2[parameters.length];
        SystemArray.copyReferences(parameters, 0, parameterInfo, 0, parameters.length);
        return parameterInfo;
    }

    ParameterInfo2[] ensureParameters() {
        if (parameters == null) {
            parameters = ParameterInfo2.buildParameters(this, this);
        }
        return parameters;
    }

    @Override
    public Object invokeWith(Object obj, int flags, Binder binder, Object[] parameters, CultureInfo2 cultureInfo) {
        int parameterCount = method.getParameterTypes().length;
        // A null argument array counts as zero arguments, so it matches a method with no
        // parameters.
        int argumentCount = ((parameters != null) ? parameters.length : 0);
        if (parameterCount != argumentCount) {
            throw new ParameterMismatchException("parameters do not match signature");
        }
        if (argumentCount <= 0) {
            return invokeMethod(obj, null);
        }
        // Rewrites the caller's array in place. For example, a null passed for an int parameter is
        // replaced by that type's default value before the call.
        Object[] output = prepareArguments(parameters, binder, flags, cultureInfo, method);
        Object result = invokeMethod(obj, output);
        System.arraycopy(output, 0, parameters, 0, argumentCount);
        return result;
    }

    private Object[] prepareArguments(Object[] input, Binder binder, int invokeAttr, CultureInfo2 culture, Method method) {
        for (int i = 0; i < input.length; i++) {
            Class[] parameters = method.getParameterTypes();
            if (input[i] == null && TypeUtil.toClrType(parameters[i]).isValueType()) {
                input[i] = TypeUtil.defaultValue(parameters[i]);
            }
        }
        return input;
    }

    private Object invokeMethod(Object obj, Object[] parameters) {
        try {
            return method.invoke(obj, parameters);
        } catch (Exception e) {
            // Covers reflective access errors and exceptions thrown by the target method. Both are
            // rethrown as ChartRootContext with the original as cause.
            throw new ChartRootContext(e.getMessage(), e);
        }
    }

    @Override
    public int getModifiers() {
        return modifiers;
    }

    private int computeModifiers() {
        int modifiers2 = method.getModifiers();
        int flags = 0;
        if (Modifier.isPublic(modifiers2)) {
            // Public sets 0x06, which includes the 0x04 bit that protected also sets. For example,
            // a public static final method yields 0x06|0x10|0x20 = 0x36. A package-private method
            // gets no access bits.
            flags |= 0x06;
        }
        if (Modifier.isPrivate(modifiers2)) {
            flags |= 0x01;
        }
        if (Modifier.isProtected(modifiers2)) {
            flags |= 0x04;
        }
        if (Modifier.isStatic(modifiers2)) {
            flags |= 0x10;
        }
        // special name flag
        if (isSpecialName()) {
            flags |= 0x800;
        }
        if (Modifier.isFinal(modifiers2)) {
            flags |= 0x20;
        }
        if (Modifier.isAbstract(modifiers2)) {
            flags |= 0x400;
        }
        return flags;
    }

    private boolean isSpecialName() {
        String name = getName88();
        // The length check is only five, so a name such as "remove" still reaches the prefix
        // tests, and any of them can match a name of five or more characters.
        if (name.length() < 5) { return false; }
        isGetter = StringUtil.startsWith(name, "get_");
        isSetter = StringUtil.startsWith(name, "set_");
        isAdder = StringUtil.startsWith(name, "add_");
        isRemover = StringUtil.startsWith(name, "remove_");
        return (isGetter || isSetter || isAdder || isRemover);
    }

    @Override
    public ClrType getDeclaringType() {
        return TypeUtil.toClrType(method.getDeclaringClass());
    }

    @Override
    public String getName88() {
        return memberName;
    }

    @Override
    public ClrType getBaseType() {
        // A method member has no base type of its own, so this always answers null. The overrides
        // below return fixed null or false in the same way.
        return null;
    }

    @Override
    public boolean isDefined(ClrType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException3("attributeType");
        }
        // The attribute type must resolve to a RuntimeType. When the cast yields null, an argument
        // exception is thrown instead of searching.
        RuntimeType runtimeType = TypeUtil.cast(attributeType.getClrType(), RuntimeType.class);
        if (runtimeType == null) {
            throw new ArgumentException2("Argument must be a Type", "attributeType");
        }
        return AttributeCollector.hasMemberAttributes(this, runtimeType, inherit);
    }

    @Override
    public Object[] getCustomAttributes(ClrType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException3("attributeType");
        }
        RuntimeType roptr = TypeUtil.cast(attributeType.getClrType(), RuntimeType.class);
        if (roptr == null) {
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
        }
        return AttributeCollector.getMemberAttributes(this, roptr, inherit);
    }

    @Override
    public ClrType getGenericReturnType2() {
        // Derived from the return parameter, so calling it builds and caches returnParameter if
        // that has not happened yet.
        return getOverridden().getBaseType();
    }

    @Override
    public MethodBase getBaseMethod() {
        return null;
    }

    @Override
    public boolean isDerivedReference() {
        return false;
    }

    @Override
    public boolean isResolved() {
        return false;
    }

    @Override
    public ParameterInfo2 getOverridden() {
        // Returns the single parameter that ParameterInfo2.buildSingleParameter builds on first
        // use, cached in returnParameter.
        ensureOverridden();
        return returnParameter;
    }

    ParameterInfo2 ensureOverridden() {
        if (returnParameter == null) {
            returnParameter = ParameterInfo2.buildSingleParameter(this, this);
        }
        return returnParameter;
    }

    @Override
    public int getArity() {
        return super.getArity();
    }

    @Override
    public Annotation[] getAnnotations() {
        return method.getAnnotations();
    }
}
