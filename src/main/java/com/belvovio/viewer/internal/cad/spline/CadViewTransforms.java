/*
 * Builds 4×4 matrices that carry CAD entity coordinates into renderer view space, and answers
 * questions about the rotation those matrices hold. computeEntityTransform is the central builder.
 * It combines a viewport-derived view rotation (optionally with perspective), a model-space
 * offset, block insert, table and dimension transforms, and an origin translation. isViewAligned
 * and isAxisAligned call it with blocks, scale and origin turned off, cancel the offset, zero the
 * translation column and test how world axes map. computeBlockTransform repeats the insert chain
 * without any view part, and buildViewportTransform builds a twist-only viewport rotation plus the
 * same origin rule. No state is kept between calls; every input is read from the renderer or scene
 * builder passed in.
 */
package com.belvovio.viewer.internal.cad.spline;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadVportList;
import com.belvovio.viewer.internal.engine.core.cd.fileformats.cad.cadconsts.CadEntitySpaceMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAlignedDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Coordinate transform and viewport helpers for CAD layout rendering.
 *
 * <p>All methods are stateless ({@code static}).
 */
public class CadViewTransforms {

    // ── High-level entity transform ───────────────────────────────────────────

    /**
     * Builds the combined 4×4 transform that maps a CAD entity from its local coordinate
     * space into the view space of the renderer.
     *
     * <p>The transform stack (applied left-to-right on a column vector) is:
     * <pre>
     *   rendererTransform × viewTransform × offsetTransform × originTransform
     * </pre>
     *
     * @param renderer    the renderer providing all CAD document fields
     * @param withBlocks  {@code true} to include INSERT / block transformations
     * @param withScale   {@code true} to apply the scale of each block insert
     * @param withOrigin  {@code true} to apply the renderer origin translation
     * @return the combined 4×4 entity transform matrix
     */
    public static Matrix4x4 computeEntityTransform(CadLayoutRenderer renderer, boolean withBlocks, boolean withScale, boolean withOrigin) {
        // The view rotation is filled in below from the viewport; vport3 is the renderer's own
        // viewport, and when it is non-null its values win over the table viewport's.
        Matrix4x4 viewTransform;
        CadViewport vport3 = renderer.getViewport3();
        // In paper space a missing renderer viewport is replaced by a fresh CadViewport, so the
        // branches below read vport3 values instead of the table viewport.
        if (vport3 == null && renderer.spaceMode == CadEntitySpaceMode.PaperSpace)
            vport3 = new CadViewport();
        CadVportTableObject vport = findActiveViewport(renderer.getCadImage().getViewPorts());

        // zeroVec is the reference for the zero-direction test and is later passed to the UCS axis
        // checks.
        Vector4 zeroVec = new Vector4();
        if (vport == null) {
            // With no viewport in the table, the fallback rotation is the same product that
            // isViewAligned uses as its desired matrix.
            viewTransform = Matrix4x4.multiply(Matrix4x4.rotationX90(), Matrix4x4.rotationX(90D));
        } else {
            Cad3DPoint viewDir = vport3 == null ? vport.getViewDirection() : vport3.getViewDirectionVector();
            Vector4 viewDirVec4 = new Vector4(viewDir.getX(), viewDir.getY(), viewDir.getZ());
            // A zero view direction is replaced by +Z before normalizing, so normalize never
            // receives a zero vector.
            if (Vector4.isEqualTo(viewDirVec4, zeroVec)) viewDirVec4.setZ(1);
            Vector4 viewNormal = viewDirVec4.normalize();
            double twist = vport3 == null ? vport.getViewTwistAngle() : vport3.getTwistAngle();
            // Only the table viewport's twist is converted, and only when the image units equal 1;
            // a vport3 twist is used as read.
            if (vport3 == null && renderer.getCadImage().getUnits() == 1) twist = GeometryUtils.radToDeg(twist);
            short mode = vport3 == null ? vport.getViewMode() : vport3.getRenderMode();
            // The twist is negated so the view is rotated back by the twist angle, and it is
            // applied after the rotation built from the view normal.
            viewTransform = Matrix4x4.multiply(Matrix4x4.rotationZ(-twist), Matrix4x4.fromNormal(viewNormal));

            // The UCS axis correction applies only outside model space, only for the table
            // viewport, and only when the twist exceeds 90.
            if (renderer.spaceMode != CadEntitySpaceMode.ModelSpace && vport3 == null && twist > 90D) {
                Cad3DPoint xAxis = vport.getUcsXaxis(), yAxis = vport.getUcsYaxis();
                Vector4 xAxisVec4 = new Vector4(xAxis.getX(), xAxis.getY(), xAxis.getZ());
                Vector4 yAxisVec4 = new Vector4(yAxis.getX(), yAxis.getY(), yAxis.getZ());
                // The lookAt correction is appended only when all four isAligned checks on the UCS
                // axes pass; otherwise viewTransform keeps only twist and normal.
                if (Vector4.isAligned(xAxisVec4, zeroVec) && Vector4.isAligned(yAxisVec4, zeroVec)
                    && Vector4.isAligned(xAxisVec4, new Vector4(1, 0, 0, 1)) && Vector4.isAligned(yAxisVec4, new Vector4(0, 1, 0, 1)))
                    viewTransform = Matrix4x4.multiply(viewTransform, Matrix4x4.lookAt(xAxisVec4, yAxisVec4));
            }

            // View mode 1 turns on a perspective projection centred on the view target.
            if (mode == 1) {
                Cad3DPoint camTarget = vport3 == null ? vport.getViewTargetPoint() : vport3.getViewTargetVector();
                Vector4 target = new Vector4(camTarget.getX(), camTarget.getY(), camTarget.getZ());
                viewNormal = viewNormal.normalize();
                // Row 2 of the rotation is overwritten with the normalized view direction, so the
                // matrix maps that direction onto the view Z axis.
                viewTransform.getElements()[2][0] = viewNormal.getX();
                viewTransform.getElements()[2][1] = viewNormal.getY();
                viewTransform.getElements()[2][2] = viewNormal.getZ();
                // Despite its name, transformedTarget keeps the untransformed target, because the
                // copy is taken before target is transformed in place on the next line.
                Vector4 transformedTarget = target.copy();
                target.transformAndNormalize(viewTransform);
                // The eye position is taken from the view direction vector itself, transformed the
                // same way as the target, so its Z gives the depth used for the clipping range.
                Vector4 transformedEye = new Vector4(viewDir.getX(), viewDir.getY(), viewDir.getZ());
                transformedEye.transformAndNormalize(viewTransform);
                // The 38.5 degree angle is converted to radians because perspective takes its
                // angle in radians here, with aspect 1.
                double angle = GeometryUtils.degToRad(38.5D);
                // Translating by -target, projecting, then translating back by +target keeps the
                // target point fixed while everything else is projected around it.
                viewTransform = Matrix4x4.multiply(Matrix4x4.multiply(Matrix4x4.multiply(
                    Matrix4x4.translation(transformedTarget.getX(), transformedTarget.getY(), transformedTarget.getZ()),
                    Matrix4x4.perspective(angle, 1D, target.getZ() - transformedEye.getZ(), target.getZ(), transformedEye.getZ())),
                    viewTransform), Matrix4x4.translation(-transformedTarget.getX(), -transformedTarget.getY(), -transformedTarget.getZ()));
            }
        }

        // offsetTransform collects model-space offset, table, dimension and insert steps, each
        // multiplied on the right.
        Matrix4x4 offsetTransform = new Matrix4x4();
        if (renderer.spaceMode == CadEntitySpaceMode.ModelSpace) {
            // In model space a page-settings matrix, when present, replaces the whole view
            // transform computed above, including twist and perspective.
            if (renderer.getPageSettings() != null && renderer.getPageSettings().getTransform().getMatrix() != null)
                viewTransform = Matrix4x4.multiply(
                    Matrix4x4.multiply(
                        Matrix4x4.rotationX90(),
                        Matrix4x4.rotationX(90D)
                    ),
                    renderer.getPageSettings().getTransform().getMatrix());
            // The offset is used only if either component exceeds the tolerance; an offset of
            // (0.00001, 0) leaves offsetTransform as identity.
            if (MathOps.abs(renderer.getOffset().getOffsetX()) > 9.999999747378752e-05
                || MathOps.abs(renderer.getOffset().getOffsetY()) > 9.999999747378752e-05)
                offsetTransform = Matrix4x4.translation(renderer.getOffset().getOffsetX(), renderer.getOffset().getOffsetY(), 0D);
        }

        // The origin shift is applied only when requested and the renderer is hidden or has its
        // own viewport; in every other case it is the identity.
        Matrix4x4 originTransform = withOrigin && (renderer.isHidden() || renderer.getViewport3() != null)
            ? Matrix4x4.translation(renderer.origin.getX(), renderer.origin.getY(), renderer.origin.getZ())
            : new Matrix4x4();

        if (withBlocks) {
            CadInsertObject[] inserts = renderer.getInsertObjects();
            double sx = 1, sy = 1, sz = 1;
            // Table and dimension insertion points are scaled by the scale of the last insert in
            // the array, unless fitToPage is set.
            if (inserts.length > 0 && !renderer.fitToPage) {
                CadInsertObject first = inserts[inserts.length - 1];
                sx = first.getScaleX(); sy = first.getScaleY(); sz = first.getScaleZ();
            }

            if (renderer.getTable() != null) {
                Cad3DPoint translation = renderer.getTable().getInsertionPoint();
                offsetTransform = Matrix4x4.multiply(offsetTransform,
                    Matrix4x4.translation(translation.getX() * sx, translation.getY() * sy, translation.getZ() * sz));
            }
            if (renderer.getDimension() != null) {
                CadDimensionBase dim = renderer.getDimension();
                Cad3DPoint blockTranslation = dim.getBlockTranslationVector();
                Cad3DPoint insertPoint = TypeHelper.isOfType(dim, CadAlignedDimension.class)
                    ? ((CadAlignedDimension) dim).getInsertionPoint() : new Cad3DPoint();
                // The dimension's extrusion frame comes first, then its block translation
                // (unscaled here), then its insertion point scaled by sx, sy, sz.
                offsetTransform = Matrix4x4.multiply(offsetTransform, createExtrusionMatrix(dim.getExtrusionDirection()));
                offsetTransform = Matrix4x4.multiply(offsetTransform,
                    Matrix4x4.translation(blockTranslation.getX(), blockTranslation.getY(), blockTranslation.getZ()));
                offsetTransform = Matrix4x4.multiply(offsetTransform,
                    Matrix4x4.translation(insertPoint.getX() * sx, insertPoint.getY() * sy, insertPoint.getZ() * sz));
            }

            // Inserts are walked from last to first, and each step multiplies on the right, so the
            // last array entry ends up leftmost (outermost) in the chain.
            for (int i = inserts.length - 1; i >= 0; i--) {
                CadInsertObject insert = inserts[i];
                // The block definition is looked up by the insert's name; its base point is needed
                // for the translation below.
                CadBlockEntity block = renderer.getCadImage().getBlocks().get_Item(insert.getName());
                Matrix4x4 blockTransform = Matrix4x4.multiply(offsetTransform, createExtrusionMatrix(insert.getExtrusionDirection()));
                blockTransform = Matrix4x4.multiply(blockTransform, Matrix4x4.translation(
                    insert.getInsertionPoint().getX(), insert.getInsertionPoint().getY(), insert.getInsertionPoint().getZ()));
                // The origin translation is folded into the outermost insert, and then reset to
                // identity so the final product does not apply it a second time.
                if (i == inserts.length - 1) { blockTransform = Matrix4x4.multiply(blockTransform, originTransform); originTransform = new Matrix4x4(); }
                blockTransform = Matrix4x4.multiply(blockTransform, Matrix4x4.rotationZ(insert.getRotationAngle()));
                // The base point is scaled because this translation sits left of the scale matrix.
                // For base point (2,0,0) and scale 3, the point (2,0,0) scales to (6,0,0), and -6
                // brings it to 0, so the base point lands on the insertion point.
                blockTransform = Matrix4x4.multiply(blockTransform, Matrix4x4.translation(
                    -block.getBasePoint().getX() * insert.getScaleX(),
                    -block.getBasePoint().getY() * insert.getScaleY(),
                    -block.getBasePoint().getZ() * insert.getScaleZ()));
                // Without withScale the scale matrix is dropped, but the base-point translation
                // above is still multiplied by the insert scale.
                offsetTransform = withScale
                    ? Matrix4x4.multiply(blockTransform, Matrix4x4.scale(insert.getScaleX(), insert.getScaleY(), insert.getScaleZ()))
                    : blockTransform;
            }
        }

        // The renderer's own view transform is used only with blocks, and a null value falls back
        // to identity.
        Matrix4x4 rendererTransform = withBlocks ? renderer.getViewTransform() : null;
        if (rendererTransform == null) rendererTransform = new Matrix4x4();
        // Final order is renderer, view, offset/inserts, origin; originTransform is identity here
        // if the insert loop consumed it.
        return Matrix4x4.multiply(Matrix4x4.multiply(Matrix4x4.multiply(rendererTransform, viewTransform), offsetTransform), originTransform);
    }

