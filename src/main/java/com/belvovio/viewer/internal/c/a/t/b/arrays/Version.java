/*
 * Version number of two to four non-negative parts, with build and revision at -1 when not given.
 * Versions are ordered part by part through compareWith, which compareTo and isLessThan use, and
 * can be copied with copy. format writes a chosen number of parts and toString picks the count
 * from which parts are set. equals and hashCode both use all four fields, so equal versions hash
 * alike.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.common.port.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.common.port.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.common.port.runtime.exceptions.ArgumentOutOfRangeException2;

public final class Version implements ConditionalOperand, Comparable {
    
    private int major;
    private int minor;
    /**
     * -1 marks build and revision as absent; every constructor rejects negatives, so -1 only ever
     * means the part was left out.
     */
    private int build = -1;
    private int revision = -1;

    /**
     * Yields 0.0 with build and revision absent.
     */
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

    /**
     * null ranks lowest, so the result is 1; parts are compared in order, and an absent -1 sorts
     * below any given value, so 1.2 < 1.2.0 and 1.2.3 < 1.2.3.0.
     */
    public int compareWith(Version version) {
        if (version == null) {
            return 1;
        }
        if (this.major != version.major) {
            if (this.major > version.major) {
                return 1;
            }
            return -1;
        }
        if (this.minor != version.minor) {
            if (this.minor > version.minor) {
                return 1;
            }
            return -1;
        }
        if (this.build != version.build) {
            if (this.build > version.build) {
                return 1;
            }
            return -1;
        }

        if (this.revision == version.revision) {
            return 0;
        }

        if (this.revision > version.revision) {
            return 1;
        }
        return -1;
    }

    @Override
    public Object copy() {
        // Filling the fields directly carries the -1 markers over, which the validating
        // constructors would reject.
        Version version = new Version();
        version.major = this.major;
        version.minor = this.minor;
        version.build = this.build;
        version.revision = this.revision;
        return version;

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Version version = (Version) obj;

        return this.major == version.major
                && this.minor == version.minor
                && this.build == version.build
                && this.revision == version.revision;
    }

    @Override
    public int hashCode() {
        int result = 0;

        result |= (major & 0xF) << 28;
        result |= (minor & 0xFF) << 20;
        result |= (build & 0xFF) << 12;
        result |= revision & 0xFFF;

        return result;
    }

    public int major() {
        return major;

    }

    public int minor() {
        return minor;
    }

    /**
     * Writes the first i parts; 0 to 2 always work, 3 needs a build, 4 needs build and revision,
     * and any other i throws ArgumentException2, e.g. format(3) on 1.2.
     */
    public String format(int i) {
        switch (i) {
            case 0:
                return StringHelper.EMPTY;
            case 1:
                return Integer.toString(major);
            case 2:
                return (major + "." + minor);
        }
        if (build == -1) {
            throw new ArgumentException2();
        }
        if (i == 3) {
            return StringHelper.concatObjects(major, ".", minor, ".", build);
        }
        if (revision == -1) {
            throw new ArgumentException2();
        }
        if (i != 4) {
            throw new ArgumentException2();
        }
        return StringHelper.concatObjects(major, ".", minor, ".", build, ".", revision);
    }

    @Override
    public String toString() {
        if (build == -1) {
            return format(2);
        }
        if (revision == -1) {
            return format(3);
        }
        return format(4);
    }

    public static boolean areEqual(Version v1, Version v2) {
        // Two nulls are equal, and null against a version is not.
        if (ObjectUtils.referenceEquals(v1, null)) {
            return ObjectUtils.referenceEquals(v2, null);
        }
        return v1.equals(v2);
    }

    public static boolean areNotEqual(Version v1, Version v2) {
        return !areEqual(v1, v2);
    }

    public static boolean isLessThan(Version v1, Version v2) {
        // A null v2 makes compareWith return 1, so the result is false.
        if (v1 == null) {
            throw new ArgumentNullException3("v1");
        }
        return v1.compareWith(v2) < 0;
    }

    @Override
    public int compareTo(Object object) {
        // A non-Version argument fails the cast with ClassCastException; null compares as 1.
        return compareWith((Version) object);
    }
}
