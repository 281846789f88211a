/*
 * Resolves a data source field to a 0 or 1 flag by scanning the values before it backwards, with a
 * per-index cache for the source given at construction. The constructor prepares the owner's
 * settings, reads the field count and rejects a negative count with IllegalStateException.
 * resetCache marks every cached slot as unresolved with -1. Lookups on another source work the
 * same way but skip the cache.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.util.ValueHolder;
import com.belvovio.viewer.internal.layout7.internal.CharUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class MailMergeCursor
{
  private OptionReader dataSource;
  private int[] resolvedIndices;
  
  MailMergeCursor(OfficeShape shape, OptionReader dataSource0)
    throws Exception
  {
    shape.getOwner().getSettings().prepare();
    dataSource0.hasMore();
    int count = dataSource0.readCount();
    if (count < 0) {
      throwInvalidSource();
    }
    dataSource = dataSource0;
    // Holds one slot per index below the last field; a count of 0 or 1 leaves no cache.
    resolvedIndices = (count > 1 ? new int[count - 1] : null);
    resetCache();
  }
  
  private static void throwInvalidSource()
  {
    throw new IllegalStateException("Implementation of IMailMergeDataSourceCore is not valid.");
  }
  
  final void resetCache()
  {
    if (resolvedIndices == null) {
      return;
    }
    for (int i = 0; i < resolvedIndices.length; i++) {
      resolvedIndices[i] = -1;
    }
  }
  
  final int getFieldIndex(OptionReader dataSource0, String fieldName, boolean ignoreCase)
    throws Exception
  {
    dataSource0.hasMore();
    // When the flag is false, no lookup happens and -1 is returned.
    if (!ignoreCase) {
      return -1;
    }
    int index = dataSource0.lookupIndex(fieldName);
    if (!NodeHelper.isValidIndex(dataSource0, index)) {
      throwInvalidSource();
    }
    return findValueIndex(dataSource0, index);
  }
  
  // Scans backwards from the field for the nearest resolvable value, caching results for the own source.
  private int findValueIndex(OptionReader dataSource0, int fieldIndex)
    throws Exception
  {
    boolean canUseCache = dataSource0 == dataSource;
    int valueIndex = -1;
    
    int i = fieldIndex;
    // Walks i from fieldIndex-1 down to 0 and stops at the first cached or parseable value. A
    // fieldIndex of 0 skips the loop and yields 0.
    while ((valueIndex == -1) && (i != 0)) {
      i--;
      if ((canUseCache) && ((valueIndex = resolvedIndices[i]) != -1)) {
        break;
      }
      ValueHolder holder = new ValueHolder<>(null);
      boolean failed = !dataSource0.tryReadAt(i, holder);
      Object value = holder.get();
      if (failed) {
        throwInvalidSource();
      }
      valueIndex = parseFlag(value);
    }
    // When no flag is found anywhere, the result is 0.
    if (valueIndex == -1) {
      valueIndex = 0;
    }
    if ((canUseCache) && (resolvedIndices != null)) {
      // Every index from where the scan stopped up to fieldIndex-1 gets the same result. For
      // example, field 5 resolving at index 2 fills slots 2, 3 and 4.
      for (int j = i; j < fieldIndex; j++) {
        resolvedIndices[j] = valueIndex;
      }
    }
    return valueIndex;
  }
  
  private static int parseFlag(Object value)
  {
    if ((value == null) || (ArchiveUtil.isNullValue(value))) {
      return -1;
    }
    String strValue = value.toString();
    // Reads characters from the last one backwards. The first character in category 0 or 10 gives
    // 0, and one in category 1 or 2 gives 1. Other characters are skipped, and if none match the
    // result is -1.
    for (int i = strValue.length() - 1; i >= 0; i--) {
      switch (CharUtil.getUnicodeCategory(strValue.charAt(i))) {
      case 0: 
      case 10: 
        return 0;
      case 1: 
      case 2: 
        return 1;
      }
    }
    return -1;
  }
}
