/*
 * Builds a U3D scene from an optional triangle mesh and an optional list of line endpoints, then
 * writes it to the output sink as one header followed by one body. writeScene fills a shared
 * BlockContext with the mesh, its description and a line set built by buildLineSet, then adds
 * scene entries that refer to each other by label. The mesh and line helpers return null when
 * their resource is absent, and null entries are skipped. Each entry's encoded buffers are
 * collected, given offsets, sorted and written to an in-memory body. The header is written last
 * because it records the body length.
 */
package com.belvovio.viewer.internal.u3d.writer;

import com.belvovio.viewer.internal.codepages.Vector3F;
import com.belvovio.viewer.internal.codepages.Vector4F;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorLineSet;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorLineSetDescription;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorMeshDescription;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dBaseMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dFace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dRenderPass;
import com.belvovio.viewer.internal.arithmetic.IEncodedBuffer;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.serialization.records.Element2;
import com.belvovio.viewer.internal.serialization.records.TimedRecord;
import com.belvovio.viewer.internal.serialization.records.PositionedRecord;
import com.belvovio.viewer.internal.serialization.records.ValueRecord;
import com.belvovio.viewer.internal.core.engine.cad.common.records.LineSetResourceRecord;
import com.belvovio.viewer.internal.core.engine.cad.common.records.LineSetModelRecord;
import com.belvovio.viewer.internal.core.engine.cad.common.records.ShadingDescriptionRecord;
import com.belvovio.viewer.internal.serialization.records.MeshDescriptionBlock;
import com.belvovio.viewer.internal.serialization.records.MeshBlock;
import com.belvovio.viewer.internal.serialization.records.RenderPassBlock;
import com.belvovio.viewer.internal.serialization.records.ListBlock;
import com.belvovio.viewer.internal.serialization.records.ValueListBlock;
import com.belvovio.viewer.internal.serialization.records.FloatListBlock;
import com.belvovio.viewer.internal.serialization.records.NamedEntry;
import com.belvovio.viewer.internal.core.engine.cad.common.records.MaterialRecord;
import com.belvovio.viewer.internal.core.engine.cad.common.records.MaterialColorRecord;
import com.belvovio.viewer.internal.core.engine.cad.common.records.LightRecord;
import com.belvovio.viewer.internal.u3d.io.BlockContext;
import com.belvovio.viewer.internal.u3d.io.FogProperties;
import com.belvovio.viewer.internal.u3d.io.LineVertices;
import com.belvovio.viewer.internal.core.engine.cad.common.u3dio.NodeTransform;
import com.belvovio.viewer.internal.core.engine.cad.common.math.Matrix4;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Comparer2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UInt32Helper;
import com.belvovio.viewer.internal.core.engine.cad.common.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

/// <summary>
/// Writes a mesh and its lines as a U3D scene.
/// </summary>
public class U3dSceneWriter {
    private final boolean compressionEnabled = false;
    private final boolean normalsEnabled = false;
    /**
     * The sink receives the header bytes and then the body bytes, each in one write call per
     * writeScene.
     */
    private OutputSink output;

    /**
     * Writes one encoded buffer in a fixed order: extra offset, bit length, extra bit length, then
     * every data word, each through writeLongAsInt. Both the header path (writeNodeEntries) and
     * the body loop in writeScene use this layout.
     */
    private void writeModifierData(IEncodedBuffer obj, BinaryWriter writer) {
        writer.writeLongAsInt(obj.getExtraOffset());
        writer.writeLongAsInt(obj.getBitLength());
        writer.writeLongAsInt(obj.getExtraBitLength());
        long[] data = obj.getData();
        for (long value : data) {
            writer.writeLongAsInt(value);
        }
    }

    /**
     * Writes every encoded buffer of a single entry, in the order that entry's collect call
     * returns them. A null entry, or a collect call that leaves a null list, writes nothing.
     */
    private void writeNodeEntries(Element2 entry, BinaryWriter writer) {
        if (entry == null) {
            return;
        }

        ItemList<IEncodedBuffer> list = new ItemList<IEncodedBuffer>();
        // The one-element array acts as an out parameter: collect may put a different list into
        // slot 0, so the list is read back from that slot afterwards.
        ItemList<IEncodedBuffer>[] listRef = new ItemList[]{list};
        entry.collect(listRef);
        list = listRef[0];
        if (list == null) {
            return;
        }

        for (IEncodedBuffer obj : list) {
            writeModifierData(obj, writer);
        }
    }