    /**
     * Builds the combined 4×4 block transform for the given scene builder.
     *
     * @param sceneBuilder  the scene builder providing insert / table / dimension state
     * @param withBlocks    not used
     * @param withScale     {@code true} to apply the scale of each block insert
     * @param withOrigin    not used
     * @return the combined 4×4 block transform matrix
     */
    public static Matrix4x4 computeBlockTransform(CadSceneBuilder sceneBuilder, boolean withBlocks, boolean withScale, boolean withOrigin) {
        // Starts from identity and builds the same table, dimension and insert chain as
        // computeEntityTransform, with no view, offset or origin part.
        Matrix4x4 blockTransform = new Matrix4x4();
        CadInsertObject[] inserts = sceneBuilder.getInsertObjects();
        double sx = 1, sy = 1, sz = 1;
        // The scale of the last insert is used for table and dimension points unless
        // useCustomScale is set.
        if (inserts.length > 0 && !sceneBuilder.useCustomScale) {
            CadInsertObject first = inserts[inserts.length - 1];
            sx = first.getScaleX(); sy = first.getScaleY(); sz = first.getScaleZ();
        }

        if (sceneBuilder.getTableEntity() != null) {
            Cad3DPoint translation = sceneBuilder.getTableEntity().getInsertionPoint();
            blockTransform = Matrix4x4.multiply(blockTransform,
                Matrix4x4.translation(translation.getX() * sx, translation.getY() * sy, translation.getZ() * sz));
        }
        if (sceneBuilder.getDimension() != null) {
            CadDimensionBase dim = sceneBuilder.getDimension();
            Cad3DPoint blockTranslation = dim.getBlockTranslationVector();
            Cad3DPoint insertPoint = TypeHelper.isOfType(dim, CadAlignedDimension.class)
                ? ((CadAlignedDimension) dim).getInsertionPoint() : new Cad3DPoint();
            blockTransform = Matrix4x4.multiply(blockTransform, createExtrusionMatrix(dim.getExtrusionDirection()));
            // Unlike computeEntityTransform, the dimension's block translation is scaled here as
            // well.
            blockTransform = Matrix4x4.multiply(blockTransform,
                Matrix4x4.translation(blockTranslation.getX() * sx, blockTranslation.getY() * sy, blockTranslation.getZ() * sz));
            blockTransform = Matrix4x4.multiply(blockTransform,
                Matrix4x4.translation(insertPoint.getX() * sx, insertPoint.getY() * sy, insertPoint.getZ() * sz));
        }

        // Same last-to-first walk as computeEntityTransform: each insert's extrusion, insertion
        // point, rotation and scaled base-point shift are appended to the chain built so far.
        for (int i = inserts.length - 1; i >= 0; i--) {
            CadInsertObject insert = inserts[i];
            CadBlockEntity block = sceneBuilder.getCadImage().getBlocks().get_Item(insert.getName());
            Matrix4x4 transform = Matrix4x4.multiply(blockTransform, createExtrusionMatrix(insert.getExtrusionDirection()));
            transform = Matrix4x4.multiply(transform, Matrix4x4.translation(
                insert.getInsertionPoint().getX(), insert.getInsertionPoint().getY(), insert.getInsertionPoint().getZ()));
            if (i == inserts.length - 1) {
            }
            transform = Matrix4x4.multiply(transform, Matrix4x4.rotationZ(insert.getRotationAngle()));
            transform = Matrix4x4.multiply(transform, Matrix4x4.translation(
                -block.getBasePoint().getX() * insert.getScaleX(),
                -block.getBasePoint().getY() * insert.getScaleY(),
                -block.getBasePoint().getZ() * insert.getScaleZ()));
            // The result of each insert becomes the base for the next iteration, so nested inserts
            // compose left to right.
            blockTransform = withScale
                ? Matrix4x4.multiply(transform, Matrix4x4.scale(insert.getScaleX(), insert.getScaleY(), insert.getScaleZ()))
                : transform;
        }
        return blockTransform;
    }

