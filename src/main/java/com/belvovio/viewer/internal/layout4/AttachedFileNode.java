/*
 * Holds an attached file as a layout node: its file name, path, byte content, MIME type and
 * extension, along with a position, size, margins and display flags. For layout, the node lays out
 * the file name as one text run and combines that measured size with a box built from its x and y
 * values. Relative placement is delegated to LocationHelper. Visitors see the node as a start call
 * followed by an end call, and the children list is created empty in the constructor, which is the
 * only place in this class that assigns it.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.List;

public class AttachedFileNode extends LayoutNode implements BlendSpec, CompositeNode, CellRange {
    private DateTime fontSettings;
    private float x;
    private float y;
    private boolean hidden;
    private String textValue;
    private String frameName;
    private String description;
    private int alignment;
    private String fileName;
    private String filePath;
    private float width;
    private float height;
    private float marginLeft;
    private float marginTop;
    private byte[] data;
    private String mimeType;
    private byte[] contents;
    private String extension;
    private boolean inline;

    private List<SourceItem> children;

    /**
     * Every node starts with x, y, width and height of 24 and an empty child list, so getChildren
     * returns a non-null list from construction on.
     */
    public AttachedFileNode() {
        super(10);
        this.fontSettings = new DateTime();
        // The setter passes the default through deepClone and replaces the instance created on the
        // line above; it does not fill that instance in.
        this.setFontSettings(DateTime.defaultValue());
        this.setY(24.0F);
        this.setX(24.0F);
        this.setWidth(24.0F);
        this.setHeight(24.0F);
        this.setChildren(new List<SourceItem>());
    }

    /**
     * Returns the result of deepClone rather than the field itself; setFontSettings also stores a
     * deepClone of its argument, so a null argument fails there with a NullPointerException.
     */
    DateTime getFontSettings() {
        return this.fontSettings.deepClone();
    }

    void setFontSettings(DateTime timeStamp) {
        this.fontSettings = timeStamp.deepClone();
    }

    public float getX() {
        return this.x;
    }

    public void setX(float alt) {
        this.x = alt;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float alt) {
        this.y = alt;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(boolean value) {
        this.hidden = value;
    }

    public String getText() {
        return this.textValue;
    }
    public void setText(String value) {
        this.textValue = value;
    }

    public final String getFrameName() {
        return this.frameName;
    }

    public final void setFrameName(String value) {
        this.frameName = value;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    @Override
    public int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(int value) {
        this.alignment = value;
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * File name, path, size, data, MIME type and extension have package-private setters, so only
     * code in this package fills them in, while position, margins, text and flags are public.
     */
    void setFileName(String value) {
        this.fileName = value;
    }

    public String getFilePath() {
        return this.filePath;
    }

    void setFilePath(String value) {
        this.filePath = value;
    }

    public float getWidth() {
        return this.width;
    }

    void setWidth(float value) {
        this.width = value;
    }

    public float getHeight() {
        return this.height;
    }

    void setHeight(float value) {
        this.height = value;
    }

    @Override
    public float getMarginLeft() {
        return this.marginLeft;
    }

    @Override
    public void setMarginLeft(float alt) {
        this.marginLeft = alt;
    }

    @Override
    public float getMarginTop() {
        return this.marginTop;
    }

    @Override
    public void setMarginTop(float alt) {
        this.marginTop = alt;
    }

    /**
     * The data and contents fields are two separate arrays with their own accessors, and both
     * getters return the stored reference as it is.
     */
    public byte[] getData() {
        return this.data;
    }

    void setData(byte[] alt) {
        this.data = alt;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    void setMimeType(String alt) {
        this.mimeType = alt;
    }

    public byte[] getBytes() {
        return this.contents;
    }

    void setBytes(byte[] value) {
        this.contents = value;
    }

    public String getExtension() {
        return this.extension;
    }

    void setExtension(String alt) {
        this.extension = alt;
    }

    public boolean isInline() {
        return this.inline;
    }

    public void setInline(boolean alt) {
        this.inline = alt;
    }

    @Override
    public final List<SourceItem> getChildren() {
        return this.children;
    }

    private void setChildren(List<SourceItem> alt) {
        this.children = alt;
    }

    @Override
    public void accept(DocumentVisitor visitor) {
        visitor.visitAttachedFileStart(this);
        visitor.visitAttachedFileEnd(this);
    }

    @Override
    float calculateTagsWidth() {
        return LineLayoutBuilder.estimateRowWidth(this.getChildren(), 10.0F);
    }

    @Override
    SizeF2 calculateInnerSize(SizeF2 parentInnerSize) {
        // Here x and y serve as the width and height of the base box, not as a position.
        SizeF2 x = this.getPosition12();
        TextStyle2 xIn = TextStyle2.createDefault();
        // An inline node lays out the file name at size 20, any other node at size 10.
        xIn.setSize(this.isInline() ? 20 : 10);
        List<TextRun> tr = SystemArray.asList(new TextRun[]{new TextRun(this.getFileName(), FontSettings.copyFrom(xIn))});
        // Passing Float.MAX_VALUE as the width limit means no available width caps the measured
        // width of the name.
        TextLayout2 result = TextLayout2.buildLayout(tr, Float.MAX_VALUE, xIn, 0, Float.valueOf(0.0F), this.getDocumentContext());
        SizeF2 sz = result.measure();
        // Width is the larger of box width + 10 and text width + 5; height stacks the box, 15 and
        // the text. Example: with the 24×24 default and a name measuring 60×12, width is max(34,
        // 65) = 65 and height is 24 + 15 + 12 = 51.
        return new SizeF2(MathUtils.maxFloat(x.getWidth() + 10.0F, sz.getWidth() + 5.0F), x.getHeight() + 15.0F + sz.getHeight());
    }

    @Override
    FloatPoint calculateRelativePosition() {
        return LocationHelper.computeOffsetInParent(this);
    }

    SizeF2 getPosition12() {
        return new SizeF2(this.getX(), this.getY());
    }
}
