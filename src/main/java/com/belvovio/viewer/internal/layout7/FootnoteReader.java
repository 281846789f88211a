/*
 * Builds tables of footnotes and endnotes from the document's related note parts and serves them
 * by kind and ID. The constructor reads kind 0 (footnotes) and then kind 1 (endnotes). readNotes
 * opens the part through the document, walks its note elements, reads their type and id
 * attributes, and has the document read each note's story into a new note object. Notes whose type
 * attribute yields a paragraph index are registered with the numbering resources instead of being
 * stored in the maps. getNote picks, for an ID, the first stored note that has no reference.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.core.api.words.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.core.api.words.internal.ObjectUtil;
import com.belvovio.viewer.internal.core.api.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class FootnoteReader
{
    FootnoteReader(XamlConverterBase document)
        throws Exception
    {
        this.endnotes = new HashMap<Integer, ArrayList<Footnote>>();
        this.footnotes = new HashMap<Integer, ArrayList<Footnote>>();
        this.document = document;
        readNotes(0);
        readNotes(1);
    }
    
    /**
     * Kind 0 searches the footnote map and kind 1 the endnote map; any other kind throws. If
     * several notes share the ID, the first one in reading order whose getReference() is null
     * wins. For example, with two notes under ID 3 where only the second has no reference, the
     * second is returned.
     */
    final Footnote getNote(int kind, int id)
    {
        ArrayList<Footnote> entries;
        switch (kind) {
            case 0: {
                entries = ObjectUtil.get(this.footnotes, Integer.valueOf(id));
                break;
            }
            case 1: {
                entries = ObjectUtil.get(this.endnotes, Integer.valueOf(id));
                break;
            }
            default: {
                throw new IllegalStateException("Unknown footnote type.");
            }
        }
        // No note of this kind was read under the ID, or the part was absent.
        if (entries == null) {
            return null;
        }
        for (final Footnote footnote : entries) {
            if (footnote.getReference() == null) {
                return footnote;
            }
        }
        // Reached only when every note stored under the ID has a reference.
        throw new IllegalStateException(StringUtil.format("There are several references to the footnote with ID {0}.", new Object[] { id }));
    }
    
    /**
     * Fills the map for one kind and must run once per kind, because the maps are only ever added
     * to.
     */
    private void readNotes(int kind)
        throws Exception
    {
        HashMap<Integer, ArrayList<Footnote>> targets;
        String relationName;
        String elementName;
        boolean isEndnote;
        switch (kind) {
            case 0: {
                relationName = this.document.getLookupCache().getFootnotesRelation();
                elementName = "footnote";
                targets = this.footnotes;
                isEndnote = false;
                break;
            }
            case 1: {
                relationName = this.document.getLookupCache().getEndnotesRelation();
                elementName = "endnote";
                targets = this.endnotes;
                isEndnote = true;
                break;
            }
            default: {
                throw new IllegalStateException("Unknown footnote type.");
            }
        }
        final OoxmlAttributeReader reader;
        // Without the related part this kind's map stays empty, so getNote returns null for every
        // ID of that kind. This path returns before popReader.
        if ((reader = this.document.openRelatedPart(relationName)) == null) {
            return;
        }
        reader.beginReading();
        final String tag = reader.getLocalName();
        while (reader.isElement(tag)) {
            // Elements with other names are skipped whole, so their content is never read as a
            // note.
            if (!StringUtil.equals(reader.getLocalName(), elementName)) {
                reader.skipElement();
                continue;
            }
            // -1 marks a note that is stored by ID. Any other value from parseNoteIndex sends the
            // element down the paragraph-index branch.
            int paragraphIndex = -1;
            String idAttribute = null;
            while (reader.nextAttribute()) {
                // The case numbers follow the order given to attributeNames: "type" is 0 and "id"
                // is 1. Unknown attributes only add a warning, and reading continues.
                switch (FootnoteReader.attributeNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        paragraphIndex = PresenceUtil.parseNoteIndex(reader.getValue(), isEndnote);
                        continue;
                    }
                    case 1: {
                        idAttribute = reader.getValue();
                        continue;
                    }
                    default: {
                        reader.addWarning(16777216, 9, StringUtil.format("Tag or attribute with name '{0}' is unexpected.", new Object[] { reader.getLocalName() }));
                        continue;
                    }
                }
            }
            // An element with no id text is not stored, and the loop moves on to the next element.
            if (!StringUtils.hasText(idAttribute)) {
                continue;
            }
            // Notes stored under the same ID gather in one list in reading order, and getNote
            // relies on that order.
            if (paragraphIndex == -1) {
                final Footnote footnote = new Footnote(this.document.getResources(), kind);
                ServiceRegistry.getImageLoader();
                this.document.readStory(footnote);
                final int noteId = IntFormatter.parseInt(idAttribute);
                if (targets.containsKey(noteId)) {
                    ListUtil.add(targets.get(noteId), footnote);
                }
                else {
                    final ArrayList<Footnote> list;
                    ListUtil.add(list = new ArrayList<Footnote>(), footnote);
                    targets.put(noteId, list);
                }
            }
            else {
                // These notes are keyed by paragraph index in the numbering resources, not by
                // their id attribute.
                final Endnote endnote = new Endnote(this.document.getResources(), paragraphIndex);
                ServiceRegistry.getImageLoader();
                this.document.readStory(endnote);
                this.document.getResources().getNumbering().register(paragraphIndex, endnote);
            }
        }
        // Releases the reader opened by openRelatedPart once every element has been read.
        this.document.popReader();
    }
    
    private XamlConverterBase document;
    private HashMap<Integer, ArrayList<Footnote>> endnotes;
    private HashMap<Integer, ArrayList<Footnote>> footnotes;
    private static final NameIndex attributeNames;
    
    static {
        attributeNames = new NameIndex("type", "id");
    }
}
