package com.belvovio.viewer.options;

/**
 * Limits that guard against archive bombs when an archive is read.
 */
public class ArchiveSecurityOptions {
    private long maxAllowedEntriesCount = 1000000L;

    /**
     * Creates the options with their defaults.
     */
    public ArchiveSecurityOptions() {
    }

    /**
     * Gets the most entries an archive may hold; reading an archive with more fails.
     */
    public long getMaxAllowedEntriesCount() {
        return this.maxAllowedEntriesCount;
    }

    /**
     * Sets the most entries an archive may hold; reading an archive with more fails.
     */
    public void setMaxAllowedEntriesCount(long maxAllowedEntriesCount) {
        this.maxAllowedEntriesCount = maxAllowedEntriesCount;
    }
}
