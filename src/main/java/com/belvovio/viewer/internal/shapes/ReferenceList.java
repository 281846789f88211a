package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;
import java.util.HashMap;

class ReferenceList extends ItemList6
{
    public void addItem(FontInfo3 item)
    {
        ListUtils.add(items, item);
    }

    public FontInfo3 getItem(int index)
    {
        return items.get(index);
    }

    public void setItem(int index, FontInfo3 value)
    {
        items.set(index, value);
    }

    // external indices skip 4, so indices above 4 are stored one position lower
    FontInfo3 getItemAt(int i)
    {
        if (i < 0 || i > this.getCount())
        {
            return null;
        }
        if (i > 4)
        {
            return getItem(i - 1);
        }
        return getItem(i);
    }

    void loadFrom(CellStyle s)
    {
        appendItem(s.getItem());
    }

    void appendItem(FontInfo3 s)
    {
        s.setIndex(insertItem(s, (CopyContext) null));
    }

    /**
     * Returns the external index. A matching entry returns its existing index and nothing is
     * added. For example, with 4 items, a new item goes to position 4 and returns 5.
     */
    int insertItem(FontInfo3 fi, CopyContext options)
    {
        int index = 0;
        for (index = 0; index < this.getCount(); index++)
        {
            if (fi.matches(this.getItem(index)))
            {
                return index < 4 ? index : index + 1;
            }
        }

        index = this.getCount();
        int result = index + 1;
        if (index < 4)
        {
            result = index;
        }
        // Without copy options the item itself is stored, not a copy, and its index is not set
        // here.
        if (options == null || options.isBlank())
        {
            ListUtils.add(items, fi);
            return result;
        }

        FontInfo3 si = new FontInfo3(options.workbook.getSheets(), null, false);
        si.copyFrom(fi, options);
        si.setIndex(result);
        ListUtils.add(items, si);
        return result;
    }

    /**
     * The first four entries are compared with matches, and later ones with isSameAs under the
     * given workbook and map. If nothing matches, the item is appended.
     */
    int indexOfMatch(FontInfo3 fi, Workbook2 workbook, HashMap map)
    {
        int maxCount = 4;
        if (getCount() <= 4)
        {
            maxCount = getCount();
        }
        for (int i = 0; i < maxCount; i++)
        {
            if (fi.matches(this.getItem(i)))
            {
                return i;
            }
        }
        for (int i = 4; i < getCount(); i++)
        {
            if (fi.isSameAs(this.getItem(i), workbook, map))
            {
                return i + 1;
            }
        }
        int index = this.getCount();
        ListUtils.add(items, fi);
        return index < 4 ? index : index + 1;

    }

    void copyAll(IndexTitleElement owner, ReferenceList sst,
                 CopyContext ctx)
    {
        for (int i = 0; i < sst.getCount(); i++)
        {
            FontInfo3 si = sst.getItem(i);
            // The copy keeps the FontClass subtype and the source's index.
            FontInfo3 si2 = si instanceof FontClass ? new FontClass(
                owner, null) : new FontInfo3(
                owner, null, false);
            si2.copyFrom(si, null);
            si2.setIndex(si.getIndex());
            this.addItem(si2);
        }
    }

    static void applyRows(IndexTitleElement owner, TextBody cf,
                          int defaultRowIndex)
    {
        if (cf == null)
        {
            return;
        }
        // rewind runs before iterating, so the whole body is walked each time.
        cf.rewind();
        for (TextRun2 tr : (Iterable<TextRun2>) cf)
        {
            if (tr.getFont() != null)
            {
                FontInfo3 fi = tr.getFont();
                boolean found = true;
                FontInfo3 sst = owner.getList().getItemAt(tr.rowIndex);
                // A run whose font matches the entry at its rowIndex reuses that index. Any other
                // font is appended.
                if (sst != null && fi.matches(sst))
                {
                    found = false;
                    fi.setIndex(tr.rowIndex);
                }
                if (found)
                {
                    owner.getList().appendItem(fi);
                }
            }
            else
            {
                // Runs with no font fall back to defaultRowIndex.
                tr.rowIndex = defaultRowIndex;
            }
        }
    }

    @Override
    public Object get(int i)
    {
        return this.getItem(i);
    }
}
