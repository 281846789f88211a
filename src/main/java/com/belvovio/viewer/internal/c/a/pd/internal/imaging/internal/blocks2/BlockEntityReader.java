/*
 * Reads the tags of one block definition into a DrawingBlock, from its header tags through its
 * nested entities up to ENDBLK, and then the tags after ENDBLK up to an AcDbBlockEnd marker or the
 * next group 0 tag. The constructor takes the stream and the tag already read. Every method
 * advances the shared currentTag field, so each step starts on the first tag not yet consumed.
 * Nested entities are created by EntityFactory and filled by BlockReader visitors. A registered
 * subclass entity may replace one, and each is then attached to the previous container entity or
 * added to the block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.CadEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DrawingBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.CodeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf2.DxfObjectRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf2.EntityFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.KeyedObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.entities.EntityContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public class BlockEntityReader extends DxfEntityVisitor {

    /**
     * Passed to every nested BlockReader, so entity reading goes on from the same stream this
     * class reads.
     */
    private CodeReader tagStream;
    /**
     * Tag under examination; once visit returns it holds the tag that ended the trailing loop,
     * which callers read through getCurrentTag.
     */
    private TypedValue currentTag;

    public BlockEntityReader(CodeReader tagStream, TypedValue currentTag) {
        this.tagStream = tagStream;
        this.currentTag = currentTag;
    }

    public final TypedValue getCurrentTag() {
        return currentTag;
    }

    @Override
    public void visit(DrawingBlock block, boolean isProxy) {
        boolean readNextTag = true;
        // The loop ends only on a tag whose text is ENDBLK, whatever its group code; each pass
        // handles one tag and normally reads the next one at the bottom.
        while (!"ENDBLK".equals(currentTag.getText())) {
            readNextTag = true;
            switch (currentTag.getKind()) {
                case 0:
                    // A group 0 tag starts a nested entity; readBlockEntity consumes all its tags
                    // and leaves currentTag on the tag after it, so the bottom read is skipped,
                    // which would otherwise drop the start tag of the next entity.
                    CadEntity entity = readBlockEntity(isProxy);
                    if (isProxy)
                        entity = DxfEntityHelper.unwrapEntity(entity);

                    // entity is null when EntityFactory did not know the type; addEntity ignores
                    // it.
                    addEntity(block, entity);
                    readNextTag = false;
                    break;
                case 1:
                    block.getPrimaryText().setValue(currentTag.getStringValue());
                    break;
                case 2:
                    block.setName(currentTag.getStringValue());
                    break;
                case 4:
                    block.getStyleText().read(currentTag);
                    break;
                case 5:
                    block.setHandle(currentTag.getStringValue());
                    break;
                case 6:
                    block.getLinetypeName().read(currentTag);
                    break;
                case 8:
                    block.setLayerName(currentTag.getStringValue());
                    break;
                case 10:
                    // Group codes 10, 20 and 30 each set one coordinate, so a coordinate absent
                    // from the stream keeps whatever value the position already held.
                    block.getPosition().setX(currentTag.getDouble());
                    break;
                case 20:
                    block.getPosition().setY(currentTag.getDouble());
                    break;
                case 30:
                    block.getPosition().setZ(currentTag.getDouble());
                    break;
                case 48:
                    block.getLinetypeScale().read(currentTag);
                    break;
                case 62:
                    block.getColorIndex().read(currentTag);
                    break;
                case 67:
                    block.setPaperSpaceFlag(currentTag.getBoolean());
                    break;
                case 70:
                    block.setFlags(currentTag.getInt16());
                    break;
                case 71:
                    block.getSecondaryFlags().read(currentTag);
                    break;
                case 330:
                    block.getSoftOwner().read(currentTag);
                    break;
                case 370:
                    block.getLineWeight().read(currentTag);
                    break;
                case 420:
                    block.getTrueColor().read(currentTag);
                    break;
                default:
                    // Group codes 1000 to 1071 are extended data; readFrom consumes the whole run
                    // and returns the first tag after it, so the bottom read is skipped. Any other
                    // unhandled code is simply stepped over.
                    if (currentTag.getKind() >= 1000 && currentTag.getKind() <= 1071) {
                        currentTag = block.getExtensionData().readFrom(tagStream, currentTag);
                        readNextTag = false;
                    }
                    break;
            }

            if (readNextTag) {
                currentTag = tagStream.readNext();
            }
        }
        //read ENDBLK objects data
        currentTag = tagStream.readNext();
        // Starts on the tag after ENDBLK and stops at the AcDbBlockEnd marker or at a group 0 tag,
        // leaving that tag in currentTag. Every branch reads exactly one tag, so each pass
        // advances by one.
        while (!"AcDbBlockEnd".equals(currentTag.getText()) && currentTag.getKind() != 0) {
            switch (currentTag.getKind()) {
                // In this section code 5 fills the owner handle and codes 6, 8, 48, 62, 370 and
                // 420 fill a second set of properties, kept apart from the values read before
                // ENDBLK.
                case 5:
                    block.setOwnerHandle(currentTag.getStringValue());
                    currentTag = tagStream.readNext();
                    break;
                case 6:
                    block.getLinetypeName2().read(currentTag);
                    currentTag = tagStream.readNext();
                    break;
                case 8:
                    block.getXrefLayerName().read(currentTag);
                    currentTag = tagStream.readNext();
                    break;
                case 48:
                    block.getLinetypeScale2().read(currentTag);
                    currentTag = tagStream.readNext();
                    break;
                case 62:
                    block.getColorIndex2().read(currentTag);
                    currentTag = tagStream.readNext();
                    break;
                case 67:
                    // Code 67 here sets the model space flag, unlike the paper space flag set from
                    // code 67 before ENDBLK.
                    block.setModelSpaceFlag(currentTag.getBoolean());
                    currentTag = tagStream.readNext();
                    break;
                case 370:
                    block.getLineWeight2().read(currentTag);
                    currentTag = tagStream.readNext();
                    break;
                case 420:
                    block.getTrueColor2().read(currentTag);
                    currentTag = tagStream.readNext();
                    break;
                default:
                    currentTag = tagStream.readNext();
                    break;
            }
        }
    }

    /**
     * Builds one entity from its group 0 tag and returns it with currentTag on the first tag not
     * consumed. Example: for a type EntityFactory does not know, the tags are skipped and null is
     * returned; for an AcDbAlignedDimension followed by an AcDbRotatedDimension marker, three
     * reads run, one for the base section and two into the subclass entity.
     */
    private CadEntity readBlockEntity(boolean isProxy) {
        // One-element array lets EntityFactory hand back a type code alongside the entity.
        int[] typeCode = new int[]{0};
        CadEntity entity = EntityFactory.create(currentTag.getStringValue(), isProxy, typeCode);
        int entityTypeCode = typeCode[0];
        if (entity == null) {
            //skip entity
            do {
                // Skips tags until one whose getSize() is 0; currentTag ends on that tag, which
                // visit then handles like any other.
                currentTag = tagStream.readNext();
            } while (currentTag.getSize() != 0);

            return null;
        }

        // The empty name makes this reader handle the base section before any subclass marker.
        BlockReader reader = new BlockReader(tagStream, StringUtils.EMPTY, 0);
        if (isProxy) {
            entity.acceptProxy(reader);
        } else {
            entity.accept(reader);
        }

        // The reader reads ahead to the tag that ended its section, so its position is taken over
        // here.
        currentTag = reader.getCurrent();

        // For some cad entities there will be extended object details
        if (currentTag.getSize() != 100)
            return entity;

        // A size of 100 marks a tag whose text names a subclass. Only a subclass registered in
        // DxfObjectRegistry replaces the entity; otherwise the base entity is returned with the
        // marker left in currentTag.
        String name = currentTag.getText();
        CadEntity subclassEntity = DxfObjectRegistry.getEntityByName(name);

        if (subclassEntity == null)
            return entity;

        // take over the data already read for the base entity
        subclassEntity.copyFrom(entity);

        //  read declared class data
        reader = new BlockReader(tagStream, name, 0);
        if (isProxy) {
            subclassEntity.acceptProxy(reader);
        } else {
            subclassEntity.accept(reader);
        }

        currentTag = reader.getCurrent();
        if (!"AcDbAlignedDimension".equals(name)) {
            return subclassEntity;
        }

        // An aligned dimension not followed by an AcDbRotatedDimension marker is returned as a
        // fresh AcDbAlignedDimension instance from the registry, filled by copyFrom, rather than
        // the instance just read.
        if (!"AcDbRotatedDimension".equals(currentTag.getText())) {
            CadEntity alignedDimension = DxfObjectRegistry.getEntityByName("AcDbAlignedDimension");
            alignedDimension.copyFrom(subclassEntity);
            return alignedDimension;
        }

        // read the rotated dimension data
        if (isProxy) {
            // The same reader, still positioned on the AcDbRotatedDimension marker, reads the
            // rotated section into the same entity.
            subclassEntity.acceptProxy(reader);
        } else {
            subclassEntity.accept(reader);
        }

        currentTag = reader.getCurrent();

        return subclassEntity;
    }

    /**
     * Entities with type code 46 or 34 go into the child list of the block's last entity when that
     * entity is an EntityContainer, and then skip the block itself. With no entities yet, or a
     * last entity of another kind, they are added to the block like the rest.
     */
    private void addEntity(DrawingBlock block, CadEntity entity) {
        if (entity == null)
            return;

        if (entity.getTypeCode() == 46 || entity.getTypeCode() == 34) {
            if (block.entities.size() > 0) {
                EntityContainer polyline = TypeHelper.tryCast(block.entities.get_Item(block.entities.size() - 1), EntityContainer.class);

                if (polyline != null) {
                    polyline.getChildEntities().addItem(entity);
                    return;
                }
            }
        } else if (entity.getTypeCode() == 5) {
            // Type code 5 entities are also registered in the block records by key. A repeated key
            // keeps the first record, but the entity is still added to the block below.
            KeyedObject dxfClass = (KeyedObject) entity;
            if (!block.getBlockRecords().containsKey(dxfClass.getKey()))
                block.getBlockRecords().addItem(dxfClass.getKey(), dxfClass);
        }

        block.addEntity(entity);
    }

}
