/*
 * Decodes a binary drawing stream made of one-byte opcodes into CAD entities, layer tables and an
 * optional block. The constructor fills three opcode-keyed tables: entity readers, post-read
 * entity updaters, and context readers that only change the shared CadLayerSettings. read then
 * loops, dispatching each opcode, stamping new entities with the current layer name and color, and
 * ends at the first opcode found in neither the reader table nor the context table. After the loop
 * it turns the collected layer names into layer tables and may wrap all entities in one block.
 * hasValidHeader checks the signature and rewinds, so read can follow it on the same stream.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadlayers;

import com.belvovio.viewer.internal.codepages.CadStreamReader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadBlockDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadLayersList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.types.TypeCheck;
import com.belvovio.viewer.internal.delegates.Delegate;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Holds parse results in instance fields that read appends to and never resets, so one instance
 * should read one stream; a second read would add to the earlier entities, layers and blocks.
 */
public class DxbReader {
    // DXB file signature
    private static final byte[] DXB_HEADER = { 'A', 'u', 't', 'o', 'C', 'A', 'D', ' ', 'D', 'X', 'B', ' ', '1', '.', '0', 0x0D, 0x0A, 0x1A, 0 };
    /**
     * Entities in file order; after addSurrogateBlock runs with a point set, this holds just one
     * insert object.
     */
    private ItemList<CadEntityBase> entities = new ItemList();
    /**
     * Filled only by addLayers at the end of read, one table per name gathered in the settings.
     */
    private ItemList<CadLayerTable> layerTables = new ItemList();
    /**
     * Receives at most one block per read, the surrogate block built when the settings carry a
     * point.
     */
    private CadBlockDictionary blockDictionary = new CadBlockDictionary();
    /**
     * Opcode to entity-building delegate; 14 opcodes are registered, and read checks this table
     * before contextReaders.
     */
    private Dictionary2<Byte, ReaderDelegate> readers;
    /**
     * Opcode to settings-changing delegate; these 7 opcodes change state but produce no entity.
     */
    private Dictionary2<Byte, ContextReadDelegate> contextReaders;
    /**
     * Opcode to post-processing delegate applied right after an entity with the same opcode is
     * built; it may replace the entity or return null to drop it.
     */
    private Dictionary2<Byte, ContextUpdateDelegate> contextUpdaters;

    /**
     * Returns a new array copy, so later changes to the internal list do not show up in an array
     * already returned.
     */
    public final CadEntityBase[] getEntities() {
        return entities.toArray(new CadEntityBase[0]);
    }

    /**
     * Returns the live dictionary rather than a copy.
     */
    public final CadBlockDictionary getBlockDictionary() {
        return blockDictionary;
    }

