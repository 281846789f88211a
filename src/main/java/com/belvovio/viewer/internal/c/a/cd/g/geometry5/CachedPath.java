/*
 * Path node whose segments come from an embedded font run rather than from a single entry. The
 * root segment wraps the run's font data, and each indexed segment wraps the bytes of one index
 * table from the run's index map. It passes a null entry to PathNode, so both segment lookups are
 * overridden here.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry5;

import com.belvovio.viewer.internal.common.imaging.drawing.fonts.collections.AttributeMap;
import com.belvovio.viewer.internal.core.common.graphics.support.content.ByteContent;
import com.belvovio.viewer.internal.core.common.graphics.support.content.Content2;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.FontTableSet;
import com.belvovio.viewer.internal.font.opentype.closure.TextRun;
import com.belvovio.viewer.internal.font.opentype.closure.TtfFontBuilder;

public class CachedPath extends PathNode {
    private AttributeMap segmentCache;
    private Content2 rootSegment;
    private TextRun path;
    private AttributeMap segmentSource = null;

    public CachedPath(TextRun graphicsPath, FontTableSet env, TtfFontBuilder options) {
        super(null, env, options);
        this.path = graphicsPath;
        // The cast assumes the run's descriptor is an embedded font descriptor; any other
        // descriptor throws ClassCastException.
        this.rootSegment = new ByteContent(((TextRun.EmbeddedFontDescriptor) path.getDescriptor()).getFontData());
        this.segmentCache = new AttributeMap(path.getIndexMap().size());
        segmentSource = path.getIndexMap();
    }

    @Override
    public Content2 getRootSegment() {
        return rootSegment;
    }

    // Segments are built lazily from the index map and cached by position.
    @Override
    public Content2 getSegment(int position) {
        Content2 segment = (Content2) segmentCache.getItem(position);
        if (segment == null) {
            if (segmentSource.containsKey(position)) {
                segment = new ByteContent(((TextRun.IndexTable) segmentSource.getItem(position)).getTableData());
                segmentCache.setItem(position, segment);
            } else {
                // Positions absent from the index map are not cached, so each later lookup checks
                // the map again and returns null again.
                segment = null;
            }
        }

        return segment;
    }
}
