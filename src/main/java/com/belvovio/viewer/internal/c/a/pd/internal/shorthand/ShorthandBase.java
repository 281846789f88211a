/*
 * Base converter for CSS shorthand properties, holding one child converter per component.
 * computeStyle hands the given values to the children in order through applyValue and writes each
 * result into the target of a new value from createStyle. applyChildren then fills each remaining
 * child from the parent node. Children are keyed by propertyId: addChild rewrites it to carry this
 * converter's id, getChild searches with the same combination, and writes use the child's id with
 * the low nine bits cleared.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shorthand;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ValueTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.converters.AbstractConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.Iterator;

public abstract class ShorthandBase extends AbstractConverter {
    /**
     * Order matters: list items are matched to children by position.
     */
    protected GenericList<AbstractConverter> children = new GenericList<AbstractConverter>();

    protected ShorthandBase(int propertyId) {
        super(propertyId);
    }

    @Override
    public void inherit(AbstractConverter original) {
        super.inherit(original);
        // Each child of the original is copied and re-tagged through addChild; the copies are
        // appended after any children already present.
        ShorthandBase grp = TypeHelper.tryCast(original, ShorthandBase.class);
        if (grp != null) {
            Iterator<AbstractConverter> iterator2 = grp.children.iterator();
            try {
                while (iterator2.hasNext()) {
                    AbstractConverter inner = iterator2.next();
                    addChild((AbstractConverter) (inner.copy()));
                }
            } finally {
                if (TypeHelper.isInstance(iterator2, Disposable.class)) {
                    ((Disposable) iterator2).dispose();
                }
            }
        }
    }

    @Override
    public void addChild(AbstractConverter conv) {
        // Keeps the child's bits above the low nine and ORs in this converter's id: child 0x400
        // under id 0x5 becomes 0x405.
        conv.propertyId &= ~0x1ff;
        conv.propertyId |= propertyId;
        children.addItem(conv);
    }

    @Override
    public AbstractConverter getChild(int type) {
        // Asking for 0x400 under id 0x5 returns the first child with id 0x405, or null when none
        // matches.
        type = type | propertyId;
        Iterator<AbstractConverter> iterator = children.iterator();
        try {
            AbstractConverter conv;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                conv = iterator.next();
            } while (type != conv.propertyId);
            return conv;
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public ComputedValue resolve(int index, StyleNode state, boolean modify, boolean skipParent) {
        ComputedValue resolved = super.resolve(index, state, modify, skipParent);
        // Index 0 returns the base result as is; for other indexes a non-null result is passed on
        // to resolveComputed with that index.
        if (index != 0 && resolved != null) {
            resolved = resolveComputed(resolved, index);
        }
        return resolved;
    }

    @Override
    public ComputedValue compute(StyleNode parent) {
        // A set initialValue is used instead, computed against the parent's parent context;
        // otherwise every child, from index 0, supplies its own value.
        if (initialValue != null) {
            return computeFrom(parent, initialValue, parent.getParentContext());
        }
        ComputedValue computed = createStyle();
        return applyChildren(0, (ValueTarget) computed.getTarget(), parent, computed);
    }

    public abstract ComputedValue createStyle();

    @Override
    protected ComputedValue resolveComputed(ComputedValue in, StyleNode state) {
        // An INHERIT value is replaced by a fresh value built from the children against state.
        if (in.getValueType() == 9 /*INHERIT*/) {
            ComputedValue computed = createStyle();
            return applyChildren(0, (ValueTarget) computed.getTarget(), state, computed);
        }
        return in;
    }

    @Override
    protected ComputedValue computeStyle(CSSValue value, StyleNode state) {
        if (children.size() == 0) {
            return null;
        }
        ComputedValue computed = createStyle();
        int localIndex = 0;
        if (value.getCSSValueType() == 2 /*LIST*/) {
            ICSSValueList list = (ICSSValueList) value;
            // The item count is capped at the number of children. Three items with two children
            // use only two; one item with three children leaves children 1 and 2 to applyChildren.
            for (int len = MathHelper.min(list.getLength(), children.size()); localIndex < len; localIndex++) {
                applyValue(list.get_Item(localIndex), (ValueTarget) computed.getTarget(), state, children.get_Item(localIndex));
            }
        } else {
            // A non-list value goes whole to child 0, so filling resumes at child 1.
            localIndex = 1;
            applyValue(value, (ValueTarget) computed.getTarget(), state, children.get_Item(0));
        }
        return applyChildren(localIndex, (ValueTarget) computed.getTarget(), state, computed);
    }

    protected void applyValue(CSSValue value, ValueTarget target, StyleNode parent, AbstractConverter child) {
        ComputedValue whichEver = child.compute(parent, value, parent.getContext());
        if (whichEver != null) {
            target.setValue(child.getPropertyId() & ~0x1ff, whichEver, false);
        }
    }

    protected ComputedValue applyChildren(int index, ValueTarget target, StyleNode parent, ComputedValue result) {
        // The parent's font-size value type selects which index each indexed child reads.
        int parentType = parent.getComputedValue(208 /*FONTSIZE*/).getValueType();
        for (; index < children.size(); index++) {
            AbstractConverter convert = children.get_Item(index);
            if (convert.isIndexed()) {
                int offset = convert.indexFor(parentType);
                // If the parent cannot resolve that index, its computed value is stored with the
                // flag true; a resolved value is stored with false.
                ComputedValue whichever = parent.resolveValue(offset, true, false);
                if (whichever == null) {
                    target.setValue((children.get_Item(index).getPropertyId() & ~0x1ff), parent.getComputedValue(offset), true);
                } else {
                    target.setValue((children.get_Item(index).getPropertyId() & ~0x1ff), whichever, false);
                }
            } else {
                ComputedValue whichever = convert.compute(parent);
                target.setValue((children.get_Item(index).getPropertyId() & ~0x1ff), whichever, true);
            }
        }
        // result is returned unchanged; the writes went to target.
        return result;
    }

}
