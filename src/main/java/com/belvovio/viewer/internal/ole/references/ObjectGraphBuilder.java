/*
 * Serves as the base for builders that walk a document context and record, for each object id, an
 * object reference with its linked references. Subclasses call buildEntry for each id they want,
 * which fills the shared reference map. They call collectAll to gather values along every parent
 * chain, and the state value is kept for their use.
 */
package com.belvovio.viewer.internal.ole.references;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.c.a.n.internal.context.ContextEntry;
import com.belvovio.viewer.internal.c.a.n.internal.context.DocumentContext;
import com.belvovio.viewer.internal.records2.ElementRecord;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public abstract class ObjectGraphBuilder<T> {
    private final DocumentContext context;
    private final HashMap<ObjectId, ObjectReference> referenceMap;
    private final T state;

    protected ObjectGraphBuilder(DocumentContext context, T state) {
        this.context = context;
        this.referenceMap = new HashMap<ObjectId, ObjectReference>();
        this.state = state;
    }

    protected final DocumentContext getContext() {
        return context;
    }

    protected final HashMap<ObjectId, ObjectReference> getReferenceMap() {
        return referenceMap;
    }

    protected final T getState() {
        return state;
    }

    protected final void buildEntry(ObjectId id) {
        List<ObjectId> references = new ArrayList<ObjectId>();
        // A null element means no children are visited, so the list then holds only the object's
        // own reference.
        ElementRecord objectSpace = getContext().getElement(id, (long) 393276);
        if (objectSpace != null) {
            for (final ObjectId child : objectSpace.getChildren()) {
                // Only the first link of each child is used. A child whose link matches no context
                // entry adds nothing.
                final ObjectId linkId = Enumerables.firstOrDefault(getContext().getRecord(child).getLinks());
                ContextEntry link = Enumerables.firstOrDefaultMatching(getContext(), new DelegatePredicate<ContextEntry>() {
                    @Override
                    public boolean test(ContextEntry input) {
                        return ObjectId.areEqual(input.getId(), linkId);
                    }
                });
                if (link != null)
                    references.add(link.getReference());
            }
        }

        ObjectId reference = getContext().getReference(id);
        // The object's own reference is appended last, after any references found through child
        // links.
        references.add(reference);
        // A later call with the same id replaces the earlier entry.
        getReferenceMap().put(id, new ObjectReference(id, reference, references));
    }

    protected final Collection<ObjectId> collectAll(Enumerables.Selector2<ObjectId, Collection<ObjectId>> selector) {
        HashSet<ObjectId> result = new HashSet<ObjectId>();
        for (ObjectId id : getContext().getAllIds()) {
            ObjectId reference = getContext().getReference(id);
            // Walks from each id's reference up through its parents until reaching the empty id,
            // so every parent chain must end there. The set removes duplicates that several chains
            // share.
            while (ObjectId.areNotEqual(reference, ObjectId.EMPTY)) {
                result.addAll(selector.select(reference));
                reference = getContext().getParent(reference);
            }
        }

        return result;
    }
}
