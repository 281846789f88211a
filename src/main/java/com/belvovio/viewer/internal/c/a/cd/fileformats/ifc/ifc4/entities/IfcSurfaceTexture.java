/*
 * Describes a texture's repeat flags, mode, 2D transform and identifier parameters, and offers two
 * inverse lookups that are computed on each call rather than stored. The five attributes are plain
 * fields with final getter and setter pairs numbered 0 to 9, and the lookups take Ordered values
 * 10 and 11. Each lookup asks the owning model for the entities of one class and keeps those whose
 * collection contains this texture. The result therefore reflects the model at call time.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcBoolean;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcIdentifier;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IFC4 IfcSurfaceTexture.
 */
public abstract class IfcSurfaceTexture extends IfcPresentationItem {
    /**
     * Repeat flags for the S and T directions are IfcBoolean objects rather than Java booleans, so
     * each can be null.
     */
    private IfcBoolean repeatS;
    private IfcBoolean repeatT;
    private IfcIdentifier mode;
    private IfcCartesianTransformationOperator2D textureTransform;
    private IfcCollection<IfcIdentifier> parameter;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getRepeatS")
    public final IfcBoolean getRepeatS() {
        return repeatS;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setRepeatS")
    public final void setRepeatS(IfcBoolean value) {
        this.repeatS = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getRepeatT")
    public final IfcBoolean getRepeatT() {
        return repeatT;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setRepeatT")
    public final void setRepeatT(IfcBoolean value) {
        this.repeatT = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getMode")
    public final IfcIdentifier getMode() {
        return mode;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setMode")
    public final void setMode(IfcIdentifier value) {
        this.mode = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName("getTextureTransform")
    public final IfcCartesianTransformationOperator2D getTextureTransform() {
        return textureTransform;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName("setTextureTransform")
    public final void setTextureTransform(IfcCartesianTransformationOperator2D value) {
        this.textureTransform = value;
    }

    @Ordered(order = 8)
    @TypeMapped(type = IfcIdentifier.class)
    @Deprecatable
    @MemberName("getParameter")
    public final IfcCollection<IfcIdentifier> getParameter() {
        return parameter;
    }

    @Ordered(order = 9)
    @TypeMapped(type = IfcIdentifier.class)
    @Deprecatable
    @MemberName("setParameter")
    public final void setParameter(IfcCollection<IfcIdentifier> value) {
        this.parameter = value;
    }

    @Ordered(order = 10)
    @MemberName("isMappedBy")
    public final IfcCollection<IfcTextureCoordinate> isMappedBy() {
        // Scans the model's IfcTextureCoordinate entities. invoke casts each candidate and
        // delegates to matchesCoordinate, so findEntities must pass only objects of the requested
        // class, or the cast throws ClassCastException.
        return this.getModel().findEntities(IfcTextureCoordinate.class, new IfcPredicate() {
            @MemberName("invoke")
            public boolean matchesCoordinate(IfcTextureCoordinate textureCoordinate) {
                // IfcSurfaceTexture.this is the enclosing texture, not the predicate. A coordinate
                // matches when its maps collection contains that texture, which requires getMaps()
                // to be non-null for every coordinate.
                return textureCoordinate.getMaps().contains(IfcSurfaceTexture.this);
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object obj) {
                return this.matchesCoordinate((IfcTextureCoordinate) obj);
            }
        });
    }

    @Ordered(order = 11)
    @MemberName("getUsedInStyles")
    public final IfcCollection<IfcSurfaceStyleWithTextures> getUsedInStyles() {
        // Uses the same scan as isMappedBy, over IfcSurfaceStyleWithTextures entities, testing
        // each style's textures collection. contains is called on that collection directly, so
        // every style in the model needs a non-null textures collection.
        return this.getModel().findEntities(IfcSurfaceStyleWithTextures.class, new IfcPredicate() {
            @MemberName("invoke")
            public boolean usesTexture(IfcSurfaceStyleWithTextures styleWithTextures) {
                return styleWithTextures.getTextures().contains(IfcSurfaceTexture.this);
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object obj) {
                return this.usesTexture((IfcSurfaceStyleWithTextures) obj);
            }
        });
    }
}
