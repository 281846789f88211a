/*
 * Gives typed access to the named levels under this container. Each getter finds the level named
 * ___PPT9, ___PPT10 or ___PPT12, casts that level's child container and returns null when no level
 * has the name. getOrCreateParagraphList builds the ___PPT9 level itself when it is missing.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ContextLookup extends TextMasterStyle {
    public ParagraphList getParagraphList() {
        ContainerBase level = findLevelByName("___PPT9");
        if (level == null) {
            return null;
        } else {
            // The cast throws ClassCastException if a level with this name holds some other
            // container type.
            return (ParagraphList) level.getChildContainer();
        }
    }

    public RangeList getRangeList() {
        ContainerBase level = findLevelByName("___PPT10");
        if (level == null) {
            return null;
        } else {
            return (RangeList) level.getChildContainer();
        }
    }

    public SupportedSettings getSupportedSettings() {
        ContainerBase level = findLevelByName("___PPT12");
        if (level == null) {
            return null;
        } else {
            return (SupportedSettings) level.getChildContainer();
        }
    }

    /// <summary>
    /// Returns existing ParagraphList or creates it if not present.
    ///
    /// </summary>
    public ParagraphList getOrCreateParagraphList() {
        ContainerBase docShdlistLevel = this.findLevelByName("___PPT9");
        if (docShdlistLevel == null) {
            // Create new Level container for the ParagraphList container.
            docShdlistLevel = new PlaceholderRecord();

            // Create String record containing ___PPT9.
            TextString docShdlistName = new TextString("___PPT9", (short) 0);
            // Each new child gets its parent set before it is added, and the name record is placed
            // ahead of the ParagraphList in the level.
            docShdlistName.setParent(docShdlistLevel);
            docShdlistLevel.getChildren().addItem(docShdlistName);

            // Create ParagraphList container record.
            ParagraphList docShdlist = new ParagraphList();
            docShdlist.setParent(docShdlistLevel);
            docShdlistLevel.getChildren().addItem(docShdlist);

            // The level is attached to this record last, only after it already holds both
            // children.
            docShdlistLevel.setParent(this);
            this.getChildren().addItem(docShdlistLevel);

            return docShdlist;
        } else {
            return (ParagraphList) docShdlistLevel.getChildContainer();
        }
    }
}
