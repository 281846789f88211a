/*
 * Pushes a context's pending changes through three evaluators and then commits them. writeAll
 * opens a scope over a DelegatingStage that wraps the context's stage. It runs each layout context
 * through FormulaEvaluator2 and each expression field through Calculator, then accumulates
 * ArithmeticProcessor totals for each drawable node whose TYPE_34_BOOL value is false. save runs
 * writeMetadata, which writes attribute values for expression fields and recalculates drawable
 * nodes, then runs writeAll, then commits once. The three evaluators are fields reused across
 * calls.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

final class ResourceCommitter
{
    /**
     * Supplies every collection walked here and receives each commit; set once by the constructor.
     */
    private final Context _context;
    private final FormulaEvaluator2 _itemWriter = new FormulaEvaluator2();
    private final Calculator _relationWriter = new Calculator();
    private final ArithmeticProcessor _cellWriter = new ArithmeticProcessor();

    ResourceCommitter(Context context)
    {
        _context = context;
    }

    /**
     * When withChildren is true this method commits before its scope closes; save passes false and
     * commits afterwards itself.
     */
    final void writeAll(boolean withChildren)
    {
        // try-with-resources closes the scope on normal exit and on exceptions, so all three
        // passes below run inside one scope.
        try (Scope scope = _context.beginScope(new DelegatingStage(_context.getStage())))
        {
            Iterator iterator = _context.getLayoutContexts().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    // The cast throws ClassCastException if the collection holds anything other
                    // than Cell5, which ends the pass.
                    Cell5 item = (Cell5) iterator.next();
                    _itemWriter.calculate(item);
                }
            }
            finally
            {
                // Release the iterator if it holds resources
                if (TypeHelper.is(iterator, CloseableIterator.class))
                {
                    ((CloseableIterator) iterator).dispose();
                }
            }

            // Runs only after every layout context has been calculated, so the passes keep this
            // fixed order.
            Iterator relationIterator = _context.getExpressionFields().iterator();
            try
            {
                while (relationIterator.hasNext())
                {
                    Cell4 relation = (Cell4) relationIterator.next();
                    _relationWriter.recalculate(relation);
                }
            }
            finally
            {
                if (TypeHelper.is(relationIterator, CloseableIterator.class))
                {
                    ((CloseableIterator) relationIterator).dispose();
                }
            }

            Iterator cellIterator = LayoutNode.of(_context.getDrawables()).nodeIterator();
            try
            {
                while (cellIterator.hasNext())
                {
                    LayoutNode cellNode = (LayoutNode) cellIterator.next();
                    // Nodes whose TYPE_34_BOOL value is true are skipped and get no totals.
                    if (!cellNode.getValue(FieldTypeCodes.TYPE_34_BOOL.getKey()))
                    {
                        _cellWriter.accumulateTotals(cellNode);
                    }
                }
            }
            finally
            {
                if (TypeHelper.is(cellIterator, CloseableIterator.class))
                {
                    ((CloseableIterator) cellIterator).dispose();
                }
            }

            if (withChildren)
            {
                _context.commit();
            }
        }
    }

    final void save()
    {
        // Both calls pass false so neither commits on its own; the single commit after them covers
        // metadata and values together, after both scopes have closed.
        writeMetadata(false);
        writeAll(false);
        _context.commit();
    }

    private void writeMetadata(boolean withChildren)
    {
        try (Scope scope = _context.beginScope(new DelegatingStage(_context.getStage())))
        {
            Iterator relationIterator = _context.getExpressionFields().iterator();
            try
            {
                while (relationIterator.hasNext())
                {
                    Cell4 relation = (Cell4) relationIterator.next();
                    // Each expression field is written with the value the context computes for it
                    // at this moment; in save this happens before writeAll's Calculator pass.
                    AttributeWriter.write(relation, _context.computeValue(relation));
                }
            }
            finally
            {
                if (TypeHelper.is(relationIterator, CloseableIterator.class))
                {
                    ((CloseableIterator) relationIterator).dispose();
                }
            }
            Iterator cellIterator = LayoutNode.of(_context.getDrawables()).nodeIterator();
            try
            {
                while (cellIterator.hasNext())
                {
                    LayoutNode cell = (LayoutNode) cellIterator.next();
                    // Same filter as in writeAll, so recalculateAll and accumulateTotals handle
                    // the same set of nodes.
                    if (!cell.getValue(FieldTypeCodes.TYPE_34_BOOL.getKey()))
                    {
                        _cellWriter.recalculateAll(cell);
                    }
                }
            }
            finally
            {
                if (TypeHelper.is(cellIterator, CloseableIterator.class))
                {
                    ((CloseableIterator) cellIterator).dispose();
                }
            }
            if (withChildren)
            {
                _context.commit();
            }
        }
    }
}
