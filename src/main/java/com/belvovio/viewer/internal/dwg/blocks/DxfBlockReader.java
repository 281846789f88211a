/*
 * Reads the contents of one block from a DXF token stream. It reads the block's own group codes
 * and each nested entity up to the ENDBLK marker, then the group codes after ENDBLK until an
 * AcDbBlockEnd or group-code-0 token. visitEntity drives the loop and calls readEntity whenever
 * group code 0 starts an entity. It passes each result to dispatchEntity, which files it into the
 * DxfObjectData. All three methods share currentToken as a one-token lookahead: each step leaves
 * it on the first token it has not consumed, so the next step starts from it. The constructor's
 * token is the first one visitEntity processes.
 */
package com.belvovio.viewer.internal.dwg.blocks;

import com.belvovio.viewer.internal.cad.drawing.io.internal.dxf.RenderState;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.c.a.i.internal.dxfio.CadFormats;
import com.belvovio.viewer.internal.c.a.i.internal.dxfio.EntityTypeRegistry;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfObjectData;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.drawing.io.system.collections.generic.Dictionary2;

public class DxfBlockReader extends ContentVisitor {

    private final RenderState tokenReader;
    /**
     * Lookahead token; once visitEntity returns, getCurrentToken yields the token that stopped the
     * trailing loop, which is where the caller continues.
     */
    private Variant currentToken;

    public DxfBlockReader(RenderState token, Variant CurrentToken) {
        this.tokenReader = token;
        this.currentToken = CurrentToken;
    }

    public final Variant getCurrentToken() {
        return this.currentToken;
    }

    @Override
    public void visitEntity(DxfObjectData c, boolean Binary) {

        // The loop ends only on a token whose text is ENDBLK, whatever its group code. Branches
        // whose helper has already moved currentToken clear doIter, so the shared next() at the
        // bottom does not skip a token.
        while (!"ENDBLK".equals(currentToken.getText())) {
            boolean doIter = true;

            switch (currentToken.getHandle()) {
                // Group code 0 inside the block starts a nested entity; readEntity consumes its
                // tokens and leaves currentToken on the next one, so no extra next() follows.
                case 0: {
                    DwgEntity entity = readEntity(Binary);
                    if (Binary) {
                        entity = DxfEntityUtils.unwrapEntity(entity);
                    }
                    dispatchEntity(c, entity);
                    doIter = false;
                    break;
                }
                case 1:
                    c.getLinetypeHandle().setOwnerHandle(currentToken.getTextValue());
                    break;
                case 2:
                    c.setBlockName(currentToken.getTextValue());
                    break;
                case 4:
                    c.getLineWeight().acceptPrimary(currentToken);
                    break;
                case 5:
                    c.setHandle(currentToken.getTextValue());
                    break;
                case 6:
                    c.getXdataHandle().acceptPrimary(currentToken);
                    break;
                case 8:
                    c.setDescription(currentToken.getTextValue());
                    break;
                // Codes 10, 20 and 30 fill the first, second and third coordinate of the position,
                // one token at a time, each read as a double.
                case 10:
                    c.getPosition().acceptPrimary(currentToken.asDouble());
                    break;
                case 20:
                    c.getPosition().acceptSecondary(currentToken.asDouble());
                    break;
                case 30:
                    c.getPosition().acceptTertiary(currentToken.asDouble());
                    break;
                case 48:
                    c.getScaleFactorX().acceptPrimary(currentToken);
                    break;
                case 62:
                    c.getLayerIndex().acceptPrimary(currentToken);
                    break;
                case 67:
                    c.setInPaperSpace(currentToken.asBoolean());
                    break;
                case 70:
                    c.setFlags(currentToken.asShort());
                    break;
                case 71:
                    c.getVersion().acceptPrimary(currentToken);
                    break;
                case 330:
                    c.getParentHandle().acceptPrimary(currentToken);
                    break;
                case 370:
                    c.getViewportId().acceptPrimary(currentToken);
                    break;
                case 420:
                    c.getExtentMin().acceptPrimary(currentToken);
                    break;
                // Codes 1000 to 1071 inclusive go to readExtended, which reads from the stream
                // itself and returns the token it stopped on, so this branch skips the bottom
                // advance. Any other unlisted code is ignored and just stepped past.
                default:
                    if (currentToken.getHandle() >= 1000 && currentToken.getHandle() <= 1071) {
                        currentToken = c.getOwnerList().readExtended(tokenReader, currentToken);
                        doIter = false;
                    }
                    break;
            }

            if (doIter) {
                currentToken = tokenReader.next();
            }
        }
        // Steps past the ENDBLK token itself so the trailing loop starts on the first group code
        // after it.
        currentToken = tokenReader.next();

        // Stops at a token whose text is AcDbBlockEnd or whose group code is 0, leaving it as
        // currentToken. Every branch, default included, advances exactly once. These codes go to
        // end-block setters on the same object: code 5 sets the owner handle here but the handle
        // in the first loop.
        while (!"AcDbBlockEnd".equals(currentToken.getText()) && currentToken.getHandle() != 0) {
            switch (currentToken.getHandle()) {
                case 5:
                    c.setOwnerHandle(currentToken.getTextValue());
                    currentToken = tokenReader.next();
                    break;
                case 6:
                    c.getExtensionHandle().acceptPrimary(currentToken);
                    currentToken = tokenReader.next();
                    break;
                case 8:
                    c.getBlockName().acceptPrimary(currentToken);
                    currentToken = tokenReader.next();
                    break;
                case 48:
                    c.getScaleFactorY().acceptPrimary(currentToken);
                    currentToken = tokenReader.next();
                    break;
                case 62:
                    c.getColorIndex().acceptPrimary(currentToken);
                    currentToken = tokenReader.next();
                    break;
                case 67:
                    c.setEndInPaperSpace(currentToken.asBoolean());
                    currentToken = tokenReader.next();
                    break;
                case 370:
                    c.getEndLineWeight().acceptPrimary(currentToken);
                    currentToken = tokenReader.next();
                    break;
                case 420:
                    c.getReactorHandle().acceptPrimary(currentToken);
                    currentToken = tokenReader.next();
                    break;
                default:
                    currentToken = tokenReader.next();
                    break;
            }
        }
    }

