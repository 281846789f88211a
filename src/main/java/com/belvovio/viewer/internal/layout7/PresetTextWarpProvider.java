/*
 * Resolves a preset name to its definition line from a bundled XML resource loaded once into a
 * shared map. Loading skips two header lines, then maps each line's first tag name to the whole
 * line until the closing presetTextWarpDefinitions tag or end of stream.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.WordDecoder;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.engine.words.internal.ResourceLoader;

import java.util.HashMap;

final class PresetTextWarpProvider implements NameResolver {
    private static Object presetsLock = new Object();
    private static volatile HashMap<String, String> presetCache;

    @Override
    public final String resolve(String name) {
        try {
            return ArchiveUtil.getValue(getPresets(), name);
        } catch (Exception e) {
            // Any exception from loading or lookup reaches the caller wrapped in RuntimeException.
            throw new RuntimeException(e);
        }
    }

    private static HashMap<String, String> loadPresets() throws Exception {
        String resourceName = "Aspose.Words.Resources.PresetTextWarpDefinitions.xml";
        WordDecoder reader = new WordDecoder(ResourceLoader.openResource(resourceName, Document2.class));

        try {
            HashMap presets = new HashMap(190);
            skipHeaderLines(reader);

            String line;
            while ((line = reader.readLine()) != null && !StringUtil.contains(line, "</presetTextWarpDefinitions>", MatchOptions.ORDINAL)) {
                ArchiveUtil.putValue(presets, extractTagName(line), line);
            }

            return presets;
        } finally {
            // The reader is closed even when reading fails.
            reader.close();
        }
    }

    // Returns the text between the first '<' and the first '>'.
    private static String extractTagName(String line) {
        int start = StringUtil.indexOf(line, "<", MatchOptions.ORDINAL);
        // For "<abc>" start is 0 and '>' is at 4, so length 4 - 0 - 1 = 3 gives substring(1, 4),
        // "abc".
        return line.substring(start + 1, start + 1 + (StringUtil.indexOf(line, ">", MatchOptions.ORDINAL) - start - 1));
    }

    private static void skipHeaderLines(WordDecoder reader) throws Exception {
        reader.readLine();
        reader.readLine();
    }

    private static HashMap<String, String> getPresets() throws Exception {
        // The volatile field publishes the finished map to other threads, and the second check
        // inside the lock stops two threads both loading; a failed load leaves the cache null, so
        // the next call retries.
        if (presetCache == null) {
            synchronized(presetsLock) {
                if (presetCache == null) {
                    presetCache = loadPresets();
                }
            }
        }

        return presetCache;
    }
}
