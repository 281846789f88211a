/*
 * Reads and writes the mesh description record that comes before the mesh data: a label, a flag
 * word, the mesh counts, the material list, resolution and quality values, several float
 * parameters and a list of named modifiers. transfer builds a new state.meshDescription and
 * state.authorMesh from an ArithmeticDecoder, and write2 emits the same layout through a
 * RangeEncoder. The normals flag, the five parameters and the description itself live in shared
 * state, not in this object, which is how MeshBlock later finds the material list and the normals
 * setting. Resolution, quality and scale values stay in this object's own fields.
 */
package com.belvovio.viewer.internal.serialization.records;

import com.belvovio.viewer.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.viewer.internal.arithmetic.RangeEncoder;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorMeshDescription;
import com.belvovio.viewer.internal.core.engine.threed.serialization.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.u3d.io.BlockContext;
import com.belvovio.viewer.internal.u3d.io.NamedAttribute;

import java.util.Iterator;

public class MeshDescriptionBlock extends Element2 {
    public MeshDescriptionBlock(BlockContext blockContext) {
        super(blockContext);
        super.setOffset(0xFFFFFF31L);
        // Starts with an empty list so that transfer can append modifiers and write2 can take its
        // size without a null check.
        this.setModifiers(new ItemList<NamedAttribute>());
    }

    /**
     * Only bit 0 has meaning here: it is copied into the shared normals flag on read and rebuilt
     * from that flag on write.
     */
    private long flags;

    public final void setFlags(long value) {
        this.flags = value;
    }

    /**
     * Backed by shared state, so MeshBlock reads the same value this block sets.
     */
    public final boolean isNormalsEnabled() {
        return state.normalsEnabled;
    }

    public final void setNormalsEnabled(boolean value) {
        state.normalsEnabled = value;
    }

    private long minResolution;

    public final void setMinResolution(long value) {
        this.minResolution = value;
    }

    private long maxResolution;

    public final void setMaxResolution(long value) {
        this.maxResolution = value;
    }

    private long positionQuality;

    public final void setPositionQuality(long value) {
        this.positionQuality = value;
    }

    private long normalQuality;

    public final void setNormalQuality(long value) {
        this.normalQuality = value;
    }

    private long texCoordQuality;

    public final void setTexCoordQuality(long value) {
        this.texCoordQuality = value;
    }

    /**
     * The five parameter setters write into shared state, not into fields of this object.
     */
    public final void setParameter1(float value) {
        state.parameter1 = value;
    }

    public final void setParameter2(float value) {
        state.parameter2 = value;
    }

    public final void setParameter3(float value) {
        state.parameter3 = value;
    }

    public final void setParameter4(float value) {
        state.parameter4 = value;
    }

    public final void setParameter5(float value) {
        state.parameter5 = value;
    }

    private float detailScale;

    public final void setDetailScale(float value) {
        this.detailScale = value;
    }

    private float uvScale;

    public final void setUvScale(float value) {
        this.uvScale = value;
    }

    private float weightScale;

    public final void setWeightScale(float value) {
        this.weightScale = value;
    }

    private ItemList<NamedAttribute> modifiers;

    public final ItemList<NamedAttribute> getModifiers() {
        return this.modifiers;
    }

    public final void setModifiers(ItemList<NamedAttribute> value) {
        this.modifiers = value;
    }

