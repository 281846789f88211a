/*
 * Assembles a graph of file data objects from a stream of callbacks, using the context, reference
 * map and state inherited from ObjectGraphBuilder plus three structures of its own. enterNode
 * fixes the current node, and finishNode, applyChange and createRecord then act on it. writeRecord
 * and saveCurrentState fill a GlobalIdentifierResolver, which createRecord passes to the
 * ContainerFactory. addChild records children per context element in a map that getChildren later
 * projects. createCursor bundles the sequencer, the projected children, the context, the reference
 * map and the state into a DocumentStructure. enterNode must come before any call that reads the
 * current node, because that node stays null until it is set.
 */
package com.belvovio.viewer.internal.c.a.n.internal.processing;

import com.belvovio.viewer.internal.c.a.n.internal.context.ContextChange;
import com.belvovio.viewer.internal.c.a.n.internal.context.ContextRoot;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.ole.references.ContainerFactory;
import com.belvovio.viewer.internal.ole.references.DocumentStructure;
import com.belvovio.viewer.internal.ole.references.FileDataObjectTable;
import com.belvovio.viewer.internal.ole.references.FileStructure;
import com.belvovio.viewer.internal.ole.references.GlobalIdentifierResolver;
import com.belvovio.viewer.internal.ole.references.ObjectGraphBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreConstants;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreEntry;
import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.c.a.n.internal.objectspace.GuidReference;
import com.belvovio.viewer.internal.objectdeclarations.ObjectDeclaration2;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceRecord;
import com.belvovio.viewer.internal.records2.DictionaryWrapper;
import com.belvovio.viewer.internal.records2.ElementRecord;
import com.belvovio.viewer.internal.c.a.n.internal.util.ProjectionHelper;
import com.belvovio.viewer.internal.records2.ResourceProvider;

import java.util.Collection;
import java.util.HashSet;

public abstract class AbstractProcessor extends ObjectGraphBuilder<FileDataObjectTable> {
    private final ContainerFactory graph;

    protected final ContainerFactory getGraph() {
        return graph;
    }

    private final StoreEntry sequencer;

    protected final StoreEntry getSequencer() {
        return sequencer;
    }

    private final GlobalIdentifierResolver buffer;

    protected final GlobalIdentifierResolver getBuffer() {
        return buffer;
    }

    /**
     * Null until the first enterNode call, and replaced by each later call, so node-specific calls
     * use whichever node was entered last.
     */
    private ObjectId currentNode;

    protected final ObjectId getCurrentNode() {
        return currentNode;
    }

    private void setCurrentNode(ObjectId value) {
        currentNode = value;
    }

    private final DictionaryWrapper<ObjectId, HashSet<ObjectId>> childrenByNode;

    protected final DictionaryWrapper<ObjectId, HashSet<ObjectId>> getChildrenByNode() {
        return childrenByNode;
    }

    protected AbstractProcessor(ContainerFactory graph, StoreEntry sequencer) {
        // The inherited context is rooted at the empty id, and the inherited state starts as an
        // empty FileDataObjectTable.
        super(new ContextRoot(StoreConstants.EMPTY_ID), new FileDataObjectTable());
        this.graph = graph;
        this.sequencer = sequencer;
        this.buffer = new GlobalIdentifierResolver();
        // Each node gets an empty child set on first access.
        this.childrenByNode = new DictionaryWrapper<>(new ProjectionHelper.Selector() {
            public HashSet<ObjectId> newSet(ObjectId i) {
                return new HashSet<>();
            }

            @Override
            public Object select(Object o) {
                return newSet((ObjectId) o);
            }

        });
    }

    /**
     * Reads getChildren and the inherited context, reference map and state at the moment of the
     * call, so it reflects only the callbacks received so far.
     */
    public final FileStructure createCursor() {
        return new DocumentStructure(this.getSequencer(), this.getChildren(), this.getContext(), this.getReferenceMap(), this.getState());
    }

    /**
     * The key is the context's current element id, not currentNode, so the two notions of
     * "current" can differ. The first child for an id triggers creation of its empty set.
     */
    public void addChild(ObjectId child) {
        this.getChildrenByNode().get_Item(this.getContext().getCurrent().getId())
                .add(child);
    }

    public void saveCurrentState() {
        // Takes the tables the context holds for its current element and registers them in the
        // resolver under that element's id.
        ObjectId parent = this.getContext().getCurrent().getId();
        this.getBuffer().selectTables(parent, this.getContext().getTables(parent));
    }

    public void writeRecord(long offset, Guid3 value) {
        this.getBuffer().addIndex(offset, value);
    }

    public void finishNode() {
        // Builds the entry for the node set by the last enterNode call. It is null if no node was
        // entered.
        this.buildEntry(this.getCurrentNode());
    }

    public void applyChange(ContextChange change) {
        // Binds the change to the current node with forNode before adding it to the context.
        this.getContext().add(change.forNode(this.getCurrentNode()));
    }

    public void link(ObjectId parent, ObjectId child, int offset) {
        // Connects parent to child first, then records the offset against the parent.
        this.getContext().connect(parent, child);
        this.getContext().setOffset(parent, offset);
    }

    public void createRecord(ObjectDeclaration2 declaration, ObjectSpaceObjectPropSet item) {
        // Passes the resolver filled by writeRecord and saveCurrentState, together with the
        // current node, and adds the created element to the context.
        ElementRecord node = this.getGraph().create(declaration, item, this.getCurrentNode(), this.getBuffer());
        this.getContext().add(node);
    }

    /**
     * Both overloads throw for any input, so a subclass that can meet unsupported types must
     * override them.
     */
    public void handleUnsupported(CompactId typeId, String typeName, String reason, long offset) {
        throw new UnsupportedOperationException();
    }

    public void handleUnsupported(CompactId typeId, String typeName, String reason, long offset, ResourceProvider item) {
        throw new UnsupportedOperationException();
    }

    /**
     * Empty hook, reached from a visitor's marker record. Subclasses may override it.
     */
    public void onCompleted() {
    }

    public void writeBytes(Guid3 guid, byte[] bytes) {
        // Wraps the guid in a GuidReference and adds the bytes as a new record to the inherited
        // state table.
        this.getState().addRecord(new ObjectSpaceRecord(new GuidReference(guid), bytes));
    }

    public void enterNode(ObjectId parent) {
        this.setCurrentNode(parent);
    }

    protected final Collection<ObjectId> getChildren() {
        final DictionaryWrapper<ObjectId, HashSet<ObjectId>> byNode = this.getChildrenByNode();
        // Hands collect a selector that maps each id to its child set. Because get_Item creates
        // sets on demand, an id with no children yields an empty set rather than null.
        return collect(new ProjectionHelper.Selector() {
            public Collection<ObjectId> collectionFor(ObjectId id) {
                return byNode.get_Item(id);
            }

            @Override
            public Object select(Object o) {
                return collectionFor((ObjectId) o);
            }
        });
    }
}
