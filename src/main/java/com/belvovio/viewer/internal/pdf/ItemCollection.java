/*
 * Holds PenDocumentRef items for a ContentItemList in one GenericList, which the caller may start
 * empty, hand over, or fill from an OperatorCollection. Callers use 1-based positions, converted
 * to the list's 0-based indexes on each indexed call. iterator, size and asList all expose that
 * same list.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;

import java.util.Iterator;

public class ItemCollection extends ContentItemList {
    private GenericList<PenDocumentRef> items;
    private boolean dirty;
    private EngineObjectStore owner;


    public ItemCollection() {
        items = new GenericList<PenDocumentRef>();
    }

    /**
     * Keeps the caller's list object, so edits through either reference show in both; owner stays
     * null here.
     */
    ItemCollection(GenericList<PenDocumentRef> list) {
        items = list;
    }

    public ItemCollection(OperatorCollection operators) {
        items = new GenericList<PenDocumentRef>(ArrayUtil.wrap(operators.getOperators().toArray(new PenDocumentRef[] {})));
        // Only this constructor sets owner, so getTree returns null for collections built the
        // other two ways.
        owner = operators.getStore();
    }

    
    @Override
    public PenDocumentRef getItem(int i) {
        // Positions are 1-based: i = 1 reads index 0, while i = 0 gives index -1.
        int index = i - 1;
        return items.get_Item(index);
    }

    @Override
    public Iterator<PenDocumentRef> iterator() {
        return items.iterator();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    void setDirty(boolean value) {
        dirty = value;
    }

    @Override
    public void clearItems() {
    }

    @Override
    public void compact() {
    }

    @Override
    public void insertItem2(int i, PenDocumentRef item) {
        items.insertItem(i - 1, item);
    }

    @Override
    public void addContent(PenDocumentRef item) {
        items.addItem(item);
    }

    @Override
    public PenDocumentRef removeItemAt(int i) {
        int index = i - 1;
        PenDocumentRef item = items.get_Item(index);

        return item;
    }

    @Override
    public void removeLastItem() {
    }

    @Override
    public void deleteItemAt(int i) {
        int index = i - 1;
        items.removeAt(index);
    }

    @Override
    public void reset18() {

    }

    @Override
    public GenericList<PenDocumentRef> asList() {
        return items;
    }

    @Override
    EngineObjectStore getTree() {
        return owner;
    }
}
