/*
 * Serves preset shape definitions, each one raw text line from a bundled resource, keyed by shape
 * name. The first getDefinition call loads the whole resource under a lock into a static map
 * shared by all instances; later calls only look the key up.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontPaths;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.HashMap;
import java.util.Map;

public class PresetShapeDefinitions implements Geometry2
{
    private static final Object cacheLock;
    private static Map<String, String> definitions;
    
    /**
     * Returns null for an unknown key; a failure while loading is rethrown wrapped in a
     * RuntimeException.
     */
    public String getDefinition(final String key) {
        try {
            return getDefinitions().get(key);
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    private static Map<String, String> loadDefinitions() {
        final String resourcePath = "/com/belvovio/viewer/internal/c/a/pd/internal/foundation/PresetShapeDefinitions.xml";
        final Stream fontResource = FontPaths.openFontResource(resourcePath);
        try {
            final LineReader lineReader = new LineReader(fontResource);
            try {
                final Map<String, String> map = new HashMap<String, String>(190);
                skipHeader(lineReader);
                String line;
                // Stops at end of input or at the closing tag line, whichever comes first; a later
                // line with the same name replaces an earlier one.
                while ((line = lineReader.readLine()) != null && !StringHelper.areEqual(line, "</presetShapeDefinitons>")) {
                    final String shapeName = parseShapeName(line);
                    map.put(shapeName, line);
                }
                return map;
            }
            finally {
                if (lineReader != null) {
                    lineReader.dispose();
                }
            }
        }
        finally {
            if (fontResource != null) {
                fontResource.dispose();
            }
        }
    }
    
    /**
     * The third argument is a length: for "<rect>" start is 0 and end is 5, giving 4 characters
     * from index 1, "rect".
     */
    private static String parseShapeName(final String s) {
        final int start = StringHelper.indexOf(s, "<");
        final int end = StringHelper.indexOf(s, ">");
        return StringHelper.substring(s, start + 1, end - start - 1);
    }
    
    // Skips the two lines that precede the first definition.
    private static void skipHeader(final LineReader lineReader) {
        lineReader.readLine();
        lineReader.readLine();
    }
    
    /**
     * Checks again inside the lock so threads racing on the first call load the resource once.
     */
    private static Map<String, String> getDefinitions() {
        if (PresetShapeDefinitions.definitions == null) {
            synchronized (PresetShapeDefinitions.cacheLock) {
                if (PresetShapeDefinitions.definitions == null) {
                    PresetShapeDefinitions.definitions = loadDefinitions();
                }
            }
        }
        return PresetShapeDefinitions.definitions;
    }
    
    static {
        // Set in the static initializer so the lock exists before any getDefinitions call.
        cacheLock = new Object();
    }
}
