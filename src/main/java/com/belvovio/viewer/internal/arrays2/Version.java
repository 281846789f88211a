/*
 * Holds a version number of two to four non-negative components, where build and revision hold -1
 * to mean absent. The constructors reject negative components and leave unset ones at -1. toString
 * and formatComponent print only the components that are present. compareVersions orders by major,
 * minor, build, then revision. No shown method changes an instance after construction, so
 * deepClone just copies the four ints.
 */
package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.core.adapters.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.adapters.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.adapters.system.exceptions.ArgumentOutOfRangeException2;

public final class Version implements DeepCloneable, Comparable {
    /**
     * -1 marks build as absent and sorts below any real build, so 1.2 compares less than 1.2.0.
     */
    private int build = -1;
    private int major;
    private int minor;

    private int revision = -1;

    public Version() {
        this.major = 0;
        this.minor = 0;
    }

    public Version(int major, int minor) {
        if (major < 0) {
            throw new ArgumentOutOfRangeException2("major");
        }

        if (minor < 0) {
            throw new ArgumentOutOfRangeException2("minor");
        }

        this.major = major;
        this.minor = minor;
    }

    public Version(int major, int minor, int build) {
        if (major < 0) {
            throw new ArgumentOutOfRangeException2("major");
        }

        if (minor < 0) {
            throw new ArgumentOutOfRangeException2("minor");
        }

        if (build < 0) {
            throw new ArgumentOutOfRangeException2("build");
        }

        this.major = major;
        this.minor = minor;
        this.build = build;
    }

    public Version(int major, int minor, int build, int revision) {
        if (major < 0) {
            throw new ArgumentOutOfRangeException2("major");
        }

        if (minor < 0) {
            throw new ArgumentOutOfRangeException2("minor");
        }

        if (build < 0) {
            throw new ArgumentOutOfRangeException2("build");
        }

        if (revision < 0) {
            throw new ArgumentOutOfRangeException2("revision");
        }

        this.major = major;
        this.minor = minor;
        this.build = build;
        this.revision = revision;
    }

    public int compareVersions(Version other) {
        // A null version ranks below every version, so any version compares greater than null.
        if (other == null) {
            return 1;
        }

        if (this.major != other.major) {
            if (this.major > other.major) {
                return 1;
            }
            return -1;
        }

        if (this.minor != other.minor) {
            if (this.minor > other.minor) {
                return 1;
            }
            return -1;
        }

        if (this.build != other.build) {
            if (this.build > other.build) {
                return 1;
            }
            return -1;
        }

        if (this.revision == other.revision) {
            return 0;
        }

        if (this.revision > other.revision) {
            return 1;
        }
        return -1;
    }

    @Override
    public Object deepClone() {
        // Fields are assigned directly, so absent build and revision stay -1, a value the
        // range-checking constructors would reject.
        Version ver = new Version();
        ver.major = this.major;
        ver.minor = this.minor;
        ver.build = this.build;
        ver.revision = this.revision;
        return ver;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass on a final class means only Version instances can be equal, and all
        // four fields, including the -1 markers, must match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Version ver = (Version) obj;
        return this.major == ver.major && this.minor == ver.minor &&
                this.build == ver.build && this.revision == ver.revision;
    }

    @Override
    public int hashCode() {
        int accum = 0;
        // Packs the components into one int. The low 4 bits of major go to bits 28-31, 8 bits of
        // minor to 20-27, 8 bits of build to 12-19, and 12 bits of revision to 0-11. Absent -1
        // fields become all ones, and larger values collide, for example major 1 and 17 hash
        // alike.
        accum |= (this.major & 0x0000000F) << 28;
        accum |= (this.minor & 0x000000FF) << 20;
        accum |= (this.build & 0x000000FF) << 12;
        accum |= (this.revision & 0x00000FFF);
        return accum;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public String formatComponent(int fieldCount) {
        // Counts 1 and 2 always succeed. 3 needs build, and 4 needs both build and revision,
        // otherwise ArgumentException2 is thrown. Any count above 4 or below 0 also throws.
        switch (fieldCount) {
            case 0:
                return StringUtil.DEFAULT_FONT;
            case 1:
                return Integer.toString(major);
            case 2:
                return major + "." + minor;
            default: {
                if (this.build == -1) {
                    throw new ArgumentException2();
                }
                if (fieldCount == 3) {
                    return StringUtil.concatValues(major, ".", minor, ".", build);
                }

                if (this.revision == -1) {
                    throw new ArgumentException2();
                }
                if (fieldCount == 4) {
                    return StringUtil.concatValues(major, ".", minor, ".", build, ".", revision);
                }
                throw new ArgumentException2();
            }
        }
    }

    @Override
    public String toString() {
        // Prints as many fields as are present, such as 1.2, 1.2.3 or 1.2.3.4.
        if (this.build == -1) {
            return formatComponent(2);
        }
        if (this.revision == -1) {
            return formatComponent(3);
        }
        return formatComponent(4);
    }

    public static boolean areEqual(Version v1, Version v2) {
        // Null-safe: two nulls are equal, while a null and a non-null are not.
        if (ObjectUtils.referenceEquals(v1, null)) {
            return ObjectUtils.referenceEquals(v2, null);
        }

        return v1.equals(v2);
    }

    public static boolean notEqual(Version v1, Version v2) {
        return !areEqual(v1, v2);
    }

    public static boolean isLessThan(Version v1, Version v2) {
        // Only v1 must be non-null; a null v2 makes compareVersions return 1, so the result is
        // false.
        if (v1 == null) {
            throw new ArgumentNullException3("v1");
        }

        return v1.compareVersions(v2) < 0;
    }

    @Override
    public int compareTo(Object version) {
        // A non-Version argument fails the cast with ClassCastException; null ranks as in
        // compareVersions.
        return compareVersions((Version) version);
    }
}
