/*
 * Pairs a local name with a namespace URI and compares instances by both parts. The hash comes
 * from the name alone and is cached in the instance. Constructors turn null parts into empty
 * strings. parse resolves a prefixed name against a namespace scope, and toString and combine
 * render the pair as namespace, colon, name. Setters and atomize change the parts in place, and
 * only setNameAndNamespace clears the cached hash.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.common.embedded.compat.exceptions.XmlException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;
import com.belvovio.viewer.internal.common.embedded.compat.system.core.InternalField;
import com.belvovio.viewer.internal.common.embedded.compat.system.core.PortedType;
import com.belvovio.viewer.internal.common.embedded.compat.system.core.StringHelper;
import com.belvovio.viewer.internal.common.embedded.compat.system.interop.Operators;

@PortedType
public class QualifiedName implements Cloneable {
    /**
     * A single hasher, created on the first hashCode call and then reused by every instance.
     */
    private static StringHasher hasher = null;
    private String name;
    private String namespace;

    /**
     * Cached hash, where zero means not yet computed. A name whose hash is zero, such as the empty
     * name, is therefore rehashed on every call.
     */
    @InternalField
    private int hash;
    public static final QualifiedName EMPTY = new QualifiedName(StringHelper.EMPTY);

    public QualifiedName() {
        this(StringHelper.EMPTY, StringHelper.EMPTY);
    }

    public QualifiedName(String name) {
        this(name, StringHelper.EMPTY);
    }

    public QualifiedName(String name, String namespace) {
        this.namespace = namespace == null ? StringHelper.EMPTY : namespace;
        this.name = name == null ? StringHelper.EMPTY : name;
    }

    public final String getNamespace() {
        return this.namespace;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public int hashCode() {
        if (this.hash == 0) {
            if (hasher == null) {
                hasher = createHasher();
            }
            // Only the name feeds the hash. This agrees with equals, because equal instances have
            // equal names. getHashCodeOfString ignores the length and seed and returns
            // String.hashCode.
            this.hash = hasher.hash(getName(), getName().length(), 0L);
        }
        return this.hash;
    }

    public final boolean getisEmpty() {
        return getName().length() == 0 && getNamespace().length() == 0;
    }

    @Override
    public String toString() {
        // Example: name "item" with namespace "urn:a" gives "urn:a:item"; with an empty namespace
        // it gives just "item".
        return getNamespace().length() == 0 ? getName() : StringHelper.concatStrings(new String[]{getNamespace(), ":", getName()});
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Operators.as yields null for null or for any object that is not a QualifiedName, so
        // those compare unequal.
        QualifiedName qualifiedName = Operators.as(obj, QualifiedName.class);
        if (qualifiedName != null) {
            return StringHelper.areEqual(getName(), qualifiedName.getName()) && StringHelper.areEqual(getNamespace(), qualifiedName.getNamespace());
        }
        return false;
    }

    public static boolean areEqual(QualifiedName qualifiedName, QualifiedName qualifiedName2) {
        if (qualifiedName == qualifiedName2) {
            return true;
        }
        // Two null references are equal through the identity check; exactly one null gives false.
        return (qualifiedName == null || qualifiedName2 == null) ? false : StringHelper.areEqual(qualifiedName.getName(), qualifiedName2.getName()) && StringHelper.areEqual(qualifiedName.getNamespace(), qualifiedName2.getNamespace());
    }

    public static boolean areNotEqual(QualifiedName qualifiedName, QualifiedName qualifiedName2) {
        return !areEqual(qualifiedName, qualifiedName2);
    }

    public static String combine(String name, String namespace) {
        // Takes the name first and the namespace second. A null or empty namespace returns the
        // name unchanged; otherwise the result is "namespace:name".
        return (namespace == null || namespace.length() == 0) ? name : StringHelper.concatStrings(new String[]{namespace, ":", name});
    }

    private static StringHasher createHasher() {
        return new StringHasher() {
            @Override
            public String getDelegateId() {
                return "com.aspose.tasks.private_.ms.System.Xml.XmlQualifiedName.GetHashCodeOfString(System.String,int,long)";
            }

            @Override
            public int hash(String value, int length, long seed) {
                return QualifiedName.getHashCodeOfString(value, length, seed);
            }
        };
    }

    private static int getHashCodeOfString(String value, int length, long seed) {
        return value.hashCode();
    }

    public final void setNameAndNamespace(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
        // Clearing the hash makes hashCode recompute from the new name. setNamespace needs no
        // reset because the namespace is never hashed.
        this.hash = 0;
    }

    public final void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public final void validate() {
        NameValidator.checkName(this.name);
        // The name is always checked; an empty namespace is allowed and skips the namespace check.
        if (this.namespace.length() != 0) {
            NameValidator.checkNamespace(this.namespace);
        }
    }

    public final void atomize(NameTable nameTable) {
        this.name = nameTable.intern(this.name);
        this.namespace = nameTable.intern(this.namespace);
    }

    /**
     * Splits the qualified name into prefix and local name and writes the prefix into prefix[0]
     * for the caller, so the array needs at least one slot. Example: "x:item" with x bound to
     * "urn:a" yields name "item", namespace "urn:a" and prefix[0] "x".
     */
    public static QualifiedName parse(String qualifiedName, NamespaceScope namespaceScope, String[] prefix) {
        String[] localNameOut = {null};
        XmlNameChecker.splitQName(qualifiedName, prefix, localNameOut);
        String localName = localNameOut[0];
        String namespaceUri = namespaceScope.getNamespaceUri(prefix[0]);
        // An unbound non-empty prefix is an error, while an unbound empty prefix means no
        // namespace.
        if (namespaceUri == null) {
            if (prefix[0].length() != 0) {
                throw new XmlException("'{0}' is an undeclared prefix.", prefix[0]);
            }
            namespaceUri = StringHelper.EMPTY;
        }
        return new QualifiedName(localName, namespaceUri);
    }

    public final QualifiedName copy() {
        // Object.clone copies every field, including the cached hash, so the copy needs no rehash.
        return (QualifiedName) cloneObject();
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Delegate wrapper around the hash function that hashCode calls.
     */
    private static abstract class StringHasher extends Delegate {
        public abstract int hash(String value, int length, long seed);
    }
}
