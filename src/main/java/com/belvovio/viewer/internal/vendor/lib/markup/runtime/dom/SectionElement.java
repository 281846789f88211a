/*
 * Identity key made of a name, a qualified name and, only for names without a namespace, the
 * resolving context; equals and hashCode are both built on those three fields.
 */
package com.belvovio.viewer.internal.vendor.lib.markup.runtime.dom;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.vendor.lib.markup.runtime.arrays.QualifiedName;
import com.belvovio.viewer.internal.vendor.lib.markup.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class SectionElement {
    public String name;
    public QualifiedName qualifiedName;
    public ResolveContext resolveContext;
    private int hash;

    public  SectionElement(String name, ResolveContext context) {
        this.name = name;
        this.qualifiedName = context.getQualifiedName();
        // The context only takes part in identity when the name has no namespace
        if (qualifiedName.getNamespace().length() == 0)
            resolveContext = context;
    }

    @Override
    public int hashCode() {
        // The hash is computed lazily and cached, so a result of 0 is recomputed on every call.
        // Because the fields are public, changing them after the first call leaves a stale hash.
        if (hash == 0)
            hash = name.hashCode() + qualifiedName.hashCode() + (resolveContext == null ? 0 : resolveContext.hashCode());
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        SectionElement other = TypeHelper.coerce(obj, SectionElement.class);
        if (other != null)
            return StringHelper.areEqual(name, other.name) && qualifiedName.equals(other.qualifiedName) && ObjectUtils.referenceEquals(resolveContext, other.resolveContext);
        return false;
    }
}
