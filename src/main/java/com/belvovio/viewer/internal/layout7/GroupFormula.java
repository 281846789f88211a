package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

/**
 * Represents a css rule that is composed of others (margin, padding, font, border, ...)
 */
abstract class GroupFormula extends NamedRule
{
    /**
     * Creates an instance of the rule
     * @param name Name of the rule
     * @param compatible Compatibility flag passed to the base rule
     */
    protected GroupFormula(String name, boolean compatible)
    {
        super(name, compatible);
    }
    
    /**
     * Evaluates the group rule
     * @param value Rule input
     * @param important Treat the declarations as important
     * @param query Flag passed on when building the group
     * @return An array of declarations that belong to or can assemble the group, or null if there are none
     */
    @Override
    final StyleDeclarations evaluate(CssValueList value, boolean important, boolean query)
    {
        // An empty list returns before the keyword checks, because those read getItem(0).
        if (value.getLength() == 0)
        {
            return null;
        }
        
        StyleDeclarations result;
        // "initial" expands to the absolute declarations of every child, but only when it is the
        // only value in the list.
        if (value.getLength() == 1 && value.getItem(0).matches(CssValue.INITIAL))
        {
            // initial
            ItemList8 pairs = new ItemList8();
            for (ImageWrapper descriptor : getChildren())
            {
                pairs.putAllEntries(descriptor.getAbsolute(important));
            }
            result = pairs.snapshot();
        }
        else if (value.getLength() == 1 && value.getItem(0).matches(CssValue.INHERIT))
        {
            // inherit
            ItemList8 pairs = new ItemList8();
            for (ImageWrapper descriptor : getChildren())
            {
                // A child may have no relative declarations. Such a child adds nothing instead of
                // failing.
                StyleDeclarations items = descriptor.getRelative(important);
                if (items != null)
                {
                    pairs.putAllEntries(items);
                }
            }
            result = pairs.snapshot();
        }
        else
        {
            // build
            result = buildInner(value, important, query);
        }
        
        // An empty result is turned into null, so callers only need to test for null.
        if (result == null || result.getCount() == 0)
            return null;
        
        return result;
    }
    
    /**
     * Does the collection contain any of the descriptors from this descriptor formula?
     */
    final boolean hasMatchingChild(StyleDeclarations items)
    {
        // Becomes true once any child is present. A missing child flagged with isKeepSource
        // rejects the whole collection at once.
        boolean found = false;
        
        for (ImageWrapper child : getChildren())
        {
            if (items.getEntry(child.getFormatName()) != null)
            {
                found = true;
            }
            else if (child.isKeepSource())
            {
                return false;
            }
        }
        return found;
    }
    
    /**
     * Processes a collection of rules to remove used declarations and add a group
     */
    void groupMatching(ItemList8 items)
    {
        ImageWrapper[] children = getChildren();
        
        ArrayList<CssDeclaration> children2 = new ArrayList<CssDeclaration>(children.length);
        int consistentImportant = 0;
        int intersectionsCount = 0;
        for (int i = 0; i < children.length; i++)
        {
            children[i].getFormatName();
            CssDeclaration decl = items.getByKey(children[i].getFormatName());
            // Grouping needs every child declaration. If one is missing, items is left unchanged.
            if (decl == null)
            {
                return;
            }
            
            ListUtil.add(children2, decl);
            if (decl.isImportant())
            {
                consistentImportant++;
            }
            if (decl.getValue().isInherited())
            {
                intersectionsCount++;
            }
        }
        
        // The parts are replaced only when there are at least two of them, and either all or none
        // are important, and either all or none are inherited. Example: four parts with two
        // important stay separate.
        if (children2.size() > 1 &&
                (consistentImportant == 0 || consistentImportant == children2.size()) &&
                (intersectionsCount == 0 || intersectionsCount == children2.size()))
        {
            // declare group
            for (CssDeclaration decl : children2)
            {
                // The parts are removed before the group is added, so items ends with the group
                // under its own name and none of its parts.
                items.removeName(decl.getName());
            }
            
            CssValueContainer group = createGroup(new StyleDeclarations(children2));
            // Given the check above, the group is important exactly when all of its parts were.
            items.addOrReplace(new NamedStyle2(getName(), group, consistentImportant != 0));
        }
    }
    
    /**
     * Returns the list of child processors that need to be run to fulfil the group
     */
    protected abstract ImageWrapper[] getChildren();
    
    /**
     * Creates the assembled declaration that holds a group of values (such as the "top", "right", "bot", "left" values of a margin definition)
     * @param items Items combined in the group declaration
     * @return The value of wrapper value within the group
     */
    protected abstract CssValueContainer createGroup(StyleDeclarations items);
    
    /**
     * When overriden in a derived class, builds the representation of the group rule
     */
    protected abstract StyleDeclarations buildInner(CssValueList value, boolean important, boolean query);
}
