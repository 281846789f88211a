/*
 * Computes start and end values for the layout nodes of the current step and keeps the root node
 * and context in step with them. finishItems drives the pass: collectItems gives every visible row
 * calculated values and lays out the root, a ConstraintSolver is initialized over the step's
 * nodes, and processItems then rebuilds the inherited itemsByIndex index and runs a second row
 * pass. prepareItems seeds the root from the context entries for tagKeyDate13 and tagKeyDate14,
 * and finishItems writes the root's final start back under tagKeyDate13. itemsByIndex holds, by
 * ID, the nodes whose start and end are settled; processRowSecond and hasDependents read it, so
 * results depend on the order in which nodes are indexed.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

class CalcPass extends AbstractItemProcessor
{
    /**
     * Sends each visible node to processRow, last node first. The root is laid out only after
     * every row has its start and end.
     */
    private void collectItems()
    {
        VersionedList<LayoutNode> items = new VersionedList<LayoutNode>( getCurrentStep().getNodes() );
        // Visit the nodes in reverse order
        items.reverse();
        iterateVisible( items, new AbstractItemProcessor.ItemVisitor()
        {
            @Override
            public String getDelegateId()
            {
                // The id is built from this visitor instance's identity hash code, so it is tied
                // to this particular visitor object.
                return System.identityHashCode( this ) + StringDecoder.decode( new byte[] {} );
            }

            @Override
            public void visitItem( LayoutNode parentNode )
            {
                processRow( parentNode );
            }
        } );
        NodeLayout.layoutNode( getContext().getRootNode(), false, true );
    }

    /**
     * Rebuilds itemsByIndex in three stages. Visible nodes are indexed first, then ready nodes
     * that are not hidden leaves, and finally the remaining visible rows are offered to
     * processRowSecond.
     */
    private void processItems()
    {
        // Clearing the index first stops entries from an earlier run from making processRowSecond
        // or hasDependents treat nodes as already settled.
        itemsByIndex.clear();
        // Both filtered loops read from this same list, so they see the same set of nodes.
        VersionedList<LayoutNode> entersorExitsersToAdd = new VersionedList<LayoutNode>( getItems() );
        Iterator iterator = CommonUtils.<LayoutNode> filterWith( entersorExitsersToAdd, new VisiblePredicate() )
                .iterator();
        try
        {
            while ( iterator.hasNext() )
            {
                LayoutNode node = ( LayoutNode ) iterator.next();
                // A zero-duration node is indexed with its start and end unchanged. A node with no
                // links, or with a link to a ready node, is reset to its initial start and end
                // before it is indexed.
                if ( DateValue.isSameDate( node.getAccessor( FieldTypeCodes.DURATION ), DateValue.ZERO ) )
                    itemsByIndex.addItem( node.getDimension( FieldTypeCodes.ID.getCode() ), node );
                else if ( node.getDimension( FieldTypeCodes.LINK_COUNT.getCode() ).intValue() == 0
                        || isCollectionRef( node ) )
                {
                    node.setAttribute( FieldTypeCodes.START.getCode(),
                            node.getAccessor( FieldTypeCodes.INITIAL_START ).toValue() );
                    node.setAttribute( FieldTypeCodes.END.getCode(),
                            node.getAccessor( FieldTypeCodes.INITIAL_END ).toValue() );
                    itemsByIndex.addItem( node.getDimension( FieldTypeCodes.ID.getCode() ), node );
                }
            }
        }
        finally
        {
            // The finally block disposes a closeable iterator even when the loop throws.
            if ( TypeHelper.isOfType( iterator, CloseableIterator.class ) )
                ( ( CloseableIterator ) iterator ).dispose();
        }
        Iterator filtered = CommonUtils.<LayoutNode> filterWith(
                CommonUtils.<LayoutNode> filterWith( entersorExitsersToAdd, new ReadyStateFilter() ),
                new HiddenLeafFilter() ).iterator();
        try
        {
            while ( filtered.hasNext() )
            {
                LayoutNode node = ( LayoutNode ) filtered.next();
                // A node indexed by the first loop is skipped here, so it keeps the values and
                // index entry it already got.
                if ( itemsByIndex.containsKey( node.getDimension( FieldTypeCodes.ID.getCode() ) ) )
                    continue;
                // Only nodes with a negative duration are reset to their initial start and end.
                // Every other node passing both filters is indexed with its current values.
                if ( DateValue.isBefore( node.getAccessor( FieldTypeCodes.DURATION ), DateValue.ZERO ) )
                {
                    node.setAttribute( FieldTypeCodes.START.getCode(),
                            node.getAccessor( FieldTypeCodes.INITIAL_START ).toValue() );
                    node.setAttribute( FieldTypeCodes.END.getCode(),
                            node.getAccessor( FieldTypeCodes.INITIAL_END ).toValue() );
                }
                itemsByIndex.addItem( node.getDimension( FieldTypeCodes.ID.getCode() ), node );
            }
        }
        finally
        {
            if ( TypeHelper.isOfType( filtered, CloseableIterator.class ) )
                ( ( CloseableIterator ) filtered ).dispose();
        }
        // This pass runs after both loops, so processRowSecond and hasDependents can see every
        // node indexed above.
        iterateVisible( getCurrentStep().getNodes(), new AbstractItemProcessor.ItemVisitor()
        {
            @Override
            public String getDelegateId()
            {
                return System.identityHashCode( this ) + StringDecoder.decode( new byte[] {} );
            }

            @Override
            public void visitItem( LayoutNode parentNode )
            {
                processRowSecond( parentNode );
            }
        } );
    }

    /**
     * Seeds the root's start and end from the context. finishItems later overwrites the
     * tagKeyDate13 entry with the root's computed start.
     */
    @Override
    protected void prepareItems()
    {
        getContext().getRootNode().setAttribute( FieldTypeCodes.START.getCode(),
                getContext().getAccessor( KeyTags.tagKeyDate13 ).toValue() );
        getContext().getRootNode().setAttribute( FieldTypeCodes.END.getCode(),
                getContext().getAccessor( KeyTags.tagKeyDate14 ).toValue() );
    }

    /**
     * Returns true only when the node has an overflow table and the search over that table finds a
     * Link whose end passes ReadyStateFilter.isReady.
     */
    private static boolean isCollectionRef( LayoutNode node )
    {
        if ( !node.hasOverflowB() )
            return false;
        Link ex = ( Link ) CommonUtils.firstMatchWith( Link.class, node.getOverflowTable().entries(),
                new Predicate()
                {
                    public boolean isReadyLink( Link link )
                    {
                        return ReadyStateFilter.isReady( link.getEnd() );
                    }

                    @Override
                    public boolean accept( Object t )
                    {
                        return isReadyLink( ( Link ) t );
                    }
                } );
        return ex != null;
    }

    /**
     * The order matters. Rows get calculated values and the root is laid out before the solver is
     * built. The solver is initialized before processItems settles the final values. The step is
     * then finished, the root is laid out again with both flags false, and its start is published
     * to the context.
     */
    @Override
    protected void finishItems()
    {
        collectItems();
        ConstraintSolver builder = new ConstraintSolver();
        builder.setContext( getContext() );
        builder.setIndexList( new VersionedList<LayoutNode>( getCurrentStep().getNodes() ) );
        builder.initialize();
        processItems();
        getCurrentStep().finish();
        NodeLayout.layoutNode( getContext().getRootNode(), false, false );
        getContext().put( KeyTags.tagKeyDate13.getCode(),
                getContext().getRootNode().getAccessor( FieldTypeCodes.START ).toValue() );
    }

    /**
     * Zero-duration rows are left untouched. Any other row gets CALCULATED_START and
     * CALCULATED_END, which are then mirrored into START and END.
     */
    private void processRow( LayoutNode currentRow )
    {
        if ( DateValue.isSameDate( currentRow.getAccessor( FieldTypeCodes.DURATION ), DateValue.ZERO ) )
            return;
        // Rows in the default unit whose size is not automatic get a default item before their
        // bounds are computed.
        if ( EnumValue.isSameUnit( currentRow.getDimension( FieldTypeCodes.UNIT.getCode() ).getValue(),
                EnumValue.DEFAULT_UNIT )
                && !currentRow.getDimension( FieldTypeCodes.SIZE.getCode() ).isAuto() )
            currentRow.createDefaultItem();
        // For a fully locked row, the end comes from the current item's END, resolved against the
        // row and scaled by the row's SCALE. The start comes from the maximum crossing measured
        // from that end. crossPoint therefore has to be computed after origin.
        if ( currentRow.allLockedB() )
        {
            DateValue origin = RangeCalc
                    .resolveEdge( currentRow, getCurrentItem().getAccessor( FieldTypeCodes.END ).toValue() ).scale(
                            currentRow.getDimension( FieldTypeCodes.SCALE.getCode() ).getValue().toDimension() ).toValue();
            DateValue crossPoint = PathSolver2.computeMaximumCrossing( currentRow, origin.toValue() ).toValue();
            currentRow.setAttribute( FieldTypeCodes.CALCULATED_END.getCode(), origin.toValue() );
            currentRow
                    .setAttribute( FieldTypeCodes.END.getCode(), currentRow.getAccessor( FieldTypeCodes.CALCULATED_END ).toValue() );
            currentRow.setAttribute( FieldTypeCodes.CALCULATED_START.getCode(),
                    RangeCalc.resolveBoundary( currentRow, crossPoint.toValue() ).toValue() );
            currentRow
                    .setAttribute( FieldTypeCodes.START.getCode(), currentRow.getAccessor( FieldTypeCodes.CALCULATED_START ).toValue() );
            return;
        }
        // An unlocked row takes its range from its inner bounds, with both the low end and the
        // high end scaled by the row's SCALE.
        RangeCalc.Extent nodeExtent = RangeCalc.computeInnerBounds( currentRow ).copy();
        currentRow.setAttribute( FieldTypeCodes.CALCULATED_START.getCode(),
                nodeExtent.getLow().scale(
                        currentRow.getDimension( FieldTypeCodes.SCALE.getCode() ).getValue().toDimension() ).toValue() );
        currentRow
                .setAttribute( FieldTypeCodes.START.getCode(), currentRow.getAccessor( FieldTypeCodes.CALCULATED_START ).toValue() );
        currentRow.setAttribute( FieldTypeCodes.CALCULATED_END.getCode(), nodeExtent.getHigh().scale(
                currentRow.getDimension( FieldTypeCodes.SCALE.getCode() ).getValue().toDimension() ).toValue() );
        currentRow
                .setAttribute( FieldTypeCodes.END.getCode(), currentRow.getAccessor( FieldTypeCodes.CALCULATED_END ).toValue() );
        // For a single-root row with a cell, the new start and end are also copied into that cell,
        // and the cell's render origin is moved to the new start.
        if ( currentRow.isSingleRoot() )
        {
            Cell5 parentCell = currentRow.getItems().getCell();
            if ( parentCell != null )
            {
                parentCell.setCellValue( DateValue.class, CellType.START.getCode(),
                        currentRow.getAccessor( FieldTypeCodes.START ).toValue() );
                parentCell.setCellValue( DateValue.class, CellType.END.getCode(),
                        currentRow.getAccessor( FieldTypeCodes.END ).toValue() );
                parentCell.setRenderOrigin( currentRow.getAccessor( FieldTypeCodes.START ).toValue() );
            }
        }
    }

    /**
     * Recomputes START and END for a row that is not yet indexed, then indexes it. Rows with a
     * LINK_COUNT of zero are skipped. Rows with no link to a ready node are recomputed only when
     * hasDependents finds a linked node that is already indexed. For example, a row with
     * LINK_COUNT 2, no ready link, and one link end already indexed gets recomputed and indexed.
     * If neither link end is indexed, the row keeps its values and stays out of the index.
     */
    private void processRowSecond( LayoutNode currentRow )
    {
        if ( itemsByIndex.containsKey( currentRow.getDimension( FieldTypeCodes.ID.getCode() ) ) )
            return;
        if ( currentRow.getDimension( FieldTypeCodes.LINK_COUNT.getCode() ).intValue() == 0 )
            return;
        if ( !isCollectionRef( currentRow ) )
            if ( currentRow.getDimension( FieldTypeCodes.LINK_COUNT.getCode() ).intValue() != 0 && !hasDependents( currentRow ) )
                return;
            else if ( currentRow.getDimension( FieldTypeCodes.LINK_COUNT.getCode() ).intValue() == 0 )
            {
                currentRow.setAttribute( FieldTypeCodes.START.getCode(),
                        currentRow.getAccessor( FieldTypeCodes.INITIAL_START ).toValue() );
                currentRow.setAttribute( FieldTypeCodes.END.getCode(),
                        currentRow.getAccessor( FieldTypeCodes.INITIAL_END ).toValue() );
                itemsByIndex.addItem( currentRow.getDimension( FieldTypeCodes.ID.getCode() ), currentRow );
                return;
            }
        // Unlike processRow, this writes START and END directly and leaves CALCULATED_START and
        // CALCULATED_END as processRow set them.
        RangeCalc.Extent extent = RangeCalc.computeInnerBounds( currentRow ).copy();
        currentRow.setAttribute( FieldTypeCodes.START.getCode(), extent.getLow().scale(
                currentRow.getDimension( FieldTypeCodes.SCALE.getCode() ).getValue().toDimension() ).toValue() );
        currentRow.setAttribute( FieldTypeCodes.END.getCode(), extent.getHigh().scale(
                currentRow.getDimension( FieldTypeCodes.SCALE.getCode() ).getValue().toDimension() ).toValue() );
        itemsByIndex.addItem( currentRow.getDimension( FieldTypeCodes.ID.getCode() ), currentRow );
    }

    /**
     * Returns true when any link in the row's overflow view ends at a node whose ID is already in
     * itemsByIndex. The answer therefore depends on which rows processItems and earlier visits
     * have indexed. The finally block also disposes the iterator on the early return.
     */
    private boolean hasDependents( LayoutNode currentRow )
    {
        if ( !currentRow.hasOverflowB() )
            return false;
        Iterator iterator = currentRow.getOverflowView().iterator();
        try
        {
            while ( iterator.hasNext() )
            {
                Link link = ( Link ) iterator.next();
                if ( itemsByIndex.containsKey( link.getEnd().getDimension( FieldTypeCodes.ID.getCode() ) ) )
                    return true;
            }
            return false;
        }
        finally
        {
            if ( TypeHelper.isOfType( iterator, CloseableIterator.class ) )
                ( ( CloseableIterator ) iterator ).dispose();
        }
    }
}
