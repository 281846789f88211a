/*
 * Renders an ACAD_TABLE entity by finding the block named by the table and passing that block's
 * entities to the layout renderer or scene builder. Each of the three entry points follows the
 * same steps: resolve the block, mark the table as current on the renderer or scene builder, run
 * the nested pass over the block's entities, then clear the mark with null. The nested pass can
 * therefore tell which table it is drawing. When the image has no block dictionary, or the
 * dictionary has no such name, each entry point returns null.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadBlockDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.acadtable.CadTableEntity;
import com.belvovio.viewer.internal.cad.entity.convert.AbstractCadEntityRenderer;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

public class AcadTableRenderer extends AbstractCadEntityRenderer {
    @Override
    public CadEntityTypeName getTypeName2() {
        return CadEntityTypeName.ACAD_TABLE;
    }

    @Override
    public Element2 buildGeometry(CadEntityBase obj, CadLayoutRenderer renderer,
                                  ConnectionFilter filter) {
        // The cast restricts this method to table entities; any other entity type throws
        // ClassCastException here.
        CadTableEntity table = (CadTableEntity) obj;
        CadBlockEntity bEnt = getBlockEntity(obj, renderer);
        if (bEnt == null) {
            return null;
        }

        // Inner entities without an own color inherit the table's color.
        for (int i = 0; i < bEnt.getEntities().length; i++) {
            CadEntityBase entity = bEnt.getEntities()[i];
            // A colour id of 0 marks an entity with no colour of its own; any nonzero id is left
            // unchanged.
            if (entity.getColorId() == 0) {
                entity.setColorId(table.getColorId());
            }
        }

        // The table must be set before the nested render and cleared after it; there is no
        // try/finally, so an exception from renderEntities leaves this table set.
        renderer.setTable(table);
        // This single-element array is an out-parameter that renderEntities can fill with a group
        // count.
        int[] numberOfGroups = {0};
        CanvasGroup group = renderer.renderEntities(bEnt.getEntities(), bEnt.getSoftOwner(), null, numberOfGroups);
        int numGroups = numberOfGroups[0];
        renderer.setTable((CadTableEntity) null);
        return group;
    }

    @Override
    public ItemList<Vector3> getBounds(CadEntityBase entity, CadLayoutRenderer renderer) {
        CadTableEntity table = (CadTableEntity) entity;
        CadBlockEntity bEnt = getBlockEntity(entity, renderer);
        if (bEnt == null) {
            return null;
        }

        renderer.setTable(table);
        // getEntityLines returns a raw List, so the cast on return is unchecked for the element
        // type and throws if the object is not an ItemList.
        List lines = renderer.getEntityLines(bEnt.getEntities(), bEnt.getSoftOwner());
        renderer.setTable((CadTableEntity) null);
        return (ItemList<Vector3>) lines;
    }

    @Override
    public ItemList<Vector3[]> getBoundingBoxes(CadEntityBase obj, CadSceneBuilder sceneBuilder) {
        CadTableEntity table = (CadTableEntity) obj;
        String blockName = table.getBlockName();
        CadBlockDictionary blocks = sceneBuilder.getCadImage().getBlocks();

        // This repeats the getBlockEntity lookup against the scene builder's image, because this
        // method has no CadLayoutRenderer to pass.
        CadBlockEntity bEnt = (blocks != null && blocks.containsKey(blockName))
                ? blocks.get_Item(blockName)
                : null;
        if (bEnt == null) {
            return null;
        }

        sceneBuilder.setTableEntity(table);
        ItemList<Vector3[]> geometry = sceneBuilder.getEntityGeometry(bEnt.getEntities(), bEnt.getSoftOwner());
        sceneBuilder.setTableEntity((CadTableEntity) null);
        return geometry;
    }

    /**
     * The caller must pass a table entity, because of the cast. A missing dictionary or an unknown
     * block name both yield null, which the callers turn into a null result.
     */
    private static CadBlockEntity getBlockEntity(CadEntityBase entity, CadLayoutRenderer renderer) {
        String blockName = ((CadTableEntity) entity).getBlockName();
        CadBlockDictionary blocks = renderer.getCadImage().getBlocks();
        if (blocks != null && blocks.containsKey(blockName)) {
            return blocks.get_Item(blockName);
        }
        return null;
    }
}
