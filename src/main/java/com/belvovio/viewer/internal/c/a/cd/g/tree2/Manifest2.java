/*
 * Holds a document package's structure: document entries, a style table, groups of pages and page
 * nodes, plus a title and a description. Reading fills these parts through a DocumentVisitor in a
 * fixed order and stops as soon as a required part is missing, so later parts stay unread. Writing
 * emits the same parts in the same order through a DocumentWriter and skips empty ones. The node
 * counts as empty when it has no document entries or no pages.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tree2;

import com.belvovio.viewer.internal.dwf.NodeList2;
import com.belvovio.viewer.internal.document.layout.Column;
import com.belvovio.viewer.internal.document.layout.DocumentStructure;
import com.belvovio.viewer.internal.document.layout.DocumentVisitor;
import com.belvovio.viewer.internal.document.layout.DocumentWriter;
import com.belvovio.viewer.internal.document.layout.Grid;
import com.belvovio.viewer.internal.core.lib.drawing.model.layout.NameList;
import com.belvovio.viewer.internal.document.layout.PageNodeHolder;
import com.belvovio.viewer.internal.document.layout.Section;
import com.belvovio.viewer.internal.document.layout.TableRow;
import com.belvovio.viewer.internal.document.property.Described;
import com.belvovio.viewer.internal.document.property.Identified;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * DocumentStructure implementation node for reader/writer usage.
 */
public class Manifest2 implements DocumentStructure {

    /**
     * The four child collections are created once in the constructor, and after that only their
     * contents change; the EntryList used for documents clears itself at the start of each read.
     */
    private final NameList documents;
    private final TableRow tables;

    private final Grid pages;

    private final PageNodeHolder nodes;
    private OutputSink structure;
    private String key;
    private String label;

    /**
     * Initialize new instance of Manifest2 class.
     */
    public Manifest2() {
        documents = new EntryList();
        tables = new NodeList2();

        pages = new NestedGroup();

        nodes = new GroupNode();
    }

    /**
     * Gets a value indicating whether the node contains no items or no pages.
     *
     * @return {@code true} if the node contains no items or no pages; otherwise, {@code false}.
     */
    @Override
    public final boolean isEmpty() {
        // A manifest with entries but no pages is empty, and so is one with pages but no entries.
        return documents.isEmpty() || pages.isEmpty();
    }

    @Override
    public final void setDocument(OutputSink value) {
        this.structure = value;
    }

    /**
     * The title is the value stored by setKey, and the description is the value stored by
     * setLabel.
     */
    @Override
    public final String getTitle() {
        return key;
    }

    @Override
    public final void setKey(String value) {
        key = value;
    }

    @Override
    public final String getDescription() {
        return label;
    }

    @Override
    public final void setLabel(String value) {
        label = value;
    }


    @Override
    public final NameList getNames() {
        return documents;
    }

    @Override
    public final TableRow getStyles() {
        return tables;
    }

    @Override
    public final String[] getNameArray() {
        // The documents field is an EntryList, so this returns the distinct aliases of its
        // entries, or an empty array when it has no entries.
        return documents == null ? null : documents.getNames();
    }

    @Override
    public final Section[] getPages() {
        return pages.getPages();
    }

    /**
     * Extends the reading process of DocumentStructure implementation.
     *
     * @param visitor DocumentVisitor instance.
     */
    @Override
    public final void acceptReader(DocumentVisitor visitor, Dictionary2<String, OutputSink> documents) {
        // A false result from any read ends the pass, and later parts keep whatever they held
        // before; only this first call receives the resource map.
        if (!visitor.read(this, documents)) {
            return;
        }

        if (!visitor.read(TypeHelper.<Identified>cast(this, Identified.class))) {
            return;
        }
        if (!visitor.read(TypeHelper.<Described>cast(this, Described.class))) {
            return;
        }
        this.documents.acceptReader(visitor);
        // With no document entries, tables, pages and nodes are not read, and isEmpty then reports
        // true.
        if (this.documents.isEmpty()) {
            return;
        }

        tables.acceptReader(visitor);
        pages.acceptReader(visitor);

        // Likewise, nodes are read only when at least one page group was found.
        if (pages.isEmpty()) {
            return;
        }

        nodes.acceptReader(visitor);
    }

    /**
     * Adds the section to the first group, creating it when there is none.
     *
     * @param item The section to append.
     */
    @Override
    public final void addSection(Section item) {
        // Only the first call on an empty grid creates a group, so every section goes into group
        // 0; three calls on an empty grid give one group holding three sections.
        if (pages.size() <= 0) {
            pages.addItem(pages.createGroup());
        }

        ((Column) pages.get_Item(0)).addItem(item);
    }

    /**
     * Extends the writing process of DocumentStructure implementation.
     *
     * @param visitor DocumentWriter instance.
     */
    @Override
    public final void acceptWriter(DocumentWriter visitor) {
        // Parts are written in the same order the reader reads them.
        visitor.beginItem(this);

        visitor.writeItem(TypeHelper.<Identified>cast(this, Identified.class));
        visitor.writeItem(TypeHelper.<Described>cast(this, Described.class));

        if (!documents.isEmpty()) {
            documents.acceptWriter(visitor);
        }
        if (!tables.isEmpty()) {
            tables.acceptWriter(visitor);
        }

        if (!pages.isEmpty()) {
            pages.acceptWriter(visitor);
        }

        if (!nodes.isEmpty()) {
            nodes.acceptWriter(visitor);
        }
    }
}
