// Stand-in for an absent class of the bundled engine: the per-thread state and temporary files of the HTML conversion on Apache PDFBox.
package com.belvovio.viewer.internal.pdf;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-thread state and temporary files of conversions.
 */
public final class ConversionState {
    private static final ThreadLocal<Map<String, Object>> STATE = ThreadLocal.withInitial(HashMap::new);
    private static final Set<File> TEMP_FILES = ConcurrentHashMap.newKeySet();

    private ConversionState() {
    }

    /**
     * Clears the state kept for the current thread.
     */
    public static void clearCurrentThreadLocals() {
        STATE.remove();
    }

    /**
     * Deletes the temporary files made by conversions.
     */
    public static void clearAllTempFiles() {
        for (final File file : TEMP_FILES) {
            if (!file.delete() && file.exists()) {
                file.deleteOnExit();
            }
            TEMP_FILES.remove(file);
        }
    }
}