    /**
     * Returns null when the context has no mesh, so writeScene adds a null entry that the buffer
     * loop skips. Otherwise it builds a node with two children. One is a value list whose footer
     * is the mesh name and whose only section has an identity transform. The other is a shading
     * description whose single texture-name group holds materialName. materialName must match the
     * label of the material records writeScene adds later.
     */
    private Element2 createShadingGroup(BlockContext context, String name, String materialName) {
        PositionedRecord result = null;

        if (context.mesh != null) {
            result = new PositionedRecord(context);
            result.setLabel(name);
            result.setFlags(0);
            result.setBaseOffset(0);
            ValueListBlock list = new ValueListBlock(context);
            list.setLabel(name);
            list.setFooter(context.mesh.Name);
            list.setFooterValue(1);
            ItemList<NamedEntry> items = new ItemList<NamedEntry>();
            NamedEntry item = new NamedEntry();
            item.name = "";
            item.attributes = new NodeTransform();
            item.attributes.matrix = Matrix4.identity();
            items.add(item);
            list.setSections(items);
            ShadingDescriptionRecord shading = new ShadingDescriptionRecord(context);
            shading.setLabel(name);
            shading.setFlags(15);
            ItemList<ItemList<String>> value = new ItemList<ItemList<String>>();
            ItemList<String> inner = new ItemList<String>();
            inner.add(materialName);
            value.add(inner);
            shading.setTextureNames(value);
            ItemList<Element2> elements = new ItemList<Element2>();
            elements.add(list);
            elements.add(shading);
            result.setChildren(elements);
        }

        return result;
    }

    /**
     * Returns null without a mesh. Otherwise it returns a node labelled with the mesh name whose
     * only child is a mesh description block. That block's minimum and maximum resolution are both
     * set to the mesh's position count. The size is masked to an unsigned 32-bit value; since a
     * list size is never negative, the mask leaves it unchanged.
     */
    private Element2 createModelNode(BlockContext context) {
        PositionedRecord result = null;

        if (context.mesh != null) {
            result = new PositionedRecord(context);
            result.setLabel(context.mesh.Name);
            result.setFlags(0);
            result.setBaseOffset(1);
            ItemList<Element2> items = new ItemList<Element2>();
            MeshDescriptionBlock children = new MeshDescriptionBlock(context);
            children.setLabel(context.mesh.Name);
            children.setFlags(0);
            children.setMinResolution(context.mesh.getPositions().size() & 0xffffffffL);
            children.setMaxResolution(context.mesh.getPositions().size() & 0xffffffffL);
            children.setPositionQuality(1000);
            children.setNormalQuality(1000);
            children.setTexCoordQuality(1000);
            children.setParameter1(0.000132145f);
            children.setParameter2(6.1035156e-05f);
            children.setParameter3(6.1035156e-05f);
            children.setParameter4(6.1035156e-05f);
            children.setParameter5(6.1035156e-05f);
            children.setDetailScale(0.9f);
            children.setUvScale(0.5f);
            children.setWeightScale(0.985f);
            items.add(children);
            result.setChildren(items);
        }

        return result;
    }

    /**
     * Adds a bare mesh block only when a mesh exists; otherwise it returns null, which the
     * collection loop skips.
     */
    private Element2 createEmptyNode(BlockContext context) {
        MeshBlock result = null;

        if (context.mesh != null) {
            result = new MeshBlock(context);
        }

        return result;
    }

