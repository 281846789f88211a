/*
 * Groups four lazily created parts for a shape (counter, numbering resolver, indexed state and
 * page holder) and passes page loading, numbering and effect-style lookups to them. Each getter
 * creates its part on first access, so the delegating methods never get null from a getter.
 * copyState returns a new empty state when every part is absent or default. Otherwise it clones
 * the fields and duplicates each part that exists.
 */
package com.belvovio.viewer.internal.layout7;

final class ShapeState implements Cloneable
{
    private CounterItem counter;
    private NumberingStyleResolver numberingResolver;
    private IndexedState indexedState;
    private PageHolder pageHolder;

    final ContentFactory loadPage(ShapeRenderContext c) throws Exception
    {
        return getPageHolder().loadPage(c);
    }

    final Tab resolveNumbering(ShapeRenderContext c) throws Exception
    {
        return getNumberingResolver().resolveNumbering(c);
    }

    final EffectStyleList resolveEffectStyles(ResourceTable doc)
    {
        return getCounter().resolve(doc);
    }

    final ShapeState copyState()
    {
        // A state whose parts are all absent or default is copied as a new empty ShapeState, so
        // default-valued parts are dropped rather than duplicated.
        if (isDefault())
        {
            return new ShapeState();
        }
        // The clone shares field references, so each non-null part is then replaced by its own
        // duplicate.
        ShapeState s = (ShapeState)memberwiseClone();
        if (counter != null)
        {
            CounterItem st = (CounterItem)counter.duplicate();
            s.counter = st;
        }
        if (numberingResolver != null)
        {
            NumberingStyleResolver ss = (NumberingStyleResolver)numberingResolver.duplicate();
            s.numberingResolver = ss;
        }
        if (indexedState != null)
        {
            IndexedState c = (IndexedState)indexedState.duplicate();
            s.indexedState = c;
        }
        if (pageHolder != null)
        {
            PageHolder cs = (PageHolder)pageHolder.duplicate();
            s.pageHolder = cs;
        }
        return s;
    }

    final CounterItem getCounter()
    {
        if (counter == null)
        {
            counter = new CounterItem();
        }
        return counter;
    }

    final void setCounter(CounterItem value)
    {
        this.counter = value;
    }

    final NumberingStyleResolver getNumberingResolver()
    {
        if (numberingResolver == null)
        {
            numberingResolver = new NumberingStyleResolver();
        }
        return numberingResolver;
    }

    final void setNumberingResolver(NumberingStyleResolver value)
    {
        this.numberingResolver = value;
    }

    final IndexedState getIndexedState()
    {
        if (indexedState == null)
        {
            indexedState = new IndexedState();
        }
        return indexedState;
    }

    final void setIndexedState(IndexedState value)
    {
        this.indexedState = value;
    }

    final PageHolder getPageHolder()
    {
        if (pageHolder == null)
        {
            pageHolder = new PageHolder();
        }
        return pageHolder;
    }

    final void setPageHolder(PageHolder value)
    {
        this.pageHolder = value;
    }

    final boolean isDefault()
    {
        // An absent part counts as default; any present part that reports non-default makes the
        // whole state non-default.
        if (((counter != null) && !counter.isDefault()) || ((numberingResolver != null) && !numberingResolver.isDefault()) || ((indexedState != null) && !indexedState.isDefault()) || ((pageHolder != null) && !pageHolder.isDefault()))
        {
            return false;
        }
        return true;
    }

    private Object memberwiseClone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            // The class implements Cloneable, so the checked exception is wrapped in an unchecked
            // one rather than declared.
            throw new IllegalStateException(ex);
        }
    }
}
