/*
 * Parses the number of a "*cH" command and applies it as the cursor's row offset after a
 * millimetre-to-centimetre conversion, then resets the cursor's left and top offsets to the page
 * margins. toString rebuilds the command with the number in the four-digit style.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pcl;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class PatternOriginX extends AbstractToken {

    private float patternOriginX;

    @Override
    public String getText() {
        return "*cH";
    }

    @Override
    public int matchLength(String content) {
        // The number is read from index 2 of the content, with three less than the content length
        // as the second bound.
        patternOriginX = FloatUtils.parseFloat(Strings.substring(content, 2, content.length() - 1 - 2), plainStyle);
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // Values outside 0 to 32767 leave the row offset unchanged.
        if (patternOriginX >= 0.0F && patternOriginX <= 32767.0F) {
            host.getCursor().setRowOffset(PageLayoutUtils.mmToCm(this.patternOriginX));
        }

        // These two offsets are reset on every call, even when the value was out of range.
        host.getCursor().setLeftOffset(host.getDevice().getPageMargins().getLeft());
        host.getCursor().setTopOffset(host.getDevice().getPageMargins().getTop());
    }

    @Override
    public String toString() {
        String num = this.formatNumber(patternOriginX, fourDigitStyle);
        return Strings.concat(new String[]{emptyText, Strings.replacePlaceholder("*c#H", "#", num)});
    }
}
