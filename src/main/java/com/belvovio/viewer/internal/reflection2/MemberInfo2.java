/*
 * Base member description for the reflection layer. Name, full name, member type and type
 * arguments throw NotImplementedException unless a subclass overrides them, while attribute
 * queries go to AttributeCollector. The typed lookup first converts the requested type to a
 * RuntimeClassType, and isDefined throws NotSupportedException.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

public class MemberInfo2 implements ICustomAttributeProvider {
    /**
     * Protected, so only subclasses create instances.
     */
    protected MemberInfo2() {
    }

    public Assembly getMemberType() {
        throw new NotImplementedException();
    }

    public String getName() {
        throw new NotImplementedException();
    }

    public String getFullName() {
        throw new NotImplementedException();
    }

    public RuntimeType[] getTypeArguments() {
        throw new NotImplementedException();
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // The inherit flag takes no part; the runtime type of Object is passed as the attribute
        // type.
        return AttributeCollector.getAttributes(this, TypeHelper.getRuntimeType(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        // Checked first so getUnderlyingClass is never called on null; a type that doesn't map to
        // a RuntimeClassType then fails with ArgumentException.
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
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        throw new NotSupportedException();
    }
}
