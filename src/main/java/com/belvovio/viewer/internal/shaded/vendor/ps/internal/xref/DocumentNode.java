package com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref;

import com.belvovio.viewer.internal.shaded.vendor.ps.platform.util.collections.EntryIterable;

/**
 * Base for cross-reference nodes. It holds an ordered list of Section objects and a single
 * TrailerDictionary. Sections are appended and then read back by their position.
 */
public abstract class DocumentNode {
    private EntryIterable<Section> sections = new EntryIterable<Section>();

    private TrailerDictionary trailer;

    public final TrailerDictionary getTrailer() {
        return trailer;
    }

    private void setTrailer(TrailerDictionary value) {
        trailer = value;
    }

    public final int getSectionCount() {
        return sections.size();
    }

    public final Section getSection(int index) {
        return sections.get_Item(index);
    }

    public final void addSection(Section section) {
        sections.addItem(section);
    }

    /**
     * The first non-null trailer wins and later calls are ignored. A null argument leaves the
     * trailer unset, so a later call can still fill it.
     */
    public final void initTrailer(TrailerDictionary trailer) {
        if (getTrailer() == null) {
            setTrailer(trailer);
        }
    }
}
