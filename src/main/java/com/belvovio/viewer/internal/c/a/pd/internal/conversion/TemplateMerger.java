/*
 * Fills {{name}} placeholders in text and repeats HTML elements whose data_merge attribute holds a
 * {{#foreach ...}} directive, once per item of a data collection. Subclasses supply value and item
 * lookup, both for single names and for dotted paths. mergeTemplate finds the tokens and replaces
 * each one. mergeElement chooses a repeat strategy by tag and clones the template once per item.
 * While each clone is handed to a DataMergeProcessor, the data context is temporarily set to that
 * item, then restored. MergeList is a list whose iteration may be capped by a document hook.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.registry.EditableTuple;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.TrimmedObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.IndexerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.PropertyAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.linq.Enumerables;
import com.belvovio.viewer.internal.c.a.pd.internal.options.TemplateOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

import java.util.Iterator;

abstract class TemplateMerger {
    protected static final String DATA_MERGE_ATTRIBUTE = "data_merge";
    protected static final String FOREACH_TOKEN = "#foreach";
    protected static final String OPEN_DELIMITER = "{{";
    protected static final String CLOSE_DELIMITER = "}}";
    protected final HTMLDocument document;
    /**
     * The order matters: indexOf returns 0 for DIV, 1 and 2 for OL and UL, and 3 for TABLE, which
     * are exactly the switch cases in mergeElement.
     */
    private static final NameIndex BLOCK_TAGS = new NameIndex("DIV", "OL", "UL", "TABLE");
    private MergeOptions mergeOptions;
    private Object dataContext;

    protected TemplateMerger(final HTMLDocument document) {
        this.document = document;
        // Every merger starts from options built from a default TemplateOptions until
        // applyMergeOption replaces them.
        this.setMergeOptions(new MergeOptions(new TemplateOptions()));
    }

    @PropertyAttribute(name = "MergeOptions")
    public final MergeOptions getMergeOptions() {
        return this.mergeOptions;
    }

    @PropertyAttribute(name = "MergeOptions")
    private void setMergeOptions(final MergeOptions value) {
        this.mergeOptions = value;
    }

    public void applyMergeOption(final TemplateOptions aOptions) {
        // Replaces the options with whatever fromOptions derives from the current options and the
        // given TemplateOptions.
        this.setMergeOptions(this.getMergeOptions().fromOptions(aOptions));
    }

    public abstract void mergeText(final String text);

    @PropertyAttribute(name = "DataContext")
    public Object getDataContext() {
        return this.dataContext;
    }

    @PropertyAttribute(name = "DataContext")
    protected void setDataContext(final Object value) {
        this.dataContext = value;
    }

    protected abstract String resolveValue(final String name);

    protected abstract String resolvePathValue(final String[] path);

    protected abstract IGenericList<Object> getItems(final Object dataContext, final String rootVariable);

    protected abstract IGenericList<Object> getItemsByPath(final Object dataContext, final String[] path);

    protected final String replaceToken(final String token, final String variable, final String originalText) {
        // Looks up the single name through the subclass, then substitutes that value for the whole
        // token, delimiters included, in the text.
        return StringHelper.replace(originalText, token, this.resolveValue(variable));
    }

    protected final String replacePathToken(final String token, final String[] pathes, final String originalText) {
        // Same as replaceToken, but the value comes from resolvePathValue with the split path
        // segments.
        return StringHelper.replace(originalText, token, this.resolvePathValue(pathes));
    }

    public final String mergeTemplate(final String template) {
        // Tokens are collected once from the original template. Text inserted by a replacement is
        // therefore never scanned again for new placeholders.
        final IGenericList<String> tokens = this.findTokens(template);
        String mergedText = template;
        final Iterator<String> iterator = tokens.iterator();
        try {
            while (iterator.hasNext()) {
                final String token = iterator.next();
                // Strips the delimiters to get the variable name; for example, {{user.name}}
                // becomes user.name.
                final String variable = StringHelper.replace(StringHelper.replace(token, "{{", ""), "}}", "");
                // Splitting on dots decides the lookup: user.name gives two segments and a path
                // lookup, while name alone gives one segment and a plain lookup.
                final String[] pathes = StringHelper.split(variable, '.');
                if (pathes.length == 1) {
                    mergedText = this.replaceToken(token, variable, mergedText);
                } else {
                    mergedText = this.replacePathToken(token, pathes, mergedText);
                }
            }
            return mergedText;
        } finally {
            // The iterator is disposed even when a lookup throws.
            if (TypeHelper.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    public final void mergeElement(final DataMergeProcessor mergeProcessor, Element element, final GenericList<Element> outputList) {
        // The element must carry a data_merge attribute; its value is the directive to interpret.
        final String mergeValue = element.getAttributes().get_Item("data_merge").getValue();
        // Only values that start with {{ and contain #foreach are merged; anything else returns
        // with the element and its attribute left untouched.
        if (!StringHelper.startsWith(mergeValue, "{{") || !StringHelper.contains(mergeValue, "#foreach")) {
            return;
        }
        // Trace for {{#foreach items}}: removing "#foreach " (one space) gives {{items}}, the
        // first token is {{items}}, and stripping the delimiters gives items.
        final String variable = StringHelper.replace(StringHelper.replace(this.findTokens(StringHelper.replace(mergeValue, StringHelper.concat(new String[]{"#foreach", " "}), "")).get_Item(0), "{{", ""), "}}", "");
        final String[] pathes = StringHelper.split(variable, '.');
        Element parent = TypeHelper.as(element.getParentNode(), Element.class);
        // These defaults do nothing and are overridden per tag. injectAction runs on each clone
        // before insertion, successAction runs once after all items are inserted, and emptyAction
        // runs when there are no items.
        Action<Element> injectAction = new Action<Element>() {
            @Override
            public void invoke(final Element e) {
            }
        };
        Action<Object> successAction = new Action<Object>() {
            @Override
            public void invoke(final Object a) {
            }
        };
        Action<Object> emptyAction = new Action<Object>() {
            @Override
            public void invoke(final Object a) {
            }
        };
        // DIV repeats itself in its parent, OL/UL repeat their LI, TABLE repeats its data row
        switch (TemplateMerger.BLOCK_TAGS.indexOf(element.getTagName())) {
            // DIV: clones are appended to the DIV's own parent, and each clone drops data_merge.
            // With no items, the template DIV is added to outputList.
            case 0: {
                parent = TypeHelper.as(element.getParentNode(), Element.class);
                injectAction = new Action<Element>() {
                    @Override
                    public void invoke(final Element insertedElement) {
                        insertedElement.removeAttribute("data_merge");
                    }
                };
                final Element templateCopy = element;
                emptyAction = new Action<Object>() {
                    @Override
                    public void invoke(final Object dataContext) {
                        outputList.add(templateCopy);
                    }
                };
                break;
            }
            case 1:
            // OL and UL: the list itself is the parent, and its first LI child is the template
            // that gets cloned. After a successful merge the list loses its data_merge attribute.
            case 2: {
                parent = element;
                final Element parentCopy2 = parent;
                successAction = new Action<Object>() {
                    @Override
                    public void invoke(final Object dataContext) {
                        parentCopy2.removeAttribute("data_merge");
                    }
                };
                final Element templateCopy2 = element;
                emptyAction = new Action<Object>() {
                    @Override
                    public void invoke(final Object dataContext) {
                        outputList.add(templateCopy2);
                    }
                };
                final Element templateRow = Enumerables.first(Element.class, element.getChildren(), new AsyncFunc1<Element, Boolean>() {
                    @Override
                    public Boolean invoke(final Element x) {
                        return x.getTagName().equals("LI");
                    }
                });
                element = templateRow;
                break;
            }
            case 3: {
                final Element table = element;
                // TABLE: the template is the first row in the first TBODY that has at least one TD
                // and no TH, so header rows are never repeated.
                final Element tbody = Enumerables.firstOrDefault(element.getChildren(), new AsyncFunc1<Element, Boolean>() {
                    @Override
                    public Boolean invoke(final Element x) {
                        return x.getTagName().equals("TBODY");
                    }
                });
                final Element row = tbody == null ? null : Enumerables.firstOrDefault(tbody.getChildren(), new AsyncFunc1<Element, Boolean>() {
                    @Override
                    public Boolean invoke(final Element x) {
                        return x.getTagName().equals("TR") && Enumerables.count(x.getChildren(), new AsyncFunc1<Element, Boolean>() {
                            @Override
                            public Boolean invoke(final Element y) {
                                return y.getTagName().equals("TD");
                            }
                        }) > 0 && Enumerables.count(x.getChildren(), new AsyncFunc1<Element, Boolean>() {
                            @Override
                            public Boolean invoke(final Element y) {
                                return y.getTagName().equals("TH");
                            }
                        }) == 0;
                    }
                });
                // If no TBODY or no such row exists, element stays the TABLE and parent stays the
                // table's parent. The whole table is then repeated as siblings, and successAction
                // keeps its no-op default.
                if (row != null) {
                    parent = tbody;
                    successAction = new Action<Object>() {
                        @Override
                        public void invoke(final Object dataContext) {
                            table.removeAttribute("data_merge");
                        }
                    };
                    element = row;
                }
                final Element templateCopy3 = element;
                emptyAction = new Action<Object>() {
                    @Override
                    public void invoke(final Object parentObj) {
                        Element tableElement;
                        // Walks up from the template to its TABLE. When no data row was found the
                        // template is the table itself, so the loop stops at once.
                        for (tableElement = templateCopy3; !tableElement.getTagName().equals("TABLE"); tableElement = tableElement.getParentElement()) {}
                        // With RemoveTableHeaderIfEmpty the whole table goes to outputList.
                        // Otherwise only the TD cells of the data row that still contain {{ are
                        // emptied, so the header and row remain. If there is no data row and the
                        // option is off, nothing changes.
                        if (TemplateMerger.this.getMergeOptions().getRemoveTableHeaderIfEmpty()) {
                            outputList.add(tableElement);
                        } else if (row != null) {
                            final Iterator cells = Enumerables.where(Element.class, row.getChildren(), new AsyncFunc1<Element, Boolean>() {
                                @Override
                                public Boolean invoke(final Element x) {
                                    return x.getTagName().equals("TD");
                                }
                            }).iterator();
                            while (cells.hasNext()) {
                                final Element node = (Element) cells.next();
                                if (node.getTextContent().contains("{{")) {
                                    node.setInnerHTML("");
                                }
                            }
                        }
                    }
                };
                break;
            }
            default: {
                // Any other tag is not repeated; only the directive attribute is removed.
                element.removeAttribute("data_merge");
                return;
            }
        }
        IGenericList<Object> items;
        if (pathes.length == 1) {
            // A single name such as items uses getItems, while a dotted path such as order.lines
            // goes to getItemsByPath.
            items = this.getItems(this.getDataContext(), variable);
        } else {
            items = this.getItemsByPath(this.getDataContext(), pathes);
        }
        // A null or empty collection takes the emptyAction branch, and the template stays in the
        // tree.
        if (items != null && items.size() > 0) {
            // Saved so that the outer context can be restored once every item has been merged.
            final Object current = this.getDataContext();
            final Iterator<Object> iterator = items.iterator();
            try {
                while (iterator.hasNext()) {
                    // The context is switched before cloning, so the processor receives each item
                    // both through getDataContext and as its argument.
                    this.setDataContext(iterator.next());
                    // Each clone is deep-copied from the unmerged template. This works because the
                    // template stays in the tree until after the loop.
                    final Element elementCopy = TypeHelper.as(element.cloneNode(true), Element.class);
                    injectAction.invoke(elementCopy);
                    // appendChild adds at the end of parent, so clones appear in item order after
                    // all existing children, not at the template's position.
                    parent.appendChild(elementCopy);
                    mergeProcessor.mergeElement(elementCopy, this.getDataContext());
                }
            } finally {
                if (TypeHelper.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            // This step is reached only if the loop completes; an exception from the processor
            // leaves the item as the data context.
            this.setDataContext(current);
            // The original template is removed only after all clones exist, because each clone was
            // copied from it.
            parent.removeChild(element);
            successAction.invoke(this);
        }
        else {
            emptyAction.invoke(this);
        }
    }

    /**
     * Collects each {{...}} substring, delimiters included. For example, "Hi {{a}} or {{b.c}}"
     * yields {{a}} and {{b.c}}.
     */
    private IGenericList<String> findTokens(final String text) {
        int startIx = 0;
        final GenericList<String> tokens = new GenericList<String>();
        while (true) {
            startIx = StringHelper.indexOf(text, "{{", startIx);
            if (startIx < 0) {
                break;
            }
            // The search for }} starts at the opening delimiter, so {{}} yields the token {{}}
            // with an empty variable.
            final int endIx = StringHelper.indexOf(text, "}}", startIx);
            if (endIx < 0) {
                // An opening {{ without a later }} makes the whole template malformed.
                throw new FormatException(StringHelper.concat(new String[] { "Template is malformed: ", text }));
            }
            tokens.addItem(StringHelper.substring(text, startIx, endIx - startIx + "}}".length()));
            // Scanning resumes just after the first closing brace. For example, {{x{{y}} produces
            // the single token {{x{{y}}, because the closing }} is found after the inner {{.
            startIx = endIx + 1;
        }
        return tokens;
    }


    /**
     * Delegates all storage and lookup to an internal GenericList; only iteration differs, because
     * it goes through FilteredIterator with the owner document.
     */
    protected static class MergeList<T> implements IGenericList<T>
    {
        private final Document owner;
        private GenericList<T> items;
        public MergeList(Document owner) {
            this.items = new GenericList<T>();
            this.owner = owner;
        }

        @Override
        public final Enumerator<T> iterator()
        {
            // Each call builds a new FilteredIterator, so the document hook is consulted again on
            // every iteration.
            return new FilteredIterator(this.items, this.owner);
        }

        @Override
        public final void addItem(T item)
        {
            this.items.addItem(item);
        }

        @Override
        public final void clear()
        {
            this.items.clear();
        }

        @Override
        public final boolean containsItem(T item)
        {
            return this.items.containsItem(item);
        }

        @Override
        public final void copyToTArray(T[] array, int arrayIndex)
        {
            this.items.copyToTArray(array, arrayIndex);
        }

        @Override
        public final boolean removeItem(T item)
        {
            return this.items.removeItem(item);
        }
        @Override
        @PropertyAttribute(name = "Count")
        public final int size() {
            return this.items.size();
        }

        @Override
        @PropertyAttribute(name = "IsReadOnly")
        public final boolean isReadOnly() {
            // The list always reports itself as writable, and all mutators pass straight through
            // to the inner list.
            return false;
        }

        @Override
        public final int indexOfItem(T item)
        {
            return this.items.indexOf(item);
        }

        @Override
        public final void insertItem(int index, T item)
        {
            this.items.insertItem(index, item);
        }

        @Override
        public final void removeAt(int index)
        {
            this.items.removeAt(index);
        }
        @Override
        @IndexerAttribute(name = "Item")
        public final T get_Item(int index) {
            return this.items.get_Item(index);
        }
        @Override
        @IndexerAttribute(name = "Item")
        public final void set_Item(int index, T value) {
            this.items.set_Item(index, value);
        }

        private class FilteredIterator implements Enumerator<T>
        {
            private Enumerator<T> enumerator;
            private int remaining;

            /**
             * The hook is fetched from TrimmedObjectStore by key and called with the document and
             * a (true, 0) tuple it may change. The source iterator is obtained before the returned
             * disposable is released.
             */
            public FilteredIterator(Enumerable<T> source, Document document) {
                // The document hook may cap how many items are enumerated; -1 means no limit
                EditableTuple flag = new EditableTuple<>(true, 0);

                final IDisposable disposable = (IDisposable) ((AsyncFunc2) TrimmedObjectStore.lookup("Func3<Document, EditableTuple<Boolean, Integer>, IDisposable>"))
                        .invoke(document, flag);
                try {
                    this.enumerator = source.iterator();
                }
                finally {
                    if (disposable != null) {
                        disposable.dispose();
                    }
                }

                // The tuple is read after the hook's disposable is released. If its first value is
                // still true there is no cap; otherwise its second value is the cap.
                if (!(Boolean) flag.getFirst())
                    this.remaining = (Integer) flag.getSecond();
                else
                    this.remaining = -1;
            }

            @Override
            public final void dispose()
            {
                // Disposal passes through to the source enumerator.
                this.enumerator.dispose();
            }

            @Override
            public final boolean hasNext()
            {
                // The budget is spent per hasNext call, not per next. With remaining 2, the third
                // hasNext returns false; calling hasNext twice for one item uses two units.
                if (this.remaining == 0) {
                    return false;
                }
                // With no cap, remaining starts at -1 and only moves further below zero, so the
                // zero check never stops the iteration.
                remaining--;
                return this.enumerator.hasNext();
            }

            @Override
            public final void reset()
            {
                // Only the source enumerator is reset; remaining keeps its current count.
                this.enumerator.reset();
            }
            @Override
            @PropertyAttribute(name = "Current")
            public final T next()
            {
                // Fetching an item does not touch the remaining budget.
                return this.enumerator.next();
            }
            @Override
            @PropertyAttribute(name = "Current")
            public void remove() {
                // Removal through the iterator is not supported; the list's own removeItem and
                // removeAt are used instead.
                throw new UnsupportedOperationException();
            }
        }
    }
}
