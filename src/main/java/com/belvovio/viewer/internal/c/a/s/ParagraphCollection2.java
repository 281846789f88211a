/*
 * Holds the ordered paragraphs of a TextFrame2 owner and keeps each linked back to it: add and
 * insert set the paragraph's parent collection and subscribe the collection to its changes, while
 * removeAt and clear undo both. Every structural change and every paragraph change forwarded
 * through accept goes through markModified, which bumps a revision counter and marks the owner's
 * frame format and layout dirty. Text is exposed as paragraphs joined by '\r' and can be replaced
 * wholesale by splitting on '\r' and reapplying the first old paragraph's formats. Removals and
 * text replacement are also announced to the actions registered in changeEvent.
 */
package com.belvovio.viewer.internal.c.a.s;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.c.a.s.c.util.TypeUtils;
import com.belvovio.viewer.internal.arrays2.DelegateAction;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public final class ParagraphCollection2 extends ChildObject<TextFrame2> implements Callback, ParagraphCollection {
    /**
     * The instance initializer points changeHandler at a dispatcher over this list's registered
     * actions; changeHandler has no initializer of its own, so the assignment persists.
     */
    final DelegateList<DelegateAction<RenderContextHolder>> changeEvent = new DelegateList<DelegateAction<RenderContextHolder>>() {
        {
            ParagraphCollection2.this.changeHandler = new DelegateAction<RenderContextHolder>() {
                @Override
                public void process(Object sender, RenderContextHolder args) {
                    // Null entries are skipped; each other action receives the same sender and
                    // arguments in list order.
                    for (DelegateAction<RenderContextHolder> element : items) {
                        if (element != null) {
                            element.process(sender, args);
                        }
                    }
                }
            };
        }
    };
    private static final ParagraphStyle emptyFormat = new ParagraphStyle(null);
    private final ItemList<Paragraph2> items;
    /**
     * Only '\r' separates paragraphs; Paragraph3.setText rejects it and setText splits on it.
     */
    static final char[] paragraphBreakChars = new char[]{
            '\r'};
    /**
     * Incremented by every markModified call.
     */
    private long revision;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Paragraph2 getItem(int index) {
        return items.get_Item(index);
    }

    Paragraph2 createParagraph() {
        Paragraph3 paragraph = new Paragraph3();
        add(paragraph);
        return paragraph;
    }

    @Override
    public void add(Paragraph2 value) {
        // A paragraph may belong to one collection at a time; the parent collection is set before
        // the numbering check and before it joins items.
        if (((Paragraph3) value).getParentCollection() != null) {
            throw new BaseException("Cannot add paragraph that is already added to another collection");
        }

        ((Paragraph3) value).setParentCollection(this);
        if (items.size() > 0) {
            Frame2 defaultFormat = ((Paragraph3) value).getParagraphFormat();
            // The previous paragraph is the last item as reported by the owner's paragraph
            // collection, read before the new item is added.
            Frame2 previousParagraphFormat = getOwner().getParagraphs().getItem(items.size() - 1).getParagraphFormat();
            // Continue the previous paragraph's numbering when the new one has no start value of its own.
            if (previousParagraphFormat.getNumbering().getStartValue() != -1 && defaultFormat.getNumbering().getStartValue() == -1
                    && previousParagraphFormat.getNumbering().getType() == 2 && defaultFormat.getNumbering().getType() == 2) {
                defaultFormat.getNumbering().setStartValue(previousParagraphFormat.getNumbering().getStartValue());
            }
        }

        // The paragraph is stored before it is subscribed, and the owner is marked dirty last.
        items.addItem(value);
        attachParagraph((ParagraphAttachment) value);
        markModified();
    }

    @Override
    public int addRange(ParagraphCollection value) {
        int result = getCount();
        // Returns -1 and adds nothing when the source is empty or holds one paragraph with empty
        // plain text; otherwise returns the index where the first copy lands.
        if (value.getCount() == 0 || value.getCount() == 1 && ((Paragraph3) value.getItem(0)).getPlainText().length() == 0) {
            return -1;
        }

        // Addition binds tighter than the mask, so the new count is rounded down to a multiple of
        // 16 and 16 is added: 5 existing plus 12 new gives 17 & -16 = 16, so capacity 32.
        int capacity = (items.size() + value.getCount() & - 16) + 16;
        if (capacity > items.getCapacity()) {
            items.setCapacity(capacity);
        }

        Iterator iterator = value.getEnumerator();
        try {
            while (iterator.hasNext()) {
                Paragraph3 p = (Paragraph3) iterator.next();
                // Copies are added, so source paragraphs stay in their own collection; unlike add,
                // no numbering start value is carried over.
                Paragraph3 copy = new Paragraph3(p);
                copy.setParentCollection(this);
                attachParagraph((ParagraphAttachment) copy);
                items.addItem(copy);
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        markModified();
        return result;
    }

    @Override
    public void insert(int index, Paragraph2 value) {
        // Same ownership rule as add, but the paragraph is subscribed before insertion and no
        // numbering continuation is applied.
        if (((Paragraph3) value).getParentCollection() != null) {
            throw new BaseException("Cannot insert paragraph that is already added to another collection");
        }

        ((Paragraph3) value).setParentCollection(this);
        attachParagraph((ParagraphAttachment) value);
        items.insertItem(index, value);
        markModified();
    }

    @Override
    public void clear() {
        Iterator iterator = items.getIterator();
        try {
            while (iterator.hasNext()) {
                Paragraph3 p = (Paragraph3) iterator.next();
                // Each paragraph is unlinked and unsubscribed before the list is emptied.
                p.setParentCollection(null);
                detachParagraph((ParagraphAttachment) p);
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        items.clear();
        // A null paragraph in the notification means the whole collection was cleared.
        notifyRemoved(null);
        markModified();
    }

    @Override
    public void removeAt(int index) {
        Paragraph3 p = (Paragraph3) items.get_Item(index);
        // The parent collection is cleared before removal, so indexOf for this paragraph returns
        // -1 from this point on.
        p.setParentCollection(null);
        items.removeAt(index);
        detachParagraph((ParagraphAttachment) p);
        notifyRemoved(p);
        markModified();
    }

    @Override
    public boolean contains(Paragraph2 value) {
        int index = items.indexOf(value);
        return index >= 0;
    }

    @Override
    public EntryCollection<Paragraph2> getEnumerator() {
        return items.getIterator();
    }

    int indexOf(Paragraph3 value) {
        // Reference equality on the parent collection avoids scanning items for paragraphs owned
        // elsewhere.
        return ObjectUtils.referenceEquals(this, value.getParentCollection()) ? items.indexOf(value) : -1;
    }

    void markModified() {
        ++revision;
        getOwner().frameFormat.invalidate();
        getOwner().setLayoutDirty(true);
    }

    void onParagraphChanged(Paragraph3 value) {
        markModified();
    }

    TextFrame2 getOwner() {
        return parent;
    }

    long getRevision() {
        return revision;
    }

    /**
     * Joins plain texts with '\r', for example "a" and "b" give "a\rb"; an empty collection gives
     * "".
     */
    String getText() {
        if (getCount() == 0) {
            return "";
        }

        MutableString result = new MutableString(((Paragraph3) getItem(0)).getPlainText());
        for (int i = 1; i < getCount(); ++i) {
            result.appendChar('\r');
            result.appendString(((Paragraph3) getItem(i)).getPlainText());
        }

        return result.toString();
    }

    void setText(String value) {
        // The first old paragraph and its first run's effective format, or its parent when it has
        // no runs, are saved as templates before the old items are unlinked and removed.
        Paragraph3 defaultParagraph = null;
        ParentContainer defaultRunFormat = null;
        if (getCount() > 0) {
            defaultParagraph = (Paragraph3) getItem(0);
            if (defaultParagraph.getRuns().getCount() > 0) {
                defaultRunFormat = (ParentContainer) defaultParagraph.getRuns().get(0).getEffectiveFormat();
            } else if (defaultParagraph.ensureParent() != null) {
                defaultRunFormat = (ParentContainer) defaultParagraph.getParent();
            }

            Iterator iterator = items.getIterator();
            try {
                while (iterator.hasNext()) {
                    ((Paragraph3) iterator.next()).setParentCollection(null);
                }
            } finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            items.clear();
        }

        int pos;
        // Each segment up to the next '\r' becomes a paragraph: "a\rb" gives "a" then "b", "a\r"
        // gives only "a", and "" gives none.
        for (int start = 0; start < value.length(); start = pos + 1) {
            pos = StringUtil.indexOfAny(value, paragraphBreakChars, start);
            if (pos < 0) {
                pos = value.length();
            }

            Paragraph3 p = new Paragraph3();
            p.getRuns().add(new Portion(StringUtil.substring(value, start, pos - start)));
            add((Paragraph2) p);
        }

        // An empty collection always ends with one paragraph holding one empty run.
        if (getCount() == 0) {
            add((Paragraph2) new Paragraph3());
            getItem(0).getRuns().add(new Portion(""));
        }

        // Listeners get the old first paragraph, or null when the collection had been empty.
        notifyRemoved(defaultParagraph);
        if (defaultParagraph != null) {
            Iterator iterator = getEnumerator();
            try {
                while (iterator.hasNext()) {
                    Paragraph3 p = (Paragraph3) iterator.next();
                    // Every new paragraph takes the saved paragraph format, and each of its runs
                    // takes the saved run format when one was found.
                    p.applyFormatFrom(defaultParagraph);
                    if (defaultRunFormat != null) {
                        Iterator runIterator = p.getRuns().getEnumerator();
                        try {
                            while (runIterator.hasNext()) {
                                ((Portion) runIterator.next()).getFormatInternal().copyFrom((ContextFactory) defaultRunFormat);
                            }
                        } finally {
                            if (TypeUtils.isInstanceOf(runIterator, Disposable.class)) {
                                ((Disposable) runIterator).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    @Override
    public PenDocumentRef getDocumentRef() {
        return getOwner().getDocumentRef();
    }

    @Override
    public PenContext getContext() {
        return getOwner().getContext();
    }

    private void attachParagraph(ParagraphAttachment child) {
        child.addListener(this);
    }

    private void detachParagraph(ParagraphAttachment child) {
        child.removeListener(this);
    }

    /**
     * Parent linkage comes from ChildObject; getOwner returns that parent.
     */
    ParagraphCollection2(TextFrame2 textFrame) {
        super(textFrame);
        this.items = new ItemList<>();
    }

    /**
     * Set by changeEvent's initializer; notifyRemoved does nothing while it is null.
     */
    private DelegateAction<RenderContextHolder> changeHandler;

    private void notifyRemoved(Paragraph3 paragraph) {
        if (this.changeHandler != null) {
            this.changeHandler.process(this, new RenderContextHolder(paragraph));
        }
    }

    @Override
    public void accept(Object value) {
        this.onParagraphChanged((Paragraph3) value);
    }

    @Override
    public ItemCollection getNonGenericEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
