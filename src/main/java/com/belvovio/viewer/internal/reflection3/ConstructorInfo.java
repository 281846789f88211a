/*
 * A reflection wrapper around one java.lang.reflect.Constructor. It computes a modifier bit set
 * once at construction, for MemberBase's flag tests. Invocation checks the argument count against
 * the signature, validates the arguments through ReflectionMatcher, and builds the instance
 * through instantiate, which wraps any failure. Parameter wrappers are built lazily, cached, and
 * handed out as copies. Attribute queries go through AttributeCollector.
 */
package com.belvovio.viewer.internal.reflection3;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.shared.system.exceptions.InvocationFailedException;
import com.belvovio.viewer.internal.core.shared.system.exceptions.NullTargetException;
import com.belvovio.viewer.internal.core.shared.system.exceptions.ParameterMismatchException;
import com.belvovio.viewer.internal.core.api.shapes3.common.platform.ReflectionMatcher;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class ConstructorInfo extends ConstructorBase
{
    // Fields
    private final Constructor constructor;

    /**
     * Supplied by the creator and only returned by getIndex.
     */
    private final int index;

    /**
     * Null until the first getCachedParameters call, then reused.
     */
    private ParameterInfo2[] parameterCache;

    private int modifiers;

    // Constructor
    ConstructorInfo(Constructor constructor, int index)
    {
        this.constructor = constructor;
        this.index = index;
        // The flags are computed once here, so getModifiers never touches the Java constructor
        // again.
        this.modifiers = computeModifiers();
    }

    // Methods
    private int computeModifiers()
    {
        int modifiers = this.constructor.getModifiers();
        int flags = 0;
        if (Modifier.isPublic(modifiers))
        {
            flags |= 6;
        }
        if (Modifier.isPrivate(modifiers))
        {
            flags |= 1;
        }
        if (Modifier.isProtected(modifiers))
        {
            flags |= 4;
        }
        return flags | 4096;
    }

    public int getIndex()
    {
        return index;
    }

    @Override
    public String getName()
    {
        // computeModifiers never sets bit 16, so isFinal is false here and constructorName is
        // returned.
        return isFinal() ? staticConstructorName : constructorName;
    }

    @Override
    public Constructor getConstructor()
    {
        return constructor;
    }

    @Override
    public ClrType getDeclaringType()
    {
        return TypeUtil.typeOf(constructor.getDeclaringClass());
    }

    @Override
    public Object invokeWith(Object obj, int invokeAttr, Binder binder, Object[] parameters, CultureInfo2 culture)
    {
        // Only a null target is accepted, because a constructor creates its own instance.
        if (obj != null)
        {
            throw new NullTargetException();
        }
        int requestedParameterCount = constructor.getParameterTypes().length;
        int providedParamCount = parameters != null ? parameters.length : 0;
        // A null parameter array counts as zero arguments. For example, a two-argument constructor
        // called with null throws ParameterMismatchException.
        if (requestedParameterCount != providedParamCount)
        {
            throw new ParameterMismatchException("parameters do not match signature");
        }
        if (providedParamCount > 0)
        {
            Object[] arguments = validateArguments(parameters, binder, invokeAttr, culture, constructor);
            Object newInstance = instantiate(arguments);
            // The arguments are copied back only after construction succeeds, because instantiate
            // throws before reaching this point.
            System.arraycopy(arguments, 0, parameters, 0, providedParamCount);
            return newInstance;
        }
        return instantiate(null);
    }

    @Override
    public Object invokeInternal(int invokeAttr, Binder binder, Object[] parameters, CultureInfo2 culture)
    {
        int requestedParameterCount = constructor.getParameterTypes().length;
        int providedParamCount = parameters != null ? parameters.length : 0;
        if (requestedParameterCount != providedParamCount)
        {
            throw new ParameterMismatchException("parameters do not match signature");
        }
        if (providedParamCount > 0)
        {
            Object[] arguments = validateArguments(parameters, binder, invokeAttr, culture, constructor);
            Object newInstance = instantiate(arguments);
            System.arraycopy(arguments, 0, parameters, 0, providedParamCount);
            return newInstance;
        }
        // Here parameters is null or empty. Constructor.newInstance accepts either form for a
        // no-argument constructor.
        return instantiate(parameters);
    }

    private Object[] validateArguments(Object[] parameters, Binder binder, int invokeAttr, CultureInfo2 culture,
            Constructor constr)
    {
        if (!ReflectionMatcher.matchesConstructorArgs(constr, parameters))
        {
            // Mismatched argument types are rejected before the constructor runs.
            throw new ArgumentException2();
        }
        return parameters;
    }

    private Object instantiate(Object[] parameters)
    {
        try
        {
            // setAccessible lets non-public constructors be called. Every exception from
            // newInstance, including one thrown by the constructor body, comes out as
            // InvocationFailedException.
            constructor.setAccessible(true);
            return constructor.newInstance(parameters);
        }
        catch (Exception e)
        {
            throw new InvocationFailedException(e);
        }
    }

    @Override
    public int getModifiers()
    {
        return modifiers;
    }

    @Override
    Type[] getGenericParameterTypes()
    {
        return constructor.getGenericParameterTypes();
    }

    @Override
    Type getGenericReturnType()
    {
        // Constructors have no return type, so this is always null.
        return null;
    }

    @Override
    public Object[] getCustomAttributes(ClrType attributeType, boolean inherit)
    {
        // A null type throws ArgumentNullException3, and a type whose underlying type is not a
        // RuntimeType throws ArgumentException2. The inherit flag is not passed on.
        if (attributeType == null)
        {
            throw new ArgumentNullException3("attributeType");
        }
        RuntimeType runtimeType = TypeUtil.cast(attributeType.getUnderlyingType(), RuntimeType.class);
        if (runtimeType == null)
        {
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
        }
        return AttributeCollector.getConstructorAttributes(this, runtimeType);
    }

    @Override
    ParameterInfo2[] getCachedParameters()
    {
        if (parameterCache == null)
        {
            parameterCache = ParameterInfo2.buildParameters(this, this);
        }
        return parameterCache;
    }

    @Override
    public ParameterInfo2[] getParameters()
    {
        ParameterInfo2[] cached = getCachedParameters();
        // A zero-length array cannot be modified, so it is shared. Non-empty caches are copied so
        // callers cannot replace cached entries.
        if (cached.length == 0)
        {
            return cached;
        }
        ParameterInfo2[] copies = new ParameterInfo2[cached.length];
        SystemArray.copyReferences(cached, 0, copies, 0, cached.length);
        return copies;
    }

    @Override
    public Annotation[] getAnnotations()
    {
        return constructor.getAnnotations();
    }

    @Override
    public boolean isDefined(ClrType attributeType, boolean inherit)
    {
        // Runs the full attribute collection and tests for a non-empty result.
        return AttributeCollector.hasConstructorAttributes(this, attributeType);
    }
}
