/*
 * Declares a flag toggle and two visit callbacks, one targeting a mutable string, one a keyed
 * hash.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

public abstract interface NodeVisitor {
  void setFlagEnabled(boolean arg1);

  void visitElement(com.belvovio.viewer.internal.encoding6.MutableString arg1, int arg2, NamespaceFilter arg3);

  void visitNode(com.belvovio.viewer.internal.c.a.s.c.sha512.KeyedHashBase arg1, int arg2, NamespaceFilter arg3);
}
