/*
 * Reads a stream of typed records from a CodeReader into one drawing object, stopping at the first
 * record whose getSize value equals the end marker given to the constructor. The visit overrides
 * work as a dispatch table: the three raw kinds go to readRawItems, which keeps every record as it
 * comes, and each other listed kind goes to readEntities. readEntities and readObjects share one
 * loop shape. Each looks at the current record, routes special codes (100 subclass markers, 102
 * groups, 1000–1071 extended data, and in readEntities also 101 and 310) to their own steps, and
 * passes the rest to a DwgObjectHandler whose lookahead becomes the next current record. The
 * inherited current and subclassMarker fields carry position and subclass name between these
 * methods and across calls, and getCurrent exposes the record the last loop stopped on.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.CodeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf2.DxfObjectRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ArcDimension;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ArcEdge;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.BlockElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.BlockGrip;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.BlockLinearParameter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.BlockPolarStretch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.BlockRotationAction;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.BlockVisibility;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.CadEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimassoc.DimAssoc;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DimensionEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DrawingHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgArc;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgBlockB;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgBlockRecordB;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgCellStyleMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgCircle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgEdge;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgEllipse;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgFace;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgHatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgHelix;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgLine;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgMline;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgProxy;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgSectionGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgSolid;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgSolidEntityUnused;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgSpline;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgSubDMesh;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgTableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgViewport;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DxfClassRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DxfExtensionSet;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.EntityCollections;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.EntryList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ExtrudedSurface;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.field.Field2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.HandleCollectionObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.IdSetObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p159.ImageDefinitionObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.LightRecordWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.LoftedSurfaceEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.LwPolyline;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.MTextEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ModelDocViewStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ModelerGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.MultiLeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ObjectHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.OleFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.PolyfaceMesh;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.raster.RasterImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.RawDataObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.RawEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.RawObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p159.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.RevolvedSurface;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ScaleObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.SectionObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.SortentsTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.SpatialIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.SurfaceEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.TextEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ViewStyleObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.XrecordObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockFlipGrip;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockPropertiesTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.BlockReference;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockRotationGrip;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockRotationParameter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockScaleAction;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockStretchAction;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.BlockVisibilityGrip;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DocumentSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.DwgBlockA;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.DwgRay;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.DwgSectionSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dynamicblocks.DwgXline;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Leader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.LinetypeTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ObjectWithEntries;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.UcsTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.ViewTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.ViewportTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rasters.RasterEntity2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.BlockRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.DwgTrace;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.GroupEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cadtables.TableEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.TraceEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.VbaProject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layouts.DwgLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.underlays.ExtendedEntityObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.UnderlayReference;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sections.DwgRasterImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sections.DwgSectionObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parameters.BlockPointParameter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.extras.BlockBasePoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.extras.BlockFlipAction;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.extras.DwgImageObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.extras.DwgTableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p159.GradientBackgroundObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p159.ViewSettingsObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.leaders.DwgLeaderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers.DwgLayerRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.styles.DwgMlineStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.styles.DwgTableStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DxfTableObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.images.ImageElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.SweptSurface2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.CadViewport2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.points.DwgPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.GeoDataEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.SpatialFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.mapping.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

/**
 * The reader, current and subclassMarker state is inherited from ObjectType, and every loop here
 * reassigns current in place, so interleaved reads through one instance would overwrite each
 * other's position.
 */
public class BlockReader extends ObjectType {
    /**
     * Terminator compared with each record's getSize value; a loop stops as soon as a record
     * matches, and that record stays in current instead of being stored or handed to a handler.
     */
    private final int endType;

    /**
     * subclassMarker seeds the name used by readRawItems and by readEntities until a code 100
     * record replaces it, while readObjects overwrites it at once with the object's class name.
     */
    public BlockReader(CodeReader reader, String subclassMarker, int endType) {
        this.reader = reader;
        this.subclassMarker = subclassMarker;
        this.endType = endType;
    }

    /**
     * After a read loop this is the record that ended it: normally the endType record, or the code
     * 100 record on which readEntities returned early, so the caller can carry on from it.
     */
    public final TypedValue getCurrent() {
        return current;
    }

