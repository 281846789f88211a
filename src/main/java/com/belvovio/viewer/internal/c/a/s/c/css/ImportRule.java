/*
 * Import at-rule that keeps a URL, a media query list and a style sheet provider. Its label is
 * derived from the URL and cannot be set directly. The media list is created empty by the
 * constructor, and the sheet starts null until setSheet is called. The rule-type code 3 is passed
 * to the AtRule base constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.css;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.FillStyle;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.RootProvider;
import com.belvovio.viewer.internal.core.lib.system.errors.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ImportRule
        extends AtRule
        implements FillStyle {
    private String url;
    private RootProvider sheet;

    public ImportRule(StyleContext value, Element2 attributes) {
        super(value, attributes, (short) 3);
        media = new MediaQueryList();
    }

    @Override
    public String getLabel() {
        return StringUtil.format(
                "@import url({0});", this.getUrl());
    }

    /**
     * The label is derived and read-only, so any assignment throws NotSupportedException2.
     */
    @Override
    public void setLabel(String value) {
        throw new NotSupportedException2();
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String value) {
        url = value;
    }

    public final MediaQueryList getMedia() {
        return media;
    }

    public final void setSheet(RootProvider value) {
        sheet = value;
    }

    /**
     * Created in the constructor and never replaced, so getMedia always returns the same list.
     */
    private MediaQueryList media;
}
