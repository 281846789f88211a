/*
 * Serializes a view table control object: xdata, subclass hook data, a zero, the entry count and
 * then every collected handle entry. addReferenceHandles fills the items list, separate from the
 * collection it reads, with a zero soft-pointer entry in front and one soft-ownership entry per
 * ViewTableWriter2 it finds, and stores how many it found. write depends on addReferenceHandles
 * having run first; otherwise entryCount is still 0 from the constructor and items is empty.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.bundled.vendor.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.bundled.vendor.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

import java.util.Iterator;

class ViewTableWriter extends ObjectWriterBase
  {
    private CadViewTableObject viewTable;
    private int entryCount;

    /**
     * Initializes a new instance of the {@link ViewTableWriter} class.
     * <p/> <param name="cadStream">
     *      The binary writer.</param>
     * <param name="viewTable">
     *      The view table object.</param>
     */
    public ViewTableWriter(BitBuffer cadStream, CadViewTableObject viewTable, DrawingHeader acadVersion)
	{
		// Unlike the entity writers, it takes no object in the super call; the stream is attached
		// through setStream and items starts as an empty list here.
		super(60, acadVersion);

        setStream(cadStream);
        setItems(new ItemList<IndexEntry>());
        this.viewTable = viewTable;
        this.entryCount = 0;
	}

    /**
     * Writes the object.
     */
    @Override
    public void write()
    {
        writeXData(viewTable.getXdataContainer());
        writeExtras();
        writeModularInt(0);
        // writeCounts and writeNames sit between the leading zero and the entry count, so a
        // subclass overriding them adds its data at that point; entryCount is whatever
        // addReferenceHandles last stored.
        writeCounts();
        writeNames();
        writeModularInt(entryCount);
        beforeWrite();
    }

    /**
     * Adds references to handles of the view table entries.
     * <p/> <param name="handleReferences">The list of handles.</param>
     */
    @Override
    public void addReferenceHandles(HandleEntityCollection handleReferences)
    {
        // The zero soft-pointer entry is inserted at index 0 only when no entry with that index,
        // count and offset exists yet, so repeated calls do not add a second one.
        if (getItems().find(new FuncDelegate<IndexEntry>() {

			@Override
			public boolean invoke(IndexEntry item) {
				return item.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && item.getCount() == 0 && item.getOffset() == 0;
			}
    		
    	}) == null)
        {
            IndexEntry referencingHandle = new IndexEntry();
            referencingHandle.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            referencingHandle.setCount(0);
            referencingHandle.setOffset(0L);

            getItems().insertItem(0, referencingHandle);
        }

        // Only the ViewTableWriter2 instances in the passed collection are linked; each
        // contributes its handle as offset, with countHandleBytes giving the count, appended after
        // the front entry.
        ItemList children = handleReferences.getOfType(ViewTableWriter2.class);
        Iterator iterator = children.iterator();
        try {
        	while (iterator.hasNext())
        	{
        		ViewTableWriter2 viewTableEntry = (ViewTableWriter2) iterator.next();
        		IndexEntry referencingHandle = new IndexEntry();
        		referencingHandle.setIndex(HandleCodes.SOFT_OWNERSHIP_REFERENCE);
        		referencingHandle.setCount(countHandleBytes(viewTableEntry.getHandle()));
        		referencingHandle.setOffset(viewTableEntry.getHandle());

        		getItems().addItem(referencingHandle);
        	}
        } finally {
        	if (TypeHelper.isInstanceOf(iterator, Disposable.class))
        		((Disposable) (iterator)).dispose();
        }

        // With three ViewTableWriter2 entries found, items ends as the zero entry followed by
        // three ownership entries, and entryCount becomes 3 for write.
        this.entryCount = children.size();
    }

    /**
     * Get list of referencing items.
     */
    private ItemList<IndexEntry> items;
    protected final ItemList<IndexEntry> getItems()
    {
        return items;
    }
    /**
     * Set list of referencing items.
     */
    protected final void setItems(ItemList<IndexEntry> value)
    {
		items = value;
	}

    /**
     * Writes table specific data; empty by default.
     */
    protected void writeExtras()
    {
    }

    /**
     * Writes table counts; empty by default.
     */
    protected void writeCounts()
    {
    }

    /**
     * Writes table names; empty by default.
     */
    protected void writeNames()
    {
    }

    /**
     * Writes the referencing handle entries.
     * <p/>
     */
    @Override
    protected void beforeWrite()
    {
    	Iterator iterator = getItems().iterator();
    	try {
    		while (iterator.hasNext())
    		{
    			writeEntry((IndexEntry) iterator.next());
    		}
    	} finally {
    		if (TypeHelper.isInstanceOf(iterator, Disposable.class))
    			((Disposable) (iterator)).dispose();
    	}
    }
  }
