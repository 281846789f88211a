/*
 * Groups Section objects in a list that getSections hands out directly for callers to add to. The
 * name and offset can be set, but this class never reads them.
 */
package com.belvovio.viewer.internal.mime;

import java.util.ArrayList;
import java.util.List;

class SectionList2 {
    private List<Section> sections = new ArrayList<Section>();
    private String name;
    private Long offset;

    public List<Section> getSections() {
        return sections;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }
}
