/*
 * Collects content writers and one resource map shared by all of them, then replays every writer
 * in list order against a single PdfWriter. The map is handed to each writer only when writeTo
 * runs, so resources added before or after a writer are equally visible to it.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.core.engine.system.pdf.collections.ArchiveException;

import java.util.ArrayList;
import java.util.Map;

public class ContentStream {
    public final ArrayList writers = new ArrayList();
    public final Map resources = ArchiveException.newMap();

    public void add(ContentWriter2 writer) {
        com.belvovio.viewer.internal.core.engine.system.platform.drawing.util.IndexFinder.add(writers, writer);
    }

    /**
     * A second value under the same key replaces the first, as with any Map put.
     */
    public void addResource(String key, PdfResource value) {
        resources.put(key, value);
    }

    public void writeTo(PdfWriter writer) throws Exception {
        for (int i = 0; i < writers.size(); i++) {
            ((ContentWriter2) writers.get(i)).write(writer, resources);
        }
    }
}
