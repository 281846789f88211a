/*
 * Runs a processing pass over a tree of LayoutNode objects reached through a Context. reset is the
 * entry point: inside a temporary stage it calls initialize and run from the subclass, processes
 * the root page layout and then sorts the tree. computeBounds and computeLayout work post-order,
 * filling a node's date properties only after its children are done.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.common.layout6.system.lang.Disposable;

import java.util.Iterator;

abstract class TreeProcessor implements Sink<Context> {

    /**
     * Set through setContext. reset dereferences it, so a context must be assigned before reset
     * runs.
     */
    private Context context;

    abstract void initialize();

    abstract void run();

    @Override
    public final void reset() {
        // The DelegatingStage wraps the current stage. The scope returned by pushStage is closed
        // whether the four steps finish or throw.
        try( Scope ignored = getContext().pushStage( new DelegatingStage( getContext().getStage() ) ) ) {
            initialize();
            run();
            new PageLayoutProcessor().processRoot( getContext() );
            finish();
        }
    }

    /**
     * Last step of reset; by default it sorts the nodes under the root recursively.
     */
    void finish() {
        LayoutNode.sortRecursive( getContext().getRootNode() );
    }

    protected final Context getContext() {
        return context;
    }

    private void assignContext( Context value ) {
        context = value;
    }

    @Override
    public void setContext( Context value ) {
        assignContext( value );
    }

    /**
     * Computes bounds.
     */
    final void computeBounds(
            LayoutNode x ) {
        {
            final Boolean isValidBlock;
            // A node whose TYPE_34_BOOL flag is false is skipped along with its whole subtree.
            isValidBlock = x.getBoolean( FieldTypeCodes.TYPE_34_BOOL.getKey() );
            if( !(isValidBlock.booleanValue()) ) {
                return;
            }
        }
        {   // Makes sure that node's children bounds are already updated.
            final Iterator iterator = x.getChildren6().iterator();
            try {
                while( iterator.hasNext() ) {
                    computeBounds( (LayoutNode) iterator.next() );
                }
            } finally {
                // Runs in finally, so a disposable iterator is closed even if a recursive call
                // throws.
                if( TypeHelper.isInstanceOf( iterator, Disposable.class ) ) {
                    ((Disposable) iterator).close();
                }
            }
        }
        {   // Take each bound from the first filtered child after ordering the children by the matching comparator.
            final VersionedList layoutBlocks;
            // Children accepted by FlagPredicate are dropped. Index 0 is read afterwards, so at
            // least one child must remain.
            layoutBlocks = CommonUtils.filterWith( new VersionedList( x.getChildren6().snapshot() ),
                    new NotPredicate( new FlagPredicate() ) );
            {
                // Both sorts reorder the same list. TYPE_38_DATE comes from the first child under
                // SecondaryComparator and TYPE_39_DATE from the first child under
                // PrimaryComparator, which may be different children.
                layoutBlocks.sort( new SecondaryComparator() );
                x.setProperty( FieldTypeCodes.TYPE_38_DATE.getKey(),
                        ((LayoutNode) layoutBlocks.getAt( 0 )).getProperty( FieldTypeCodes.TYPE_38_DATE ).copy() );
            }
            {
                layoutBlocks.sort( new PrimaryComparator() );
                x.setProperty( FieldTypeCodes.TYPE_39_DATE.getKey(),
                        ((LayoutNode) layoutBlocks.getAt( 0 )).getProperty( FieldTypeCodes.TYPE_39_DATE ).copy() );
            }
        }
    }

    /**
     * Computes layout.
     */
    final void computeLayout(LayoutNode x) {
        {   // Makes sure that node children layout is already updated.
            final Iterator iterator = x.getChildren6().iterator();
            try {
                while (iterator.hasNext()) {
                    final LayoutNode child = (LayoutNode) iterator.next();
                    // Unlike computeBounds, this checks the flag on each child before recursing
                    // and never on the node passed in.
                    if (child.getBoolean(FieldTypeCodes.TYPE_34_BOOL.getKey()).booleanValue()) {
                        computeLayout(child);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).close();
                }
            }
        }
        {
            // Both lookups run after the loop, so they see children whose TYPE_40 and TYPE_41
            // values are already updated.
            final RangeResolver resolver = new RangeResolver(x);
            x.setProperty(FieldTypeCodes.TYPE_40_DATE.getKey(), resolver.computeResult().copy());
        }
        {
            final EarliestLookup lookup = new EarliestLookup(x);
            x.setProperty(FieldTypeCodes.TYPE_41_DATE.getKey(), lookup.findEarliestValue().copy());
        }

    }
}
