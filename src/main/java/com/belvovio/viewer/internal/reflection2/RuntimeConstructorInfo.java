/*
 * Adapts a java.lang.reflect.Constructor to the ConstructorInfo model. Attribute bits are computed
 * once at construction, and the ParameterInfo list is built lazily through
 * ParameterInfo.getParameters and cached. Calls to the constructor go through a count check
 * against the Java signature, a type check by ParameterMatcher, and newInstance with access checks
 * turned off. Attribute queries go to AttributeCollector, and annotations come straight from the
 * Java constructor.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.Reflection.TargetException;
import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.Reflection.TargetInvocationException;
import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.Reflection.TargetParameterCountException;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.mj.ParameterMatcher;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class RuntimeConstructorInfo extends ConstructorInfo {
    private final Constructor constructor;
    /**
     * Stored as given by the creator and returned by getParameterCount; the invoke paths count the
     * Java signature instead.
     */
    private final int paramCount;
    /**
     * Cache filled by getParameterArray on first use.
     */
    private ParameterInfo[] parameters;
    private int attributes;

    RuntimeConstructorInfo(Constructor constructor, int paramCount) {
        this.constructor = constructor;
        this.paramCount = paramCount;
        this.attributes = computeAttributes();
    }

    // Access bits derived from the Java modifiers, always combined with 0x1000
    private int computeAttributes() {
        // Worked values: public gives 6 | 0x1000 = 4102, private 4097, protected 4100, and
        // package-private just 4096.
        int modifiers = this.constructor.getModifiers();
        int ret = 0;
        if (Modifier.isPublic(modifiers)) {
            ret |= 6;
        }
        if (Modifier.isPrivate(modifiers)) {
            ret |= 1;
        }
        if (Modifier.isProtected(modifiers)) {
            ret |= 4;
        }
        return ret | 0x1000;
    }

    public int getParameterCount() {
        return this.paramCount;
    }

    @Override
    public String getName() {
        // Chooses between the two inherited name fields according to isStatic.
        if (isStatic()) {
            return this.staticName;
        }
        return this.instanceName;
    }

    @Override
    public Constructor getConstructor() {
        return this.constructor;
    }

    @Override
    public RuntimeType getDeclaringType() {
        return TypeHelper.getRuntimeType(this.constructor.getDeclaringClass());
    }

    @Override
    public Object invokeInternal(Object obj, int invokeAttr, Binder binder, Object[] arguments, InvokeContext context) {
        // A constructor makes its own instance, so any target object is rejected.
        if (obj != null) {
            throw new TargetException();
        }
        // Counts the Java signature, which can be one longer than getParameters when
        // fillParameters skipped a first constructor parameter; null arguments count as zero.
        int parameterCount = this.constructor.getParameterTypes().length;
        int length = arguments != null ? arguments.length : 0;
        int count = length;
        if (parameterCount != length) {
            throw new TargetParameterCountException("parameters do not match signature");
        } else if (count <= 0) {
            // Constructor.newInstance accepts null as the argument array when the constructor
            // takes no parameters.
            return invokeConstructor(null);
        } else {
            Object[] matchedArgs = matchArguments(arguments, binder, invokeAttr, context, this.constructor);
            Object ret = invokeConstructor(matchedArgs);
            // Writes matched arguments back into the caller's array; since matchArguments returns
            // the array it was given, source and destination are the same array.
            System.arraycopy(matchedArgs, 0, arguments, 0, count);
            return ret;
        }
    }

    @Override
    public Object invokeWith(MethodBase.Invoker invoker, Object obj, int invokeAttr, Binder binder, Object[] parameters, InvokeContext context) {
        // The overload taking a MethodBase.Invoker always throws.
        throw new NotImplementedException();
    }

    @Override
    public Object invokeWith(int invokeAttr, Binder binder, Object[] parameters, InvokeContext context) {
        int parameterCount = this.constructor.getParameterTypes().length;
        int length = parameters != null ? parameters.length : 0;
        int count = length;
        if (parameterCount != length) {
            throw new TargetParameterCountException("parameters do not match signature");
        } else if (count <= 0) {
            return invokeConstructor(parameters);
        } else {
            Object[] matchedArgs = matchArguments(parameters, binder, invokeAttr, context, this.constructor);
            Object ret = invokeConstructor(matchedArgs);
            System.arraycopy(matchedArgs, 0, parameters, 0, count);
            return ret;
        }
    }

    /**
     * Only ParameterMatcher decides; binder, invokeAttr and context take no part, and a mismatch
     * raises ArgumentException rather than converting values.
     */
    private Object[] matchArguments(Object[] parameters, Binder binder, int invokeAttr, InvokeContext context, Constructor target) {
        if (ParameterMatcher.matchesArguments(target, parameters)) {
            return parameters;
        }
        throw new ArgumentException();
    }

    private Object invokeConstructor(Object[] matchedArgs) {
        try {
            // setAccessible(true) lets non-public constructors run. Any failure, including an
            // exception thrown by the constructor body that newInstance reports as
            // InvocationTargetException, is wrapped in TargetInvocationException.
            this.constructor.setAccessible(true);
            return this.constructor.newInstance(matchedArgs);
        } catch (Exception e) {
            throw new TargetInvocationException(e);
        }
    }

    @Override
    public MemberInfo2 getModule() {
        return null;
    }

    @Override
    public int getAttributes() {
        return this.attributes;
    }

    @Override
    Type[] getParameterTypes() {
        return this.constructor.getGenericParameterTypes();
    }

    @Override
    Type getReturnType() {
        return null;
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return AttributeCollector.getAttributes(this, TypeHelper.getRuntimeType(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        RuntimeClassType runtimeAttributeType = TypeHelper.getRuntimeTypeAs(attributeType.getUnderlyingClass(), RuntimeClassType.class);
        if (runtimeAttributeType == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }
        return AttributeCollector.getAttributes(this, runtimeAttributeType);
    }

    @Override
    ParameterInfo[] getParameterArray() {
        // Built once on first use and then reused, so the ParameterInfo objects keep their
        // identity across calls; getParameterAnnotations depends on that to find a parameter's
        // position.
        if (this.parameters == null) {
            this.parameters = ParameterInfo.getParameters(this, this);
        }
        return this.parameters;
    }

    @Override
    public ParameterInfo[] getParameters() {
        // Callers get a new array, so writes to it don't reach the cache; a zero-length array has
        // no slots to change and is handed out directly.
        ParameterInfo[] params = getParameterArray();
        if (params.length == 0) {
            return params;
        }
        ParameterInfo[] clonedParams = new ParameterInfo[params.length];
        Array2.copy(params, 0, clonedParams, 0, params.length);
        return clonedParams;
    }

    @Override
    public Annotation[] getAnnotations() {
        return this.constructor.getAnnotations();
    }

    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        return AttributeCollector.hasAttributes(this, attributeType);
    }
}
