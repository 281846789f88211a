/*
 * Pairs one tag directory record with its parsed tag, which stays null until IccProfile.loadTag
 * stores it; the constructor fills a new IccTagRecord from the given one through copyTo.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

class TagEntry
{
    private IccTagRecord tagInfo;
    private IccTag tag;
    
    public TagEntry(final IccTagRecord header) {
        this.tagInfo = new IccTagRecord();
        header.copyTo(this.tagInfo);
        this.tag = null;
    }
    
    public IccTagRecord getTagInfo() {
        return this.tagInfo;
    }
    
    public IccTag getTag() {
        return this.tag;
    }
    
    public void setTag(final IccTag value) {
        this.tag = value;
    }
}
