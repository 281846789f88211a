package com.belvovio.viewer.common.tempfiles;

/**
 * Gives the shared {@link TemporaryFileManager}, which works in the system's temporary folder.
 */
public final class TemporaryFileManagerFactory {
    private static volatile TemporaryFileManager instance;

    private TemporaryFileManagerFactory() {
    }

    /**
     * Gets the shared manager, creating it on first use.
     */
    public static TemporaryFileManager getInstance() {
        TemporaryFileManager result = instance;
        if (result == null) {
            synchronized (TemporaryFileManagerFactory.class) {
                result = instance;
                if (result == null) {
                    result = new TemporaryFileManager(null);
                    instance = result;
                }
            }
        }
        return result;
    }
}
