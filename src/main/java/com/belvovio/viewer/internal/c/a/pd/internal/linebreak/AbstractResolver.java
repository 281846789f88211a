/*
 * Base for resolvers that keep a string-keyed cache of NodeResolver objects; getCache runs the
 * subclass's populate only while cache is null, so populate is expected to assign cache.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.linebreak;

import com.belvovio.viewer.internal.c.a.pd.internal.fox.QualifiedName;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public abstract class AbstractResolver {
  public static class NodeResolver {
    public SubjectBlock resolveNode(SubjectBlock curNode) {
      return null;
    }

    public SubjectBlock resolveParent(SubjectBlock curNode) {
      return null;
    }
  }

  public static String DEFAULT_NAME = "<default>";
  protected Dictionary3<String, NodeResolver> cache = null;
  protected String name = null;

  /**
   * If populate leaves cache null, every call runs populate again and returns null.
   */
  public Dictionary3<String, NodeResolver> getCache() {
    if (cache == null)
      populate();

    return cache;
  }

  public String getName() {
    return name;
  }

  public String getDefaultName() {
    return null;
  }

  public boolean accepts(QualifiedName qualifiedName) {
    return false;
  }

  protected abstract void populate();
}
