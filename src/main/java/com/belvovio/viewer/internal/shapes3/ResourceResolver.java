package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.c.records.SoundCollectionRecord;
import com.belvovio.viewer.internal.core.engine.slides.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Resolves string keys to colors.
 * <p>
 * Color resolution depends on which context is set:
 * <ul>
 *   <li>{@link SlideRenderContext} &mdash; looks the key up in the context's color scheme;
 *       an entry of kind {@code "NULL"} yields {@code null}</li>
 *   <li>{@link SpreadsheetContext} &mdash; parses the key as an integer index into the
 *       workbook palette</li>
 *   <li>No context &mdash; throws {@link ImageFormatException}</li>
 * </ul>
 * </p>
 */
class ResourceResolver {
    /**
     * Each constructor sets at most one of these two contexts. The other stays null, and that
     * choice decides how resolveEntry reads a key.
     */
    private SpreadsheetContext sourceDocument;
    private SlideRenderContext fontTable;

    /**
     * Reference to the shared resource cache
     */
    private final SortedDictionary2<String, ObjectItem> cache;

    /**
     * Creates a resolver backed by the given workbook and entry cache.
     *
     * @param sourceDoc  the workbook
     * @param entryCache the object cache
     */
    public ResourceResolver(SpreadsheetContext sourceDoc, SortedDictionary2<String, ObjectItem> entryCache) {
        this.cache = entryCache;
        this.sourceDocument = sourceDoc;
    }

    /**
     * Creates a resolver backed by the given rendering context and entry cache.
     *
     * @param ctx        the rendering context
     * @param entryCache the object cache
     */
    public ResourceResolver(SlideRenderContext ctx, SortedDictionary2<String, ObjectItem> entryCache) {
        this.cache = entryCache;
        this.fontTable = ctx;
    }

    /**
     * Creates a resolver with no context bound.
     * Color lookups then throw {@link ImageFormatException}.
     *
     * @param cache the object cache
     */
    public ResourceResolver(SortedDictionary2<String, ObjectItem> cache) {
        this.cache = cache;
    }

    public final SortedDictionary2<String, ObjectItem> getCache() {
        return cache;
    }

    public final SlideRenderContext getFontTable() {
        return fontTable;
    }

    public final SpreadsheetContext getSourceDocument() {
        return sourceDocument;
    }

    /**
     * Returns a color by its key.
     *
     * @param key the resource key
     * @return the color, or {@code null}
     */
    final Color3 resolveEntry(String key) {
        int index;
        int param = 0;

        if (fontTable != null) {
            // A scheme entry of kind "NULL" gives a null color instead of a converted value. The
            // entry is looked up a second time below.
            if (StringUtil.equals("NULL", fontTable.getColorScheme().findEntry(key).getKind()))
                return null;

            return fontTable.toColor(fontTable.getColorScheme().findEntry(key).getValue());
        }
        else if (sourceDocument != null) {
            int[] resultParam = new int[1];
            // The key must parse as an integer palette index. A non-numeric key gives null and
            // does not throw.
            boolean hasFailed = !IntUtils.tryParseDefault(key, resultParam);
            index = resultParam[0];
            param = index;
            if (hasFailed)
                return null;

            final SoundCollectionRecord resourceId = sourceDocument.getWorkbook().getPalette().getEntry(param);
            // A palette entry without data gives null; only entries with data are converted.
            return resourceId.getData() == null ? null : sourceDocument.toColor(resourceId);
        }
        else {
            // Reached only through the cache-only constructor, where neither context is set.
            throw new ImageFormatException();
        }
    }
}