    /**
     * Each entity-style visit like this one delegates straight to readEntities; the visited type
     * matters only through that loop's casts and lookups, such as the CadEntity cast for code 310
     * data and the z.owner handle check on subclass names.
     */
    @Override
    public void visit(DwgSolid z) {
        readEntities(z);
    }

    @Override
    public void visit(ArcEdge z) {
        readEntities(z);
    }

    @Override
    public void visit(RasterEntity2 z) {
        readEntities(z);
    }

    @Override
    public void visit(SortentsTable z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgViewport z) {
        readEntities(z);
    }

    /**
     * Raw kinds skip subclass, group and extended-data handling: every record, whatever its code,
     * is saved as its own entry and is also given to the handler.
     */
    @Override
    public void visit(RawDataObject z) {
        readRawItems(z);
    }

    @Override
    public void visit(RawObject z) {
        readRawItems(z);
    }

    @Override
    public void visit(RawEntity z) {
        readRawItems(z);
    }

    // Code 102 opens an application-defined group.
    private void readBlockGroup(DwgObject z) {
        // The factory gets the opening record and the current subclass name, and its return value
        // replaces current; nothing else here reads the opening record, so the caller's loop
        // resumes from whatever the factory returns.
        current = z.getEntityFactory().createEntity(reader, current, subclassMarker);
        // If the factory's result is again a 102, it is added to the object list, and the
        // following record is added too unless its size is 0. Example: results A(102), B(size 5),
        // C append A and B and leave current on C; if B had size 0, only A is appended and current
        // stays on B. Either way current ends on a record not yet stored.
        if (current.getSize() == 102) {
            z.getObjectList().addItem(current);
            current = reader.getRecordReader();
            if (current.getSize() != 0) {
                z.getObjectList().addItem(current);
                current = reader.getRecordReader();
            }
        }
    }

    @Override
    public void readObjects(DwgObject z) {
        // The first record is read here, so reader must sit just before the object's body when
        // this is called; the subclass name restarts from the object's own class name, not from
        // the constructor value.
        current = reader.getRecordReader();
        subclassMarker = DxfEntityHelper.getEntityClassName(z);
        while (current.getSize() != endType) {
            // The getLength value is captured once and used as the lookup index into every handler
            // map, before any branch below can replace current.
            int length = current.getLength();
            // Keys are copied into a list so they can be fetched by position, and the loop bound
            // is the size of the same map the keys came from.
            ItemList keys = new ItemList<>(z.handlers.getKeys());
            for (int i = 0; i < z.handlers.size(); i++) {
                // Every map holding this index receives the record, so one record can fill values
                // in several handlers; a map without the index is passed over without error.
                if (((LayerRecordMap) ((Dictionary2) z.handlers).get_Item(keys.get_Item(i))).containsIndex(length)) {
                    ((DataValue) ((LayerRecordMap) ((Dictionary2) z.handlers).get_Item(keys.get_Item(i))).getValue(length)).readFrom(current);
                }
            }
            // A subclass marker changes the name stamped onto later handlers but, unlike groups
            // and extended data, still falls through to the handler below.
            if (current.getSize() == 100) {
                subclassMarker = current.getStringValue();
            } else {
                // Group records go to readBlockGroup and the loop restarts on the record it left
                // in current, so neither the group record nor the handler step runs for them here.
                if (current.getLength() == 102) {
                    readBlockGroup(z);
                    continue;
                }
                // Extended data group codes.
                if (current.getLength() >= 1000 && current.getLength() <= 1071) {
                    // The raw reader takes this record and returns the one to examine next. For
                    // example, a 1001 record is passed there and never reaches the handler, while
                    // the returned record goes through the handler-map pass again at the top of
                    // the loop.
                    current = z.getRawReader().readRecord(reader, current);
                    continue;
                }
            }
            // This path passes true and endType; readEntities passes false with endType, and
            // readRawItems uses the three-argument form.
            DwgObjectHandler handler = new DwgObjectHandler(reader, current, true, endType);
            handler.setObjectType(subclassMarker);
            z.processHandler(handler);
            // A non-null lookahead is used as the next record instead of reading a fresh one, so a
            // record the handler already took from reader is not skipped; when it is null, a new
            // record is read from reader.
            TypedValue next = handler.getLookahead();
            if (next == null) {
                next = reader.getRecordReader();
            }
            current = next;
        }
    }

