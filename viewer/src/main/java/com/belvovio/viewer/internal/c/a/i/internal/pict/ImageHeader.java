package com.belvovio.viewer.internal.c.a.i.internal.pict;

/**
 * Stores information about image.
 */
public class ImageHeader {
    /**
     * The offset and size are longs, so they can exceed the int range that width and height are
     * limited to, e.g. a size of 3000000000 fits here but not in an int.
     */
    private long offset;
    private String label;
    private int width;
    private int height;
    private long size;
    private int depth;
    private int channels;
    private String mimeType;
    /**
     * Flags and orientation are signed 16-bit shorts with range -32768 to 32767; a stored 0xFFFF
     * reads back as -1, so callers treating them as unsigned must mask with 0xFFFF.
     */
    private short flags;
    private String make;
    private String model;
    /**
     * No check keeps left below right or top below bottom, so an inverted box is kept as given.
     */
    private float left;
    private float top;
    private float right;
    private float bottom;
    /**
     * The start and end points form a second float pair, likewise unchecked against each other or
     * against the left, top, right and bottom box.
     */
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    /**
     * The color components and the threshold are floats with no enforced range.
     */
    private float red;
    private float green;
    private float blue;
    private float alpha;
    private float threshold;
    /**
     * Timestamp, created and modified are raw longs; the class attaches no unit or epoch to them,
     * so callers have to agree on one.
     */
    private long timestamp;
    private String owner;
    private long created;
    private String comment;
    private long modified;
    private String copyright;
    private short orientation;
    /**
     * The ratio is stored on its own and is not derived from width and height, so it can disagree
     * with them; e.g. a 400 by 200 header still holds a ratio of 0 until one is set.
     */
    private float ratio;

    /**
     * Gets the offset.
     *
     * @return the offset
     */
    public long getOffset() {
        return this.offset;
    }

    public void setOffset(long value) {
        this.offset = value;
    }

    /**
     * Gets image label.
     */
    public String getLabel() {
        return this.label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long value) {
        this.size = value;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int value) {
        this.depth = value;
    }

    public int getChannels() {
        return this.channels;
    }

    public void setChannels(int value) {
        this.channels = value;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setMimeType(String value) {
        this.mimeType = value;
    }

    public short getFlags() {
        return this.flags;
    }

    public void setFlags(short value) {
        this.flags = value;
    }

    public String getMake() {
        return this.make;
    }

    public void setMake(String value) {
        this.make = value;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String value) {
        this.model = value;
    }

    public float getLeft() {
        return this.left;
    }

    public void setLeft(float value) {
        this.left = value;
    }

    public float getTop() {
        return this.top;
    }

    public void setTop(float value) {
        this.top = value;
    }

    public float getRight() {
        return this.right;
    }

    public void setRight(float value) {
        this.right = value;
    }

    public float getBottom() {
        return this.bottom;
    }

    public void setBottom(float value) {
        this.bottom = value;
    }

    public float getStartX() {
        return this.startX;
    }

    public void setStartX(float value) {
        this.startX = value;
    }

    public float getStartY() {
        return this.startY;
    }

    public void setStartY(float value) {
        this.startY = value;
    }

    public float getEndX() {
        return this.endX;
    }

    public void setEndX(float value) {
        this.endX = value;
    }

    public float getEndY() {
        return this.endY;
    }

    public void setEndY(float value) {
        this.endY = value;
    }

    public float getRed() {
        return this.red;
    }

    public void setRed(float value) {
        this.red = value;
    }

    public float getGreen() {
        return this.green;
    }

    public void setGreen(float value) {
        this.green = value;
    }

    public float getBlue() {
        return this.blue;
    }

    public void setBlue(float value) {
        this.blue = value;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public void setAlpha(float value) {
        this.alpha = value;
    }

    public float getThreshold() {
        return this.threshold;
    }

    public void setThreshold(float value) {
        this.threshold = value;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    public String getOwner() {
        return this.owner;
    }

    public void setOwner(String value) {
        this.owner = value;
    }

    public long getCreated() {
        return this.created;
    }

    public void setCreated(long value) {
        this.created = value;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String value) {
        this.comment = value;
    }

    public long getModified() {
        return this.modified;
    }

    public void setModified(long value) {
        this.modified = value;
    }

    public String getCopyright() {
        return this.copyright;
    }

    public void setCopyright(String value) {
        this.copyright = value;
    }

    public short getOrientation() {
        return this.orientation;
    }

    public void setOrientation(short value) {
        this.orientation = value;
    }

    public float getRatio() {
        return this.ratio;
    }

    public void setRatio(float value) {
        this.ratio = value;
    }
}
