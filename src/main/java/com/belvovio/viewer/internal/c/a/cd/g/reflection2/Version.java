/*
 * Holds a version number of two to four non-negative components: major, minor, build and revision,
 * with build and revision set to -1 when not supplied. The constructors reject any negative
 * component they are given. Comparison goes field by field in that order, and because an absent
 * component is -1 it orders before any present one, so 1.2 sorts before 1.2.0. toString prints
 * only the components that are set, and formatComponents throws when asked for an absent one.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public final class Version implements DeepCloneable, Comparable {
    /**
     * -1 marks an absent build; revision uses the same marker.
     */
    private int build = -1;
    private int major;
    private int minor;
    private int revision = -1;

    /**
     * Gives version 0.0 with build and revision absent, so toString prints "0.0".
     */
    public Version() {
        this.minor = 0;
        this.major = 0;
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
     * Returns 1, 0 or -1, never a difference, and treats a null argument as smaller. For 1.2.3
     * against 1.2.10, major and minor tie and build 3 < 10 gives -1.
     */
    public int compareVersion(Version version) {
        if (version == null) {
            return 1;
        }
        int ownMajor = this.major;
        int otherMajor = version.major;
        if (ownMajor != otherMajor) {
            return this.major > otherMajor ? 1 : -1;
        }
        int ownMinor = this.minor;
        int otherMinor = version.minor;
        if (ownMinor != otherMinor) {
            return this.minor > otherMinor ? 1 : -1;
        }
        int ownBuild = this.build;
        int otherBuild = version.build;
        if (ownBuild != otherBuild) {
            return this.build > otherBuild ? 1 : -1;
        }
        int ownRevision = this.revision;
        int otherRevision = version.revision;
        if (ownRevision == otherRevision) {
            return 0;
        }
        return this.revision > otherRevision ? 1 : -1;
    }

    @Override // com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable
    public Object deepClone() {
        // The fields are copied directly, so the -1 markers carry over without going through a
        // validating constructor.
        Version version = new Version();
        version.major = this.major;
        version.minor = this.minor;
        version.build = this.build;
        version.revision = this.revision;
        return version;
    }

    /**
     * True only for the same concrete class with all four components equal, so 1.2 and 1.2.0
     * differ: build is -1 in one and 0 in the other.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Version version = (Version) obj;
        return this.major == version.major && this.minor == version.minor && this.build == version.build && this.revision == version.revision;
    }

    public int hashCode() {
        // Packs masked low bits of each component into one int: the low 4 bits of major go into
        // bits 28-31, the low 8 bits of minor into 20-27, the low 8 bits of build into 12-19, and
        // the low 12 bits of revision into 0-11. Different versions can collide, for example
        // majors 1 and 17.
        return (((((0 | ((this.major & 15) << 28)) | ((this.minor & 255) << 20)) | ((this.build & 255) << 12)) | ((char) (this.revision & 4095))) | (this.revision & 4095));
    }

    public int getMajor() {
        return this.major;
    }

    public int getMinor() {
        return this.minor;
    }

    /**
     * Joins the first fieldCount components with dots. Counts 0, 1 and 2 give an empty string,
     * major, and major.minor. Count 3 needs build set, and count 4 also needs revision; any other
     * count throws ArgumentException2.
     */
    public String formatComponents(int fieldCount) {
        String concat;
        if (fieldCount == 0) {
            return Strings.EMPTY;
        }
        if (fieldCount == 1) {
            return Integer.toString(this.major);
        }
        if (fieldCount == 2) {
            return String.valueOf(this.major) + "." + this.minor;
        }
        if (this.build == -1) {
            throw new ArgumentException2();
        }
        if (fieldCount == 3) {
            return Strings.concat(Integer.valueOf(this.major), ".", Integer.valueOf(this.minor), ".", Integer.valueOf(this.build));
        }
        if (this.revision == -1) {
            throw new ArgumentException2();
        }
        if (fieldCount == 4) {
            concat = Strings.concat(Integer.valueOf(this.major), ".", Integer.valueOf(this.minor), ".", Integer.valueOf(this.build), ".", Integer.valueOf(this.revision));
        } else {
            throw new ArgumentException2();
        }
        return concat;
    }

    public String toString() {
        // Prints every component that is set: two when build is absent, three when only revision
        // is absent, and four otherwise.
        return this.build == -1 ? formatComponents(2) : this.revision == -1 ? formatComponents(3) : formatComponents(4);
    }

    public static boolean areEqual(Version v1, Version v2) {
        // When DelegateUtils.areSame reports v1 as null, the same test is applied to v2; otherwise
        // v1.equals decides, so a null v2 gives false.
        return DelegateUtils.areSame(v1, null) ? DelegateUtils.areSame(v2, null) : v1.equals(v2);
    }

    public static boolean areNotEqual(Version v1, Version v2) {
        return !areEqual(v1, v2);
    }

    public static boolean isLessThan(Version v1, Version v2) {
        // A null v1 throws, while a null v2 counts as smaller, so isLessThan(v, null) is false.
        if (v1 == null) {
            throw new ArgumentNullException2("v1");
        }
        return v1.compareVersion(v2) < 0;
    }

    @Override // java.lang.Comparable
    public int compareTo(Object obj) {
        // A non-Version argument fails the cast with ClassCastException; null is passed on and
        // compares as smaller.
        return compareVersion((Version) obj);
    }
}
