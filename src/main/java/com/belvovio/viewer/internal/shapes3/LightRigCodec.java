/*
 * Converts a light-rig setting between two integer codes on a ColorFormatOwner (native weight and
 * native style) and a set of integer properties plus two camera flags in a PropertyList.
 * readLightRig sorts the two direction properties into one of nine cases. It then sorts the
 * key/fill properties and flags into one of three patterns and stores the matching weight/style
 * pair; anything unmatched falls back to weight 9, style 3 with the native-visible flag set.
 * writeLightRig runs the same table in reverse, setting or removing each property so that reading
 * the result back yields the listed pair again. Unsupported pairs and a nonzero color array
 * produce level-3 warnings instead of properties.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.CameraFlags;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Light rig codec.
 * Maps between the light rig type/direction of a ColorFormatOwner and the native property list format.
 * The value 4294917296 used below is -50000 stored as an unsigned 32-bit number.
 */
class LightRigCodec {

    /**
     * Read light rig from the given property holder and write the resulting
     * LightType and LightRigDirection into the ColorFormatOwner.
     *
     * @param owner  target ColorFormatOwner to set LightRigType/LightingDirection on
     * @param holder PropertyHolder containing the properties (or null)
     * @param sd     SlideDescriptor used for emitting warnings
     */
    static void readLightRig(ColorFormatOwner owner, PropertyHolder holder, SlideDescriptor sd) {
        // A null holder yields an empty list, so every lookup below misses, each value takes its
        // fallback, and the owner still receives a weight/style pair.
        PropertyList src = holder != null ? holder.getProperties() : new PropertyList();

        // A null result for any of these lookups is turned into a fallback value by the ternaries
        // below, so absent properties never stop the matching.
        IntProperty pdwDegXRev = TypeUtil.cast(src.getProperty(722), IntProperty.class);
        IntProperty pdwDegYRev = TypeUtil.cast(src.getProperty(723), IntProperty.class);
        IntProperty pdwDegZRev = TypeUtil.cast(src.getProperty(724), IntProperty.class);
        IntProperty pdwDepth = TypeUtil.cast(src.getProperty(725), IntProperty.class);
        IntProperty pdwDfltXf = TypeUtil.cast(src.getProperty(726), IntProperty.class);
        IntProperty pdwDfltYf = TypeUtil.cast(src.getProperty(730), IntProperty.class);
        CameraFlags psf = TypeUtil.cast(src.getProperty(767), CameraFlags.class);
        // Without stored flags, a fresh CameraFlags supplies the two direction flags, so their
        // values come from that class's own defaults.
        if (psf == null) psf = new CameraFlags();

        long defaultDegXRev = 20000L;
        long defaultDegYRev = 50000L;
        long defaultDegZRev = 0L;
        long defaultDfltXf = 38000L;
        long defaultDfltYf = 38000L;
        // Absent properties take these fallbacks: 20000 for 722, 50000 for 723, 0 for 724, 38000
        // for 726 and 730. Example: an empty list gives the direction pair 723=50000, 724=0, which
        // selects the 50000/0 case, and 20000/38000/38000 then match its first pattern if DirXKey
        // is set and DirXFill clear, giving weight 11, style 5.
        long lDegXRev = pdwDegXRev != null ? pdwDegXRev.getValue() : 20000L;
        long lDegYRev = pdwDegYRev != null ? pdwDegYRev.getValue() : 50000L;
        long lDegZRev = pdwDegZRev != null ? pdwDegZRev.getValue() : 0L;
        long lDfltXf = pdwDfltXf != null ? pdwDfltXf.getValue() : 38000L;
        long lDfltYf = pdwDfltYf != null ? pdwDfltYf.getValue() : 38000L;
        // The flag pair separates the third pattern (both set) from the first two (DirXKey set,
        // DirXFill clear); with DirXKey clear no pattern matches.
        boolean fDirXKey = psf.isDirXKey();
        boolean fDirXFill = psf.isDirXFill();

        // Both codes are reset to -1 before matching so the check after the chain can tell whether
        // any case matched; without the reset, codes left from an earlier read would survive and
        // hide the miss.
        owner.setNativeWeight(-1);
        owner.setNativeStyle(-1);

        // The outer chain matches the pair (723, 724) against nine combinations of 4294917296, 0
        // and 50000, and the first match wins. For the first key/fill pattern the mapping is
        // (4294917296,4294917296)→10/1, (4294917296,0)→11/1, (4294917296,50000)→12/1,
        // (0,4294917296)→11/3, (0,50000)→11/7, (50000,4294917296)→12/5, (50000,0)→11/5,
        // (50000,50000)→10/5, (0,0)→9/1.
        if (lDegYRev == 4294917296L && lDegZRev == 4294917296L) {
            // First pattern: 722=20000, 726=38000, 730=38000 with DirXKey set and DirXFill clear,
            // compared as raw long values; the other two patterns compare only the low 32 bits.
            if (lDegXRev == 20000L && lDfltXf == 38000L && lDfltYf == 38000L && fDirXKey && !fDirXFill) {
                owner.setNativeWeight(10);
                owner.setNativeStyle(1);
            } else if ((lDegXRev & 0xffffffffL) == 10000L && (lDfltXf & 0xffffffffL) == 44000L && (lDfltYf & 0xffffffffL) == 24000L && fDirXKey && !fDirXFill) {
                owner.setNativeWeight(18);
                owner.setNativeStyle(1);
            } else if ((lDegXRev & 0xffffffffL) == 4000L && (lDfltXf & 0xffffffffL) == 52000L && (lDfltYf & 0xffffffffL) == 14000L && fDirXKey && fDirXFill) {
                owner.setNativeWeight(14);
                owner.setNativeStyle(1);
            }
        } else if (lDegYRev == 4294917296L && lDegZRev == 0L) {
            if (lDegXRev == 20000L && lDfltXf == 38000L && lDfltYf == 38000L && fDirXKey && !fDirXFill) {
                owner.setNativeWeight(11);
                owner.setNativeStyle(1);
            } else if ((lDegXRev & 0xffffffffL) == 10000L && (lDfltXf & 0xffffffffL) == 44000L && (lDfltYf & 0xffffffffL) == 24000L && fDirXKey && !fDirXFill) {
                owner.setNativeWeight(19);
                owner.setNativeStyle(1);
            } else if ((lDegXRev & 0xffffffffL) == 4000L && (lDfltXf & 0xffffffffL) == 52000L && (lDfltYf & 0xffffffffL) == 14000L && fDirXKey && fDirXFill) {
                owner.setNativeWeight(15);
                owner.setNativeStyle(1);
            }
        } else if (lDegYRev == 4294917296L && (lDegZRev & 0xffffffffL) == 50000L) {
            if (lDegXRev == 20000L && lDfltXf == 38000L && lDfltYf == 38000L && fDirXKey && !fDirXFill) {
                owner.setNativeWeight(12);
                owner.setNativeStyle(1);
            } else if ((lDegXRev & 0xffffffffL) == 10000L && (lDfltXf & 0xffffffffL) == 44000L && (lDfltYf & 0xffffffffL) == 24000L && fDirXKey && !fDirXFill) {
                owner.setNativeWeight(20);
                owner.setNativeStyle(1);
            } else if ((lDegXRev & 0xffffffffL) == 4000L && (lDfltXf & 0xffffffffL) == 52000L && (lDfltYf & 0xffffffffL) == 14000L && fDirXKey && fDirXFill) {
                owner.setNativeWeight(16);
                owner.setNativeStyle(1);
            }
        } else if ((lDegYRev & 0xffffffffL) == 0L && lDegZRev == 4294917296L) {
            if (lDegXRev == 20000L && lDfltXf == 38000L && lDfltYf == 38000L && fDirXKey && !fDirXFill) {
                owner.setNativeWeight(11);
                owner.setNativeStyle(3);
            } else if ((lDegXRev & 0xffffffffL) == 10000L && (lDfltXf & 0xffffffffL) == 44000L && (lDfltYf & 0xffffffffL) == 24000L && fDirXKey && !fDirXFill) {
                owner.setNativeWeight(19);
                owner.setNativeStyle(3);
            } else if ((lDegXRev & 0xffffffffL) == 4000L && (lDfltXf & 0xffffffffL) == 52000L && (lDfltYf & 0xffffffffL) == 14000L && fDirXKey && fDirXFill) {
                owner.setNativeWeight(15);
                owner.setNativeStyle(3);
            }
        } else if ((lDegYRev & 0xffffffffL) == 0L && (lDegZRev & 0xffffffffL) == 50000L) {
            if (lDegXRev == 20000L && lDfltXf == 38000L && lDfltYf == 38000L && fDirXKey && !fDirXFill) {
                owner.setNativeWeight(11);
                owner.setNativeStyle(7);
            } else if ((lDegXRev & 0xffffffffL) == 10000L && (lDfltXf & 0xffffffffL) == 44000L && (lDfltYf & 0xffffffffL) == 24000L && fDirXKey && !fDirXFill) {
                owner.setNativeWeight(19);
                owner.setNativeStyle(7);
            } else if ((lDegXRev & 0xffffffffL) == 4000L && (lDfltXf & 0xffffffffL) == 52000L && (lDfltYf & 0xffffffffL) == 14000L && fDirXKey && fDirXFill) {
                owner.setNativeWeight(15);
                owner.setNativeStyle(7);
            }
        } else if (lDegYRev == 50000L && lDegZRev == 4294917296L) {
            if (lDegXRev == 20000L && lDfltXf == 38000L && lDfltYf == 38000L && fDirXKey && !fDirXFill) {
                owner.setNativeWeight(12);
                owner.setNativeStyle(5);
            } else if ((lDegXRev & 0xffffffffL) == 10000L && (lDfltXf & 0xffffffffL) == 44000L && (lDfltYf & 0xffffffffL) == 24000L && fDirXKey && !fDirXFill) {
                owner.setNativeWeight(20);
                owner.setNativeStyle(5);
            } else if ((lDegXRev & 0xffffffffL) == 4000L && (lDfltXf & 0xffffffffL) == 52000L && (lDfltYf & 0xffffffffL) == 14000L && fDirXKey && fDirXFill) {
                owner.setNativeWeight(16);
                owner.setNativeStyle(5);
            }
        } else if (lDegYRev == 50000L && lDegZRev == 0L) {
            if (lDegXRev == 20000L && lDfltXf == 38000L && lDfltYf == 38000L && fDirXKey && !fDirXFill) {
                owner.setNativeWeight(11);
                owner.setNativeStyle(5);
            } else if ((lDegXRev & 0xffffffffL) == 10000L && (lDfltXf & 0xffffffffL) == 44000L && (lDfltYf & 0xffffffffL) == 24000L && fDirXKey && !fDirXFill) {
                owner.setNativeWeight(19);
                owner.setNativeStyle(5);
            } else if ((lDegXRev & 0xffffffffL) == 4000L && (lDfltXf & 0xffffffffL) == 52000L && (lDfltYf & 0xffffffffL) == 14000L && fDirXKey && fDirXFill) {
                owner.setNativeWeight(15);
                owner.setNativeStyle(5);
            }
        } else if (lDegYRev == 50000L && (lDegZRev & 0xffffffffL) == 50000L) {
            if (lDegXRev == 20000L && lDfltXf == 38000L && lDfltYf == 38000L && fDirXKey && !fDirXFill) {
                owner.setNativeWeight(10);
                owner.setNativeStyle(5);
            } else if ((lDegXRev & 0xffffffffL) == 10000L && (lDfltXf & 0xffffffffL) == 44000L && (lDfltYf & 0xffffffffL) == 24000L && fDirXKey && !fDirXFill) {
                owner.setNativeWeight(18);
                owner.setNativeStyle(5);
            } else if ((lDegXRev & 0xffffffffL) == 4000L && (lDfltXf & 0xffffffffL) == 52000L && (lDfltYf & 0xffffffffL) == 14000L && fDirXKey && fDirXFill) {
                owner.setNativeWeight(14);
                owner.setNativeStyle(5);
            }
        } else if ((lDegYRev & 0xffffffffL) == 0L && lDegZRev == 0L) {
            if (lDegXRev == 20000L && lDfltXf == 38000L && lDfltYf == 38000L && fDirXKey && !fDirXFill) {
                owner.setNativeWeight(9);
                owner.setNativeStyle(1);
            } else if ((lDegXRev & 0xffffffffL) == 10000L && (lDfltXf & 0xffffffffL) == 44000L && (lDfltYf & 0xffffffffL) == 24000L && fDirXKey && !fDirXFill) {
                owner.setNativeWeight(17);
                owner.setNativeStyle(1);
            } else if ((lDegXRev & 0xffffffffL) == 4000L && (lDfltXf & 0xffffffffL) == 52000L && (lDfltYf & 0xffffffffL) == 14000L && fDirXKey && fDirXFill) {
                owner.setNativeWeight(13);
                owner.setNativeStyle(1);
            }
        }

        // Every branch sets both codes together, so either being -1 means no case matched. The 9/3
        // fallback is marked with the native-visible flag, which writeLightRig checks in order to
        // write nothing for it; the cast requires the owner to be a ColorFormat2 at run time,
        // otherwise a ClassCastException is thrown.
        if (owner.getNativeWeight() == -1 || owner.getNativeStyle() == -1) {
            owner.setNativeWeight(9);
            owner.setNativeStyle(3);
            ((ColorFormat2) owner).setNativeVisible(true);
        }

        // Property 725 is only checked for presence; its value is not mapped, and the level-3
        // warning goes through the slide descriptor's context chain, so sd must be non-null
        // whenever 725 is present.
        if (pdwDepth != null) {
            sd.getContext().getContext().getWarningSink().warn("Deserialization of the Style3Dc3DKeyZ is not imlemented yet.", 3);
        }

        IntProperty pdwLatitude = TypeUtil.cast(src.getProperty(727), IntProperty.class);
        IntProperty pdwLongitude = TypeUtil.cast(src.getProperty(728), IntProperty.class);
        IntProperty pdwRevolution = TypeUtil.cast(src.getProperty(729), IntProperty.class);
    }

