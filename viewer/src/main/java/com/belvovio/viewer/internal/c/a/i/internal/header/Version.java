package com.belvovio.viewer.internal.c.a.i.internal.header;

/**
 * Plain mutable holder with no checks. Every part reads as zero until set, and the build number is
 * a long, so it can go beyond the int range used for major and minor.
 */
public class Version {
    private int major;
    private int minor;
    private long buildNumber;

    /**
     * @return the major
     */
    public final int getMajor() {
        return this.major;
    }

    /**
     * @param value
     *            the major
     */
    public final void setMajor(int value) {
        this.major = value;
    }

    /**
     * @return the minor
     */
    public final int getMinor() {
        return this.minor;
    }

    /**
     * @param value
     *            the minor
     */
    public final void setMinor(int value) {
        this.minor = value;
    }

    /**
     * @return the build number
     */
    public final long getBuildNumber() {
        return this.buildNumber;
    }

    /**
     * @param value
     *            the build number
     */
    public final void setBuildNumber(long value) {
        this.buildNumber = value;
    }

}
