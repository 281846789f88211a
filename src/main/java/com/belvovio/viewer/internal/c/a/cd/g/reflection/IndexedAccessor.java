/*
 * Describes a named member tied to an owning ReflectedMethod and an integer index, and takes its
 * declaring type from that owner. It carries no Java annotations and reports no reflected type.
 * Attribute queries check the requested type and go to AttributeHelper with this object as the
 * member.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.lang.annotation.Annotation;

public class IndexedAccessor extends EventInfo {
    private int index;
    private ReflectedMethod owner;
    private String name;

    public IndexedAccessor(ReflectedMethod owner, String name, int index) {
        this.owner = owner;
        this.name = name;
        this.index = index;
    }

    @Override
    public TypeDescriptor getDeclaringType() {
        // owner must be non-null here, since the declaring type always comes from it.
        return owner.getDeclaringType();
    }

    @Override
    public String getName20() {
        return name;
    }

    @Override
    public TypeDescriptor getReflectedType() {
        return null;
    }

    @Override
    public boolean isAttributeDefined(TypeDescriptor attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException2("attributeType");
        // A null or non-RuntimeTypeInfo descriptor raises an argument exception before
        // AttributeHelper is reached.
        RuntimeTypeInfo aCls = TypeHelper.tryCast(attributeType.getDefinition(), RuntimeTypeInfo.class);
        if (aCls == null)
            throw new ArgumentException2("Argument must be a Type",
                    "attributeType");

        return AttributeHelper.isDefined(this, (RuntimeTypeInfo) aCls);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return AttributeHelper.getAttributes(this, TypeHelper.typeOf(Object.class));
    }

    @Override
    public Object[] findAttributes(TypeDescriptor attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException2("attributeType");
        RuntimeTypeInfo aCls = TypeHelper.tryCast(attributeType.getDefinition(), RuntimeTypeInfo.class);
        if (aCls == null)
            throw new ArgumentException2("Type must be a type provided by the runtime.",
                    "attributeType");

        return AttributeHelper.getAttributes(this, aCls);
    }

    @Override
    public Annotation[] getAnnotations() {
        // Each call returns a new empty array.
        return new Annotation[0];
    }

    /**
     * Returns the index given at construction; nothing here changes it.
     */
    public int getIndex() {
        return index;
    }
}
