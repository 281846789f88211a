/*
 * Holds one namespaced name: namespace, local name, prefix, a caller-supplied hash, the parser
 * context and an optional parent. It answers the schema-component queries with fixed defaults. The
 * static factory picks between this class and the AttributeInfo subtype depending on whether a
 * reference component is given. The combined key is built on first request and then cached, with
 * the context's name table consulted under a lock.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.components.platform.toolkit.system.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.t.b.dom.AttributeUse;
import com.belvovio.viewer.internal.c.a.t.b.dom.ConversionContext;
import com.belvovio.viewer.internal.components.platform.toolkit.system.dom.SchemaComponent;
import com.belvovio.viewer.internal.c.a.t.b.dom.SimpleType;
import com.belvovio.viewer.internal.c.a.t.b.dom.ValidationSettings;

/**
 * This type represents a namespaced name.
 */
public class NamespacedName implements SchemaComponent {
    // Methods
    public static NamespacedName Create(String namespace, String localName, String prefix, int hashCode, NodeEvents context, NamespacedName parent, SchemaComponent reference) {
        // A null reference yields a plain name; any other reference goes to AttributeInfo, so
        // callers get the subtype only when they supply one.
        if (reference == null)
            return new NamespacedName(namespace, localName, prefix, hashCode, context, parent);
        return new AttributeInfo(namespace, localName, prefix, hashCode, context, parent, reference);
    }

    public NamespacedName(String namespace, String localName, String prefix, int hashCode, NodeEvents context, NamespacedName parent) {
        this.namespace = namespace;
        this.localName = localName;
        this.qualifier = prefix;
        this.key = null;
        // The hash is stored as given rather than computed from the strings, so hashCode() returns
        // exactly what the caller passed.
        this.hash = hashCode;
        this.context = context;
        this.parent = parent;
    }

    /**
     * The local name.
     */
    public final String get_LocalName() {
        return localName;
    }

    private String localName;

    /**
     * The prefix.
     */
    public final String get_Qualifier() {
        return qualifier;
    }

    private String qualifier;

    /**
     * The namespace.
     */
    public final String get_Namespace() {
        return namespace;
    }

    private String namespace;

    /**
     * This property contains the hash code.
     */
    @Override
    public final int hashCode() {
        return hash;
    }

    private int hash;

    /**
     * This property contains the parser context.
     */
    public final NodeEvents get_Context() {
        return context;
    }

    public NodeEvents context;

    public final String get_Key() {
        if (key == null) {
            // Both parts non-empty give "namespace:localName" taken from the name table; an empty
            // local name gives the namespace alone; an empty namespace gives the local name alone,
            // e.g. ("", "x") yields "x".
            if (namespace.length() > 0) {
                if (localName.length() > 0) {
                    String name = StringUtils.concatStrings(new String[]{namespace, ":", localName});

                    synchronized (context.get_NameTable()) {
                        // Re-checked after taking the name-table lock so that, when two threads
                        // race here, only the first one stores the result of put.
                        if (key == null)
                            key = context.get_NameTable().put(name);
                    }
                } else
                    key = namespace;
            } else
                key = localName;
        }
        return key;
    }

    private String key;

    @Override
    public int get_Kind() {
        return 0;
    }

    @Override
    public boolean get_IsDeclared() {
        return false;
    }

    @Override
    public boolean get_IsFixed() {
        return false;
    }

    @Override
    public SimpleType get_DataType() {
        return null;
    }

    @Override
    public ConversionContext get_TypeEntry() {
        return null;
    }

    @Override
    public ValidationSettings get_SimpleType() {
        return null;
    }

    @Override
    public AttributeUse get_complexType() {
        return null;
    }

    public boolean get_IsRoot(SchemaComponent value) {
        return (value == null);
    }

    public NamespacedName parent;

    public static int computeHash(String str) {
        int num = 0;
        if (str != null) {
            for (int i = str.length() - 1; i >= 0; i--) {
                char ch = str.charAt(i);
                // Characters are read from the end and the loop stops at the first colon found, so
                // only the text after the last colon counts; e.g. "a:b" gives 98 from 'b', and the
                // shifts below turn it into 98 - (98 >> 5) = 95.
                if (ch == ':')
                    break;
                num = num + (num << 7 ^ ch);
            }
            num -= num >> 17;
            num -= num >> 11;
            num -= num >> 5;
        }
        return num;
    }}