    /**
     * Write light rig settings from the given ColorFormatOwner into the PropertyHolder.
     *
     * @param owner   source ColorFormatOwner supplying LightRigType/LightingDirection
     * @param holder  PropertyHolder to write the properties into
     * @param saved   boolean flag array; index 0 set to true, or to false when the combination is not supported
     * @param sgeom   ShapeGeometry5 used for emitting warnings
     */
    static void writeLightRig(ColorFormatOwner owner, PropertyHolder holder, boolean[] saved, ShapeGeometry5 sgeom) {
        // The holder must be non-null here, unlike in readLightRig.
        PropertyList dst = holder.getProperties();

        // -1 means no light rig was decoded; returning here leaves both the list and saved[0]
        // exactly as the caller had them.
        if (owner.getNativeWeight() == -1) {
            return;
        }

        // Every branch that sets flags changes them on this fetched object directly, and there is
        // no setProperty call for 767, so those branches need a CameraFlags entry to be present in
        // the list.
        CameraFlags psf = TypeUtil.cast(dst.getProperty(767), CameraFlags.class);

        // Set before the chain so that every listed pair counts as saved; only the final else
        // clears it.
        saved[0] = true;

        // Each branch sets or removes the same seven properties (722, 723, 724, 726, 727, 728,
        // 730) and sets both flags. Removing a property makes readLightRig use its fallback, so
        // removal is how a default is encoded: here 722, 726 and 730 are removed because their
        // fallbacks 20000/38000/38000 are exactly the first key/fill pattern.
        if (owner.getNativeWeight() == 10 && owner.getNativeStyle() == 1) {
            // These two direction values reproduce the (4294917296, 4294917296) case that
            // readLightRig maps to weight 10, style 1.
            dst.setProperty(new IntProperty(723, 4294917296L));
            dst.setProperty(new IntProperty(724, 4294917296L));
            dst.removeProperty(722);
            dst.removeProperty(726);
            // 727 and 728 take no part in readLightRig's matching; their values only follow the
            // direction group, here 727=50000 with 728 removed.
            dst.setProperty(new IntProperty(727, 50000L));
            dst.removeProperty(728);
            dst.removeProperty(730);

            psf.setDirXKey(true);
            psf.setDirXFill(false);
        } else if (owner.getNativeWeight() == 18 && owner.getNativeStyle() == 1) {
            dst.setProperty(new IntProperty(723, 4294917296L));
            dst.setProperty(new IntProperty(724, 4294917296L));
            // The second pattern is written explicitly, since 10000/44000/24000 differ from the
            // reader's fallbacks.
            dst.setProperty(new IntProperty(722, 10000L));
            dst.setProperty(new IntProperty(726, 44000L));
            dst.setProperty(new IntProperty(727, 50000L));
            dst.removeProperty(728);
            dst.setProperty(new IntProperty(730, 24000L));

            psf.setDirXKey(true);
            psf.setDirXFill(false);
        } else if (owner.getNativeWeight() == 14 && owner.getNativeStyle() == 1) {
            dst.setProperty(new IntProperty(723, 4294917296L));
            dst.setProperty(new IntProperty(724, 4294917296L));
            // Third pattern; it is the only one written with DirXFill set, matching the reader's
            // requirement for it.
            dst.setProperty(new IntProperty(722, 4000L));
            dst.setProperty(new IntProperty(726, 52000L));
            dst.setProperty(new IntProperty(727, 50000L));
            dst.removeProperty(728);
            dst.setProperty(new IntProperty(730, 14000L));

            psf.setDirXKey(true);
            psf.setDirXFill(true);
        } else if (owner.getNativeWeight() == 11 && owner.getNativeStyle() == 1) {
            // Removing 724 encodes direction 0 through the reader's fallback, giving the
            // (4294917296, 0) case, weight 11, style 1.
            dst.setProperty(new IntProperty(723, 4294917296L));
            dst.removeProperty(724);
            dst.removeProperty(722);
            dst.removeProperty(726);
            dst.setProperty(new IntProperty(727, 50000L));
            dst.removeProperty(728);
            dst.removeProperty(730);

            psf.setDirXKey(true);
            psf.setDirXFill(false);
        } else if (owner.getNativeWeight() == 19 && owner.getNativeStyle() == 1) {
            dst.setProperty(new IntProperty(723, 4294917296L));
            dst.removeProperty(724);
            dst.setProperty(new IntProperty(722, 10000L));
            dst.setProperty(new IntProperty(726, 44000L));
            dst.setProperty(new IntProperty(727, 50000L));
            dst.removeProperty(728);
            dst.setProperty(new IntProperty(730, 24000L));

            psf.setDirXKey(true);
            psf.setDirXFill(false);
        } else if (owner.getNativeWeight() == 15 && owner.getNativeStyle() == 1) {
            dst.setProperty(new IntProperty(723, 4294917296L));
            dst.removeProperty(724);
            dst.setProperty(new IntProperty(722, 4000L));
            dst.setProperty(new IntProperty(726, 52000L));
            dst.setProperty(new IntProperty(727, 50000L));
            dst.removeProperty(728);
            dst.setProperty(new IntProperty(730, 14000L));

            psf.setDirXKey(true);
            psf.setDirXFill(true);
        } else if (owner.getNativeWeight() == 12 && owner.getNativeStyle() == 1) {
            dst.setProperty(new IntProperty(723, 4294917296L));
            // 724 is written as 50000 for the (4294917296, 50000) case, weight 12, style 1.
            dst.setProperty(new IntProperty(724, 50000L));
            dst.removeProperty(722);
            dst.removeProperty(726);
            dst.setProperty(new IntProperty(727, 50000L));
            dst.removeProperty(728);
            dst.removeProperty(730);

            psf.setDirXKey(true);
            psf.setDirXFill(false);
        } else if (owner.getNativeWeight() == 20 && owner.getNativeStyle() == 1) {
            dst.setProperty(new IntProperty(723, 4294917296L));
            dst.setProperty(new IntProperty(724, 50000L));
            dst.setProperty(new IntProperty(722, 10000L));
            dst.setProperty(new IntProperty(726, 44000L));
            dst.setProperty(new IntProperty(727, 50000L));
            dst.removeProperty(728);
            dst.setProperty(new IntProperty(730, 24000L));

            psf.setDirXKey(true);
            psf.setDirXFill(false);
        } else if (owner.getNativeWeight() == 16 && owner.getNativeStyle() == 1) {
            dst.setProperty(new IntProperty(723, 4294917296L));
            dst.setProperty(new IntProperty(724, 50000L));
            dst.setProperty(new IntProperty(722, 4000L));
            dst.setProperty(new IntProperty(726, 52000L));
            dst.setProperty(new IntProperty(727, 50000L));
            dst.removeProperty(728);
            dst.setProperty(new IntProperty(730, 14000L));

            psf.setDirXKey(true);
            psf.setDirXFill(true);
        } else if (owner.getNativeWeight() == 11 && owner.getNativeStyle() == 3) {
            // For style 3, 723 is written as 0 explicitly, because removing it would make the
            // reader fall back to 50000 and choose a style-5 case instead.
            dst.setProperty(new IntProperty(723, 0L));
            dst.setProperty(new IntProperty(724, 4294917296L));
            dst.removeProperty(722);
            dst.removeProperty(726);
            // Style 3 writes 727=0 and 728=50000; style 7 keeps 727 at 0 and writes 728 as
            // 4294917296.
            dst.setProperty(new IntProperty(727, 0L));
            dst.setProperty(new IntProperty(728, 50000L));
            dst.removeProperty(730);

            psf.setDirXKey(true);
            psf.setDirXFill(false);
        } else if (owner.getNativeWeight() == 19 && owner.getNativeStyle() == 3) {
            dst.setProperty(new IntProperty(723, 0L));
            dst.setProperty(new IntProperty(724, 4294917296L));
            dst.setProperty(new IntProperty(722, 10000L));
            dst.setProperty(new IntProperty(726, 44000L));
            dst.setProperty(new IntProperty(727, 0L));
            dst.setProperty(new IntProperty(728, 50000L));
            dst.setProperty(new IntProperty(730, 24000L));

            psf.setDirXKey(true);
            psf.setDirXFill(false);
        } else if (owner.getNativeWeight() == 15 && owner.getNativeStyle() == 3) {
            dst.setProperty(new IntProperty(723, 0L));
            dst.setProperty(new IntProperty(724, 4294917296L));
            dst.setProperty(new IntProperty(722, 4000L));
            dst.setProperty(new IntProperty(726, 52000L));
            dst.setProperty(new IntProperty(727, 0L));
            dst.setProperty(new IntProperty(728, 50000L));
            dst.setProperty(new IntProperty(730, 14000L));

            psf.setDirXKey(true);
            psf.setDirXFill(true);
        } else if (owner.getNativeWeight() == 11 && owner.getNativeStyle() == 7) {
            // Style 7 mirrors style 3 except that 724 holds 50000 instead of 4294917296.
            dst.setProperty(new IntProperty(723, 0L));
            dst.setProperty(new IntProperty(724, 50000L));
            dst.removeProperty(722);
            dst.removeProperty(726);
            dst.setProperty(new IntProperty(727, 0L));
            dst.setProperty(new IntProperty(728, 4294917296L));
            dst.removeProperty(730);

            psf.setDirXKey(true);
            psf.setDirXFill(false);
        } else if (owner.getNativeWeight() == 19 && owner.getNativeStyle() == 7) {
            dst.setProperty(new IntProperty(723, 0L));
            dst.setProperty(new IntProperty(724, 50000L));
            dst.setProperty(new IntProperty(722, 10000L));
            dst.setProperty(new IntProperty(726, 44000L));
            dst.setProperty(new IntProperty(727, 0L));
            dst.setProperty(new IntProperty(728, 4294917296L));
            dst.setProperty(new IntProperty(730, 24000L));

            psf.setDirXKey(true);
            psf.setDirXFill(false);
        } else if (owner.getNativeWeight() == 15 && owner.getNativeStyle() == 7) {
            dst.setProperty(new IntProperty(723, 0L));
            dst.setProperty(new IntProperty(724, 50000L));
            dst.setProperty(new IntProperty(722, 4000L));
            dst.setProperty(new IntProperty(726, 52000L));
            dst.setProperty(new IntProperty(727, 0L));
            dst.setProperty(new IntProperty(728, 4294917296L));
            dst.setProperty(new IntProperty(730, 14000L));

            psf.setDirXKey(true);
            psf.setDirXFill(true);
        } else if (owner.getNativeWeight() == 12 && owner.getNativeStyle() == 5) {
            // Style-5 pairs remove 723 so the reader's 50000 fallback supplies that direction
            // value; 727 and 728 are removed as well.
            dst.removeProperty(723);
            dst.setProperty(new IntProperty(724, 4294917296L));
            dst.removeProperty(722);
            dst.removeProperty(726);
            dst.removeProperty(727);
            dst.removeProperty(728);
            dst.removeProperty(730);

            psf.setDirXKey(true);
            psf.setDirXFill(false);
        } else if (owner.getNativeWeight() == 20 && owner.getNativeStyle() == 5) {
            dst.removeProperty(723);
            dst.setProperty(new IntProperty(724, 4294917296L));
            dst.setProperty(new IntProperty(722, 10000L));
            dst.setProperty(new IntProperty(726, 44000L));
            dst.removeProperty(727);
            dst.removeProperty(728);
            dst.setProperty(new IntProperty(730, 24000L));

            psf.setDirXKey(true);
            psf.setDirXFill(false);
        } else if (owner.getNativeWeight() == 16 && owner.getNativeStyle() == 5) {
            dst.removeProperty(723);
            dst.setProperty(new IntProperty(724, 4294917296L));
            dst.setProperty(new IntProperty(722, 4000L));
            dst.setProperty(new IntProperty(726, 52000L));
            dst.removeProperty(727);
            dst.removeProperty(728);
            dst.setProperty(new IntProperty(730, 14000L));

            psf.setDirXKey(true);
            psf.setDirXFill(true);
        } else if (owner.getNativeWeight() == 11 && owner.getNativeStyle() == 5) {
            // Weight 11, style 5 removes all seven properties: the direction fallbacks (50000, 0)
            // and the key/fill fallbacks together reproduce exactly this pair, so only the flags
            // are written.
            dst.removeProperty(723);
            dst.removeProperty(724);
            dst.removeProperty(722);
            dst.removeProperty(726);
            dst.removeProperty(727);
            dst.removeProperty(728);
            dst.removeProperty(730);

            psf.setDirXKey(true);
            psf.setDirXFill(false);
        } else if (owner.getNativeWeight() == 19 && owner.getNativeStyle() == 5) {
            dst.removeProperty(723);
            dst.removeProperty(724);
            dst.setProperty(new IntProperty(722, 10000L));
            dst.setProperty(new IntProperty(726, 44000L));
            dst.removeProperty(727);
            dst.removeProperty(728);
            dst.setProperty(new IntProperty(730, 24000L));

            psf.setDirXKey(true);
            psf.setDirXFill(false);
        } else if (owner.getNativeWeight() == 15 && owner.getNativeStyle() == 5) {
            dst.removeProperty(723);
            dst.removeProperty(724);
            dst.setProperty(new IntProperty(722, 4000L));
            dst.setProperty(new IntProperty(726, 52000L));
            dst.removeProperty(727);
            dst.removeProperty(728);
            dst.setProperty(new IntProperty(730, 14000L));

            psf.setDirXKey(true);
            psf.setDirXFill(true);
        } else if (owner.getNativeWeight() == 10 && owner.getNativeStyle() == 5) {
            // 10/5 writes only 724=50000 among the direction values; 723 comes back as its 50000
            // fallback on reading.
            dst.removeProperty(723);
            dst.setProperty(new IntProperty(724, 50000L));
            dst.removeProperty(722);
            dst.removeProperty(726);
            dst.removeProperty(727);
            dst.removeProperty(728);
            dst.removeProperty(730);

            psf.setDirXKey(true);
            psf.setDirXFill(false);
        } else if (owner.getNativeWeight() == 18 && owner.getNativeStyle() == 5) {
            dst.removeProperty(723);
            dst.setProperty(new IntProperty(724, 50000L));
            dst.setProperty(new IntProperty(722, 10000L));
            dst.setProperty(new IntProperty(726, 44000L));
            dst.removeProperty(727);
            dst.removeProperty(728);
            dst.setProperty(new IntProperty(730, 24000L));

            psf.setDirXKey(true);
            psf.setDirXFill(false);
        } else if (owner.getNativeWeight() == 14 && owner.getNativeStyle() == 5) {
            dst.removeProperty(723);
            dst.setProperty(new IntProperty(724, 50000L));
            dst.setProperty(new IntProperty(722, 4000L));
            dst.setProperty(new IntProperty(726, 52000L));
            dst.removeProperty(727);
            dst.removeProperty(728);
            dst.setProperty(new IntProperty(730, 14000L));

            psf.setDirXKey(true);
            psf.setDirXFill(true);
        } else if (owner.getNativeWeight() == 9 && owner.getNativeStyle() == 1) {
            // 9/1 writes 723 as 0 and removes 724, giving the (0, 0) case.
            dst.setProperty(new IntProperty(723, 0L));
            dst.removeProperty(724);
            dst.removeProperty(722);
            dst.removeProperty(726);
            dst.setProperty(new IntProperty(727, 0L));
            dst.removeProperty(728);
            dst.removeProperty(730);

            psf.setDirXKey(true);
            psf.setDirXFill(false);
        } else if (owner.getNativeWeight() == 17 && owner.getNativeStyle() == 1) {
            // 17 and 13 are the second and third patterns over the (0, 0) direction, that is 9 + 8
            // and 9 + 4.
            dst.setProperty(new IntProperty(723, 0L));
            dst.removeProperty(724);
            dst.setProperty(new IntProperty(722, 10000L));
            dst.setProperty(new IntProperty(726, 44000L));
            dst.setProperty(new IntProperty(727, 0L));
            dst.removeProperty(728);
            dst.setProperty(new IntProperty(730, 24000L));

            psf.setDirXKey(true);
            psf.setDirXFill(false);
        } else if (owner.getNativeWeight() == 13 && owner.getNativeStyle() == 1) {
            dst.setProperty(new IntProperty(723, 0L));
            dst.removeProperty(724);
            dst.setProperty(new IntProperty(722, 4000L));
            dst.setProperty(new IntProperty(726, 52000L));
            dst.setProperty(new IntProperty(727, 0L));
            dst.removeProperty(728);
            dst.setProperty(new IntProperty(730, 14000L));

            psf.setDirXKey(true);
            psf.setDirXFill(true);
        } else if (owner.getNativeWeight() == 9 && owner.getNativeStyle() == 3 && ((ColorFormat2) owner).isNativeVisible()) {
            // Fallback set when reading an unrecognized light rig; nothing to write.
        } else {
            // Reached by any other pair, including 9/3 without the native-visible flag; the list
            // and flags stay as they were, and only the warning and the false saved flag record
            // the miss.
            sgeom.addWarning(StringUtil.concat("Serialization of the non-Legacy combinations of lightRig.LightType and ", "lightRig.Direction into metroBlob is not imlemented yet."), 3);
            saved[0] = false;
        }

        // The color check runs for every pair that got past the -1 return, supported or not; it
        // only warns and never changes saved[0]. A null array or all three components at 0.0
        // produce no warning.
        float[] rgb = owner.getRgb();
        if (rgb != null && (rgb[0] != 0.0f || rgb[1] != 0.0f || rgb[2] != 0.0f)) {
            sgeom.addWarning("Serialization of the lightRig Rotation is not imlemented yet.", 3);
        }
    }
}
