/*
 * Parses one list-override group into the list state. On group start it appends a new
 * NumberingLevel, whose index is the entry count before the append. Keyword tokens then set fields
 * on that level, and child token 65 hands parsing to a ListLevelHandler for that level's list
 * level.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class ListOverrideHandler extends TableElement
{
    /**
     * Index order must match the cases in onKeyword: 0 sets legacy, 1 reads the start value and 2
     * sets overrideFormat.
     */
    private static final NameIndex overrideKeywords = new NameIndex("\\listoverridestartat", "\\levelstartat",
            "\\listoverrideformat");
    private ListLevel3 listState;
    private NumberingLevel currentOverride;

    ListOverrideHandler(Registrar host, ListLevel3 listState)
    {
        super(host);
        this.listState = listState;
    }

    @Override
    final void onGroupStart(TokenBuffer reader)
    {
        // Example: with two entries already present the new override gets level 2 and becomes the
        // third entry.
        int level = listState.getLevelEntries().getCount();
        currentOverride = new NumberingLevel(super.getSession(), level);
        listState.getLevelEntries().add(currentOverride);
    }

    @Override
    final void onKeyword(TokenBuffer reader) throws Exception
    {
        String text = reader.readString();
        switch (overrideKeywords.indexOf(text))
        {
        case 0:
            currentOverride.legacy = true;
            return;
        case 1:
            currentOverride.startAt = reader.parseInt();
            return;
        case 2:
            currentOverride.overrideFormat = true;
            return;
        default:
            // Keywords outside the three known ones go to handleUnknown.
            handleUnknown(reader);
            return;
        }
    }

    @Override
    final TableElement createChild(StringToken token)
    {
        switch (token.getValue())
        {
        case 65:
            // Relies on onGroupStart having set currentOverride first; other token values return
            // null, meaning no child handler.
            return new ListLevelHandler(host, currentOverride.getListLevel());
        default:
            return null;
        }
    }
}