    @Override
    public void readEntities(DwgObject z) {
        // Unlike readObjects, the subclass name is not reset and no handler-map pass is made, so
        // the name carries over from the constructor or an earlier read until a code 100 record
        // arrives.
        current = reader.getRecordReader();
        while (current.getSize() != endType) {
            // Captured before any branch can move current, and passed to storeValue later in the
            // same iteration.
            int length = current.getLength();
            if (current.getSize() == 100) {
                subclassMarker = current.getStringValue();
                // The early return needs both a registered subclass name and z.owner's handles
                // lacking EnumUtil.formatName(ContainerElement.class, 14L); the code 100 record is
                // then neither stored nor handled and stays in current, where getCurrent returns
                // it.
                if (DxfObjectRegistry.isKnownName(subclassMarker)
                        && !StringUtils.containsEntity(z.owner.getHandles(), EnumUtil.formatName(ContainerElement.class, 14L))) {
                    return;
                }
            } else {
                // As in readObjects, a group record goes to readBlockGroup, bypassing storeValue
                // and the handler.
                if (current.getLength() == 102) {
                    readBlockGroup(z);
                    continue;
                }
                // Extended data group codes.
                if (current.getLength() >= 1000 && current.getLength() <= 1071) {
                    // Extended data goes to the raw reader, which returns the record to examine
                    // next; storeValue and the handler are skipped for it.
                    current = z.getRawReader().readRecord(reader, current);
                    continue;
                }
                // Binary chunks are added only while the subclass is AcDbEntity and z is a
                // CadEntity. readBinary receives the bytes gathered so far, so each later 310
                // record passes the previous result back in. Any 310 record, added or not, still
                // falls through to storeValue and the handler.
                if (current.getLength() == 310 && current.getBinary() != null) {
                    // The null check covers objects that are not CadEntity instances.
                    CadEntity entity = TypeHelper.cast(z, CadEntity.class);
                    if (entity != null && "AcDbEntity".equals(subclassMarker)) {
                        entity.setBinaryData(readBinary(entity.getBinaryData(), current));
                    }
                } else if (current.getLength() == 101) {
                    // Code 101 marks an embedded object: the embedded reader takes this record and
                    // returns the next one to examine, skipping storeValue and the handler.
                    current = z.getEmbeddedReader().readRecord(reader, current);
                    continue;
                }
            }
            // storeValue runs for every record that gets here, including code 100 markers and 310
            // chunks, before the handler sees the same record.
            storeValue(z, length);
            DwgObjectHandler handler = new DwgObjectHandler(reader, current, false, endType);
            handler.setObjectType(subclassMarker);
            z.processHandler(handler);
            TypedValue next = handler.getLookahead();
            // Identity, not equality, is compared: if the handler returns the very record it was
            // given, it made no progress, and keeping it would feed the same record back into the
            // loop, so reading stops with ImageLoadException2 instead.
            if (current == next) {
                throw new ImageLoadException2("Can not read an image. The structure of the file is unexpected.");
            }
            TypedValue after = next;
            if (after == null) {
                after = reader.getRecordReader();
            }
            current = after;
        }
    }

    public final void readRawItems(DwgObject z) {
        // No subclass tracking and no special codes here: the loop ends only on endType, and
        // subclassMarker keeps whatever value it had on entry.
        current = reader.getRecordReader();
        while (current.getSize() != endType) {
            // Each record becomes a one-entry EntryList; for example, three body records followed
            // by the endType record give three lists in the raw reader's entries, and the endType
            // record itself is not stored.
            EntryList list = new EntryList();
            list.getEntries().addItem(current);
            z.getRawReader().getEntries().addItem(list);
            // This handler is built without endType, unlike the ones in readObjects and
            // readEntities.
            DwgObjectHandler handler = new DwgObjectHandler(reader, current, false);
            handler.setObjectType(subclassMarker);
            z.processHandler(handler);
            // Same lookahead rule as the other loops, but with no identity check, so a handler
            // that returns the record it was given is not stopped here.
            TypedValue next = handler.getLookahead();
            if (next == null) {
                next = reader.getRecordReader();
            }
            current = next;
        }
    }

