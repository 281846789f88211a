/*
 * Produces sequential flow and embed resource names. Flow and embed have independent counters
 * starting at 1, and each call post-increments its counter.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class KindleResourceNamer {
    private int format;
    private int flowCounter;
    private int embedCounter;

    KindleResourceNamer(final int format) {
        super();
        this.format = format;
        this.flowCounter = 1;
        this.embedCounter = 1;
    }

    final String nextCssFlowName() {
        // CSS and SVG flows share one counter, so the first call of either kind uses 1 and the
        // next uses 2.
        return buildUrl("kindle:flow:", this.flowCounter++, "text/css");
    }

    final String nextSvgFlowName() {
        return buildUrl("kindle:flow:", this.flowCounter++, "image/svg+xml");
    }

    final String nextEmbedName(final String s) {
        return this.buildEmbedName(this.embedCounter++, s);
    }

    final String nextBlankEmbedName() {
        return this.buildEmbedName(this.embedCounter++, "");
    }

    private String buildEmbedName(final int i, final String s) {
        // In format 54 an embed name is just the counter as text, without prefix or MIME type.
        if (this.format == 54) {
            return IntFormatter.toText(i);
        }
        return buildUrl("kindle:embed:", i, s);
    }

    /**
     * Builds prefix, then the counter encoded at width 4, then "?mime=" and the type when the type
     * has text. A blank type, as from nextBlankEmbedName, ends after the encoded counter.
     */
    private static String buildUrl(final String s, final int i, final String s1) {
        final StringBuilder builder;
        ArchiveUtil.append(builder = new StringBuilder(), s);
        ArchiveUtil.append(builder, Base32HexCodec.encode(i, 4));
        if (StringUtils.hasText(s1)) {
            ArchiveUtil.append(builder, "?mime=");
            ArchiveUtil.append(builder, s1);
        }
        return builder.toString();
    }

    final int getFormat() {
        return this.format;
    }
}