    private void buildLineSet(ItemList<Vector3F> lines, BlockContext context) {
        // Maps each distinct position to every endpoint index where it occurs. This lets a shared
        // position be stored once and referenced by several lines.
        Dictionary2<Vector3F, ItemList<Integer>> dictionary = new Dictionary2<Vector3F, ItemList<Integer>>();
        for (int idx = 0; idx < lines.size(); idx++) {
            Vector3F vector = lines.get_Item(idx).getKey();
            if (dictionary.containsKey(vector.getKey())) {
                dictionary.get_Item(vector.getKey()).addItem(idx);
            } else {
                ItemList<Integer> value = new ItemList<Integer>();
                value.add(idx);
                dictionary.addItem(vector.getKey(), value);
            }
        }

        context.lineSetDescription = new U3dAuthorLineSetDescription();
        // Integer division drops a trailing unpaired endpoint from the line count. For example, 5
        // endpoints give 2 lines.
        context.lineSetDescription.NumLines = (lines.size() & 0xffffffffL) / 2L & 0xffffffffL;
        context.lineSetDescription.NumPositions = dictionary.size() & 0xffffffffL;
        context.lineSetDescription.NumMaterials = 1;

        ItemList<U3dAuthorMaterial> materials = new ItemList<U3dAuthorMaterial>();
        materials.add(new U3dAuthorMaterial());
        context.lineSetDescription.setMaterials(materials);

        // The line set is sized from the description, so the counts and material list must be set
        // before it is constructed.
        context.lineSet = new U3dAuthorLineSet(context.lineSetDescription);

        // The index of the position now being placed. It advances only after every line that
        // touches this position has been updated.
        long index = 0;
        Iterator keyIterator = dictionary.getKeys().iterator();
        try {
            while (keyIterator.hasNext()) {
                Vector3F vect = (Vector3F) keyIterator.next();
                context.lineSet.setPosition(index, vect.getKey());
                Iterator indexIterator = dictionary.get_Item(vect.getKey()).iterator();
                try {
                    while (indexIterator.hasNext()) {
                        int idx = TypeHelper.castTo(indexIterator.next(), int.class).intValue();
                        long pos = (idx & 0xffffffffL) / 2L & 0xffffffffL;
                        LineVertices vertex = new LineVertices();
                        LineVertices[] reference = {vertex};
                        // The line is read, changed and written back, so an end set earlier for
                        // another position is kept when the other end is filled in.
                        context.lineSet.getPositionLine(pos, reference);
                        reference[0].copyTo(vertex);
                        if (idx % 2 == 0) {
                            vertex.vertexA = index;
                        } else {
                            vertex.vertexB = index;
                        }
                        context.lineSet.setPositionLine(pos, vertex);
                    }
                } finally {
                    // Iterators are disposed only when they implement Disposable. The same check
                    // guards each loop in this class.
                    if (TypeHelper.isInstance(indexIterator, Disposable.class)) {
                        ((Disposable) indexIterator).dispose();
                    }
                }
                index++;
            }
        } finally {
            if (TypeHelper.isInstance(keyIterator, Disposable.class)) {
                ((Disposable) keyIterator).dispose();
            }
        }
    }

    /**
     * The line-set version of createShadingGroup. It returns null when no line set was built and
     * otherwise builds the same value-list and shading pair, keyed to context.lineSet.Name.
     * writeScene sets that name right after buildLineSet, before calling this method.
     */
    private Element2 createLineShadingGroup(BlockContext context, String name, String materialName) {
        PositionedRecord result = null;
        if (context.lineSet != null) {
            result = new PositionedRecord(context);
            result.setLabel(name);
            result.setFlags(0);
            result.setBaseOffset(0);
            ItemList<Element2> items = new ItemList<Element2>();
            ValueListBlock valueListBlock = new ValueListBlock(context);
            valueListBlock.setLabel(name);
            valueListBlock.setFooter(context.lineSet.Name);
            valueListBlock.setFooterValue(1);
            ItemList<NamedEntry> itemList = new ItemList<NamedEntry>();
            NamedEntry item = new NamedEntry();
            item.name = "";
            item.attributes = new NodeTransform();
            item.attributes.matrix = Matrix4.identity();
            itemList.add(item);
            valueListBlock.setSections(itemList);
            items.add(valueListBlock);
            ShadingDescriptionRecord shading = new ShadingDescriptionRecord(context);
            shading.setLabel(name);
            shading.setFlags(15);
            ItemList<ItemList<String>> value = new ItemList<ItemList<String>>();
            ItemList<String> inner = new ItemList<String>();
            inner.add(materialName);
            value.add(inner);
            shading.setTextureNames(value);
            items.add(shading);
            result.setChildren(items);
        }

        return result;
    }

