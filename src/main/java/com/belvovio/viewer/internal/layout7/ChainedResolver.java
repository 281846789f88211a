/*
 * Resolves a value by reading the source counter when the stop list is empty and delegates to the
 * fallback resolver when that count is -1; the choice is remembered, so later non-empty calls
 * delegate again or otherwise yield 0.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ResolveEntry;
import com.belvovio.viewer.internal.layout7.internal.ValueResolver;

import java.util.ArrayList;

final class ChainedResolver implements ValueResolver
{
  private Counter2 source;
  private ValueResolver fallback;
  private boolean useFallback;

  ChainedResolver(Counter2 source, ValueResolver fallback)
  {
    this.source = source;
    this.fallback = fallback;
  }

  @Override
  public final int resolve(ArrayList<ResolveEntry> stops, String path) throws Exception
  {
    if (stops.size() == 0)
    {
      var result = this.source.count();
      this.useFallback = result == -1;
      if (this.useFallback)
        return this.fallback.resolve(stops, path);
      return result;
    }
    if (this.useFallback)
      return this.fallback.resolve(stops, path);
    return 0;
  }
}
