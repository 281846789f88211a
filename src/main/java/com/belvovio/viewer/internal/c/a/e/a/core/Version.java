package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.imaging.engine.shared.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.imaging.engine.shared.system.exceptions.ArgumentOutOfRangeException2;

/**
 * Represents a version number made of major, minor, build and revision components. This class cannot be inherited.
 */
public final class Version implements IDeepCloneable, Comparable {
    /**
     * Build and revision use -1 to mean "not set". The constructors that take fewer components
     * leave them at -1, and format and toString depend on that marker.
     */
    private int build = -1;
    private int major;
    private int minor;
    private int revision = -1;

    /**
     * Initializes a new instance of the Version class.
     */
    public Version() {
        // Gives 0.0 with build and revision unset. deepClone starts from this and then overwrites
        // every field.
        major = 0;
        minor = 0;
    }

    /**
     * Initializes a new instance of the Version class using the specified major and minor values.
     *
     * @param major The major version number.
     * @param minor The minor version number.
     */
    public Version(int major, int minor) {
        // Every constructor rejects negative components, so -1 in build or revision can only mean
        // the component was not set.
        if (major < 0) {
            throw new ArgumentOutOfRangeException2("major");
        }
        if (minor < 0) {
            throw new ArgumentOutOfRangeException2("minor");
        }
        this.major = major;
        this.minor = minor;
    }

    /**
     * Initializes a new instance of the Version class using the specified major, minor, and build values.
     *
     * @param major The major version number.
     * @param minor The minor version number.
     * @param build The build number.
     */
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

    /**
     * Initializes a new instance of the Version class using the specified major, minor, build, and revision values.
     *
     * @param major    The major version number.
     * @param minor    The minor version number.
     * @param build    The build number.
     * @param revision The revision number.
     */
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
     * Compares the current version to a specified version.
     *
     * @param value A version to compare to the current version.
     * @return A 32-bit signed integer that indicates the relative order of the objects being compared.
     * The return value has the following meanings: Value Description Less than zero This instance is less than value. Zero This instance is equal to value. Greater than zero This instance is greater than value.-or- value is
     * null.
     */
    public int compare(Version value) {
        // A null argument sorts below any version, so this instance compares as greater.
        if (value == null) {
            return 1;
        }
        if (major != value.major) {
            if (major > value.major) {
                return 1;
            }
            return -1;
        }
        if (minor != value.minor) {
            if (minor > value.minor) {
                return 1;
            }
            return -1;
        }
        // An unset build (-1) sorts before build 0, so 1.2 is less than 1.2.0. The same holds for
        // revision.
        if (build != value.build) {
            if (build > value.build) {
                return 1;
            }
            return -1;
        }
        if (revision == value.revision) {
            return 0;
        }
        if (revision > value.revision) {
            return 1;
        }
        return -1;
    }

    /**
     * Returns a new Version object whose value is the same as the current Version object.
     *
     * @return A new Version whose values are copied from the current Version.
     */
    @Override
    public Object deepClone() {
        Version clone = new Version();
        clone.major = this.major;
        clone.minor = this.minor;
        clone.build = this.build;
        clone.revision = this.revision;
        return clone;
    }

    /**
     * Compares the current Version object to a specified object and indicates whether the current Version object is equal to the specified object.
     *
     * @param obj The object to compare to the current Version object.
     * @return true if obj and this Version object are both Version objects and every component of obj matches the corresponding component of this Version object; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Version version = (Version) obj;
        // The -1 markers are compared too, so 1.2 and 1.2.0 are not equal.
        return major == version.major && minor == version.minor && build == version.build && revision == version.revision;
    }

    /**
     * Returns a hash code for the current Version object.
     *
     * @return A 32-bit signed integer.
     */
    @Override
    public int hashCode() {
        int hc = 0 | (major & 0xF) << 28;
        hc |= (minor & 0xFF) << 20;
        hc |= (build & 0xFF) << 12;
        hc |= revision & 0xFFF;
        return hc;
    }

    /**
     * Gets the value of the major version component of the current Version object.
     *
     * @return The major version number.
     */
    public int getMajor() {
        return major;
    }

    /**
     * Gets the value of the minor version component of the current Version object.
     *
     * @return The minor version number.
     */
    public int getMinor() {
        return minor;
    }

    /**
     * Formats the first fieldCount components, separated by dots.
     */
    public String format(int fieldCount) {
        // Counts 0 to 2 always succeed. A count of 3 needs build set, and 4 also needs revision.
        // Any other count, including a negative one, throws ArgumentException2.
        switch (fieldCount) {
            case 0:
                return StringHelper.empty;

            case 1:
                return Integer.toString(major);

            case 2:
                return major + "." + minor;

            default:
                if (build == -1) {
                    throw new ArgumentException2();
                }

                if (fieldCount == 3) {
                    return StringHelper.concatObjects(major, ".", minor, ".", build);
                }

                if (revision == -1) {
                    throw new ArgumentException2();
                }

                if (fieldCount == 4) {
                    return StringHelper.concatObjects(major, ".", minor, ".", build, ".", revision);
                }

                throw new ArgumentException2();
        }
    }

    @Override
    public String toString() {
        // Prints only the components that were set, for example 1.2 or 1.2.3.
        if (build == -1) {
            return format(2);
        }

        if (revision == -1) {
            return format(3);
        }

        return format(4);
    }

    @Override
    public int compareTo(Object o) {
        // A non-Version argument throws ClassCastException. A null argument is passed on, and this
        // instance compares as greater.
        return compare((Version) o);
    }
}