    /**
     * Returns null without a line set. Otherwise it returns a node labelled with the line set
     * name, holding a line set resource record under the same label followed by a line set model
     * record.
     */
    private Element2 createLineModelNode(BlockContext context) {
        PositionedRecord result = null;

        if (context.lineSet != null) {
            result = new PositionedRecord(context);
            result.setLabel(context.lineSet.Name);
            result.setFlags(0);
            result.setBaseOffset(1);
            ItemList<Element2> items = new ItemList<Element2>();
            LineSetResourceRecord lineSetResourceRecord = new LineSetResourceRecord(context);
            lineSetResourceRecord.setLabel(context.lineSet.Name);
            items.add(lineSetResourceRecord);
            LineSetModelRecord lineSetModel = new LineSetModelRecord(context);
            items.add(lineSetModel);
            result.setChildren(items);
        }

        return result;
    }

    /// <summary>
    /// Initializes a new instance of the U3dSceneWriter class.
    /// </summary>
    /// <param name="output">The sink where the u3d document will be written.</param>
    public U3dSceneWriter(OutputSink output) {
        // The sink is kept for every later writeScene call.
        this.output = output;
    }

    /// <summary>
    /// Writes the u3d scene of the mesh.
    /// </summary>
    /// <param name="mesh">The mesh to be written into the u3d.</param>
    /// <param name="lines">The lines of the mesh.</param>
    public final void writeScene(U3dBaseMesh mesh, ItemList<Vector3F> lines) {

        // These labels tie records together. Material01 links both shading groups to the material
        // and color records. DefaultPointLight links the light node's footer to the light record.
        // SceneViewResource links the view's footer to the render pass block.
        final String DefaultView = "DefaultView";
        final String SceneViewResource = "SceneViewResource";
        final String Omni01 = "Omni01";
        final String DefaultPointLight = "DefaultPointLight";
        final String Material01 = "Material01";
        final String Mesh01 = "Mesh01";
        final String LineSet01 = "LineSet01";

        // The context is shared by every record constructor and helper below. The mesh and line
        // set must be placed on it before any entry that reads them is created.
        BlockContext context = new BlockContext();
        context.initialized = true;
        if (mesh != null) {
            context.mesh = mesh;
            context.meshDescription = new U3dAuthorMeshDescription();
            // The counts are taken here, before any normals are appended below, so NumNormals
            // holds the normal count the mesh arrived with.
            context.meshDescription.NumFaces = context.mesh.getFaces().size() & 0xffffffffL;
            context.meshDescription.NumPositions = context.mesh.getPositions().size() & 0xffffffffL;
            context.meshDescription.NumNormals = context.mesh.getNormals().size() & 0xffffffffL;
            context.meshDescription.NumDiffuseColors = context.mesh.getDiffuseColors().size() & 0xffffffffL;
            context.meshDescription.NumSpecularColors = context.mesh.getSpecularColors().size() & 0xffffffffL;
            context.meshDescription.NumTexCoords = context.mesh.getTexCoords().size() & 0xffffffffL;
            context.meshDescription.NumMaterials = 1;
            context.meshDescription.NumBaseVertices = 0;

            ItemList<U3dAuthorMaterial> materials = new ItemList<U3dAuthorMaterial>();
            materials.add(new U3dAuthorMaterial());
            context.meshDescription.setMaterials(materials);

            // Normals are appended only when the mesh already has at least one. A mesh with no
            // normals skips this loop and is marked noNormals.
            context.noNormals = (context.meshDescription.NumNormals & 0xffffffffL) == 0L;
            if (!context.noNormals) {
                Iterator faceIterator = mesh.getFaces().iterator();
                try {
                    while (faceIterator.hasNext()) {
                        U3dFace face = (U3dFace) faceIterator.next();
                        ItemList<Vector3F> vectorval = new ItemList<Vector3F>();
                        // The face's three position indices are cast to int to index the position
                        // list. The vector below is derived from the corner positions in A, B, C
                        // order.
                        vectorval.add(mesh.getPositions().get((int) face.Positions.A));
                        vectorval.add(mesh.getPositions().get((int) face.Positions.B));
                        vectorval.add(mesh.getPositions().get((int) face.Positions.C));
                        ItemList<Integer> index = new ItemList<Integer>();
                        index.add(0);
                        index.add(1);
                        index.add(2);


                        Vector3F vect = Vector3F.of(vectorval, index).getKey();
                        // The same vector is appended three times, one for each corner of the
                        // face. The normal list therefore grows by three entries per face.
                        mesh.getNormals().addItem(vect.getKey());
                        mesh.getNormals().addItem(vect.getKey());
                        mesh.getNormals().addItem(vect.getKey());
                    }
                } finally {
                    if (TypeHelper.isInstance(faceIterator, Disposable.class)) {
                        ((Disposable) faceIterator).dispose();
                    }
                }
            }
        }

        // A line set is built only when there are at least two endpoints, which is enough for one
        // complete line.
        if (lines != null && (lines.size() / 2) > 0) {
            buildLineSet(lines, context);
            // The name is set after buildLineSet creates the line set. Both line helpers read it
            // as their label.
            context.lineSet.Name = "LineSetModel";
        }

        // The header record is created first but written last, once the body length is known.
        TimedRecord headerTimeRecord = new TimedRecord(context);
        headerTimeRecord.setTimeC(0x24);
        headerTimeRecord.setTimeE(0x6a);
        headerTimeRecord.setExtra(false);
        headerTimeRecord.setHidden(false);
        // Entries are added in a fixed order; the entries the helpers return may be null.
        context.entries = new ItemList<Element2>();
        // The view node's float list points at SceneViewResource through its footer, and its
        // single section has an identity transform.
        PositionedRecord positionedRecord1 = new PositionedRecord(context);
        positionedRecord1.setLabel(DefaultView);
        positionedRecord1.setFlags(0);
        positionedRecord1.setBaseOffset(0);

        ItemList<Element2> elements = new ItemList<Element2>();
        FloatListBlock floatListBlock = new FloatListBlock(context);
        floatListBlock.setLabel(DefaultView);
        floatListBlock.setFooter(SceneViewResource);
        floatListBlock.setFooterValue(0);
        floatListBlock.setScaleX(1.0f);
        floatListBlock.setScaleY(Float.MAX_VALUE);
        ItemList<NamedEntry> items1 = new ItemList<NamedEntry>();
        NamedEntry item1 = new NamedEntry();
        item1.name = "";
        item1.attributes = new NodeTransform();
        item1.attributes.matrix = Matrix4.identity();
        items1.add(item1);
        floatListBlock.setSections(items1);
        elements.add(floatListBlock);
        positionedRecord1.setChildren(elements);
        context.entries.add(positionedRecord1);


        // The mesh shading group and the line shading group are both added unconditionally; either
        // is null when its resource is missing.
        context.entries.add(createShadingGroup(context, Mesh01, Material01));
        context.entries.add(createLineShadingGroup(context, LineSet01, Material01));
        // The light node's list footer names DefaultPointLight, which is the label of the light
        // record added further down.
        PositionedRecord positionedRecord2 = new PositionedRecord(context);
        positionedRecord2.setLabel(Omni01);
        positionedRecord2.setFlags(0);
        positionedRecord2.setBaseOffset(0);

        ItemList<Element2> elements1 = new ItemList<Element2>();
        ListBlock list = new ListBlock(context);
        list.setLabel(Omni01);
        list.setFooter(DefaultPointLight);
        ItemList<NamedEntry> items2 = new ItemList<NamedEntry>();
        NamedEntry item2 = new NamedEntry();
        item2.name = "";
        item2.attributes = new NodeTransform();
        item2.attributes.matrix = Matrix4.identity();
        items2.add(item2);
        list.setSections(items2);
        elements1.add(list);
        positionedRecord2.setChildren(elements1);
        context.entries.add(positionedRecord2);

        // The model nodes follow the light node; again, either may be null.
        context.entries.add(createModelNode(context));
        context.entries.add(createLineModelNode(context));
        // The material record and the color record both use the Material01 label that the shading
        // groups reference.
        MaterialRecord materialRecord = new MaterialRecord(context);
        materialRecord.setLabel(Material01);
        materialRecord.setAttributes(1);
        materialRecord.setOpacity(0f);
        materialRecord.setSizeA(0x617);
        materialRecord.setSizeB(0x606);
        materialRecord.setCount(1);
        materialRecord.setOffsetA(0);
        materialRecord.setOffsetB(0);
        materialRecord.setHeader(Material01);
        materialRecord.setTextureLayers(new ItemList<>());
        context.entries.add(materialRecord);


        // The color record carries ambient, diffuse, specular and emissive colors plus shininess
        // and reflectivity under the same label.
        MaterialColorRecord colorRecord = new MaterialColorRecord(context);
        colorRecord.setLabel(Material01);
        colorRecord.setFlags(63);
        colorRecord.setAmbient(new Vector3F() {
            {
                this.setR(0.18f);
                this.setG(0.06f);
                this.setB(0.06f);
            }
        });
        colorRecord.setDiffuse(new Vector3F() {
            {
                this.setR(0.878431f);
                this.setG(0.560784f);
                this.setB(0.341176f);
            }
        });
        colorRecord.setSpecular(new Vector3F() {
            {
                this.setR(0.072f);
                this.setG(0.072f);
                this.setB(0.072f);
            }
        });
        colorRecord.setEmissive(new Vector3F() {
            {
                this.setR(0.32f);
                this.setG(0.32f);
                this.setB(0.32f);
            }
        });
        colorRecord.setShininess(0.1f);
        colorRecord.setReflectivity(1.0f);
        context.entries.add(colorRecord);

        // The light record is labelled DefaultPointLight, matching the footer of the light node.
        LightRecord lightRecord = new LightRecord(context);
        lightRecord.setLabel(DefaultPointLight);
        lightRecord.setFlags(1);
        lightRecord.setLightType((byte) 2);
        lightRecord.setColor(new Vector4F() {
            {
                this.setR(1.0f);
                this.setG(1.0f);
                this.setB(1.0f);
                this.setA(1.0f);
            }
        });
        lightRecord.setIntensity(1.0f);
        lightRecord.setAttenuationLinear(0.0f);
        lightRecord.setAttenuationQuadratic(0.0f);
        lightRecord.setSpotExponent(1.0f);
        lightRecord.setSpotAngle(180.0f);
        context.entries.add(lightRecord);

        // The render pass block's header is SceneViewResource, the name the view node's footer
        // points at.
        RenderPassBlock passBlock = new RenderPassBlock(context);
        passBlock.setHeader(SceneViewResource);
        ItemList<U3dRenderPass> renderPasss = new ItemList<U3dRenderPass>();
        U3dRenderPass renderPass = new U3dRenderPass();
        renderPass.RootNodeName = "";
        renderPass.RenderAttributes = 0;
        com.belvovio.viewer.internal.u3d.io.FogProperties = new FogProperties();
        com.belvovio.viewer.internal.u3d.io.FogProperties.fogType = 1;
        com.belvovio.viewer.internal.u3d.io.FogProperties.fogColor = new Vector4F() {
            {
                this.setR(0.0f);
                this.setG(0.0f);
                this.setB(0.0f);
                this.setA(0.0f);
            }
        };
        com.belvovio.viewer.internal.u3d.io.FogProperties.fogNear = 0.0f;
        com.belvovio.viewer.internal.u3d.io.FogProperties.fogFar = 1000.0f;
        renderPasss.add(renderPass);
        passBlock.setRenderPasses(renderPasss);
        context.entries.add(passBlock);

        // The bare mesh block is the last entry, and it is present only with a mesh.
        context.entries.add(createEmptyNode(context));
        // Carries over between buffers, so consecutive matching buffers build up their offsets.
        int offset = 0;
        ItemList<IEncodedBuffer> bufferItems = new ItemList<IEncodedBuffer>();
        Iterator entryIterator = context.entries.iterator();
        try {
            while (entryIterator.hasNext()) {
                Element2 entry = (Element2) entryIterator.next();
                if (entry == null) {
                    continue;
                }

                // Each non-null entry reports its buffers through the same one-slot out array that
                // writeNodeEntries uses.
                ItemList<IEncodedBuffer> itemList = null;
                ItemList<IEncodedBuffer>[] itemsRef = new ItemList[]{itemList};
                entry.collect(itemsRef);
                itemList = itemsRef[0];
                for (IEncodedBuffer item : itemList) {
                    // When a buffer's extra offset equals either of the two listed values, the
                    // offset grows by 0x100 from the previous buffer's offset; any other buffer
                    // resets it to 0. Example: three matching buffers in a row get 0x100, 0x200
                    // and 0x300, and a non-matching one after them gets 0.
                    offset = ((item.getExtraOffset() == 4294967099L) || (item.getExtraOffset() == 4294967103L)) ? offset + 0x100 : 0;
                    item.setOffset(offset & 0xffffffffL);
                    bufferItems.add(item);
                }
            }
        } finally {
            if (TypeHelper.isInstance(entryIterator, Disposable.class)) {
                ((Disposable) entryIterator).dispose();
            }
        }


        // Buffers are sorted by offset, with offsets compared as unsigned 32-bit values. This
        // decides their order in the body.
        bufferItems.sort(new Comparer2<IEncodedBuffer>() {
            @Override
            public int compare(IEncodedBuffer a, IEncodedBuffer b) {
                return UInt32Helper.compareUInt32(a.getOffset(), b.getOffset());
            }
        });

        // Starts below any offset, so the first buffer always passes the test.
        int lastOffset = -1;
        for (int idx = 0; idx < bufferItems.size(); idx++) {
            // For a buffer whose offset is above the last one recorded, a value record is created
            // holding that offset. The first buffer it collects is then given the same offset.
            if ((bufferItems.get_Item(idx).getOffset() & 0xffffffffL) > lastOffset) {
                ValueRecord vr = new ValueRecord(context);
                vr.setValue(bufferItems.get_Item(idx).getOffset() & 0xffffffffL);
                ItemList<IEncodedBuffer> listRef = null;
                ItemList<IEncodedBuffer>[] listBufRef = new ItemList[]{listRef};
                vr.collect(listBufRef);
                listRef = listBufRef[0];
                listRef.get(0).setOffset(vr.getValue());
                // The recorded offset is stored as an int for the next comparison.
                lastOffset = (int) vr.getValue();
                idx++; // also skip the next buffer
            }
        }

        // The body is buffered in memory first so its length is known before the header is
        // written. Each stream and writer is disposed in reverse order of creation, even when a
        // write fails.
        ByteStream header = new ByteStream();
        try {
            BinaryWriter headerWriter = new BinaryWriter(header);
            try {
                ByteStream body = new ByteStream();
                try {
                    BinaryWriter bodyWriter = new BinaryWriter(body);
                    try {
                        // The body is every collected buffer, in sorted order, written in the
                        // layout of writeModifierData.
                        Iterator bufferIterator = bufferItems.iterator();
                        try {
                            while (bufferIterator.hasNext()) {
                                writeModifierData((IEncodedBuffer) bufferIterator.next(), bodyWriter);
                            }
                        } finally {
                            if (TypeHelper.isInstance(bufferIterator, Disposable.class)) {
                                ((Disposable) bufferIterator).dispose();
                            }
                        }
                        // TimeD becomes TimeC plus the body length in bytes. For example, with
                        // TimeC at 0x24 (36) and a 400-byte body, TimeD is 436.
                        headerTimeRecord.setTimeD(TypeHelper.changeType(Long.valueOf((headerTimeRecord.getTimeC() & 0xffffffffL)
                                + (body.getLength() & 0xffffffffL)), 10));
                        // Only the header record's own buffers go into the header stream.
                        writeNodeEntries(headerTimeRecord, headerWriter);
                        // The header is written before the body. Each length is cast to int for
                        // the write call.
                        output.write(header.toArray(), 0, (int) header.getLength());
                        output.write(body.toArray(), 0, (int) body.getLength());
                    } finally {
                        bodyWriter.dispose();
                    }
                } finally {
                    body.dispose();
                }
            } finally {
                headerWriter.dispose();
            }
        } finally {
            header.dispose();
        }


    }
}