    // ── Axis-alignment queries ────────────────────────────────────────────────

    /**
     * Tests the rotation part of the current view transform.
     *
     * @param renderer the renderer whose view state is tested
     * @param zOnly    when {@code true}, returns whether the Z axis maps onto the view axis;
     *                 otherwise returns whether the first two rows equal the default top-view rotation
     */
    public static boolean isViewAligned(CadLayoutRenderer renderer, boolean zOnly) {
        // The negated model-space offset cancels the offset translation that
        // computeEntityTransform adds, under the same tolerance test, leaving only the view part.
        Matrix4x4 originTransform = new Matrix4x4();
        if (renderer.spaceMode == CadEntitySpaceMode.ModelSpace
            && (MathOps.abs(renderer.getOffset().getOffsetX()) > 9.999999747378752e-05
                || MathOps.abs(renderer.getOffset().getOffsetY()) > 9.999999747378752e-05))
            originTransform = Matrix4x4.translation(-renderer.getOffset().getOffsetX(), -renderer.getOffset().getOffsetY(), 0D);

        // Blocks, scale and origin are all off, so only the view rotation (or page-settings
        // matrix) and the offset remain before cancellation.
        Matrix4x4 transform = Matrix4x4.multiply(computeEntityTransform(renderer, false, false, false), originTransform);
        // Zeroing the last column removes any translation left over, including from the
        // perspective centring, so only rotation and projection are compared.
        transform.getElements()[0][3] = 0D;
        transform.getElements()[1][3] = 0D;
        transform.getElements()[2][3] = 0D;

        if (zOnly) return isZAxisAligned(transform);
        // The desired matrix is the same product used as the fallback view when no viewport
        // exists.
        Matrix4x4 desired = Matrix4x4.multiply(Matrix4x4.rotationX90(), Matrix4x4.rotationX(90D));
        return isSameTransform(transform, desired);
    }

