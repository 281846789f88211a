/*
 * Collects placeholder settings for one shape format and, when applied, writes them onto that
 * format's drawing item. The constructor seeds defaults from the shape's fill info, read as a
 * list-level record, and registers the entry in the document's placeholder list. Callers can
 * change the type, index, size or container type through the setters before apply runs. apply acts
 * at most once per entry: it validates, then branches on the container type to fill either a
 * placeholder info record or a placeholder reference.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.api.shapes.common.records.PlaceholderExtension;
import com.belvovio.viewer.internal.core.api.shapes.common.records.PlaceholderInfo;
import com.belvovio.viewer.internal.core.api.shapes.common.records.PlaceholderRef;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.NotSupportedException2;

class PlaceholderEntry {
    private ShapeFormatBase format;
    private ListLevelInfo listLevel;
    private boolean processed = false;

    private int containerType;
    private int placeholderType;
    private int placeholderIndex;
    private int placeholderSize;
    private boolean flagged;
    private ShapeFormatBase parent;

    PlaceholderEntry(ShapeFormatBase format) {
        this.format = format;
        setFlagged(false);
        setParent(null);
        // The cast requires the shape's fill info to be a ListLevelInfo; any other type throws
        // ClassCastException here, before the entry is registered.
        listLevel = (ListLevelInfo) format.findShape().getFillInfo();
        setContainerType(0);
        // Index -1 and a size taken from the list level's kind are only defaults; setters may
        // replace them before apply.
        setPlaceholderIndex(-1);
        setPlaceholderSize(listLevel.getKind());

        // Registration comes last, so the list only receives fully initialised entries, and a
        // failure above registers nothing.
        register();
    }

    private void register() {
        format.getDocument().getPlaceholderEntries().addItem(this);
    }

    final void apply() {
        if (processed) {
            return;
        }

        // The flag is set before validation, so if the checker throws, the entry still counts as
        // processed and a second call returns at once.
        processed = true;

        PlaceholderChecker.validate(this);

        switch (getContainerType()) {
            case 0: {
                PlaceholderInfo info = getFormat().getDrawingItem().getPlaceholderInfo();
                // An existing info record on the drawing item is reused; a new one is created and
                // attached only when none is present.
                if (info == null) {
                    info = new PlaceholderInfo();
                    getFormat().getDrawingItem().setPlaceholderInfo(info);
                }
                info.setType(getPlaceholderType());
                info.setIndex(getPlaceholderIndex());
                info.setSize(getPlaceholderSize());

                // For document version 4, placeholder type 26 is stored as 19 in the info record,
                // and 26 goes into a separate extension record attached to the drawing item.
                if (format.getDocument().getVersion() == 4) {
                    switch (getPlaceholderType()) {
                        case 26:
                            info.setType(19);
                            final PlaceholderExtension extension = new PlaceholderExtension();
                            extension.setType(26);
                            getFormat().getDrawingItem().setPlaceholderExtension(extension);
                            break;
                        default:
                            break;
                    }
                }
            }
            break;
            case 1: {
                // Container type 1 writes only the type, into a reference record created on
                // demand; index and size are not written.
                PlaceholderRef ref = getFormat().getDrawingItem().getPlaceholderRef();
                if (ref == null) {
                    ref = new PlaceholderRef();
                    getFormat().getDrawingItem().setPlaceholderRef(ref);
                }
                ref.setType(getPlaceholderType());
            }
            break;

            // Container type 2 is rejected, and any value other than 0, 1 or 2 leaves the drawing
            // item untouched.
            case 2:
                throw new NotSupportedException2("No case for NewPlaceholder container type!");
            default:
                break;
        }
    }

    final ShapeFormatBase getFormat() {
        return format;
    }

    final ListLevelInfo getListLevel() {
        return listLevel;
    }

    final int getContainerType() {
        return containerType;
    }

    final void setContainerType(int value) {
        containerType = value;
    }

    final int getPlaceholderType() {
        return placeholderType;
    }

    final void setPlaceholderType(int value) {
        placeholderType = value;
    }

    final int getPlaceholderIndex() {
        return placeholderIndex;
    }

    final void setPlaceholderIndex(int value) {
        placeholderIndex = value;
    }

    final int getPlaceholderSize() {
        return placeholderSize;
    }

    final void setPlaceholderSize(int value) {
        placeholderSize = value;
    }

    final boolean isFlagged() {
        return flagged;
    }

    final void setFlagged(boolean value) {
        flagged = value;
    }

    final ShapeFormatBase getParent() {
        return parent;
    }

    final void setParent(ShapeFormatBase value) {
        parent = value;
    }
}
