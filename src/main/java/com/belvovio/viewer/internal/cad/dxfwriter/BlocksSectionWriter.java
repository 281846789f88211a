/*
 * Writes the image's block dictionary as a DXF BLOCKS section. writeImage opens the section,
 * passes each block together with the image's full entity array to writeBlock, and then closes the
 * section. writeBlock emits the BLOCK header and the block's xdata, then its entities, then a
 * matching ENDBLK record. Before the entities are written, selectEntities filters them for blocks
 * named *paper_space or *model_space. All group codes and values go through the supplied
 * DxfWriter, and the entity bodies go through its shared entityWriter.
 */
package com.belvovio.viewer.internal.cad.dxfwriter;

import com.belvovio.viewer.internal.cad.exporters.dxf.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadBlockDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Class writes blocks data from image to cad file.
 */
public class BlocksSectionWriter implements CadImageWriter {
    /**
     * Writes image data into CAD object.
     *
     * @param cadImage   The image.
     * @param dxfWriter The CAD stream writer.
     */
    @Override
    public final void writeImage(CadImage cadImage, DxfWriter dxfWriter) {
        CadBlockDictionary dictionary = cadImage.getBlockDictionary();
        // A null or empty dictionary produces no BLOCKS section at all, not even an empty
        // SECTION/ENDSEC pair.
        if (dictionary == null || dictionary.size() <= 0) {
            return;
        }

        dxfWriter.writeLine(0, "SECTION");
        dxfWriter.writeLine(2, "BLOCKS");

        // Every block receives the same full image entity array, so selectEntities can compare the
        // model and paper space blocks against it.
        for (CadBlockEntity block : dictionary.getValuesTyped()) {
            writeBlock(block, cadImage.getEntities(), dxfWriter);
        }

        dxfWriter.writeLine(0, "ENDSEC");
    }

    /**
     * Write block.
     *
     * @param block                The cad block entity.
     * @param entities             Array of entities from image.
     * @param dxfWriter           The cad stream writer.
     */
    private void writeBlock(CadBlockEntity block, CadEntityBase[] entities, DxfWriter dxfWriter) {
        // A block without a name is skipped entirely: it gets neither a BLOCK nor an ENDBLK
        // record, and none of its entities are written.
        if (Strings.isNullOrEmpty(block.getName())) {
            return;
        }

        dxfWriter.writeLine(0, "BLOCK");
        dxfWriter.writeString(5, block.getBlockHandle());
        dxfWriter.writeHandle(330, block.getSoftOwner());
        dxfWriter.writeLine(100, "AcDbEntity");

        // Group 67 with value "1" is written only when the flag is set; otherwise the group is
        // left out of the record.
        if (block.getBlockModelSegregated()) {
            dxfWriter.writeString(67, "1");
        }

        dxfWriter.writeString(8, block.getLayerName());

        dxfWriter.writeHandle(6, block.getAttribute6());
        dxfWriter.writeValue(48, block.getBlockAttribute48());
        dxfWriter.writeValue(62, block.getBlockAttribute62());
        dxfWriter.writeValue(420, block.getBlockAttribute420());
        dxfWriter.writeValue(370, block.getBlockAttribute370());

        dxfWriter.writeLine(100, "AcDbBlockBegin");

        // The block name is written twice, under group 2 here and under group 3 after the base
        // point, and both come from getName.
        dxfWriter.writeString(2, block.getName());
        dxfWriter.writeValue(70, block.getFlags());
        dxfWriter.writeValue(71, block.getAttribute71());

        dxfWriter.writePoint(10, 20, 30, block.getBasePoint());

        dxfWriter.writeLine(3, block.getName());
        dxfWriter.writeString(1, block.getXRefPathName());
        dxfWriter.writeHandle(4, block.getDescription());

        dxfWriter.writeXdata(block.getXdataContainer());

        // Block entities
        ChunkIterable<CadEntityBase> entitiesChunk = selectEntities(block, entities);
        // The entities are written between the block header and ENDBLK, so they end up inside this
        // block's definition.
        dxfWriter.entityWriter.writeEntities(entitiesChunk, dxfWriter);

        // The ENDBLK record mirrors the BLOCK header group by group but reads the end-block
        // getters. The owner is the exception: it reuses getSoftOwner.
        dxfWriter.writeLine(0, "ENDBLK");

        dxfWriter.writeString(5, block.getEndBlockHandle());
        dxfWriter.writeHandle(330, block.getSoftOwner());
        dxfWriter.writeLine(100, "AcDbEntity");

        if (block.getEndBlockModelSegregated()) {
            dxfWriter.writeString(67, "1");
        }

        dxfWriter.writeString(8, block.getEndBlockLayerName());
        dxfWriter.writeHandle(6, block.getEndBlockAttribute6());
        dxfWriter.writeValue(48, block.getEndBlockAttribute48());
        dxfWriter.writeValue(62, block.getEndBlockAttribute62());
        dxfWriter.writeValue(420, block.getEndBlockAttribute420());
        dxfWriter.writeValue(370, block.getEndBlockAttribute370());

        dxfWriter.writeLine(100, "AcDbBlockEnd");

    }

    /**
     * Selects the entities of the block; for model and paper space blocks the entities
     * already present in the image's entities are skipped.
     * @param block                The cad block entity.
     * @param entities             Array of entities from image.
     * @return chunkIterable of entities.
     */
    private ChunkIterable<CadEntityBase> selectEntities(CadBlockEntity block, CadEntityBase[] entities) {

        // Name matching trims the name and ignores case, so " *Model_Space " also counts. For
        // these two blocks, each block entity is compared by object handle against every image
        // entity and kept only when no handle matches. For example, block entities with handles A,
        // B and C against image entities holding B yield A and C. The work grows with the product
        // of the two counts.
        if (Strings.equalsIgnoreCase(Strings.trim(block.getName()), "*paper_space") || Strings.equalsIgnoreCase(Strings.trim(block.getName()), "*model_space")) {
            ItemList<CadEntityBase> cadEntityBases = new ItemList<CadEntityBase>();
            for (final CadEntityBase entityBlock : block.getEntities()) {
                boolean isExists = false;
                for (CadEntityBase entity : entities) {
                    if (Strings.areEqual(entityBlock.getObjectHandle(), entity.getObjectHandle())) {
                        isExists = true;
                        break;
                    }
                }
                if (!isExists) {
                    cadEntityBases.addItem(entityBlock);
                }
            }

            return cadEntityBases;
        }
        // Every other block writes all of the entities it holds, in their stored order.
        return ArrayUtils2.wrap(block.getEntities());
    }


}
