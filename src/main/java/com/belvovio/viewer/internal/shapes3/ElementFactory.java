package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;

/**
 * <p>
 * Interface ElementFactory.
 * </p>
 */
interface ElementFactory {
    /**
     * <p>
     * create.
     * </p>
     *
     * @param namespaceUri a {@link java.lang.String} object.
     * @param localName    a {@link java.lang.String} object.
     * @param qualifiedName a {@link java.lang.String} object.
     * @param parent       a {@link com.belvovio.viewer.internal.xml3.NodeBase} object.
     * @return a {@link com.belvovio.viewer.internal.xml3.Node2} object.
     */
    Node2 create(String namespaceUri, String localName, String qualifiedName, NodeBase parent);
}
