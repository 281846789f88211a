/*
 * Pairs a copied tag-table record with the tag parsed from it; the tag stays null until
 * IccProfileReader reads and caches it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

class TagEntry {
    private TagEntry2 tagInfo = new TagEntry2();
    private TagBase tag;

    public TagEntry(TagEntry2 info) {
        info.copyTo(tagInfo);
        tag = null;
    }

    public TagEntry2 getTagInfo() {
        return tagInfo;
    }

    public TagBase getTag() {
        return tag;
    }

    public void setTag(TagBase tag) {
        this.tag = tag;
    }
}
