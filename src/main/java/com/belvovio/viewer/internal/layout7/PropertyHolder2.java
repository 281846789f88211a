/*
 * Abstract paragraph format holding a title, which getLabel returns whatever the context, and
 * name/value properties added one at a time.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

abstract class PropertyHolder2 extends ParagraphFormat {
    private String title;
    private ArrayList<NameValuePair> properties;

    String getLabel(LabelContext context) {
        return title;
    }

    final void addProperty(String name, String value) {
        // The list stays null until the first addProperty call, so getProperties returns null
        // while no properties exist.
        if (this.properties == null) {
            this.properties = new ArrayList<NameValuePair>();
        }

        ListUtil.add(this.properties, new NameValuePair(name, value));
    }

    final String getTitle() {
        return title;
    }

    final void setTitle(String value) {
        title = value;
    }

    protected final ArrayList<NameValuePair> getProperties() {
        return this.properties;
    }
}
