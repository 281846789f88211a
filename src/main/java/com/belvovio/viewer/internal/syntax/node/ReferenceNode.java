/*
 * Links an entity-instance number to the CompoundNode it names, such as a GroupNode or
 * NamedGroupNode; EntryListNode holds lists of these. Its tokens are the number as a new
 * EntityInstanceToken followed by every token of the target. For example, a reference to a named
 * group P with body [1] renders as the instance token, then P ( 1 ).
 */
package com.belvovio.viewer.internal.syntax.node;

import com.belvovio.viewer.internal.core.shared.engine.runtime.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.formula.token.EntityInstanceToken;
import com.belvovio.viewer.internal.formula.token.Token;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class ReferenceNode extends SyntaxNode {
    @Override
    public int kind() {
        return 6;
    }

    private int objectId;

    public final int getObjectId() {
        return objectId;
    }

    private CompoundNode target;

    public final CompoundNode getTarget() {
        return target;
    }

    /**
     * The span comes from the entity token only. The target is stored as given and must be
     * non-null by the time toElements runs.
     */
    public ReferenceNode(EntityInstanceToken entityToken, CompoundNode target) {
        super(entityToken.getStart(), entityToken.getEnd());
        objectId = entityToken.getValue();
        this.target = target;
    }

    @Override
    public java.util.List<Token> toElements() {
        ItemList<Token> elements = new ItemList<Token>();
        elements.add(new EntityInstanceToken(getObjectId(), -1, -1));
        Iterator<Token> iterator = this.getTarget().toElements().iterator();
        try {
            while (iterator.hasNext()) {
                elements.add(iterator.next());
            }
        } finally {
            // Release the iterator if it holds resources.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return elements;
    }
}
