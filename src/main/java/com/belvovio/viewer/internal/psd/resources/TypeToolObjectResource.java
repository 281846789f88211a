/*
 * Models a text-layer resource made of fixed geometry fields, a name and class identifier, a list
 * of descriptor items, warp data with its own class identifier and path parameters, and four
 * trailing ints. save writes these in one fixed order after the inherited resource header and pads
 * the body to a four-byte boundary, while getLength computes the same size. The engine data is
 * kept as the first BinaryValue among the descriptor items. getEngineData parses its bytes into a
 * ParseContext and setEngineData serializes one back into it, so changes made to the returned
 * object only reach the bytes through setEngineData.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.ObjectNavigator;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.ByteReader;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ObjectBinder;
import com.belvovio.viewer.internal.pdf.serialization.PdfObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.model.ParseContext;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.IntValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BinaryValue;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;

public class TypeToolObjectResource extends ImageResource {

    private String name;
    private short warpStyle;
    private int textVersion;
    private int horizontalOffset;
    private int rightMargin;
    private int topMargin;
    private int leftMargin;
    private int bottomRow;
    private short bottomMargin;
    private String warpName;
    private short boundsType;
    private ClassIdentifier warpClassId;
    private double[] transform;
    private ClassIdentifier classId;
    private Resource[] pathParams;
    private Resource[] descriptorItems;

    /**
     * Both identifiers are required because getLength and save call getSize and writeTo on them
     * without a null check; their setters enforce the same rule.
     */
    public TypeToolObjectResource(ClassIdentifier classID, ClassIdentifier warpClassID) {
        if (classID == null) {
            throw new ArgumentNullException("classID");
        }
        if (warpClassID == null) {
            throw new ArgumentNullException("warpClassID");
        }
        classId = classID;
        warpClassId = warpClassID;
    }

    public final Resource[] getPathParams() {
        return pathParams;
    }

    public final void setPathParams(Resource[] value) {
        pathParams = value;
    }

    public final String getWarpName() {
        return warpName;
    }

    public final void setWarpName(String value) {
        warpName = value;
    }

    public final void setWarpClassId(ClassIdentifier value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        warpClassId = value;
    }

    public final short getBoundsType() {
        return boundsType;
    }

    public final void setBoundsType(short value) {
        this.boundsType = value;
    }

    public final int getHorizontalOffset() {
        return horizontalOffset;
    }

    public final void setHorizontalOffset(int value) {
        this.horizontalOffset = value;
    }

    /**
     * getLeftSide and setLeftSide use the bottomMargin field, a 16-bit value that save writes
     * first in the body.
     */
    public final short getLeftSide() {
        return bottomMargin;
    }

    public final void setLeftSide(short value) {
        bottomMargin = value;
    }

    public final int getRightSide() {
        return rightMargin;
    }

    public final void setRightSide(int value) {
        rightMargin = value;
    }

    public final int getTopMargin() {
        return topMargin;
    }

    public final void setTopMargin(int value) {
        topMargin = value;
    }

    /**
     * getBottomMargin and setBottomMargin use the leftMargin field, which save writes after the
     * top margin.
     */
    public final int getBottomMargin() {
        return leftMargin;
    }

    public final void setBottomMargin(int value) {
        leftMargin = value;
    }

    public final int getBottomRow() {
        return bottomRow;
    }

    public final void setBottomRow(int value) {
        this.bottomRow = value;
    }

    public final double[] getTransform() {
        return transform;
    }

    public final void setTransform(double[] value) {
        this.transform = value;
    }

    public final short getWarpStyle() {
        return warpStyle;
    }

    public final void setWarpStyle(short value) {
        this.warpStyle = value;
    }

    public final int getTextVersion() {
        return textVersion;
    }

    public final void setTextVersion(int value) {
        textVersion = value;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final void setClassId(ClassIdentifier value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        classId = value;
    }

    @Override
    public int getSignature() {
        return 943868237; // "8BIM"
    }

    @Override
    public int getKey() {
        return 1417237352; // "TySh"
    }

    @Override
    public int getLength() {
        // The 78 plus the two literal 4s make 86 fixed bytes: 2 for the left side, 48 for six
        // doubles, 2 for warp style, 4 for text version, 4 for the descriptor count, 2 for bounds
        // type, 4 for horizontal offset, 4 for the path count and 16 for the last four ints. The
        // names and class identifiers add their variable sizes.
        int length = 78 + PsdStreamHelper.getUtf16StringSize(getName()) + 4 + this.classId.getSize() + PsdStreamHelper.getUtf16StringSize(getWarpName()) + 4 + this.warpClassId.getSize();
        if (this.getDescriptorItems() != null) {
            for (Resource item : this.getDescriptorItems()) {
                // Null entries add nothing to the length.
                if (item != null) {
                    length += item.getLength();
                }
            }
        }
        if (this.getPathParams() != null) {
            for (Resource item : this.getPathParams()) {
                if (item != null) {
                    length += item.getLength();
                }
            }
        }
        // alignIntToFour applies the four-byte alignment here; it is the counterpart of
        // padStreamToFour at the end of save.
        length = PaddingUtils.alignIntToFour(length);
        return length;
    }

    @Override
    public int getPsdVersion() {
        return 6;
    }

    public final Resource[] getDescriptorItems() {
        return descriptorItems;
    }

    public final void setDescriptorItems(Resource[] value) {
        descriptorItems = value;
    }

    /**
     * Returns the value of the first IntValue whose key class name is "TextIndex", or -1 when
     * there is none or the descriptor items are not set.
     */
    public final int findTextIndex() {
        int value = -1;
        if (this.getDescriptorItems() == null) {
            return value;
        }
        for (Resource item : this.getDescriptorItems()) {
            // tryCast yields null for items that are not IntValue, so other descriptor types are
            // skipped, and the break makes the first matching key win.
            IntValue intItem = TypeHelper.tryCast(item, IntValue.class);
            if (intItem != null) {
                if ("TextIndex".equals(intItem.getKeyName().getClassName())) {
                    value = intItem.getValue();
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Returns the first BinaryValue among the descriptor items, or null if there is none.
     * getEngineData and setEngineData both go through it, so they read and write the same item.
     */
    public final BinaryValue findEngineDataItem() {
        BinaryValue result = null;
        Resource[] descriptorItems = this.getDescriptorItems();
        // The array must be set: unlike findTextIndex there is no null check here, so a null array
        // makes this loop throw NullPointerException.
        for (Resource item : descriptorItems) {

            if (TypeHelper.isOfType(item, BinaryValue.class)) {
                result = (BinaryValue) ((item instanceof BinaryValue) ? item : null);
                break;
            }
        }
        return result;
    }

    /**
     * Returns null when no BinaryValue exists; otherwise ObjectBinder binds the parsed map into a
     * ParseContext.
     */
    public final ParseContext getEngineData() {
        Dictionary2<String, Object> map = this.buildEngineDataMap();
        if (map == null) {
            return null;
        }

        ParseContext rootObj = ObjectBinder.<ParseContext>createTypedObject(ParseContext.class, map);
        return rootObj;
    }

    /**
     * Parses the raw engine-data bytes: ByteReader wraps the array and ObjectNavigator walks it.
     * The top-level result is cast to a map, so a non-map result fails here with
     * ClassCastException.
     */
    private Dictionary2<String, Object> buildEngineDataMap() {
        BinaryValue binaryValue = this.findEngineDataItem();
        if (binaryValue == null) {
            return null;
        }

        byte[] data = binaryValue.getValue();
        ByteReader byteReader = new ByteReader(data);
        ObjectNavigator navigator = new ObjectNavigator(byteReader);
        return (Dictionary2) navigator.parse();
    }

    /**
     * Does nothing when no BinaryValue exists, so engine data cannot be added to a resource that
     * lacks one.
     */
    public final void setEngineData(ParseContext value) {
        BinaryValue binaryValue = this.findEngineDataItem();
        if (binaryValue == null) {
            return;
        }

        // Reverses getEngineData: ObjectBinder turns the ParseContext back into a generic object,
        // and PdfObjectSerializer produces the bytes that replace the item's value.
        final byte[] byteArr = PdfObjectSerializer.serialize(ObjectBinder.createObject(value));
        binaryValue.setValue(byteArr);
    }

    /**
     * Writes the body in the order getLength counts. Both class identifiers must be non-null here,
     * which the constructor and setters guarantee.
     */
    @Override
    public void save(StreamContainer2 streamContainer, int psdVersion) {
        this.saveResourceHeader(streamContainer);
        // Captured after the header so that padding is measured over the body only.
        long startPosition = streamContainer.getPosition();
        streamContainer.write(BigEndianBytes.shortToBytes(this.getLeftSide()));

        // Only a transform of exactly six doubles is written. A null transform or any other
        // length, such as four, becomes 48 zero bytes, which keeps the body size fixed.
        if ((this.getTransform() != null) && (this.getTransform().length == 6)) {
            for (double item : this.getTransform()) {
                streamContainer.write(BigEndianBytes.doubleToBytes(item));
            }
        } else {
            streamContainer.write(new byte[(6 * 8)]);
        }

        streamContainer.write(BigEndianBytes.shortToBytes(this.getWarpStyle()));
        streamContainer.write(BigEndianBytes.intToBytes(this.getTextVersion()));
        PsdStreamHelper.writeUtf16String(streamContainer, this.getName());
        this.classId.writeTo(streamContainer);
        // Writes a count followed by each item. A null array writes four zero bytes, which reads
        // as a count of zero.
        if (this.getDescriptorItems() != null) {
            streamContainer.write(BigEndianBytes.intToBytes(this.getDescriptorItems().length));

            for (Resource item : this.getDescriptorItems()) {
                item.save(streamContainer);
            }
        } else {
            streamContainer.write(new byte[4]);
        }

        streamContainer.write(BigEndianBytes.shortToBytes(this.getBoundsType()));
        streamContainer.write(BigEndianBytes.intToBytes(this.getHorizontalOffset()));
        PsdStreamHelper.writeUtf16String(streamContainer, this.getWarpName());
        this.warpClassId.writeTo(streamContainer);

        if (this.getPathParams() != null) {
            streamContainer.write(BigEndianBytes.intToBytes(this.getPathParams().length));
            for (Resource item : this.getPathParams()) {
                item.save(streamContainer);
            }
        } else {
            streamContainer.write(new byte[4]);
        }

        // These are the last four ints, right side, top margin, bottom margin and bottom row,
        // which match the 16 bytes in getLength.
        streamContainer.write(BigEndianBytes.intToBytes(this.getRightSide()));
        streamContainer.write(BigEndianBytes.intToBytes(this.getTopMargin()));
        streamContainer.write(BigEndianBytes.intToBytes(this.getBottomMargin()));
        streamContainer.write(BigEndianBytes.intToBytes(this.getBottomRow()));

        // Pads relative to startPosition so that the body ends on a four-byte boundary.
        PaddingUtils.padStreamToFour(streamContainer, startPosition);
    }
}
