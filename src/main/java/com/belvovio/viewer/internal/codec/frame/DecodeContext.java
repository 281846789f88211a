/*
 * Carries the state that one decode shares between steps: the FrameState header, two BlockGroup
 * planes, the HeaderInfo, a CodestreamIndex, options and an index. ComponentProcessor reads
 * firstPlane's block count to bound its loops. When the header's start offset is 16, it uses index
 * to pick a segment from the HeaderInfo. The fields are plain references set by callers, with no
 * checks.
 */
package com.belvovio.viewer.internal.codec.frame;

import com.belvovio.viewer.internal.codepages.Resolution2;

public class DecodeContext {
    private FrameState header;

    public FrameState getHeader() {
        return this.header;
    }

    public void setHeader(FrameState header) {
        this.header = header;
    }

    private BlockGroup firstPlane;

    public BlockGroup getFirstPlane() {
        return this.firstPlane;
    }

    public void setFirstPlane(BlockGroup firstPlane) {
        this.firstPlane = firstPlane;
    }

    private BlockGroup secondPlane;

    public BlockGroup getSecondPlane() {
        return this.secondPlane;
    }

    public void setSecondPlane(BlockGroup secondPlane) {
        this.secondPlane = secondPlane;
    }

    private HeaderInfo frameInfo;

    public HeaderInfo getFrameInfo() {
        return this.frameInfo;
    }

    public void setFrameInfo(HeaderInfo frameInfo) {
        this.frameInfo = frameInfo;
    }

    private CodestreamIndex tables;

    public CodestreamIndex getTables() {
        return this.tables;
    }

    public void setTables(CodestreamIndex tables) {
        this.tables = tables;
    }

    private int index;

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns null as soon as the FrameState, its inner header or the labels array is null, so
     * callers must check the result for null.
     */
    public String[] getLabels() {
        if (getHeader() != null && getHeader().getHeader() != null && getHeader().getHeader().getLabels() != null) {
            return getHeader().getHeader().getLabels();
        }
        return null;
    }

    public Resolution2 getDecodeResult() {
        return null;
    }

    private DecodeOptions options;

    public DecodeOptions getOptions() {
        return this.options;
    }

    public void setOptions(DecodeOptions options) {
        this.options = options;
    }
}
