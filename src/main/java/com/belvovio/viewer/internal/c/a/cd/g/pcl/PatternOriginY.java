/*
 * Parses the number of a "*cV" command and, when it lies in 0 to 32767, stores it as the cursor's
 * column offset after a millimetre-to-centimetre conversion. Unlike the "*cH" counterpart it
 * leaves the left and top offsets alone. toString rebuilds the command with the number in the
 * four-digit style.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pcl;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class PatternOriginY extends AbstractToken {

    private float patternOriginY;

    @Override
    public String getText() {
        return "*cV";
    }

    @Override
    public int matchLength(String content) {
        patternOriginY = FloatUtils.parseFloat(Strings.substring(content, 2, content.length() - 1 - 2), plainStyle);
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // A negative value or one above 32767 is ignored, e.g. -5 leaves the column offset as it
        // was.
        if (patternOriginY >= 0.0F && patternOriginY <= 32767.0F) {
            host.getCursor().setColumnOffset(PageLayoutUtils.mmToCm(this.patternOriginY));
        }
    }

    @Override
    public String toString() {
        String num = this.formatNumber(patternOriginY, fourDigitStyle);
        return Strings.concat(new String[]{emptyText, Strings.replacePlaceholder("*c#V", "#", num)});
    }
}
