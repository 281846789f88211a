/*
 * Writes each child node that a path matches under a source PropertyContext into a destination
 * node, using one of two dispatchers. The item dispatcher is built from the model's page bindings
 * and fills LayoutNode targets. The page dispatcher is built from the model's page items and fills
 * TreeNode2 targets. Both write methods follow the same steps on the inherited owner: create a
 * labeled counter, advance it once per matched item, then clear tokens.
 */
package com.belvovio.viewer.internal.core.engine.layout;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

abstract class ElementWriter<T> extends AbstractValueReader<T>
{
    private final LazyValue<ItemDispatcher> itemDispatcher;
    private final LazyValue<PageItemDispatcher> pageDispatcher;

    protected ElementWriter(Context context, PageModel model, PathExpression basePath)
    {
        super(context, basePath);
        
        // The page dispatcher is made by the task's getResult and read through getValue in
        // writeTree, so model.getPageItems() is read inside getResult rather than in this
        // constructor.
        this.pageDispatcher = new LazyValue<>(new ResultTask()
        {
            public PageItemDispatcher createPageDispatcher()
            {
                return new PageItemDispatcher(model.getPageItems());
            }

            @Override
            public Object getResult()
            {
                return createPageDispatcher();
            }
        });
        
        // Built the same way as the page dispatcher, but from the model's page bindings;
        // writeNodes reads it through getValue.
        this.itemDispatcher = new LazyValue<ItemDispatcher>(new ResultTask()
            {
                public ItemDispatcher createItemDispatcher()
                {
                    return new ItemDispatcher(model.getPageBindings());
                }
    
                @Override
                public Object getResult()
                {
                    return createItemDispatcher();
                }
            }
        );
    }

    protected final void writeNodes(LayoutNode destination, PropertyContext source)
    {
        MatchingIterator matchingExpressionIterator = ValueHelpers.createNode(source, StringDecoder.decode(new byte[] {}));
        // When nothing matches, the method returns before the counter is created, so clearTokens
        // is not called on that path.
        if (!matchingExpressionIterator.isFound())
        {
            return;
        }
        LabeledCounter counter = owner.createReference(StringDecoder.decode(new byte[] {}));
        for (PropertyContext itemNode : matchingExpressionIterator)
        {
            // The counter is advanced before each item is dispatched, so three matched items give
            // three increments.
            counter.increment();
            itemDispatcher.getValue().dispatch(itemNode, destination);
        }
        // Token clearing runs only after the loop, once every matched item has been dispatched.
        owner.clearTokens();
    }

    /**
     * Same steps as writeNodes, but each matched item goes through the page dispatcher into a
     * TreeNode2.
     */
    protected final void writeTree(TreeNode2 destination, PropertyContext source)
    {
        MatchingIterator matchingExpressionIterator = ValueHelpers.createNode(source, StringDecoder.decode(new byte[] {}));
        if (!matchingExpressionIterator.isFound())
        {
            return;
        }
        LabeledCounter counter = owner.createReference(StringDecoder.decode(new byte[] {}));
        for (PropertyContext itemNode : matchingExpressionIterator)
        {
            counter.increment();
            pageDispatcher.getValue().dispatch(itemNode, destination);
        }
        owner.clearTokens();
    }
}