    /**
     * The cast makes the compiler pick readEntities(DwgObject), which dispatches to this class's
     * loop, not to readEntities(BlockRecord), which goes to the ObjectType version.
     */
    @Override
    public void visit(BlockRecord z) {
        readEntities((DwgObject) z);
    }

    @Override
    public void visit(ViewStyleObject z) {
        readEntities(z);
    }

    @Override
    public void visit(ObjectHandle z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgHatch z) {
        readEntities(z);
    }

    @Override
    public void visit(LightRecordWriter z) {
        readEntities(z);
    }

    @Override
    public void visit(VbaProject z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgRegion z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgLayout z) {
        readEntities(z);
    }

    @Override
    public void visit(EntityCollections z) {
        readEntities(z);
    }

    @Override
    public void visit(ExtendedEntityObject z) {
        readEntities(z);
    }

    @Override
    public void visit(UnderlayReference z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgSectionObject z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgSectionSettings z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgBlockA z) {
        readEntities(z);
    }

    @Override
    public void visit(BlockStretchAction z) {
        readEntities(z);
    }

    @Override
    public void visit(BlockScaleAction z) {
        readEntities(z);
    }

    @Override
    public void visit(BlockFlipGrip z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgRasterImageData z) {
        readEntities(z);
    }

    @Override
    public void visit(BlockPolarStretch z) {
        readEntities(z);
    }

    @Override
    public void visit(BlockPointParameter z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgBlockB z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgTableObject2 z) {
        readEntities(z);
    }

    /**
     * This kind comes from a different package tree from the rest, yet reads through the same
     * readEntities loop.
     */
    @Override
    public void visit(RasterImageBase z) {
        readEntities(z);
    }

    @Override
    public void visit(BlockVisibility z) {
        readEntities(z);
    }

    @Override
    public void visit(BlockBasePoint z) {
        readEntities(z);
    }

    @Override
    public void visit(BlockFlipAction z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgTableRow z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgImageObject z) {
        readEntities(z);
    }

    @Override
    public void visit(ImageDefinitionObject z) {
        readEntities(z);
    }

    @Override
    public void visit(GradientBackgroundObject z) {
        readEntities(z);
    }

    @Override
    public void visit(ViewSettingsObject z) {
        readEntities(z);
    }

    @Override
    public void visit(RenderContext2 z) {
        readEntities(z);
    }

    @Override
    public void visit(ModelDocViewStyle z) {
        readEntities(z);
    }

    @Override
    public void visit(BlockRotationAction z) {
        readEntities(z);
    }

    /**
     * Proxies go through readEntities too, so codes 101, 310 and 1000–1071 get the same special
     * handling as for any other entity kind here.
     */
    @Override
    public void visit(DwgProxy z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgLeaderStyle z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgLayerRecord z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgBlockRecordB z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgTableStyle z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgMlineStyle z) {
        readEntities(z);
    }

    @Override
    public void visit(DimAssoc z) {
        readEntities(z);
    }

    @Override
    public void visit(Field2 z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgSolidEntityUnused z) {
        readEntities(z);
    }

    @Override
    public void visit(TableEntity z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgCellStyleMap z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgSpline z) {
        readEntities(z);
    }

    @Override
    public void visit(HandleCollectionObject z) {
        readEntities(z);
    }

    @Override
    public void visit(DxfExtensionSet z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgEllipse z) {
        readEntities(z);
    }

    @Override
    public void visit(SpatialIndex z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgEdge z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgFace z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgSubDMesh z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgMline z) {
        readEntities(z);
    }

    @Override
    public void visit(SurfaceEntity z) {
        readEntities(z);
    }

    @Override
    public void visit(ModelerGeometry z) {
        readEntities(z);
    }

    @Override
    public void visit(MTextEntity z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgHelix z) {
        readEntities(z);
    }

    @Override
    public void visit(ImageElement2 z) {
        readEntities(z);
    }

    @Override
    public void visit(RevolvedSurface z) {
        readEntities(z);
    }

