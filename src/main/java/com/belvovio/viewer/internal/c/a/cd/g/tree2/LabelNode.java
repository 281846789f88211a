/*
 * Holds three strings (title, subtitle, value) as a Border leaf that never reports empty. It hands
 * itself to writers and visitors together with its Style, BookmarkResourceData and Identified
 * views, each obtained through TypeHelper.as.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tree2;

import com.belvovio.viewer.internal.document.layout.Border;
import com.belvovio.viewer.internal.document.layout.DocumentVisitor;
import com.belvovio.viewer.internal.document.layout.DocumentWriter;
import com.belvovio.viewer.internal.document.property.BookmarkResourceData;
import com.belvovio.viewer.internal.document.property.Identified;
import com.belvovio.viewer.internal.engine.base.render.core.property.Style;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class LabelNode implements Border {
    private String title;
    private String subtitle;
    private String value;

    LabelNode() {
    }

    @Override
    public final boolean isEmpty() {
        // Always false, so containers that skip empty entries never skip a label.
        return false;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    @Override
    public final void setTitle(String value) {
        this.title = value;
    }

    @Override
    public final String getName() {
        // Returns the string stored by setSubtitle; there is no separate name field.
        return this.subtitle;
    }

    @Override
    public final void setSubtitle(String value) {
        this.subtitle = value;
    }

    @Override
    public final String getValue() {
        return this.value;
    }

    @Override
    public final void setValue(String value) {
        this.value = value;
    }

    @Override
    public final void walk(DocumentWriter writer) {
        // A null writer makes walk do nothing.
        if (writer == null)
            return;
        writer.write(this);
        // The views are written in the order Style, BookmarkResourceData, Identified, after the
        // node itself.
        writer.write((Style) TypeHelper.as(this, Style.class));
        writer.write((BookmarkResourceData) TypeHelper.as(this, BookmarkResourceData.class));
        writer.write((Identified) TypeHelper.as(this, Identified.class));
    }

    @Override
    public final void accept(DocumentVisitor visitor) {
        if (visitor == null)
            return;
        // A false result from visiting the node stops here, before any view is visited; the view
        // order below differs from the one in walk.
        if (!visitor.visit(this))
            return;
        visitor.visit((BookmarkResourceData) TypeHelper.as(this, BookmarkResourceData.class));
        visitor.visit((Style) TypeHelper.as(this, Style.class));
        visitor.visit((Identified) TypeHelper.as(this, Identified.class));
    }
}