    /**
     * Returns null when CadFormats.resolveFormat knows no type for the current token's text.
     * Otherwise data is read in layers: the base entity, then a subclass object named by a
     * following group-code-100 token with the base entity as its base, then, for aligned
     * dimensions, a possible further pass. Binary mode calls readEntityData and text mode calls
     * writeEntityData on each layer.
     */
    private DwgEntity readEntity(boolean binary) {
        int[] typeCode = new int[1];
        DwgEntity entity = CadFormats.resolveFormat(currentToken.getTextValue(), binary, typeCode);
        // The do-while always advances at least once, so the unknown entity's own opening token is
        // passed over. currentToken then ends on the first token whose getIndex() is 0.
        if (entity == null) {
            do {
                currentToken = tokenReader.next();
            } while (currentToken.getIndex() != 0);
            return null;
        }

        // Each EntityReader's getToken() after a read is the first token the entity did not
        // consume, and it becomes the shared lookahead.
        EntityReader record = new EntityReader(tokenReader, StringHelper.EMPTY, 0);
        if (binary) {
            entity.readEntityData(record);
        } else {
            entity.writeEntityData(record);
        }

        currentToken = record.getToken();
        if (currentToken.getIndex() != 100) {
            return entity;
        }

        String typeName = currentToken.getText();
        DwgEntity subEntity = EntityTypeRegistry.getObjectTypeByDxfName(typeName);
        // An unknown marker name leaves currentToken on that 100 token and returns the base entity
        // alone.
        if (subEntity == null) {
            return entity;
        }

        subEntity.setBase(entity);
        record = new EntityReader(tokenReader, typeName, 0);
        if (binary) {
            subEntity.readEntityData(record);
        } else {
            subEntity.writeEntityData(record);
        }
        currentToken = record.getToken();

        if (!"AcDbAlignedDimension".equals(typeName)) {
            return subEntity;
        }

        // After an AcDbAlignedDimension section not followed by an AcDbRotatedDimension marker,
        // the result is a second registry object for AcDbAlignedDimension whose base is subEntity.
        // No further data is read into it.
        if (!"AcDbRotatedDimension".equals(currentToken.getText())) {
            DwgEntity dimEntity = EntityTypeRegistry.getObjectTypeByDxfName("AcDbAlignedDimension");
            dimEntity.setBase(subEntity);
            return dimEntity;
        }

        // Otherwise the rotated section is read into the same subEntity through the same record.
        if (binary) {
            subEntity.readEntityData(record);
        } else {
            subEntity.writeEntityData(record);
        }
        currentToken = record.getToken();
        return subEntity;
    }

    /**
     * Null is dropped. An entity with type code 46 or 34 is appended to the vertex list of the
     * last entity in c.entities when that one is a PolylineEntity, and is then not added to c
     * itself. With an empty list or a different last entity, it is added like any other.
     */
    private static void dispatchEntity(DxfObjectData c, DwgEntity e) {
        if (e == null) {
            return;
        }
        if (e.getTypeCode() == 46 || e.getTypeCode() == 34) {
            if (c.entities.size() > 0) {
                com.belvovio.viewer.internal.cad.core.model.internal.polylines.PolylineEntity curPolyLine = TypeHelper.cast(
                        c.entities.get_Item(c.entities.size() - 1),
                        com.belvovio.viewer.internal.cad.core.model.internal.polylines.PolylineEntity.class);
                if (curPolyLine != null) {
                    curPolyLine.getVertexList().addItem(e);
                    return;
                }
            }
        } else if (e.getTypeCode() == 5) {
            com.belvovio.viewer.internal.c.a.i.internal.dxfattribute.AttributeDefinition attr =
                    (com.belvovio.viewer.internal.c.a.i.internal.dxfattribute.AttributeDefinition) e;
            Dictionary2 extMap = c.getExtensionMap();
            if (!extMap.containsKey(attr.getTagName())) {
                extMap.addItem(attr.getTagName(), attr);
            }
        }
        c.addEntity(e);
    }

}
