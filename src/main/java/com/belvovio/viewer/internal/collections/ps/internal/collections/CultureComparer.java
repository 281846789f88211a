/*
 * Orders objects with strings compared through a culture's CompareInfo using an options value, and
 * hands every other pair to the shared Comparer2.current instance.
 */
package com.belvovio.viewer.internal.collections.ps.internal.collections;

import com.belvovio.viewer.internal.shared.system.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CompareInfo;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.shared.system.ps.runtime.PublicApi;

import java.util.Comparator;

@PublicApi public class CultureComparer implements Comparator {

  private final CompareInfo compareInfo;

  public CultureComparer() {
    this.compareInfo = CultureInfo2.getCurrentCulture().getCompareInfo();
  }

  public CultureComparer(CultureInfo2 culture) {
    if (culture == null) throw new ArgumentNullException("culture");
    this.compareInfo = culture.getCompareInfo();
  }

  /**
   * Builds a new instance on every call rather than returning a shared one.
   */
  public static CultureComparer current() {
    return new CultureComparer(CultureInfo2.getCurrentCulture());
  }

  public static CultureComparer invariant() {
    return new CultureComparer(CultureInfo2.getInvariantCulture());
  }

  @Override
  public int compare(Object x, Object y) {
    // Only a pair of two strings uses this instance's culture; a string against a non-string falls
    // through.
    if ((x instanceof String) && (y instanceof String)) {
      return this.compareInfo
        .compareWithOptions((String) x, (String) y, 1L);
    }
    // Non-string pairs follow Comparer2.current, whose culture was fixed when Comparer2 was
    // initialized, not this instance's culture.
    return Comparer2.current.compare(x, y);
  }
}