    @Override
    protected void transfer(ArithmeticDecoder reader) {
        {
            // Each transfer replaces the shared description, so a MeshBlock read afterwards sees
            // this record's materials.
            state.meshDescription = new U3dAuthorMeshDescription();
            String[] dummyLabel0 = {label};
            reader.readString(dummyLabel0);
            label = dummyLabel0[0];
            // This integer is read into a local and not kept; write2 writes 0 in its place.
            long[] dummyNumFaces1 = {0};
            reader.readInt(dummyNumFaces1);
            long NumFaces = dummyNumFaces1[0];
            long[] dummy002 = {flags};
            reader.readInt(dummy002);
            flags = dummy002[0];
            // Bit 0 of the unsigned flag word: for a flag word of 5 the result is true, for 4 it
            // is false.
            this.setNormalsEnabled(((flags & 1l) & 4294967295L) != 0l);
            long[] dummy003 = {state.meshDescription.NumFaces};
            reader.readInt(dummy003);
            state.meshDescription.NumFaces = dummy003[0];
            long[] dummy004 = {state.meshDescription.NumPositions};
            reader.readInt(dummy004);
            state.meshDescription.NumPositions = dummy004[0];
            long[] dummy005 = {state.meshDescription.NumNormals};
            reader.readInt(dummy005);
            state.meshDescription.NumNormals = dummy005[0];
            long[] dummy006 = {state.meshDescription.NumDiffuseColors};
            reader.readInt(dummy006);
            state.meshDescription.NumDiffuseColors = dummy006[0];
            long[] dummy007 = {state.meshDescription.NumSpecularColors};
            reader.readInt(dummy007);
            state.meshDescription.NumSpecularColors = dummy007[0];
            long[] dummy008 = {state.meshDescription.NumTexCoords};
            reader.readInt(dummy008);
            state.meshDescription.NumTexCoords = dummy008[0];
            long[] dummy009 = {state.meshDescription.NumMaterials};
            reader.readInt(dummy009);
            state.meshDescription.NumMaterials = dummy009[0];
            // The author mesh is built right after the counts are read, before the materials are
            // added to the description.
            state.authorMesh = new U3dAuthorMesh(state.meshDescription);

            // The count is compared as an unsigned 32-bit value, and each material reads its own
            // fields in stream order.
            for (long currentMaterial = 0; currentMaterial < (state.meshDescription.NumMaterials & 4294967295L); ++currentMaterial) {
                U3dAuthorMaterial material = new U3dAuthorMaterial();
                material.read(reader);
                state.meshDescription.getMaterials().addItem(material);
            }

            long[] dummy0020 = {minResolution};
            reader.readInt(dummy0020);
            minResolution = dummy0020[0];
            long[] dummy0021 = {maxResolution};
            reader.readInt(dummy0021);
            maxResolution = dummy0021[0];
            // The single maximum read from the stream sets both the final and the current maximum
            // resolution.
            state.authorMesh.setFinalMaxResolution(maxResolution);
            state.authorMesh.setMaxResolution(maxResolution);
            state.authorMesh.setMinResolution(minResolution);
            long[] dummy0022 = {positionQuality};
            reader.readInt(dummy0022);
            positionQuality = dummy0022[0];
            long[] dummy0023 = {normalQuality};
            reader.readInt(dummy0023);
            normalQuality = dummy0023[0];
            long[] dummy0024 = {texCoordQuality};
            reader.readInt(dummy0024);
            texCoordQuality = dummy0024[0];
            float[] dummyN0 = {state.parameter1};
            reader.readFloat(dummyN0);
            state.parameter1 = dummyN0[0];
            float[] dummyO0 = {state.parameter2};
            reader.readFloat(dummyO0);
            state.parameter2 = dummyO0[0];
            float[] dummyP0 = {state.parameter3};
            reader.readFloat(dummyP0);
            state.parameter3 = dummyP0[0];
            float[] dummyQ0 = {state.parameter4};
            reader.readFloat(dummyQ0);
            state.parameter4 = dummyQ0[0];
            float[] dummyR0 = {state.parameter5};
            reader.readFloat(dummyR0);
            state.parameter5 = dummyR0[0];
            float[] dummyDetailScale0 = {detailScale};
            reader.readFloat(dummyDetailScale0);
            detailScale = dummyDetailScale0[0];
            float[] dummyUvScale0 = {uvScale};
            reader.readFloat(dummyUvScale0);
            uvScale = dummyUvScale0[0];
            float[] dummyWeightScale0 = {weightScale};
            reader.readFloat(dummyWeightScale0);
            weightScale = dummyWeightScale0[0];
            // The modifier count is read into a long and counted down, so zero or a negative value
            // reads none. Modifiers are appended to the existing list.
            long[] dummy009_1 = {0};
            reader.readInt(dummy009_1);
            for (long modifierIdx = dummy009_1[0]; modifierIdx > 0; --modifierIdx) {
                NamedAttribute modifier = new NamedAttribute();
                modifier.readFrom(reader);
                this.getModifiers().addItem(modifier.copy());
            }
        }
    }

    @Override
    protected void write2(RangeEncoder writer) {
        writer.encodeString(label);
        writer.encodeInt(0l);
        // Flags are rebuilt from the normals setting alone, so a flag word read as 3 is written
        // back as 1.
        flags = 0l;
        if (this.isNormalsEnabled())
            flags = ((flags | 1l) & 4294967295L);
        writer.encodeInt(flags);
        writer.encodeInt(state.meshDescription.NumFaces);
        writer.encodeInt(state.meshDescription.NumPositions);
        writer.encodeInt(state.meshDescription.NumNormals);
        writer.encodeInt(state.meshDescription.NumDiffuseColors);
        writer.encodeInt(state.meshDescription.NumSpecularColors);
        writer.encodeInt(state.meshDescription.NumTexCoords);
        writer.encodeInt(state.meshDescription.NumMaterials);

        // Materials are written in list order, each through its own write method, between the
        // counts and the resolution values.
        Iterator<U3dAuthorMaterial> material = state.meshDescription.getMaterials().iterator();
        try {
            while (material.hasNext()) {
                U3dAuthorMaterial U3dAuthorMaterial = material.next();
                U3dAuthorMaterial.write(writer);
            }
        } finally {
            if (TypeHelper.isInstanceOf(material, Disposable.class))
                ((Disposable) material).dispose();
        }

        writer.encodeInt(minResolution);
        writer.encodeInt(maxResolution);
        writer.encodeInt(positionQuality);
        writer.encodeInt(normalQuality);
        writer.encodeInt(texCoordQuality);
        writer.encodeFloat(state.parameter1);
        writer.encodeFloat(state.parameter2);
        writer.encodeFloat(state.parameter3);
        writer.encodeFloat(state.parameter4);
        writer.encodeFloat(state.parameter5);
        writer.encodeFloat(detailScale);
        writer.encodeFloat(uvScale);
        writer.encodeFloat(weightScale);
        // The modifier count goes out before the modifiers, matching the countdown loop in
        // transfer.
        writer.encodeInt((long) this.getModifiers().size());

        Iterator<NamedAttribute> modifier = this.getModifiers().iterator();
        try {
            while (modifier.hasNext()) {
                NamedAttribute NamedAttribute = modifier.next();
                NamedAttribute.writeTo(writer);
            }
        } finally {
            if (TypeHelper.isInstanceOf(modifier, Disposable.class))
                ((Disposable) modifier).dispose();
        }
    }

}