    /**
     * Returns {@code true} if any of the world X, Y or Z axes maps onto the view axis.
     */
    public static boolean isAxisAligned(CadLayoutRenderer renderer) {
        // Same offset cancellation and translation stripping as isViewAligned, so the three axis
        // tests see only the view part.
        Matrix4x4 originTransform = new Matrix4x4();
        if (renderer.spaceMode == CadEntitySpaceMode.ModelSpace
            && (MathOps.abs(renderer.getOffset().getOffsetX()) > 9.999999747378752e-05
                || MathOps.abs(renderer.getOffset().getOffsetY()) > 9.999999747378752e-05))
            originTransform = Matrix4x4.translation(-renderer.getOffset().getOffsetX(), -renderer.getOffset().getOffsetY(), 0D);

        Matrix4x4 transform = Matrix4x4.multiply(computeEntityTransform(renderer, false, false, false), originTransform);
        transform.getElements()[0][3] = 0D;
        transform.getElements()[1][3] = 0D;
        transform.getElements()[2][3] = 0D;
        // The Z test runs first, so a plain top view returns true without testing Y or X.
        return isZAxisAligned(transform) || isYAxisAligned(transform) || isXAxisAligned(transform);
    }

    /**
     * Each helper passes a fresh vector, because isVectorOnAxis transforms its argument in place.
     */
    private static boolean isZAxisAligned(Matrix4x4 transform) { return isVectorOnAxis(transform, new Vector4(0, 0, 1)); }
    private static boolean isYAxisAligned(Matrix4x4 transform) { return isVectorOnAxis(transform, new Vector4(0, 1, 0)); }
    private static boolean isXAxisAligned(Matrix4x4 transform) { return isVectorOnAxis(transform, new Vector4(1, 0, 0)); }

