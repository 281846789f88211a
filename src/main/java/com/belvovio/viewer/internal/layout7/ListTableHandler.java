/*
 * Handles the RTF list-table groups. Entering group 62 creates a TreeNode2, and control words such
 * as \listid and \listtemplateid fill it. Text in groups 63 and 64 sets its name and may create a
 * list style, and leaving group 62 adds the list to the session's font table. Group 71 toggles the
 * host's in-table flag on entry and exit. \liststyleid values are gathered in listOverrides and
 * resolved only when group 61 closes, after the lists have been added, while nested groups are
 * routed through childHandler.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.PrCache;
import com.belvovio.viewer.internal.core.model.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class ListTableHandler extends ContextHandler
{
    /**
     * Maps a list index to the list style created for it; shared with the caller, with at most one
     * style per index.
     */
    private PrCache<Style> styleMap;
    /**
     * Maps a \liststyleid value to the list that declared it; resolved in onExit.
     */
    private PrCache<TreeNode2> listOverrides;
    /**
     * The list being filled; control words and text assume group 62 was entered first.
     */
    private TreeNode2 currentList;
    private static final NameIndex LIST_KEYWORDS = new NameIndex("\\listid", "\\listtemplateid", "\\listsimple", "\\listhybrid",
	            "\\listrestarthdn", "\\liststyleid");

    ListTableHandler(Registrar registrar, PrCache<Style> styles)
    {
        super(registrar);
        this.styleMap = styles;
        this.listOverrides = new PrCache<TreeNode2>();
    }
    
    @Override
    final void onEnter(TokenBuffer token)
    {
        switch (this.getDocument().getValue())
        {
            case 62:
            {
                this.currentList = new TreeNode2(this.getSession());
                break;
            }
            case 71:
            {
                this.host.setInTable(true);
                break;
            }
        }
    }
    
    @Override
    final void onExit()
    {
        // Returns right after adding the list; the override pass below runs only for group 61.
        if (this.getDocument().getValue() == 62)
        {
            this.getSession().getFontTable().add(this.currentList);
            return;
        }
        else if (this.getDocument().getValue() == 71)
        {
            this.host.setInTable(false);
        }
        
        if (this.getDocument().getValue() != 61)
        {
            return;
        }
        
        PrCache.Cursor cursor = this.listOverrides.entries();
        while (cursor.moveNext())
        {
            // Each list that named a style id takes the relation of the list the session table
            // returns for that id.
            int id = cursor.getKey();
            TreeNode2 source = this.getSession().getFontTable().get(id);
            TreeNode2 target = (TreeNode2)cursor.getValue();
            target.setRelation(source.getRelation());
        }
        
    }
    
    @Override
    final void onControlWord(TokenBuffer token) throws Exception
    {
        switch (LIST_KEYWORDS.indexOf(token.readString()))
        {
            case 0:
            {
                this.currentList.setIndex(token.parseInt());
                return;
            }
            case 1:
            {
                this.currentList.setOffset(token.parseInt());
                return;
            }
            case 2:
            {
                // \listsimple gives depth 0 when the token has a non-zero tail and 1 otherwise,
                // while \listhybrid always gives 2.
                this.currentList.setDepth(token.hasNonZeroTail() ? 0 : 1);
                return;
            }
            case 3:
            {
                this.currentList.setDepth(2);
                return;
            }
            case 4:
            {
                this.currentList.setHidden(true);
                return;
            }
            case 5:
            {
                this.listOverrides.set(token.parseInt(), this.currentList);
                return;
            }
            default:
            {
                // Words outside LIST_KEYWORDS go to finish.
                this.finish(token);
                break;
            }
        }
    }
    
    @Override
    final void onTextValue(TokenBuffer token)
    {
        switch (this.getDocument().getValue())
        {
            case 63:
            {
                this.currentList.setName(StringUtil.trim(token.getTextWithoutSemicolon()));
                break;
            }
            case 64:
            {
                String text;
                // A style is created only for a non-empty name and only if none exists for this
                // list's index, so the first one wins; \listid must already have set the index.
                if (StringUtils.hasText(text = StringUtil.trim(token.getTextWithoutSemicolon())) && !this.styleMap.containsKey(this.currentList.getIndex()))
                {
                    this.addListStyle(text);
                }
                break;
            }
        }
    }

    private void addListStyle(String styleName)
    {
        Style style = Style.createByType(4);
        String normalizedName;
        // The style is named from the normalized text, based on style index 12 and added to the
        // page list before its index is stored on the list.
        ContentParser.applyStyle(normalizedName = ColorParser3.normalizeName(styleName), this.getSession().getPageList(), false, true, false, style);
        style.setBasedOnIndex(12);
        this.getSession().getPageList().add(style, null);
        this.currentList.setRelation(style.getStyleIndex());
        this.styleMap.put(this.currentList.getIndex(), style);
    }
    
    @Override
    final ContextHandler childHandler(NamedValue2 token)
    {
        // Groups 62, 63, 64, 71 and 100 stay with this handler, 65 gets a ListItemHandler over the
        // current list's items, 103 gets a SectionFinalizer, and any other group gets null.
        switch (token.getValue())
        {
            case 62:
            case 63:
            case 64:
            case 71:
            case 100:
            {
                return this;
            }
            case 65:
            {
                return new ListItemHandler(this.host, this.currentList.getItems());
            }
            case 103:
            {
                return new SectionFinalizer(this.host);
            }
            default:
            {
                return null;
            }
        }
    }
}
