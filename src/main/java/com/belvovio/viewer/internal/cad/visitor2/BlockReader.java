/*
 * Fills a CadBlockEntity from a stream of DXF group-code/value pairs. visit first reads the
 * block's own codes and any nested entities up to the ENDBLK marker, then reads the ENDBLK
 * record's codes until it meets a group-0 pair or the AcDbBlockEnd value. Nested entities are
 * built by CadEntityFactory.readEntity, which reads from the same CadValueHolder. attachEntity
 * then puts each one on the block or, for VERTEX and SEQEND, on the preceding polyline. The
 * codeValue field is the one cursor shared by both loops and the factory; after visit it holds the
 * pair that stopped reading, which callers get through getCodeValue.
 */
package com.belvovio.viewer.internal.cad.visitor2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.polylines.CadPolylineBase;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueHolder;
import com.belvovio.viewer.internal.cad.dxf.CadEntityFactory;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class BlockReader extends CadObjectVisitor2 {
    private CadValueHolder reader;
    /**
     * Current pair under examination; every read replaces it, and the value given to the
     * constructor is the first pair that visit tests.
     */
    private CadCodeValue codeValue;

    ///  <summary>
    ///  Gets the current code value.
    ///  </summary>
    public final CadCodeValue getCodeValue() {
        return codeValue;
    }

    public BlockReader(CadValueHolder reader, CadCodeValue codeValue)
    {
        this.reader = reader;
        this.codeValue = codeValue;
    }

    @Override
    public void visit(CadBlockEntity entity, boolean acadCompatibilityMode)
    {
        // read the block values until ENDBLK is reached
        boolean readVal = true; // false when the next value has already been read
        // The test is on the value text, so the loop ends at the first pair whose value is ENDBLK
        // whatever its group code. If the starting pair is already ENDBLK, no block codes are
        // read.
        while (!"ENDBLK".equals(codeValue.getValue()))
        {
            // Cleared only by branches that leave an unprocessed pair in codeValue, so that pair
            // is not skipped by the read at the bottom of the loop.
            readVal = true;
            switch (codeValue.getAttribute())
            {
                case 0:
                    // for inner entities
                    // prepare to read entity and creating it according to it's type name
                    CadCodeValue[] tempVar = new CadCodeValue[] { codeValue };
                    CadEntityBase cadObject = CadEntityFactory.readEntity(reader, tempVar, acadCompatibilityMode, true);
                    codeValue = tempVar[0];
                    attachEntity(entity, cadObject);
                    readVal = false;
                    break;
                case 1:
                    entity.setXRefPathName(codeValue.getStringValue());
                    break;
                case 2:
                    entity.setName(codeValue.getStringValue());
                    break;
                case 4:
                    entity.setDescription(codeValue.getStringValue());
                    break;
                case 5:
                    entity.setBlockHandle(codeValue.getStringValue());
                    break;
                case 6:
                    entity.setAttribute6(codeValue.getStringValue());
                    break;
                case 8:
                    entity.setLayerName(codeValue.getStringValue());
                    break;
                case 10:
                    entity.getBasePoint().setX(codeValue.getDoubleValue());
                    break;
                case 20:
                    entity.getBasePoint().setY(codeValue.getDoubleValue());
                    break;
                case 30:
                    entity.getBasePoint().setZ(codeValue.getDoubleValue());
                    break;
                case 48:
                    entity.setBlockAttribute48(codeValue.getDoubleValue());
                    break;
                case 62:
                    entity.setBlockAttribute62(codeValue.getShortValue());
                    break;
                case 67:
                    entity.setBlockModelSegregated(codeValue.getBoolValue());
                    break;
                case 70:
                    entity.setFlags(codeValue.getShortValue());
                    break;
                case 71:
                    entity.setAttribute71(codeValue.getShortValue());
                    break;
                case 330:
                    entity.setSoftOwner(codeValue.getStringValue());
                    break;
                case 370:
                    entity.setBlockAttribute370(codeValue.getShortValue());
                    break;
                case 420:
                    entity.setBlockAttribute420(codeValue.getIntValue());
                    break;
                default:
                    // Extended data codes 1000 to 1071 go to the xdata container, which reads its
                    // run of pairs and returns the first pair it did not use. Any other unlisted
                    // code is ignored and skipped.
                    if (codeValue.getAttribute() >= 1000 && codeValue.getAttribute() <= 1071)
                    {
                        codeValue = entity.getXdataContainer().read(reader, codeValue);
                        readVal = false;
                    }
                    break;
            }
            if (readVal)
            {
                codeValue = reader.getValue();
            }
        }

        // Steps past the ENDBLK pair itself before the end record is read.
        codeValue = reader.getValue();
        // read the end block values
        while (!"AcDbBlockEnd".equals(codeValue.getValue()) && codeValue.getAttribute() != 0)
        {
            switch (codeValue.getAttribute())
            {
                case 5:
                    entity.setEndBlockHandle(codeValue.getStringValue());
                    codeValue = reader.getValue();
                    break;
                case 6:
                    entity.setEndBlockAttribute6(codeValue.getStringValue());
                    codeValue = reader.getValue();
                    break;
                case 8:
                    entity.setEndBlockLayerName(codeValue.getStringValue());
                    codeValue = reader.getValue();
                    break;
                case 48:
                    entity.setEndBlockAttribute48(codeValue.getDoubleValue());
                    codeValue = reader.getValue();
                    break;
                case 62:
                    entity.setEndBlockAttribute62(codeValue.getShortValue());
                    codeValue = reader.getValue();
                    break;
                case 67:
                    entity.setEndBlockModelSegregated(codeValue.getBoolValue());
                    codeValue = reader.getValue();
                    break;
                case 370:
                    entity.setEndBlockAttribute370(codeValue.getShortValue());
                    codeValue = reader.getValue();
                    break;
                case 420:
                    entity.setEndBlockAttribute420(codeValue.getIntValue());
                    codeValue = reader.getValue();
                    break;
                default:
                    codeValue = reader.getValue();
                    break;
            }
        }
    }
    /// Adds entity to a block, dealing with polylines and attribute definitions
    private void attachEntity(CadBlockEntity owningBlock, CadEntityBase cadObject)
    {
        // A null result from the factory is dropped without touching the block.
        if (cadObject == null)
        {
            return;
        }

        if (cadObject.getTypeName() == CadEntityTypeName.VERTEX || cadObject.getTypeName() == CadEntityTypeName.SEQEND)
        {
            // This is a vertex or an end sequence. It should be immediately following a polyline. IN all likelihood this polyline is
            // the last entity that was added to the block.
            if (owningBlock.entities.size() > 0)
            {
                // Only the last entity is checked. With VERTEX, VERTEX, SEQEND after a POLYLINE,
                // each one joins that polyline's child list and never the block. If the block is
                // empty or its last entity is not a polyline, the vertex falls through and is
                // added to the block like any other entity.
                CadPolylineBase cadPolyline = TypeHelper.tryCast(owningBlock.entities.get_Item(owningBlock.entities.size() - 1), CadPolylineBase.class);

                if (cadPolyline != null)
                {
                    cadPolyline.getChildEntities().addItem(cadObject);
                    return;
                }
            }
        }
        else if (cadObject.getTypeName() == CadEntityTypeName.ATTDEF)
        {
            CadAttDef att = (CadAttDef)cadObject;
            // The map is keyed by id, so the first ATTDEF with a given id is kept there. A later
            // duplicate is not recorded in the map but still reaches the entity list below.
            if (!owningBlock.getAttDefs().containsKey(att.getId()))
            {
                owningBlock.getAttDefs().addItem(att.getId(), att);
            }
        }

        owningBlock.addEntity(cadObject);
    }
}
