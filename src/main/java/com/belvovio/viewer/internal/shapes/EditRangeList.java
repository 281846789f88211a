package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.model.shapes.compat.collections.util.ListUtils;

/**
 * A list of styled ranges. Each entry references a style in the rule
 * collection of the owning PivotView.
 */
public class EditRangeList extends ItemList6 {

    /**
     * Reference the PivotView that owns this object
     */
    PivotView owner;

    /**
     * Copying a list onto itself empties it, because copyFrom clears this list before reading the
     * source.
     */
    EditRangeList(PivotView owner2) {
        super();
        this.owner = owner2;
    }

    /**
     * Gets the range at the specified index.
     * 
     * @param index int
     * @return StyleContext2
     */
    public StyleContext2 getRange(int index) {
        return (StyleContext2) items.get(index);
    }

    /**
     * Adds an entry onto the end of the list
     * 
     * @param range StyleContext2
     */
    void addRange(StyleContext2 range) {
        ListUtils.add(items, range);
    }

    /**
     * Remove an entry from the list
     * 
     * @param range StyleContext2
     */
    void removeRange(StyleContext2 range) {
        items.remove(range);
    }

    /**
     * Replaces the contents of this list with copies of the entries of another list
     * 
     * @param src EditRangeList
     */
    void copyFrom(EditRangeList src) {
        items.clear();

        // Style indexes only mean something in their own rule collection, so each entry's style is
        // read from the source rules and added to this owner's rules under a new index.
        RuleCollection srcRules = src.owner.getStyleSheet().getRuleCollection();
        RuleCollection destRules = owner.getStyleSheet().getRuleCollection();

        for (int i = 0; i < src.getCount(); i++) {
            // Each copy is a new entry parented to this list, never the source entry itself.
            StyleContext2 range = new StyleContext2(this);

            //allocate a new style entry
            range.styleIndex = destRules.addStyle(srcRules.getStyle(src.getRange(i).styleIndex));

            //copy values
            range.styleValues.copyFrom(src.getRange(i).styleValues);

            //add to the list collection
            ListUtils.add(items, range);
        }
    }

    @Override
    public Object get(int index) {
        return getRange(index);
    }
}
