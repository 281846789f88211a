/*
 * Builds one LayoutInfo per block context of a CadImage, taking each layout's entities either from
 * its block entity or by filtering the image's own entity list. loadLayouts makes a single pass
 * over the contexts. It keys the records by context name and keeps the last context with flags 0
 * as the model layout. It then wraps both results in a CadLayoutSet.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadlayout;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntitySpaceMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadBlockContext;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public final class CadLayoutBuilder {
    
    public static CadLayoutSet loadLayouts(final CadLayoutRenderer renderer) {
        final CadImage image = renderer.getCadImage();
        LayoutInfo modelLayout = null;
        final Dictionary2<String, LayoutInfo> layouts = new Dictionary2<String, LayoutInfo>();
        // With no contexts the result is an empty set whose model layout is null.
        if (image.i() == null) {
            return new CadLayoutSet(layouts, null);
        }
        for (final CadBlockContext context : image.i()) {
            final int flags = context.flags;
            final CadEntityBase[] entities;
            // Flags 2 always uses the block's entities. Other flags use them only when the block
            // entity exists and holds at least one entity; otherwise the image's entities are
            // filtered.
            if (flags == 2) {
                entities = context.blockEntity.getEntities();
            } else if (context.blockEntity != null && context.blockEntity.getEntities().length > 0) {
                entities = context.blockEntity.getEntities();
            } else {
                // keep only the image entities that belong to this layout
                final ItemList filtered = new ItemList(ArrayUtils2.asList(image.getEntities()));
                for (int index = 0; index < filtered.size(); index++) {
                    boolean exclude = false;
                    // When the entity has a soft owner and the context has a block table, that
                    // owner alone decides: the entity stays only if it equals the table's object
                    // handle.
                    if (((CadEntityBase) filtered.get_Item(index)).isSoftOwnerSet() && context.blockTable != null) {
                        if (!Strings.equals(((CadEntityBase) filtered.get_Item(index)).getSoftOwner(), context.blockTable.getObjectHandle())) {
                            exclude = true;
                        }
                    } else {
                        // Otherwise model-space entities stay only for flags 0 and paper-space
                        // entities only for flags 1, while entities with any other space mode
                        // stay.
                        if (((CadEntityBase) filtered.get_Item(index)).getSpaceMode() == CadEntitySpaceMode.ModelSpace && flags != 0) {
                            exclude = true;
                        }
                        if (((CadEntityBase) filtered.get_Item(index)).getSpaceMode() == CadEntitySpaceMode.PaperSpace && flags != 1) {
                            exclude = true;
                        }
                    }
                    if (exclude) {
                        filtered.removeAt(index);
                        // Step back after a removal so the element that shifted into this slot is
                        // still checked. For example, removing index 2 of five moves the old index
                        // 3 to index 2.
                        index--;
                    }
                }
                entities = (CadEntityBase[]) filtered.toArray(new CadEntityBase[0]);
            }
            final LayoutInfo info = new LayoutInfo(context.layout, entities, context.blockTable, context.blockEntity, flags == 0, flags == 1);
            if (flags == 0) {
                modelLayout = info;
            }
            // Contexts with a null or empty name are not added to the dictionary, yet one with
            // flags 0 still becomes the model layout.
            if (!Strings.isNullOrEmpty(context.name)) {
                layouts.addItem(context.name, info);
            }
        }
        return new CadLayoutSet(layouts, modelLayout);
    }
}
