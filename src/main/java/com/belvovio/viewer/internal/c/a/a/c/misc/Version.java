/*
 * Holds a version of two to four non-negative parts, where -1 in build or revision means that part
 * is absent. Constructors validate every part they are given. Comparison, equality and hashing all
 * read the four fields, and toString prints only the parts that are present through
 * formatComponents.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.shaded.vendor.port.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.vendor.port.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.vendor.port.system.exceptions.ArgumentOutOfRangeException;

public final class Version implements IDeepCloneable, Comparable
{
  private int major;
  private int minor;
  /**
   * -1 marks an absent part; because it is below any valid value, 1.2 sorts before 1.2.0.
   */
  private int build = -1;
  private int revision = -1;

  /**
   * Gives version 0.0, with build and revision absent.
   */
  public Version()
  {
    major = 0;
    minor = 0;
  }

  public Version(int major, int minor) {
    if (major < 0)
      throw new ArgumentOutOfRangeException("major");
    if (minor < 0)
      throw new ArgumentOutOfRangeException("minor");
    this.major = major;
    this.minor = minor;
  }

  public Version(int major, int minor, int build)
  {
    if (major < 0)
      throw new ArgumentOutOfRangeException("major");
    if (minor < 0)
      throw new ArgumentOutOfRangeException("minor");
    if (build < 0)
      throw new ArgumentOutOfRangeException("build");
    this.major = major;
    this.minor = minor;
    this.build = build;
  }

  public Version(int major, int minor, int build, int revision)
  {
    if (major < 0)
      throw new ArgumentOutOfRangeException("major");
    if (minor < 0)
      throw new ArgumentOutOfRangeException("minor");
    if (build < 0)
      throw new ArgumentOutOfRangeException("build");
    if (revision < 0)
      throw new ArgumentOutOfRangeException("revision");
    this.major = major;
    this.minor = minor;
    this.build = build;
    this.revision = revision;
  }

  /**
   * Compares part by part from major down to revision, and the first difference decides the
   * result; a null argument ranks below any version.
   */
  public int compareVersion(Version value)
  {
    if (value == null)
      return 1;
    if (this.major != value.major) {
      if (this.major > value.major)
        return 1;
      return -1;
    }
    if (this.minor != value.minor) {
      if (this.minor > value.minor)
        return 1;
      return -1;
    }
    if (this.build != value.build) {
      if (this.build > value.build)
        return 1;
      return -1;
    }
    if (this.revision != value.revision) {
      if (this.revision > value.revision)
        return 1;
      return -1;
    }

    return 0;
  }

  public Object deepClone()
  {
    // Copies the fields directly and skips validation, since this instance's parts have already
    // passed it.
    Version v = new Version();
    v.major = this.major;
    v.minor = this.minor;
    v.build = this.build;
    v.revision = this.revision;

    return v;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if ((o == null) || (getClass() != o.getClass())) return false;

    Version version1 = (Version)o;

    if ((this.build != version1.build) || 
      (this.major != version1.major) || 
      (this.minor != version1.minor) || 
      (this.revision != version1.revision)) return false;

    return true;
  }

  @Override
  public int hashCode()
  {
    int result = 0;

    // Packs the low 4 bits of major, 8 of minor, 8 of build and 12 of revision. For 1.2, the
    // absent parts mask to all ones, giving 0x102FFFFF.
    result = result | (this.major & 0xF) << 28;
    result = result | (this.minor & 0xFF) << 20;
    result = result | (this.build & 0xFF) << 12;
    result = result | this.revision & 0xFFF;
    return result;
  }

  public int getMajor() {
    return this.major;
  }

  public int getMinor()
  {
    return this.minor;
  }

  public String formatComponents(int fieldCount)
  {
    // Counts 0 to 2 never need build or revision; the checks below apply only to larger or
    // negative counts.
    switch (fieldCount) {
    case 0:
      return StringUtils.EMPTY;
    case 1:
      return Integer.toString(this.major);
    case 2:
      return this.major + "." + this.minor;
    }

    // Counts of three or more, and negative counts, throw when build is absent.
    if (this.build == -1) {
      throw new ArgumentException();
    }
    if (fieldCount == 3) {
      return StringUtils.concat(Integer.valueOf(this.major), ".", Integer.valueOf(this.minor), ".", Integer.valueOf(this.build));
    }

    // For example, new Version(1, 2, 3).formatComponents(4) throws here because revision is
    // absent.
    if (this.revision == -1) {
      throw new ArgumentException();
    }
    if (fieldCount == 4) {
      return StringUtils.concat(Integer.valueOf(this.major), ".", Integer.valueOf(this.minor), ".", Integer.valueOf(this.build), ".", Integer.valueOf(this.revision));
    }

    // Reached for negative counts and for counts above 4 once build and revision are both set.
    throw new ArgumentException();
  }

  @Override
  public String toString()
  {
    // Prints every part that is present: 1.2, 1.2.3 or 1.2.3.4.
    if (this.build == -1)
      return formatComponents(2);
    if (this.revision == -1) {
      return formatComponents(3);
    }

    return formatComponents(4);
  }

  public static boolean isEqual(Version v1, Version v2) {
    // Null-tolerant: two nulls are equal, and a null compared with a non-null version is not.
    if (ObjectUtils.areIdentical(v1, null)) {
      return ObjectUtils.areIdentical(v2, null);
    }
    return v1.equals(v2);
  }

  public static boolean isNotEqual(Version v1, Version v2) {
    return !isEqual(v1, v2);
  }

  public static boolean isLessThan(Version v1, Version v2) {
    // Only v1 must be non-null; a null v2 makes compareVersion return 1, so the result is false.
    if (v1 == null) {
      throw new ArgumentNullException("v1");
    }
    return v1.compareVersion(v2) < 0;
  }

  public int compareTo(Object obj) {
    return compareVersion((Version)obj);
  }
}