    @Override
    public void visit(LoftedSurfaceEntity z) {
        readEntities(z);
    }

    @Override
    public void visit(ExtrudedSurface z) {
        readEntities(z);
    }

    @Override
    public void visit(SweptSurface2 z) {
        readEntities(z);
    }

    /**
     * Routed to readEntities rather than readObjects, so the handler-map pass of readObjects does
     * not run for this kind.
     */
    @Override
    public void visit(XrecordObject z) {
        readEntities(z);
    }

    @Override
    public void visit(BlockGrip z) {
        readEntities(z);
    }

    @Override
    public void visit(TraceEntity z) {
        readEntities(z);
    }

    @Override
    public void visit(GroupEntity z) {
        readEntities(z);
    }

    /**
     * Callers holding a BlockRecord reach ObjectType's loop through this overload, while
     * visit(BlockRecord) reaches this class's loop, so changing either cast changes which loop
     * reads block records.
     */
    @Override
    public void readEntities(BlockRecord z) {
        super.readEntities((DwgObject) z);
    }

    @Override
    public void visit(DwgTrace z) {
        readEntities(z);
    }

    @Override
    public void visit(BlockElement z) {
        readEntities(z);
    }

    @Override
    public void visit(CadViewport2 z) {
        readEntities(z);
    }

    @Override
    public void visit(DxfClassRecord z) {
        readEntities(z);
    }

    @Override
    public void visit(DxfTableObject z) {
        readEntities(z);
    }

    @Override
    public void visit(BlockLinearParameter z) {
        readEntities(z);
    }

    @Override
    public void visit(BlockRotationParameter z) {
        readEntities(z);
    }

    @Override
    public void visit(ObjectWithEntries z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgRay z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgXline z) {
        readEntities(z);
    }

    @Override
    public void visit(LinetypeTableRecord z) {
        readEntities(z);
    }

    @Override
    public void visit(BlockPropertiesTable z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgPoint z) {
        readEntities(z);
    }

    /**
     * Like each visit here except the three raw kinds, this one uses readEntities and can
     * therefore end early on a registered subclass name, leaving that code 100 record in current.
     */
    @Override
    public void visit(BlockReference z) {
        readEntities(z);
    }

    @Override
    public void visit(BlockRotationGrip z) {
        readEntities(z);
    }

    @Override
    public void visit(Leader z) {
        readEntities(z);
    }

    @Override
    public void visit(ViewportTableRecord z) {
        readEntities(z);
    }

    @Override
    public void visit(UcsTableRecord z) {
        readEntities(z);
    }

    @Override
    public void visit(ViewTableRecord z) {
        readEntities(z);
    }

    @Override
    public void visit(DocumentSettings z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgSectionGeometry z) {
        readEntities(z);
    }

    @Override
    public void visit(DrawingHeader z) {
        readEntities(z);
    }

    @Override
    public void visit(LwPolyline z) {
        readEntities(z);
    }

    @Override
    public void visit(BlockVisibilityGrip z) {
        readEntities(z);
    }

    @Override
    public void visit(IdSetObject z) {
        readEntities(z);
    }

    @Override
    public void visit(MultiLeader z) {
        readEntities(z);
    }

    @Override
    public void visit(GeoDataEntity z) {
        readEntities(z);
    }

    @Override
    public void visit(TextEntity z) {
        readEntities(z);
    }

    @Override
    public void visit(ScaleObject z) {
        readEntities(z);
    }

    @Override
    public void visit(SectionObject z) {
        readEntities(z);
    }

    @Override
    public void visit(SpatialFilter z) {
        readEntities(z);
    }

    @Override
    public void visit(OleFrame z) {
        readEntities(z);
    }

    @Override
    public void visit(DimensionEntity z) {
        readEntities(z);
    }

    @Override
    public void visit(ArcDimension z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgCircle z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgLine z) {
        readEntities(z);
    }

    @Override
    public void visit(DwgArc z) {
        readEntities(z);
    }

    /**
     * Last of the entity dispatches; after it returns, getCurrent holds the endType record or the
     * code 100 record where reading stopped.
     */
    @Override
    public void visit(PolyfaceMesh z) {
        readEntities(z);
    }
}
