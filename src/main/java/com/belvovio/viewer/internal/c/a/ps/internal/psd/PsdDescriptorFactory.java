/*
 * Small factory methods for PSD layer resources. Each method wraps one resource constructor. The
 * shorter variants fill the missing values with false or zero by calling a fuller variant.
 * createLayerDefaults puts eight of these together in a fixed order; LayerFactory and
 * FillLayerFactory append that block after their name resources.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd;

import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.resources.BasicImageResource;
import com.belvovio.viewer.internal.psd.resources.BooleanFlagResource;
import com.belvovio.viewer.internal.psd.resources.LayerIdResource;
import com.belvovio.viewer.internal.psd.resources.LayerSectionResource;
import com.belvovio.viewer.internal.psd.resources.PointResource;
import com.belvovio.viewer.internal.psd.resources.ProtectionResource;
import com.belvovio.viewer.internal.psd.resources.RawResource;
import com.belvovio.viewer.internal.psd.resources.ResourceArray;
import com.belvovio.viewer.internal.psd.resources.ShortValueResource;
import com.belvovio.viewer.internal.psd.resources.TextResource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.text.Encodings;
import com.belvovio.viewer.internal.shaded.imaging.ps.system.collections.generic.EntryIterable;

public class PsdDescriptorFactory {
    static final int SEED_HASH = 943868237;

    /**
     * Encodes the string as Latin1 and reads the bytes at offsets 0 to 3 as one big-endian int.
     * For Latin1 characters only the first four characters affect the result, so two strings that
     * share those four give the same value.
     */
    public static int computeLatin1Hash(String str) {
        return BigEndianBytes.readInt(Encodings.getEncoding("Latin1").getBytes(str), 0);
    }

    public static TextResource createUnicodeString(String caption) {
        TextResource unicodeString = new TextResource();
        unicodeString.setText(caption);
        return unicodeString;
    }

    public static LayerSectionResource createIntegerDescriptor(int value) {
        return new LayerSectionResource(value);
    }

    public static LayerIdResource createLongDescriptor(int value) {
        return new LayerIdResource(value);
    }

    public static BooleanFlagResource createTrueFlag() {
        return createBooleanFlag(true);
    }

    public static BooleanFlagResource createBooleanFlag(boolean value) {
        return new BooleanFlagResource(value);
    }

    /**
     * Unlike createTrueFlag, which builds a BooleanFlagResource, this builds a BasicImageResource.
     * The true and false flags in createLayerDefaults are therefore two different resource types.
     */
    public static BasicImageResource createFalseFlag() {
        return createBooleanValue(false);
    }

    public static BasicImageResource createBooleanValue(boolean value) {
        return new BasicImageResource(value);
    }

    /**
     * Builds a RawResource with false. This is a third resource type besides the two flag
     * factories above.
     */
    public static RawResource createDefaultFlag() {
        return createFlagValue(false);
    }

    public static RawResource createFlagValue(boolean value) {
        return new RawResource(value);
    }

    /**
     * Order: a LayerIdResource holding layerId, a BooleanFlagResource true, a BasicImageResource
     * false, a RawResource false, a ProtectionResource with three falses, a ShortValueResource 0,
     * a new ResourceArray, and a PointResource (0, 0). New objects are built on every call, so
     * callers may append to the returned list.
     */
    public static EntryIterable<ImageResource> createLayerDefaults(int layerId) {
        EntryIterable<ImageResource> list = new EntryIterable<ImageResource>();
        list.addItem(createLongDescriptor(layerId));
        list.addItem(createTrueFlag());
        list.addItem(createFalseFlag());
        list.addItem(createDefaultFlag());
        list.addItem(createDefaultBooleanTriple());
        list.addItem(createDefaultShort());
        list.addItem(createEmptyObject());
        list.addItem(createZeroDoublePair());

        return list;
    }

    public static ProtectionResource createDefaultBooleanTriple() {
        return createBooleanTripleWith(false, false, false);
    }

    /**
     * Only the first value is chosen; the second and third stay false.
     */
    public static ProtectionResource createBooleanTripleFirst(boolean first) {
        return createBooleanTripleWith(first, false, false);
    }

    /**
     * The third value is always false here; use createBooleanTripleWith to set all three.
     */
    public static ProtectionResource createBooleanPair(boolean first, boolean second) {
        return createBooleanTripleWith(first, second, false);
    }

    public static ProtectionResource createBooleanTripleWith(boolean first, boolean second, boolean third) {
        return new ProtectionResource(first, second, third);
    }

    public static ShortValueResource createDefaultShort() {
        return createShortValue((short) 0);
    }

    public static ShortValueResource createShortValue(short value) {
        return new ShortValueResource(value);
    }

    public static ResourceArray createEmptyObject() {
        return new ResourceArray();
    }

    public static PointResource createZeroDoublePair() {
        return createDoublePair(0, 0);
    }

    /**
     * Only x is set and y stays 0, so createDoubleValue(2.5) gives PointResource(2.5, 0).
     */
    public static PointResource createDoubleValue(double value) {
        return createDoublePair(value, 0);
    }

    public static PointResource createDoublePair(double x, double y) {
        return new PointResource(x, y);
    }
}
