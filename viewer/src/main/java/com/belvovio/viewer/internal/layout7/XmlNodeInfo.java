/*
 * Read access to an XML node's name, value, children flag, text, XPath, prefix, namespace URI and
 * node type.
 */
package com.belvovio.viewer.internal.layout7;

interface XmlNodeInfo {
  String getName() throws Exception;

  String getValue() throws Exception;

  boolean hasChildren() throws Exception;

  String getText() throws Exception;

  String getXPath() throws Exception;

  String getPrefix();

  String getNamespaceUri();

  int getNodeType();
}
