/*
 * Resolves namespace prefixes through the base manager. When a non-empty prefix has no
 * declaration, it first binds the prefix to a synthetic URI built from the content type and the
 * prefix, so the lookup returns a URI instead of null. The constructor fixes the content type that
 * every synthetic key and URI embeds. registerPrefix records the binding in a local map and in the
 * base manager, and lookupNamespace then reads it back through the base.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.core.engine.shared.platform.system.xml.NamespaceManager;

/**
 * Prefix namespace manager
 */
public class PrefixNamespaceManager extends NamespaceManager {
    private final String contentType;
    /**
     * Maps "prefix:contentType" keys to their synthetic URIs; it is written only by
     * registerPrefix, and a key already present keeps its first URI.
     */
    private final Dictionary2<String, String> namespaceByPrefix = new Dictionary2<String, String>();

    /**
     * Creates new instance.
     *
     * @param source      Source reader.
     * @param contentType Content type.
     */
    public PrefixNamespaceManager(KeywordSource source, String contentType) {
        super(source);

        if (StringUtil.isEmpty(contentType)) {
            throw new ArgumentNullException3("contentType");
        }

        this.contentType = contentType;
    }

    private void registerPrefix(String prefix) {
        if (prefix == null) {
            throw new ArgumentNullException3("prefix");
        }
        // For prefix "svg" and content type "text/css", the key is "svg:text/css".
        String prefixedKey = StringUtil.format("{0}:{1}", new Object[]{prefix, contentType});
        String namespaceUri = StringUtil.format("http://namespaces.example/2017/12/fake/namespace/for/prefix/{0}/{1}",
                new Object[]{contentType, prefix});

        // If another prefix already owns this URI, registration throws instead of binding a second
        // prefix to it.
        if (lookupPrefix(namespaceUri) != null) {
            throw new ImageFormatException(StringUtil.format("Uri already exists \"{0}\"",
                    namespaceUri));
        }

        if (!namespaceByPrefix.containsKey(prefixedKey)) {
            namespaceByPrefix.addItem(prefixedKey, namespaceUri);
        }

        addNamespace(prefix, namespaceUri);
    }

    /**
     * Resolves URI for specified <paramref name="prefix"/>, registering a fake namespace when none is declared.
     *
     * @param prefix Namespace prefix.
     * @return String.
     */
    @Override
    public String lookupNamespace(String prefix) {

        // An empty prefix stands for the default namespace and never gets a synthetic URI.
        if (StringUtil.isEmpty(prefix)) {
            return super.lookupNamespace(prefix);
        }

        // try to resolve prefix
        if (super.lookupNamespace(prefix) == null) {
            // no namespace declaration was found, register fake namespace
            registerPrefix(prefix);
        }

        return super.lookupNamespace(prefix);
    }

}