    /**
     * An axis maps onto the view axis when, after transformation, its X and Y are both under 1e-6,
     * so it points straight along view Z.
     */
    private static boolean isVectorOnAxis(Matrix4x4 transform, Vector4 vector) {
        vector.transformAndNormalize(transform);
        double delta = 0.000001D;
        return MathOps.abs(vector.getX()) < delta && MathOps.abs(vector.getY()) < delta;
    }

    // Compares only the first two rows of the matrices.
    private static boolean isSameTransform(Matrix4x4 m1, Matrix4x4 m2) {
        // Only rows 0 and 1 are compared, across all four columns, with a tolerance near 1e-5; row
        // 2 and the projection row are ignored.
        for (int x = 0; x < 2; ++x)
            for (int y = 0; y < 4; y++)
                if (MathOps.abs(m1.getElements()[x][y] - m2.getElements()[x][y]) > 9.999999747378752e-06)
                    return false;
        return true;
    }

    // ── Viewport helpers ──────────────────────────────────────────────────────

    /**
     * Creates the extrusion matrix for a block insertion direction vector.
     * Returns the identity if the vector is (0, 0, 1) or zero, within tolerance.
     */
    public static Matrix4x4 createExtrusionMatrix(Cad3DPoint direction) {
        // A direction counts as custom if X or Y is nonzero, or if Z is neither 0 nor 1 within
        // tolerance. For example (0,0,1) and (0,0,0) give identity, while (0,0,-1) builds a frame.
        boolean hasCustom = MathOps.abs(direction.getX()) > 9.999999747378752e-05
            || MathOps.abs(direction.getY()) > 9.999999747378752e-05
            || (MathOps.abs(direction.getZ()) > 9.999999747378752e-05
                && MathOps.abs(direction.getZ() - 1) > 9.999999747378752e-05);
        // frameFromZ builds the coordinate frame whose Z axis is the given extrusion direction.
        return hasCustom
            ? Matrix4x4.frameFromZ(new Vector4(direction.getX(), direction.getY(), direction.getZ()))
            : new Matrix4x4();
    }

