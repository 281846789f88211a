/*
 * Holds the descriptive data for one package part: its name, relationship id, content type, URI,
 * relationship target and target mode, plus layout, fill, rotation, text frame and a list of
 * children. Each getter returns whatever the matching setter last stored; there is no validation,
 * copying or derived state.
 */
package com.belvovio.viewer.internal.shapes3;

class PartInfo2 {
    /**
     * Reference fields start as null, so callers must expect null from any getter whose setter has
     * not yet been called.
     */
    private String partName;
    private String relationshipId;
    private String contentType;
    private String uri;
    private String target;
    private String targetMode;
    private TraceFormatData layout;
    private ScaleSettings fillFormat;
    /**
     * Primitive field, so an unset rotation reads as 0.0 rather than null.
     */
    private double rotation;
    private LabelInfo textFrame;
    /**
     * Only a getter exists for this list; the class never assigns it, so its contents depend
     * entirely on what callers do with the returned reference.
     */
    private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<KeyValueHolder> children;

    public final String getPartName() {
        return this.partName;
    }

    public final void setPartName(String value) {
        this.partName = value;
    }

    public final String getRelationshipId() {
        return this.relationshipId;
    }

    public final void setRelationshipId(String value) {
        this.relationshipId = value;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public final void setContentType(String value) {
        this.contentType = value;
    }

    public final String getUri() {
        return this.uri;
    }

    public final void setUri(String value) {
        this.uri = value;
    }

    public final String getTarget() {
        return this.target;
    }

    public final void setTarget(String value) {
        this.target = value;
    }

    public final String getTargetMode() {
        return this.targetMode;
    }

    public final void setTargetMode(String value) {
        this.targetMode = value;
    }

    public final TraceFormatData getLayout() {
        return this.layout;
    }

    public final void setLayout(TraceFormatData value) {
        this.layout = value;
    }

    public final ScaleSettings getFillFormat() {
        return this.fillFormat;
    }

    public final void setFillFormat(ScaleSettings value) {
        this.fillFormat = value;
    }

    public final double getRotation() {
        return this.rotation;
    }

    public final void setRotation(double value) {
        this.rotation = value;
    }

    public final LabelInfo getTextFrame() {
        return this.textFrame;
    }

    public final void setTextFrame(LabelInfo value) {
        this.textFrame = value;
    }

    public final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<KeyValueHolder> getChildren() {
        return this.children;
    }
}
