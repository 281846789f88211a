/*
 * Abstract container record whose children are level records and font records. addLevel appends a
 * level record for level 0, 1 or 2. getItems, getLevelsWithData and findLevelByName each scan the
 * child list in order, returning their matches as arrays or, for a name lookup, the first match.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public abstract class TextMasterStyle extends EscherContainer {

    public TextMasterStyle() {
        getHeader().setType(5000);
        getHeader().setInstance((short) 0);
    }

    /**
     * Level 0 also marks the container expanded and uses a ShapeExtension, while levels 1 and 2
     * use a PlaceholderRecord. Each is initialised with its level number and appended at the end,
     * not inserted in sorted position.
     */
    final void addLevel(int level) {
        ContainerBase styleLevel = null;
        switch (level) {
            case 0:
                setExpanded(true);
                styleLevel = new ShapeExtension();
                styleLevel.initForType(level);
                break;
            case 1:
            case 2:
                styleLevel = new PlaceholderRecord();
                styleLevel.initForType(level);
                break;
        }
        getChildren().addItem(styleLevel);
    }

    @SuppressWarnings("WeakerAccess")
    public final FontInfo2[] getItems() {
        // Copies the FontInfo2 children into an array in child order; a list without any yields a
        // zero-length array.
        ItemList<FontInfo2> items = new ItemList<FontInfo2>();
        for (int i = 0; i < getChildren().size(); i++) {
            Object child = getChildren().get_Item(i);
            FontInfo2 item = child instanceof FontInfo2 ? (FontInfo2) child : null;
            if (item != null)
                items.addItem(item);
        }
        FontInfo2[] result = new FontInfo2[items.size()];
        for (int i2 = 0; i2 < result.length; i2++) {
            result[i2] = items.get_Item(i2);
        }
        return result;
    }

    @SuppressWarnings("WeakerAccess")
    public final ContainerBase[] getLevelsWithData() {
        ItemList<ContainerBase> items = new ItemList<ContainerBase>();
        for (int i = 0; i < getChildren().size(); i++) {
            ContainerBase container = TypeUtil.cast(getChildren().get_Item(i), ContainerBase.class);
            // A level counts as having data only when it has at least two children and the second
            // is a BinaryDataRecord2; the size check guards the get_Item(1) call.
            if (container != null && container.getChildren().size() > 1 && TypeUtil.isInstance(container.getChildren().get_Item(1), BinaryDataRecord2.class)) {
                items.addItem(container);
            }
        }
        return items.<ContainerBase>toArray(new ContainerBase[0]);
    }

    final ContainerBase findLevelByName(String name) {
        for (int i = 0; i < getChildren().size(); i++) {
            // The low 16 bits of the version-and-instance word are compared with 5002. Every child
            // is cast to Record here, so the child list is expected to hold only records.
            if ((((Record) getChildren().get_Item(i)).getVersionAndInstance() & 0xFFFF) == 5002) {
                ContainerBase level = (ContainerBase) getChildren().get_Item(i);
                // the first child holds the name as a string record
                if (level.getChildren().size() > 0 && (((Record) level.getChildren().get_Item(0)).getVersionAndInstance() & 0xFFFF) == 4026 && StringUtil.equals(((TextString) level.getChildren().get_Item(0)).getText(), name)) {
                    return (ContainerBase) getChildren().get_Item(i);
                }
            }
        }
        // Reached when no level's first string child matches name.
        return null;
    }
}
