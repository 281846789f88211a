/*
 * Returns the allocation size that AllocationSizes gives for the TypeHelper descriptor of a class.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.util;

import com.belvovio.viewer.internal.c.a.ps.internal.memory.AllocationSizes;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public final class TypeId {
  public static int getTypeSize(Class type) {
    return AllocationSizes.sizeOf(TypeHelper.forClass(type));
  }

  private TypeId() {
  }
}