    /** Returns the viewport named "*Active", else the first viewport of the list, or null if the list is empty. */
    public static CadVportTableObject findActiveViewport(CadVportList list) {
        // The list is cast to Iterable to walk it; the first entry named "*Active" wins even if
        // there are several.
        for (CadVportTableObject viewport : (Iterable<CadVportTableObject>) list) {
            if ("*Active".equals(viewport.getName()))
                return viewport;
        }
        // An empty list yields null, which callers treat as having no viewport.
        return list.size() == 0 ? null : (CadVportTableObject) list.get_Item(0);
    }

    /**
     * Builds the viewport-specific 4×4 transform for the renderer's current viewport.
     */
    public static Matrix4x4 buildViewportTransform(CadLayoutRenderer renderer) {
        // This uses the same viewport choice as computeEntityTransform, so both work from one
        // table entry.
        CadVportTableObject vport = findActiveViewport(renderer.getCadImage().getViewPorts());
        Matrix4x4 viewportTransform = new Matrix4x4();
        if (vport != null) {
            Cad3DPoint viewDir = vport.getViewDirection();
            Vector4 viewDirVec4 = new Vector4(viewDir.getX(), viewDir.getY(), viewDir.getZ());
            Vector4 zeroVec = new Vector4();
            if (Vector4.isEqualTo(viewDirVec4, zeroVec)) viewDirVec4.setZ(1);
            // The twist stays 0 unless the renderer has its own viewport. Then it is read from the
            // table viewport and, for units equal to 1, converted by radToDeg.
            double twist = 0D;
            if (renderer.getViewport3() != null) {
                twist = vport.getViewTwistAngle();
                if (renderer.getCadImage().getUnits() == 1) twist = GeometryUtils.radToDeg(twist);
            }
            // The normal is fixed at +Z, so only the twist rotates this matrix; the viewport's
            // view direction does not enter the result.
            viewportTransform = Matrix4x4.multiply(Matrix4x4.rotationZ(-twist), Matrix4x4.fromNormal(new Vector4(0, 0, 1, 1)));
            // As in computeEntityTransform, the UCS lookAt correction is appended only for twists
            // above 90 and only when all four isAligned checks pass.
            if (twist > 90D) {
                Vector4 xAxis = new Vector4(vport.getUcsXaxis().getX(), vport.getUcsXaxis().getY(), vport.getUcsXaxis().getZ());
                Vector4 yAxis = new Vector4(vport.getUcsYaxis().getX(), vport.getUcsYaxis().getY(), vport.getUcsYaxis().getZ());
                if (Vector4.isAligned(xAxis, zeroVec) && Vector4.isAligned(yAxis, zeroVec)
                    && Vector4.isAligned(xAxis, new Vector4(1, 0, 0, 1)) && Vector4.isAligned(yAxis, new Vector4(0, 1, 0, 1)))
                    viewportTransform = Matrix4x4.multiply(viewportTransform, Matrix4x4.lookAt(xAxis, yAxis));
            }
        }
        // The origin translation follows the same hidden-or-own-viewport rule as
        // computeEntityTransform, but with no withOrigin switch.
        return Matrix4x4.multiply(viewportTransform,
            renderer.isHidden() || renderer.getViewport3() != null
                ? Matrix4x4.translation(renderer.origin.getX(), renderer.origin.getY(), renderer.origin.getZ())
                : new Matrix4x4());
    }
}
