/*
 * Groups LinkedValue resources under an id and name; the list starts empty and getResources
 * returns the live list, so changes through it alter this group.
 */
package com.belvovio.viewer.internal.mime;

import java.util.ArrayList;
import java.util.List;

class ResourceGroup {

    private List<LinkedValue> resources = new ArrayList<>();
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long xref) {
        this.id = xref;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LinkedValue> getResources() {
        return resources;
    }
}
