/*
 * Describes a parameter through its position, name and owning member, whose declaring type it
 * reports. Its annotation queries never return anything: getAnnotations is empty, and after
 * validation getCustomAttributes yields an empty array. isDefined is therefore false for any valid
 * type. The reflected type is null.
 */
package com.belvovio.viewer.internal.reflection3;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.lang.annotation.Annotation;

public class ParameterInfo extends DefaultMemberDescriptor
{
    // Fields
    private int position;

    private MemberSource member;

    private String name;

    // Methods
    @Override
    public ClrType getDeclaringType()
    {
        return member.getDeclaringType();
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public ClrType getReflectedType()
    {
        return null;
    }

    @Override
    public boolean isDefined(ClrType attributeType, boolean inherit)
    {
        // A null type throws ArgumentNullException3, and a non-runtime type throws
        // ArgumentException2. Otherwise the result is false, because getParameterInfoAttributes is
        // always empty.
        if (attributeType == null)
        {
            throw new ArgumentNullException3("attributeType");
        }
        RuntimeType runtimeType = TypeUtil.cast(attributeType.getUnderlyingType(), RuntimeType.class);
        if (runtimeType == null)
        {
            throw new ArgumentException2("Argument must be a Type", "attributeType");
        }
        return AttributeCollector.hasParameterInfoAttributes(this, runtimeType);
    }

    @Override
    public Object[] getCustomAttributes(ClrType attributeType, boolean inherit)
    {
        if (attributeType == null)
        {
            throw new ArgumentNullException3("attributeType");
        }
        RuntimeType runtimeType = TypeUtil.cast(attributeType.getUnderlyingType(), RuntimeType.class);
        if (runtimeType == null)
        {
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
        }
        return AttributeCollector.getParameterInfoAttributes(this, runtimeType);
    }

    @Override
    public Annotation[] getAnnotations()
    {
        return new Annotation[0];
    }

    public int getPosition()
    {
        return this.position;
    }
}
