/*
 * Maps names to a pair of nodes, a NamedNode start and a SmartArtNode end, and resolves a name to
 * a Bookmark over both. The first resolveField call walks the document with a visitor that records
 * every start and end by name, then registers this object as a listener so later node events keep
 * the map current. stopListening unregisters and drops the map, so the next resolveField rebuilds
 * it from a fresh walk.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Shading3;

final class FieldMapBuilder implements TableListener {
    private Document2 document;
    private Shading3<EntryPair> entries;

    FieldMapBuilder(Document2 document) {
        this.document = document;
    }

    private void ensureListening() throws Exception {
        // A non-null map means the walk has run and the listener is registered.
        if (this.entries != null) {
            return;
        }
        this.entries = new Shading3<>(false);
        ListenerAdapter listener = new ListenerAdapter(this);
        // The map is filled from the full walk before registering, so events only adjust an
        // already complete map.
        this.document.accept(listener);
        this.document.addListener(this);
    }

    final void stopListening() {
        if (this.entries == null) {
            return;
        }
        this.document.removeListener(this);
        this.entries = null;
    }

    @Override // com.belvovio.viewer.internal.layout7.TableListener
    public final void onBegin(NodeMoveResult args) {
    }

    @Override // com.belvovio.viewer.internal.layout7.TableListener
    public final void onEnd(NodeMoveResult args) {
        // Nodes under the event source are recorded as current starts and ends for their names.
        if (!args.getNext().isLeaf()) {
            collect(args.getSource(), true);
        }
    }

    @Override // com.belvovio.viewer.internal.layout7.TableListener
    public final void onItem(NodeMoveResult args) {
    }

    @Override // com.belvovio.viewer.internal.layout7.TableListener
    public final void onFinish(NodeMoveResult args) {
        // Passing false records null for every start and end under the source, so those names stop
        // resolving.
        if (!args.getPrevious().isLeaf()) {
            collect(args.getSource(), false);
        }
    }

    private void collect(Node2 target, boolean start) {
        if (target.isComposite()) {
            CompositeNode parent = (CompositeNode) target;
            // Composite nodes contribute only their descendants; the recursion reaches the named
            // start and end nodes inside.
            for (Node2 node = parent.getFirstChild(); node != null; node = node.getPreviousSibling()) {
                collect(node, start);
            }
            return;
        } else if (target.getNodeType() == 9) {
            NamedNode element = (NamedNode) target;
            recordElement(element.getName(), start ? element : null);
        } else if (target.getNodeType() == 10) {
            SmartArtNode field = (SmartArtNode) target;
            recordField(field.getName(), start ? field : null);
        }
    }

    private void recordElement(String name, NamedNode element) {
        getOrCreateEntry(name, true).setStartTag(element);
    }

    private void recordField(String name, SmartArtNode field) {
        getOrCreateEntry(name, true).setEndTag(field);
    }

    /**
     * With create false an unknown name yields null and adds nothing; recording a null still
     * creates an empty entry for the name.
     */
    private EntryPair getOrCreateEntry(String name, boolean create) {
        EntryPair entry;
        if ((entry = this.entries.get(name)) == null && create) {
            entry = new EntryPair();
            this.entries.set(name, entry);
        }
        return entry;
    }

    /**
     * Returns null both for unknown names and for names that lack either a start or an end.
     */
    final Bookmark resolveField(String name) throws Exception {
        ensureListening();
        EntryPair entry = getOrCreateEntry(name, false);
        if (entry != null) {
            return entry.toPair();
        }
        return null;
    }

    static final class EntryPair {
        private NamedNode startTag;
        private SmartArtNode endTag;

        private EntryPair() {
        }

        final void setStartTag(NamedNode value) {
            this.startTag = value;
        }

        final void setEndTag(SmartArtNode value) {
            this.endTag = value;
        }

        final Bookmark toPair() {
            if (this.startTag != null && this.endTag != null) {
                return new Bookmark(this.startTag, this.endTag);
            }
            return null;
        }
    }

    static final class ListenerAdapter extends NodeVisitor3 {
        private FieldMapBuilder owner;

        ListenerAdapter(FieldMapBuilder owner) {
            this.owner = owner;
        }

        @Override // com.belvovio.viewer.internal.layout7.NodeVisitor3
        public final int visitFieldStart(NamedNode element) {
            this.owner.recordElement(element.getName(), element);
            return 0;
        }

        @Override // com.belvovio.viewer.internal.layout7.NodeVisitor3
        public final int visitFieldEnd(SmartArtNode field) {
            this.owner.recordField(field.getName(), field);
            return 0;
        }
    }
}
