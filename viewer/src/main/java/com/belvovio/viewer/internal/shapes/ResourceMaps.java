/*
 * Groups two pairs of hash maps, X and Y scales starting at -1, and name and title strings
 * starting empty. The getters hand out the live style and colour maps, so callers edit the stored
 * maps directly; the second pair is reached through package-visible fields.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.HashMap;

class ResourceMaps {

    private HashMap styleMap = new HashMap();

    public HashMap getStyleMap() {
        return styleMap;
    }

    private HashMap colorMap = new HashMap();

    public HashMap getColorMap() {
        return colorMap;
    }

    HashMap styles = new HashMap();
    HashMap colors = new HashMap();

    float scaleX = -1f;
    float scaleY = -1f;

    private String name = "";

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    private String title = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }
}
