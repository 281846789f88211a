/*
 * HtmlExportSettings preset that passes 1 to the base constructor and adds nothing.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

import com.belvovio.viewer.internal.html.export.HtmlExportSettings;

public class Paragraph extends HtmlExportSettings {
    public Paragraph() {
        super(1);
    }
}
