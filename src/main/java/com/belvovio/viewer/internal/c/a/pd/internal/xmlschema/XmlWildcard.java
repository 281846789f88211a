/*
 * Describes a wildcard particle by its target namespace type and by its allowed and excluded
 * names. The names are written to text once in the constructor, so equality can compare plain
 * strings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class XmlWildcard extends ParticleBase {
    public XmlWildcard(RuntimeType targetNamespace, NameList allowedNameList, NameSet excludedNameSet, String name, RuntimeType[] types) {
        super(name, types);
        // A null set or list leaves the matching string null.
        if (excludedNameSet != null) {
            TextBuilder excludedBuilder = new TextBuilder();
            excludedNameSet.write(excludedBuilder);
            excludedNames = excludedBuilder.toString();
        }
        if (allowedNameList != null) {
            TextBuilder allowedBuilder = new TextBuilder();
            XmlSerializer.write(allowedNameList, allowedBuilder);
            allowedNames = allowedBuilder.toString();
        }
        this.targetNamespace = targetNamespace;
    }
    
    /**
     * Anything that is not an XmlWildcard gives false. Otherwise the target namespaces are
     * compared with isSameType, then the two name strings, then the base class state through
     * isEqualTo.
     */
    public boolean equals(java.lang.Object obj) {
        XmlWildcard other = obj instanceof XmlWildcard ? (XmlWildcard) obj : null;
        if (other == null) {
            return false;
        }
        if (!targetNamespace.isSameType(other.targetNamespace)) {
            return false;
        }
        if (!StringHelper.areEqual(allowedNames, other.allowedNames)) {
            return false;
        }
        if (!StringHelper.areEqual(excludedNames, other.excludedNames)) {
            return false;
        }
        return super.isEqualTo(other);
    }
    
    /**
     * Uses only the target namespace, so wildcards that differ only in their names share a hash.
     */
    public int hashCode() {
        return targetNamespace.hashCode();
    }
    
    private String allowedNames;
    private String excludedNames;
    private RuntimeType targetNamespace;
}
