/*
 * Static check that reports leftover buffers and scopes held by the shared MemoryManager, plus any
 * leaks ResourceHelper tracks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;

public final class ResourceLeakChecker {


  private ResourceLeakChecker() {
  }

  /**
   * Prints each nonzero count to standard error and returns true if either count is nonzero or
   * ResourceHelper reports leaks; both checks always run, so both messages can appear.
   */
  public static boolean hasLeakedResources() {
    boolean hasLeak = false;

    if (MemoryManager.instance.getBufferCount() != 0) {
      System.err.println("Remained lost buffers: " + MemoryManager.instance.getBufferCount());
      hasLeak = true;
    }

    if (!MemoryManager.instance.getChildScopes().isEmpty()) {
      System.err.println("Remained lost scopes: " + MemoryManager.instance.getChildScopes().size());
      hasLeak = true;
    }

    ResourceHelper resourceHelper = (ResourceHelper) ResourceHelper.getInstance();
    return  hasLeak || resourceHelper.hasLeaks();
  }

  public static final String contextGuid = "5bae6e2b-60f0-4adf-a778-009a8b7ada34";
}
