/*
 * Builds the ordered list of Page2 objects for the sections stored under one key in the resolver's
 * page items. getOrderedRuns first gathers the sections nested under any element id of those
 * sections, then the key's own visible sections. It sorts them and places one final section at the
 * end. getParagraphs then asks the factory for one page per section, and the level decides which
 * pages get a true last argument.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records2.Pair;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Comparison;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.core.model.layout.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.core.model.layout.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.core.model.layout.system.collections.Generic.List;

import java.util.ArrayList;
import java.util.HashSet;

class ParagraphCollection implements ModelBuilder {
    protected final CommandFactory factory;
    protected final Document document;
    protected final com.belvovio.viewer.internal.core.model.layout.internal.records2.ElementResolver resolver;
    protected final com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId key;
    /**
     * The last level pages get false as their last argument; see getParagraphs.
     */
    private final int level;

    public ParagraphCollection(CommandFactory factory, Document document, com.belvovio.viewer.internal.core.model.layout.internal.records2.ElementResolver resolver, com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId key, int level) {
        this.factory = factory;
        this.document = document;
        this.resolver = resolver;
        this.key = key;
        this.level = level;
    }

    public final IGenericEnumerable<Page2> getParagraphs() {
        List<Page2> paragraphs = new List<Page2>();

        List<com.belvovio.viewer.internal.records2.Section> orderedRuns = getOrderedRuns();
        for (int i = 0; i < orderedRuns.size(); i++) {
            com.belvovio.viewer.internal.records2.Section run = orderedRuns.get_Item(i);
            // The last argument is true while more than level sections remain from this one on.
            // Example: four sections with level 2 give true, true, false, false.
            paragraphs.addItem((Page2) factory.createPageBuilder(document, run.getTabs(), run.getNumbering(), run.getShading(), orderedRuns.size() - i > level).build());
        }
        return paragraphs;
    }

    protected final List<com.belvovio.viewer.internal.records2.Section> getOrderedRuns() {
        // Precondition: the page items hold a section list under key.
        IGenericList<com.belvovio.viewer.internal.records2.Section> sections = (IGenericList<com.belvovio.viewer.internal.records2.Section>) this.resolver.getPageItems().get(key);
        int i = 0;
        com.belvovio.viewer.internal.records2.Section hiddenSection = null;

        List<Pair<Integer, com.belvovio.viewer.internal.records2.Section>> indexed = new List<Pair<Integer, com.belvovio.viewer.internal.records2.Section>>();

        // Element ids from all of the key's sections. The set removes duplicates, so each nested
        // section list is visited once.
        HashSet<com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId> elementIds = new HashSet<com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId>(Enumerables.selectMany(sections, new Enumerables.Selector2<com.belvovio.viewer.internal.records2.Section, Iterable<com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId>>() {

            @Override
            public Iterable<com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId> select(com.belvovio.viewer.internal.records2.Section section) {
                return section.getElements();
            }
        }));

        // Nested sections are numbered first, in the set's iteration order, which HashSet does not
        // define. Ids that have no entry of their own add nothing.
        for (Object section : Enumerables.selectMany(elementIds, new Enumerables.Selector2() {

            public Iterable<com.belvovio.viewer.internal.records2.Section> sectionsOf(com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId id) {
                if (ParagraphCollection.this.resolver.getPageItems().containsKey(id)) {
                    return (Iterable<com.belvovio.viewer.internal.records2.Section>) ParagraphCollection.this.resolver.getPageItems().get(id);
                }

                return new ArrayList<com.belvovio.viewer.internal.records2.Section>(0);
            }


            @Override
            public Object select(Object o) {
                return sectionsOf((com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId) o);
            }
        })) {
            indexed.addItem(new Pair<Integer, com.belvovio.viewer.internal.records2.Section>(i++, (com.belvovio.viewer.internal.records2.Section) section));
        }


        // Hidden sections are left out of the sort, and only the last one seen is kept to close
        // the list.
        for (com.belvovio.viewer.internal.records2.Section section : sections) {
            if (section.isHidden()) // remembering the last invisible section

            {
                hiddenSection = section;
            } else {
                indexed.addItem(new Pair<Integer, com.belvovio.viewer.internal.records2.Section>(i++, section));
            }
        }

        // With nothing visible and nothing hidden, the result is an empty list.
        if (indexed.size() <= 0 && hiddenSection == null) {
            return new List<com.belvovio.viewer.internal.records2.Section>();
        }

        if (hiddenSection == null) {
            // the last entry becomes the final section
            hiddenSection = ((Pair<Integer, com.belvovio.viewer.internal.records2.Section>) Enumerables.last(indexed)).getSecond();
            // Removing the entry keeps the final section out of the sort, so it stays last even
            // when it would sort earlier.
            indexed.removeAt(indexed.size() - 1);
        }
        // sort by shading, then numbering, then original index
        indexed.sort(new Comparison<Pair<Integer, com.belvovio.viewer.internal.records2.Section>>() {

            @Override
            public int compare(Pair<Integer, com.belvovio.viewer.internal.records2.Section> section1, Pair<Integer, com.belvovio.viewer.internal.records2.Section> section2) {
                return ParagraphCollection.compareRuns(section1, section2);
            }
        });

        // i is the count of numbered entries, so the capacity covers every sorted section plus the
        // final one.
        List<com.belvovio.viewer.internal.records2.Section> ordered = new List<com.belvovio.viewer.internal.records2.Section>(i + 1);
        for (Pair<Integer, com.belvovio.viewer.internal.records2.Section> s : indexed) {
            ordered.addItem(s.getSecond());
        }

        // The final section, whether hidden or taken from the end, always comes last.
        ordered.addItem(hiddenSection);
        return ordered;
    }

    /**
     * Orders by shading settings first, then puts sections with numbering enabled before those
     * without, and last by the number given during collection. That last key keeps equal sections
     * in collection order whether or not the sort is stable.
     */
    protected static int compareRuns(Pair<Integer, com.belvovio.viewer.internal.records2.Section> left, Pair<Integer, com.belvovio.viewer.internal.records2.Section> right) {
        com.belvovio.viewer.internal.records2.Section lsec = left.getSecond();
        com.belvovio.viewer.internal.records2.Section rsec = right.getSecond();
        int shadingCompareResult = lsec.getShading().getSettings().compareTo(rsec.getShading().getSettings().getValue());
        if (shadingCompareResult != 0) {
            return shadingCompareResult;
        }
        if (lsec.getNumbering().isEnabled() != rsec.getNumbering().isEnabled()) {
            return lsec.getNumbering().isEnabled() ? -1 : 1;
        }
        return IntUtils.compare(left.getFirst(), right.getFirst());
    }

    @Override
    public Object build() {
        return getParagraphs();
    }
}