    /**
     * Builds a fresh CadLayersList on every call from the layer tables that addLayers stored, so
     * it is empty until read has run.
     */
    public final CadLayersList getLayers() {
        CadLayersList layersList = new CadLayersList();
        Iterator iterator = layerTables.iterator();
        try {
            while (iterator.hasNext()) {
                layersList.addItem((CadLayerTable) iterator.next());
            }
        } finally {
            // The iterator is disposed in finally only when it implements Disposable, so resources
            // are released even if addItem throws.
            if (TypeCheck.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return layersList;
    }

    /**
     * All delegates close over the single EntityFactory created here, so any state that factory
     * keeps is shared across every opcode handled by this reader.
     */
    public DxbReader() {
        final EntityFactory factory = new EntityFactory();

        // Opcodes 0x01, 0x02, 0x03, 0x08, 0x09, 0x0B, 0x11, 0x13, 0x14, 0x15, 0x16, 0x82, 0x83 and
        // 0x89 each map to one factory create method that consumes that entity's fields from the
        // EntityDataReader.
        this.readers = new Dictionary2();
        this.readers.addItem((byte)0x01, new ReaderDelegate() {
            @Override
            public String getDelegateId() {
                // Each delegate id joins the factory's identity hash with a fixed signature
                // string, so ids differ between entries and between reader instances.
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadLine(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
            }

            @Override
            public CadEntityBase read(EntityDataReader reader){
                return factory.createLine2D(reader);
            }
        });
        this.readers.addItem((byte)0x02, new ReaderDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadPoint(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
            }

            @Override
            public CadEntityBase read(EntityDataReader reader){
                return factory.createPoint(reader);
            }
        });
        this.readers.addItem((byte)0x03, new ReaderDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadCircle(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
            }

            @Override
            public CadEntityBase read(EntityDataReader reader){
                return factory.createCircle(reader);
            }
        });
        this.readers.addItem((byte)0x08, new ReaderDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadArc(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
            }

            @Override
            public CadEntityBase read(EntityDataReader reader){
                return factory.createArc(reader);
            }
        });
        this.readers.addItem((byte)0x09, new ReaderDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadTrace(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
            }

            @Override
            public CadEntityBase read(EntityDataReader reader){
                return factory.createTrace(reader);
            }
        });
        this.readers.addItem((byte)0x0B, new ReaderDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadSolid(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
            }

            @Override
            public CadEntityBase read(EntityDataReader reader){
                return factory.createSolid(reader);
            }
        });
        this.readers.addItem((byte)0x11, new ReaderDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadSeqend(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
            }

            @Override
            public CadEntityBase read(EntityDataReader reader){
                return factory.createSeqend(reader);
            }
        });
        this.readers.addItem((byte)0x13, new ReaderDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadPolyline(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
            }

            @Override
            public CadEntityBase read(EntityDataReader reader){
                return factory.createPolyline(reader);
            }
        });
        this.readers.addItem((byte)0x14, new ReaderDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadVertex(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
            }

            @Override
            public CadEntityBase read(EntityDataReader reader){
                return factory.createVertex(reader);
            }
        });
        this.readers.addItem((byte)0x15, new ReaderDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadLine3d(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
            }

            @Override
            public CadEntityBase read(EntityDataReader reader){
                return factory.createLine3D(reader);
            }
        });
        this.readers.addItem((byte)0x16, new ReaderDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadFace(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
            }

            @Override
            public CadEntityBase read(EntityDataReader reader){
                return factory.create3DFace(reader);
            }
        });
        // The 0x82, 0x83 and 0x89 readers use second-point or latter-point factory methods; their
        // matching updaters below use the chained process methods, which receive the current
        // settings.
        this.readers.addItem((byte)0x82, new ReaderDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadLineExtension(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
            }

            @Override
            public CadEntityBase read(EntityDataReader reader){
                return factory.createLineSecondPoint(reader);
            }
        });
        this.readers.addItem((byte)0x83, new ReaderDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadTraceExtension(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
            }

            @Override
            public CadEntityBase read(EntityDataReader reader){
                return factory.createTraceLatterPoints(reader);
            }
        });
        this.readers.addItem((byte)0x89, new ReaderDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadLine3dExtension(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
            }

            @Override
            public CadEntityBase read(EntityDataReader reader){
                return factory.createLine3DSecondPoint(reader);
            }
        });
        // Nine opcodes have an updater: 0x01, 0x09, 0x11, 0x13, 0x14, 0x15, 0x82, 0x83 and 0x89.
        // Every one of them also has a reader, which it must, because read looks up an updater
        // only after a reader has matched.
        this.contextUpdaters = new Dictionary2();
        this.contextUpdaters.addItem((byte)0x01, new ContextUpdateDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextUpdateLine(Aspose.CAD.FileFormats.Cad.CadObjects.CadEntityBase,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
            }

            // Receives the entity just built plus the shared settings and returns the entity that
            // read will store, which need not be the same object.
            @Override
            public CadEntityBase update(CadEntityBase entity, CadLayerSettings settings){
                return factory.processLine(entity,settings);
            }
        });
        this.contextUpdaters.addItem((byte)0x09, new ContextUpdateDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextUpdateTrace(Aspose.CAD.FileFormats.Cad.CadObjects.CadEntityBase,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
            }

            @Override
            public CadEntityBase update(CadEntityBase entity, CadLayerSettings settings){
                return factory.processTrace(entity,settings);
            }
        });
        this.contextUpdaters.addItem((byte)0x11, new ContextUpdateDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextUpdateSeqend(Aspose.CAD.FileFormats.Cad.CadObjects.CadEntityBase,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
            }

            @Override
            public CadEntityBase update(CadEntityBase entity, CadLayerSettings settings){
                return factory.processSeqend(entity,settings);
            }
        });
        this.contextUpdaters.addItem((byte)0x13, new ContextUpdateDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextUpdatePolyline(Aspose.CAD.FileFormats.Cad.CadObjects.CadEntityBase,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
            }

            @Override
            public CadEntityBase update(CadEntityBase entity, CadLayerSettings settings){
                return factory.processPolyline(entity,settings);
            }
        });
        this.contextUpdaters.addItem((byte)0x14, new ContextUpdateDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextUpdateVertex(Aspose.CAD.FileFormats.Cad.CadObjects.CadEntityBase,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
            }

            @Override
            public CadEntityBase update(CadEntityBase entity, CadLayerSettings settings){
                return factory.processVertex(entity,settings);
            }
        });
        this.contextUpdaters.addItem((byte)0x15, new ContextUpdateDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextUpdateLine3d(Aspose.CAD.FileFormats.Cad.CadObjects.CadEntityBase,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
            }

            @Override
            public CadEntityBase update(CadEntityBase entity, CadLayerSettings settings){
                return factory.processLineAlternate(entity,settings);
            }
        });
        this.contextUpdaters.addItem((byte)0x82, new ContextUpdateDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextUpdateLineExtension(Aspose.CAD.FileFormats.Cad.CadObjects.CadEntityBase,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
            }

            @Override
            public CadEntityBase update(CadEntityBase entity, CadLayerSettings settings){
                return factory.processLineChained(entity,settings);
            }
        });
        this.contextUpdaters.addItem((byte)0x83, new ContextUpdateDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextUpdateTraceExtension(Aspose.CAD.FileFormats.Cad.CadObjects.CadEntityBase,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
            }

            @Override
            public CadEntityBase update(CadEntityBase entity, CadLayerSettings settings){
                return factory.processTraceChained(entity,settings);
            }
        });
        this.contextUpdaters.addItem((byte)0x89, new ContextUpdateDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextUpdateLine3dExtension(Aspose.CAD.FileFormats.Cad.CadObjects.CadEntityBase,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
            }

            @Override
            public CadEntityBase update(CadEntityBase entity, CadLayerSettings settings){
                return factory.processLine3DChained(entity,settings);
            }
        });
        // Opcodes 0x80, 0x81 and 0x84 to 0x88 update the shared settings through factory apply
        // methods. No reader uses these opcodes, so none is shadowed by the reader lookup in read.
        this.contextReaders = new Dictionary2();
        this.contextReaders.addItem((byte)0x80, new ContextReadDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextReadScaleFactor(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
            }

            @Override
            public void apply(EntityDataReader reader, CadLayerSettings settings){
                factory.applyElevation(reader,settings);
            }
        });
        this.contextReaders.addItem((byte)0x81, new ContextReadDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextReadNewLayer(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
            }

            @Override
            public void apply(EntityDataReader reader, CadLayerSettings settings){
                factory.applyText(reader,settings);
            }
        });
        this.contextReaders.addItem((byte)0x84, new ContextReadDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextReadBlock(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
            }

            @Override
            public void apply(EntityDataReader reader, CadLayerSettings settings){
                factory.applyPoint(reader,settings);
            }
        });
        this.contextReaders.addItem((byte)0x85, new ContextReadDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextReadBulge(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
            }

            @Override
            public void apply(EntityDataReader reader, CadLayerSettings settings){
                factory.applyBulge(reader,settings);
            }
        });
        this.contextReaders.addItem((byte)0x86, new ContextReadDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextReadWidth(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
            }

            @Override
            public void apply(EntityDataReader reader, CadLayerSettings settings){
                factory.applyWidths(reader,settings);
            }
        });
        this.contextReaders.addItem((byte)0x87, new ContextReadDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextReadNumberMode(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
            }

            @Override
            public void apply(EntityDataReader reader, CadLayerSettings settings){
                factory.applyClosedFlag(reader,settings);
            }
        });
        this.contextReaders.addItem((byte)0x88, new ContextReadDelegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(factory) + "Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextReadColor(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
            }

            @Override
            public void apply(EntityDataReader reader, CadLayerSettings settings){
                factory.applyFlags(reader,settings);
            }
        });
    }

    /**
     * The stream is processed in one forward pass. An entity takes the layer name and color the
     * settings hold at the moment it is read, so context opcodes affect only entities that come
     * after them.
     */
    public final void read(CadStreamReader stream) {
        // Skips the signature without checking it, so callers must check it first with
        // hasValidHeader, which rewinds to the start and leaves the stream ready for this seek.
        stream.seek(DXB_HEADER.length, 0);

        // One settings object lives for the whole read and is shared by the field reader, every
        // delegate and the two finishing steps.
        CadLayerSettings settings = new CadLayerSettings();
        // The field reader is given the same settings instance, so values it decodes can depend on
        // state that context opcodes have set.
        EntityDataReader reader = new EntityDataReader(stream, settings);

        // The loop has no other exit condition, so it ends only at an opcode in neither the reader
        // table nor the context table, or when a call inside it throws.
        boolean contextValid = true;
        while (contextValid) {
            // Reads exactly one opcode byte per iteration; the delegate then consumes that
            // record's own fields before the next opcode is read.
            byte opCode = ByteConverter2.readBytes(stream.getStream(), 1)[0];

            CadEntityBase entity = null;
            // single-element arrays receive the looked-up delegates
            ReaderDelegate[] createEntityFunc = { null };
            ContextReadDelegate[] readSettingsAction = { null };

            // For opcode 0x01, the line reader builds the entity, the layer and color are stamped
            // on it, then the 0x01 updater runs processLine. For 0x02 there is no updater, so the
            // point is stored as built.
            if (readers.tryGetValue(opCode, createEntityFunc)) {
                entity = createEntityFunc[0].read(reader);
                // The stamping happens before the updater runs, so an updater sees the current
                // layer and color and can still replace or change them.
                entity.setLayerName(settings.getLayerName());
                entity.setColorId(settings.getColorIndex());

                ContextUpdateDelegate[] action = { null };
                // A failed lookup leaves the entity unchanged; a successful one may swap it for
                // whatever the updater returns.
                if (contextUpdaters.tryGetValue(opCode, action)) {
                    entity = action[0].update(entity, settings);
                }
            }
            else if (contextReaders.tryGetValue(opCode, readSettingsAction)) {
                // For opcode 0x81, applyText changes only the settings; entity stays null and
                // nothing is added in this iteration.
                readSettingsAction[0].apply(reader, settings);
            }
            else {
                // For example, opcode 0x05 is in neither table, so the loop stops here; any bytes
                // after it are not read.
                contextValid = false;
            }

            // Null arises for context opcodes and whenever an updater returns null, so both cases
            // add nothing to the list.
            if (entity != null) {
                entities.addItem(entity);
            }
        }

        // Runs only after the loop, once every layer name seen in the stream has been collected.
        addLayers(settings);
        // Runs last so it can move the complete entity list, including everything read above, into
        // the surrogate block.
        addSurrogateBlock(settings);
    }

    /**
     * Reads as many bytes as the signature holds from the current position and always rewinds to
     * the beginning, whether the check passes or fails.
     */
    public final boolean hasValidHeader(CadStreamReader stream) {
        byte[] buffer = ByteConverter2.readBytes(stream.getStream(), DXB_HEADER.length);
        boolean equals = true;
        // Stops at the first mismatch; equals stays true only if every compared position matches.
        for (int index = 1; index < DXB_HEADER.length; index++) {
            if ((buffer[index] & 0xFF) != (DXB_HEADER[index] & 0xFF)) {
                equals = false;
                break;
            }
        }

        // Rewinding here lets read seek past the signature from a known start position.
        stream.seekBegin();
        return equals;
    }

    /**
     * Turns each collected layer name into a CadLayerTable, in the order the settings' name list
     * yields them; duplicates are not filtered here.
     */
    private void addLayers(CadLayerSettings settings) {
        Iterator iterator = settings.getNameList().iterator();
        try {
            while (iterator.hasNext()) {
                String layerName = (String) iterator.next();
                CadLayerTable layer = new CadLayerTable();
                layer.setName(layerName);
                // color index 7 (white)
                layer.setColorId((short) 7);
                // Tables are only appended, so a second read adds to any tables stored by an
                // earlier read.
                layerTables.addItem(layer);
            }
        } finally {
            if (TypeCheck.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Runs only when the settings carry a point. All entities read so far become one block whose
     * base point takes that point's X and Y, and the entity list is replaced by a single insert
     * that refers to the block by name.
     */
    private void addSurrogateBlock(CadLayerSettings settings) {
        // When no point was set, the entities stay at the top level and no block is made.
        if (settings.getPoint() != null) {
            CadBlockEntity block = new CadBlockEntity();
            block.getBasePoint().setX(settings.getPoint().getX());
            block.getBasePoint().setY(settings.getPoint().getY());
            block.setName("DxbSurrogateBlock");
            // The entity array is taken before entities.clear runs, so the block keeps every
            // entity collected during the loop.
            block.setEntities(getEntities());

            // The dictionary is keyed by the block's name, so a later lookup by the insert's name
            // finds this block.
            blockDictionary.addItem(block.getName(), block);

            // Clearing here means the returned entities are no longer drawn directly but only
            // through the insert.
            entities.clear();

            // Only the insert's name is set here, and it must match the block name above for the
            // insert to find its block.
            CadInsertObject insert = new CadInsertObject();
            insert.setName("DxbSurrogateBlock");

            // After this, getEntities returns a single element: this insert.
            entities.addItem(insert);
        }
    }

    /**
     * Builds one entity from the field reader, consuming that entity's data from the stream.
     */
    private static abstract class ReaderDelegate extends Delegate { public abstract CadEntityBase read(EntityDataReader r); }
    /**
     * Post-processes a freshly built entity with the current settings and returns the entity to
     * store, or null to store nothing.
     */
    private static abstract class ContextUpdateDelegate extends Delegate { public abstract CadEntityBase update(CadEntityBase e, CadLayerSettings s); }
    /**
     * Reads context data from the stream into the settings and produces no entity.
     */
    private static abstract class ContextReadDelegate extends Delegate { public abstract void apply(EntityDataReader r, CadLayerSettings s); }
}
