/*
 * Reads and writes an effects block whose layout is chosen by flag bits. Bit 0x2 adds a matrix,
 * and bits 0x4, 0x8 and 0x10 choose which blend slots follow and of which kind. writeEffects
 * branches on the flags exactly as readEffects does, so the flags stored with the data decide both
 * layouts.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.BlendBase;
import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.BlendCurve;
import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.BlendPresets;
import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.EffectsData;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public final class EffectsCodec {
    private EffectsCodec() {
    }

    public static EffectsData readEffects(int flags, BinaryReader reader) {
        EffectsData effects = new EffectsData();
        if ((flags & 0x00000002) > 0) {
            effects.setMatrix(MatrixCodec.read(reader));
        }

        // Slot 1 is filled only when bit 0x8 is set without 0x4. For example, flags 0x0A read a
        // matrix and then one blend factor into slot 1, and adding bit 0x10 fills both slots with
        // blend factors.
        BlendBase[] blends = new BlendBase[2];
        if ((flags & 0x00000004) == 0) {
            if ((flags & 0x00000008) != 0) {
                if ((flags & 0x00000010) == 0) {
                    blends[1] = BlendFactorCodec.read(reader);
                } else {
                    blends[0] = BlendFactorCodec.read(reader);
                    blends[1] = BlendFactorCodec.read(reader);
                }
            }
        } else if ((flags & 0x00000008) == 0) {
            if ((flags & 0x00000010) == 0) {
                blends[0] = GradientBlendCodec.read(reader);
            } else {
                blends[0] = BlendFactorCodec.read(reader);
            }
        }
        // With neither slot filled, the blends are stored as null rather than as an empty pair.
        effects.setBlends(blends[0] != null || blends[1] != null ? blends : null);
        return effects;
    }

    public static void writeEffects(EffectsData effects, int flags, BinaryWriter writer) {
        if ((flags & 0x00000002) > 0) {
            MatrixCodec.write(effects.getMatrix(), writer);
        }

        // When the flags select any slot, getBlends must return an array, since it is indexed
        // directly.
        BlendBase[] blends = effects.getBlends();
        if ((flags & 0x00000004) == 0) {
            if ((flags & 0x00000008) != 0) {
                if ((flags & 0x00000010) == 0) {
                    BlendFactorCodec.write(TypeHelper.<BlendCurve>cast(blends[1], BlendCurve.class), writer);
                } else {
                    BlendFactorCodec.write(TypeHelper.<BlendCurve>cast(blends[0], BlendCurve.class), writer);
                    BlendFactorCodec.write(TypeHelper.<BlendCurve>cast(blends[1], BlendCurve.class), writer);
                }
            }
        } else if ((flags & 0x00000008) == 0) {
            if ((flags & 0x00000010) == 0) {
                GradientBlendCodec.write(TypeHelper.<BlendPresets>cast(blends[0], BlendPresets.class), writer);
            } else {
                BlendFactorCodec.write(TypeHelper.<BlendCurve>cast(blends[0], BlendCurve.class), writer);
            }
        }
    }
}
