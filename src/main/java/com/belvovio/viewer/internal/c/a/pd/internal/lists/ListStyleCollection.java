/*
 * Keeps a growing table of list styles, each a list of per-level ListItem entries, and picks the
 * style index a list item should use. After addDefaultStyles, index 0 holds a nine-level bullet
 * template and index 1 a nine-level numbered one; createListStyleIndex copies one of these to
 * start each new style. getListStyleIndex sends nested items to their root's style and, for
 * top-level items, tries getExistedListStyleIndex with its hasSameParent check before creating a
 * style.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.lists;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

public class ListStyleCollection extends BaseProcessor {
    /**
     * Starts with an empty table; addDefaultStyles must run before createListStyleIndex or
     * getLevel, which read indexes 0 and 1.
     */
    protected static void initStyles(ListStyleCollection instance) {
        instance.styles = new com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<ListItem>>();
    }
    /**
     * These indexes match the order in which addDefaultStyles appends its two templates.
     */
    public static int bulletStyleIndex = 0;
    public static int numberStyleIndex = 1;
    public com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<ListItem>> styles;
    /**
     * Leaves styles null, so it must be assigned, for example through the Styles property, before
     * use.
     */
    public ListStyleCollection(EmptyOptions options) {
    }
    public ListStyleCollection() {
        initStyles(this);
    }
    /**
     * Copies each parent level's number into the start of the same level in the given style, e.g.
     * parentLevels [3, 2] sets level 0 to start 3 and level 1 to start 2; the style needs at least
     * as many levels as there are parent numbers.
     */
    public void assignLevels(com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<ListItem> listItemX, ListItem listItem) {
        for (int i = 0; i < listItem.parentLevels.count; i++) {
            int startNumber = ValueConverter.toInt(listItem.parentLevels.get(i));
            listItemX.get(i).start = startNumber;
        }
    }
    /**
     * Recurses up the parentItem chain and returns the listStyleIndex stored on the topmost item,
     * so every nested item shares its root's style.
     */
    public int getRootIndex(ListItem listItem, ListItem prevListItem) {
        if (listItem.parentItem != null) {
            return getRootIndex(listItem.parentItem, listItem);
        } else {
            return listItem.listStyleIndex;
        }
    }
    public int getExistedListStyleIndex(ListItem listItem, int pageNumber) {
        // i is advanced as each style is fetched, so a match inside styles[2] leaves i at 3 and
        // returns i - 1 = 2.
        int i = 0;
        while (i < this.styles.count) {
            com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<ListItem> listItemX = this.styles.get(i++);
            for (int j = 0; j < listItemX.count; j++) {
                ListItem item = listItemX.get(j);
                // Bullet items match across pages, other formats only on the same page; an item
                // marked isFirst is reused only when hasSameParent accepts that style's parent
                // levels.
                if (item.format == ListFormat.Bullet || item.pageNumber == pageNumber) {
                    if (item.isEquivalentTo(listItem)) {
                        if (!item.isFirst || hasSameParent(listItemX, item)) {
                            return i - 1;
                        }
                    }
                }
            }
        }
        return -1;
    }
    public boolean hasSameParent(com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<ListItem> listItemX, ListItem item) {
        // Each parent level in the style must be Decimal and start either at 1 or at the matching
        // parent number; e.g. parent number 3 accepts start 1 or 3 but rejects 2. An item with no
        // parent levels always passes.
        for (int i = 0; i < item.parentLevels.count; i++) {
            int expectedStartNumber = ValueConverter.toInt(item.parentLevels.get(i));
            ListItem itemX = listItemX.get(i);
            if (itemX.format != ListFormat.Decimal) {
                return false;
            }
            if (itemX.start != 1 && itemX.start != expectedStartNumber) {
                return false;
            }
        }
        return true;
    }
    public int createListStyleIndex(ListItem listItem) {
        com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<ListItem> style = null;
        // Bullet items copy the bullet template and every other format copies the numbered one, so
        // the new style keeps the default levels apart from the ones changed below.
        if (listItem.format == ListFormat.Bullet) {
			style = this.styles.get(bulletStyleIndex).copy();
        } else {
			style = this.styles.get(numberStyleIndex).copy();
        }
        style.set(listItem.level, listItem);
        assignLevels(style, listItem);
        this.styles.add(style);
        // The new style was appended last, so with only the two templates present the first
        // created style gets index 2.
        return this.styles.count - 1;
    }
    public ListItem getLevel(int level) {
        // Reads from the bullet template at index 0, whose nine entries cover levels 0 to 8.
        return this.styles.get(0).get(level);
    }
    public void addDefaultStyles() {
        // In both templates the last numeric argument grows by 720 per level, from 720 at level 0
        // to 6480 at level 8, and the other numeric argument drops to 180 at levels 2, 5 and 8.
        this.styles.add(new com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<ListItem>(new ListItem[]{
			ListItem.create(0, 1, ListFormat.Bullet, "Symbol", 360d, 720d, "\uF0B7"),
			ListItem.create(1, 1, ListFormat.Bullet, "Courier New", 360d, 1440d, "o"),
			ListItem.create(2, 1, ListFormat.Bullet, "Wingdings", 180d, 2160d, "\uF0A7"),
			ListItem.create(3, 1, ListFormat.Bullet, "Symbol", 360d, 2880d, "\uF0B7"),
			ListItem.create(4, 1, ListFormat.Bullet, "Courier New", 360d, 3600d, "o"),
			ListItem.create(5, 1, ListFormat.Bullet, "Wingdings", 180d, 4320d, "\uF0A7"),
			ListItem.create(6, 1, ListFormat.Bullet, "Symbol", 360d, 5040d, "\uF0B7"),
			ListItem.create(7, 1, ListFormat.Bullet, "Courier New", 360d, 5760d, "\uF0B7"),
			ListItem.create(8, 1, ListFormat.Bullet, "Wingdings", 180d, 6480d, "\uF0A7"),
        }));
        // Numbered levels cycle Decimal, LowerLetter, LowerRoman and carry no font or bullet text.
        this.styles.add(new com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<ListItem>(new ListItem[]{
			ListItem.create(0, 1, ListFormat.Decimal, null, 360d, 720d, null),
			ListItem.create(1, 1, ListFormat.LowerLetter, null, 360d, 1440d, null),
			ListItem.create(2, 1, ListFormat.LowerRoman, null, 180d, 2160d, null),
			ListItem.create(3, 1, ListFormat.Decimal, null, 360d, 2880d, null),
			ListItem.create(4, 1, ListFormat.LowerLetter, null, 360d, 3600d, null),
			ListItem.create(5, 1, ListFormat.LowerRoman, null, 180d, 4320d, null),
			ListItem.create(6, 1, ListFormat.Decimal, null, 360d, 5040d, null),
			ListItem.create(7, 1, ListFormat.LowerLetter, null, 360d, 5760d, null),
			ListItem.create(8, 1, ListFormat.LowerRoman, null, 180d, 6480d, null),
        }));
    }
    public int getListStyleIndex(ListItem listItem, int pageNumber) {
        // A nested item never creates a style: it joins its root's style, and if that level still
        // holds a default entry the item takes its place and clears isDefault, so later items at
        // that level leave it in place.
        if (listItem.parentItem != null) {
            int rootIndex = getRootIndex(listItem.parentItem, listItem);
            if (this.styles.get(rootIndex).get(listItem.level).isDefault) {
                this.styles.get(rootIndex).set(listItem.level, listItem);
                this.styles.get(rootIndex).get(listItem.level).isDefault = false;
            }
            return rootIndex;
        }

        // A top-level item reuses a matching style when one exists, otherwise it gets a fresh copy
        // of a template.
        int existedListStyleIndex = getExistedListStyleIndex(listItem, pageNumber);
        if (existedListStyleIndex != -1) {
            return existedListStyleIndex;
        }
        return createListStyleIndex(listItem);
    }
    @Override
    public Object setProperty(String name, Object value, boolean callOptions) {
        if (name != null) {
            switch (name) {
                // Replaces the whole table, including the two template slots that indexes 0 and 1
                // refer to.
                case "Styles": this.styles = (com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<ListItem>>) (value); return value;
            }
        }
        return super.setProperty(name, value, callOptions);
    }
    @Override
    public Object getProperty(String name, boolean index, boolean index2, boolean callOptions) {
        if (name != null) {
            switch (name) {
                case "Styles": return this.styles;
                // setSameParent and getDefaultBulletListStyle are the call names for assignLevels
                // and getLevel; each name returns a MethodReference that invokeMethod resolves.
                case "setSameParent": return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "setSameParent");
                case "hasSameParent": return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "hasSameParent");
                case "getRootIndex": return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "getRootIndex");
                case "getDefaultBulletListStyle": return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "getDefaultBulletListStyle");
                case "getExistedListStyleIndex": return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "getExistedListStyleIndex");
                case "addDefaultStyles": return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "addDefaultStyles");
                case "createListStyleIndex": return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "createListStyleIndex");
                case "getListStyleIndex": return new com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference(this, "getListStyleIndex");
            }
        }
        return super.getProperty(name, index, index2, callOptions);
    }
    @Override
    public Object invokeMethod(String name, Object[] params) {
        if (name != null) {
            switch (name) {
                // Arguments are taken by position and cast, page numbers and levels pass through
                // ValueConverter.toInt, and the two void methods return null.
                case "setSameParent": assignLevels((com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<ListItem>) (params[0]), (ListItem) (params[1])); return null;
                case "hasSameParent": return hasSameParent((com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<ListItem>) (params[0]), (ListItem) (params[1]));
                case "getRootIndex": return getRootIndex((ListItem) (params[0]), (ListItem) (params[1]));
                case "getDefaultBulletListStyle": return this.getLevel(ValueConverter.toInt(params[0]));
                case "getExistedListStyleIndex": return getExistedListStyleIndex((ListItem) (params[0]), ValueConverter.toInt(params[1]));
                case "addDefaultStyles": addDefaultStyles(); return null;
                case "createListStyleIndex": return createListStyleIndex((ListItem) (params[0]));
                case "getListStyleIndex": return getListStyleIndex((ListItem) (params[0]), ValueConverter.toInt(params[1]));
            }
        }

        return super.invokeMethod(name, params);
    }

    @Override
    public void registerMembers(com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<String> members) {
        // Only Styles is registered as a property; the method names served by getProperty are not
        // listed here.
        members.add("Styles");
        super.registerMembers(members);
    }
}
