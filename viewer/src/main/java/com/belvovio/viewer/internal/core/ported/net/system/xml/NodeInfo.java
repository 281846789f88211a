/*
 * Read-only view of a node's name, namespace, type, depth and its empty, default and nil flags.
 */
package com.belvovio.viewer.internal.core.ported.net.system.xml;

public interface NodeInfo {
    String getLocalName();

    String getNamespaceUri();

    int getNodeType();

    int getDepth();

    boolean isEmpty();

    boolean isDefault();

    boolean isNil();
}
