/*
 * Gives hash codes in which strings are lowered to lower case before hashing, using a chosen
 * culture or the invariant one when none is stored. Other objects fall back to their own hashCode.
 * getCurrent keeps one cached provider under a lock and rebuilds it when the current culture's
 * LCID no longer matches it.
 */
package com.belvovio.viewer.internal.collections.ps.internal.collections;

import com.belvovio.viewer.internal.shared.system.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.CharHelper;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureData;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;

@Deprecated
public class CultureHashCodeProvider implements IHashCodeProvider {

  /**
   * Built with the invariant culture, so its culture field stays null; getInvariant returns this
   * instance.
   */
  static CultureHashCodeProvider current = new CultureHashCodeProvider(CultureInfo2.getInvariantCulture());
  static CultureHashCodeProvider cached;
  final static Object lock = new Object();

  /**
   * Null stands for the invariant culture; only a non-invariant culture's data is kept.
   */
  private CultureData culture;

  public CultureHashCodeProvider() {
    // Cultures are compared only by LCID, so any culture with the invariant LCID is treated as
    // invariant.
    if (!sameCulture(CultureInfo2.getCurrentCulture(), CultureInfo2.getInvariantCulture()))
      this.culture = CultureInfo2.getCurrentCulture()
      .getCultureData();
  }

  public CultureHashCodeProvider(CultureInfo2 culture) {
    if (culture == null) {
      throw new ArgumentNullException("culture");
    }

    if (!sameCulture(culture, CultureInfo2.getInvariantCulture())) {
      this.culture = culture.getCultureData();
    }
  }

  public static CultureHashCodeProvider getCurrent() {
    // The check and replacement of cached happen under one lock so concurrent callers don't build
    // competing providers.
    synchronized (lock) {
      if (cached == null) cached = new CultureHashCodeProvider();
      else if (cached.culture == null) {
        // A cached invariant provider is replaced only once the current culture stops being
        // invariant.
        if (!sameCulture(CultureInfo2.getCurrentCulture(), CultureInfo2.getInvariantCulture())) cached = new CultureHashCodeProvider();
      }
      else if (!matchesCulture(cached.culture, CultureInfo2.getCurrentCulture())) {
        cached = new CultureHashCodeProvider();
      }

      return cached;
    }
  }

  static boolean sameCulture(CultureInfo2 a, CultureInfo2 b) {
    return a.getLcid() == b.getLcid();
  }

  static boolean matchesCulture(CultureData data, CultureInfo2 culture) {
    return (data.getLcid() == culture.getLcid());
  }

  public static CultureHashCodeProvider getInvariant() {
    return current;
  }

  @Override
  public int getHashCode(Object o) {
    if (o == null) {
      throw new ArgumentNullException("obj");
    }

    // Null objects were rejected above; a non-string uses its own hashCode unchanged.
    String s = o instanceof String ? (String) o : null;

    if (s == null) {
      return o.hashCode();
    }

    int hc = 0;

    int i = 0;

    int len = s.length();

    // Culture-lowered text is hashed as h*31+c per char; "Ab" becomes "ab", giving 97*31+98 =
    // 3105, the same as "AB".
    if ((this.culture != null) && (!matchesCulture(this.culture, CultureInfo2.getInvariantCulture()))) {
      String changedString = this.culture.toLower(s);
      for (i = 0; i < len; i++) {
        hc = hc * 31 + (changedString.charAt(i));
      }
    }
    else {
      for (i = 0; i < len; i++) {
        // Without a non-invariant culture, each char is lowered with the invariant culture one at
        // a time.
        hc = hc * 31 + ((CharHelper.toLower(s.charAt(i), CultureInfo2.getInvariantCulture())));
      }
    }
    return hc;
  }

}
