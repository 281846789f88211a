/*
 * Copies page layout lengths from a settings map into the margins object. For each known
 * backslash-prefixed key that is present, the text value is trimmed and parsed with
 * LatexTextUtils.parseLength before being stored in the matching field. Keys that are absent leave
 * the existing field value untouched, so a repeated call overwrites only the keys it supplies.
 */
package com.belvovio.viewer.internal.shaded.engine.pd.internal.latex;

import com.belvovio.viewer.internal.shaded.engine.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.List;

class PageMarginParser {
    private PageMargins margins;
    private List<MarginEntry> entries;


    /**
     * Precondition: margins must already reference a PageMargins, otherwise the first key found
     * throws NullPointerException. If no key is present, the method changes nothing.
     */
    void readMargins (SettingsMap values) {


        // Each has check keeps a missing key from ever reaching parseLength. Trimming first means
        // a value such as " 1in " is parsed as "1in".
        if (values.has("\\hoffset"))
            margins.hoffset = LatexTextUtils.parseLength(StringHelper.trim(values.get("\\hoffset")));

        if (values.has("\\voffset"))
            margins.voffset = LatexTextUtils.parseLength(StringHelper.trim(values.get("\\voffset")));

        if (values.has("\\oddsidemargin"))
            margins.oddSideMargin = LatexTextUtils.parseLength(StringHelper.trim(values.get("\\oddsidemargin")));

        if (values.has("\\evensidemargin"))
            margins.evenSideMargin = LatexTextUtils.parseLength(StringHelper.trim(values.get("\\evensidemargin")));

        if (values.has("\\topmargin"))
            margins.topMargin = LatexTextUtils.parseLength(StringHelper.trim(values.get("\\topmargin")));

        if (values.has("\\headheight"))
            margins.headHeight = LatexTextUtils.parseLength(StringHelper.trim(values.get("\\headheight")));

        if (values.has("\\headsep"))
            margins.headSep = LatexTextUtils.parseLength(StringHelper.trim(values.get("\\headsep")));

        if (values.has("\\textheight"))
            margins.textHeight = LatexTextUtils.parseLength(StringHelper.trim(values.get("\\textheight")));

        if (values.has("\\textwidth"))
            margins.textWidth = LatexTextUtils.parseLength(StringHelper.trim(values.get("\\textwidth")));

        if (values.has("\\marginparsep"))
            margins.marginParSep = LatexTextUtils.parseLength(StringHelper.trim(values.get("\\marginparsep")));

        if (values.has("\\marginparwidth"))
            margins.marginParWidth = LatexTextUtils.parseLength(StringHelper.trim(values.get("\\marginparwidth")));

        if (values.has("\\footskip"))
            margins.footSkip = LatexTextUtils.parseLength(StringHelper.trim(values.get("\\footskip")));

        if (values.has("\\marginparpush"))
            margins.marginParPush = LatexTextUtils.parseLength(StringHelper.trim(values.get("\\marginparpush")));

        if (values.has("\\paperwidth"))
            margins.paperSize = LatexTextUtils.parseLength(StringHelper.trim(values.get("\\paperwidth")));

        if (values.has("\\paperheight"))
            margins.paperSize = LatexTextUtils.parseLength(StringHelper.trim(values.get("\\paperheight")));
    }
}
