/*
 * Copies 3D view settings between a View3D descriptor and ShapeFlags2. The flags must also be a
 * Format3D, because the light rig's extension list is carried along. Reading fills absent
 * descriptor fields with fixed defaults. Writing first checks whether any flag is non-default, and
 * only then obtains a descriptor from the supplier.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.View3D;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;

/**
 * Maps between a {@code View3D} descriptor and the internal
 * {@link ShapeNode4} flags. The apply-style direction populates the
 * internal flags from a descriptor; the apply-from-source direction
 * writes the non-default flags into a descriptor.
 */
class StyleMapper {
    /**
     * Absent fields fall back to rotation X 15, rotation Y 20, depth 100 and perspective 30. An
     * absent height percent or right-angle axes value leaves the current flag unchanged.
     */
    public static void applyStyle(ShapeNode4 model, View3D override, SlideRenderContext context) {
        if (override == null) {
            return;
        }

        ShapeFlags2 flags = model.getFlags();

        if (override.getRotX() != null) {
            flags.setRotationX(override.getRotX().getValue());
        } else {
            flags.setRotationX((byte) 15);
        }

        if (override.getRotY() != null) {
            flags.setRotationY(override.getRotY().getValue());
        } else {
            flags.setRotationY(20);
        }

        if (override.getHPercent() != null) {
            flags.setHeightPercent(override.getHPercent().getValue());
        }

        if (override.getDepthPercent() == null) {
            flags.setDepthPercent(100);
        } else {
            flags.setDepthPercent(override.getDepthPercent().getValue());
        }

        if (override.getRAngAx() != null) {
            flags.setRightAngleAxes(override.getRAngAx().getValue());
        }

        if (override.getPerspective() != null) {
            flags.setPerspective(override.getPerspective().getValue());
        } else {
            flags.setPerspective((byte) 30);
        }

        applyStyleExtras(flags, override);
    }

    private static void applyStyleExtras(ShapeFlags2 flags, View3D override) {
        Format3D flags3D = (Format3D) flags;
        flags3D.getLightRig().setExtList(override.getExtList());
    }

    /**
     * After the check, rotations and right-angle axes are always written, while height, depth and
     * perspective are written only when they differ from 100, 100 and 30.
     */
    public static void applyStyleFromSource(ShapeFlags2 flags, NullaryFunction<View3D> override) {
        Format3D flags3D = (Format3D) flags;
        // Short-circuit when all custom-style fields are at defaults — avoids touching the override.
        if (!hasStyleOverrides(flags3D)) {
            return;
        }

        View3D style3D = override.invoke();
        style3D.createRotX().setValue(flags.getRotationX());
        style3D.createRotY().setValue(flags.getRotationY());
        style3D.createRAngAx().setValue(flags.isRightAngleAxes());

        if ((flags.getHeightPercent() & 0xffff) != 100) {
            style3D.createHPercent().setValue(flags.getHeightPercent());
        }

        if ((flags.getDepthPercent() & 0xffff) != 100) {
            style3D.createDepthPercent().setValue(flags.getDepthPercent());
        }

        if ((flags.getPerspective() & 0xff) != 30) {
            style3D.createPerspective().setValue(flags.getPerspective());
        }

        applyRunProperties(flags, style3D);
    }

    private static void applyRunProperties(ShapeFlags2 flags, View3D style) {
        Format3D flags3D = (Format3D) flags;
        style.setExtList(flags3D.getLightRig().getExtList());
    }

    /**
     * Height and depth are compared as unsigned 16-bit values and perspective as unsigned 8-bit.
     * Rotation defaults here are 0, so flags that applyStyle filled from a descriptor without
     * rotations hold 15 and 20 and count as overrides.
     */
    private static boolean hasStyleOverrides(Format3D flags) {
        if (flags.getRotationX() != 0) {
            return true;
        }

        if ((flags.getRotationY() & 0xffff) != 0
                || flags.isRightAngleAxes()
                || (flags.getHeightPercent() & 0xffff) != 100
                || (flags.getDepthPercent() & 0xffff) != 100
                || (flags.getPerspective() & 0xff) != 30) {
            return true;
        }

        return flags.getLightRig().getExtList() != null;
    }
}
