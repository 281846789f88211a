/*
 * Presents a TrueTypeFont through a wrapper that has the same font data and a copy of its table
 * set. Name, style, descriptor and font info are delegated to the wrapped font. Glyph keys live in
 * an observable list, and the listener callbacks copy every add, remove and clear into
 * keyDictionary, keyed by glyph index. The dictionary stays read-only except during those updates.
 * getDrawingObject returns a result only for keys currently in the list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.util.EventHandlerMethod;

class LazyTableWrapper extends TrueTypeFont implements ItemAddedListener, ItemRemovedListener, ItemsClearedListener, DeferredFont
{
    private TrueTypeFont font;
    private ObservableItemList observers;
    private IntegerDictionary keyDictionary;
    private Object lock = new Object();
    private boolean attached;

    LazyTableWrapper(TrueTypeFont font)
    {
        // The super call must come first, so attach runs next and sets font before any listener or
        // table rebinding can reach it.
        super(font.getFontData(), TrueTypeFont3.copy(font.getFontTables()));
        attach(font);

        observers = new ObservableItemList();
        observers.addListeners.add(this);
        observers.removeListeners.add(this);
        observers.clearListeners.add(this);

        keyDictionary = new IntegerDictionary();

        // The dictionary starts read-only. Only the three listener callbacks make it writable, and
        // each one locks it again afterward.
        keyDictionary.makeReadOnly();

        ((FontBoundGlyfTable) getFontTables().getGlyf()).setFont(this);
        ((FontBoundLocaTable) getFontTables().getLoca()).attachFont(this);
    }

    @Override
    public String getName()
    {
        return font.getName();
    }

    @Override
    public String getFamilyName()
    {
        return font.getFamilyName();
    }

    @Override
    public int getStyle()
    {
        return font.getStyle();
    }

    @Override
    public String getFullName()
    {
        return font.getFullName();
    }

    @Override
    public FontDescriptor2 getDescriptor()
    {
        return font.getDescriptor();
    }

    @Override
    public FontInfo getFontInfo()
    {
        return font.getFontInfo();
    }

    @Override
    public ObservableItemList getGlyphKeys()
    {
        return observers;
    }

    IntegerDictionary getKeyDictionary()
    {
        return keyDictionary;
    }

    @Override
    public FontProgram getSourceFont()
    {
        // We have an attached font, what we want to access the information that is now being
        // lazy-loaded
        return requireFont();
    }

    /**
     * Returns null for any key that is not in the observable list. Otherwise it uses the base
     * class lookup.
     */
    @Override
    public DrawingObject getDrawingObject(Paint2 key)
    {
        // Only return it if we have it
        if (getGlyphKeys().containsItem(key))
        {
            return super.getDrawingObject(key);
        }
        else
        {
            return null;
        }
    }

    /**
     * Throws NotSupportedException4 when no font is attached. The flag is checked a second time
     * under the lock before throwing.
     */
    private FontProgram requireFont()
    {
        if (!attached)
        {
            synchronized(lock)
            {
                if (!attached)
                {
                    throw new NotSupportedException4();
                }
            }
        }
        return font;
    }

    void attach(TrueTypeFont font)
    {
        this.font = font;
        attached = true;
    }

    @Override
    @EventHandlerMethod
    public void onItemsCleared(Object sender)
    {
        // The finally block makes the dictionary read-only again even if clearing it throws.
        try
        {
            keyDictionary.makeWritable();
            keyDictionary.clear();
        }
        finally
        {
            keyDictionary.makeReadOnly();
        }
    }

    @Override
    @EventHandlerMethod
    public void onItemRemoved(Object sender, ItemEventArgs e)
    {
        try
        {
            keyDictionary.makeWritable();
            // The entry is removed by the item's glyph index, cast to int.
            keyDictionary.removeItemByKey((int) getGlyphIndex(e.item));
        }
        finally
        {
            keyDictionary.makeReadOnly();
        }
    }

    @Override
    @EventHandlerMethod
    public void onItemAdded(Object sender, ItemEventArgs e)
    {
        try
        {
            keyDictionary.makeWritable();
            // The item's glyph index, cast to int, is the only value passed to addPair.
            keyDictionary.addPair((int) getGlyphIndex(e.item));
        }
        finally
        {
            keyDictionary.makeReadOnly();
        }

    }
}
