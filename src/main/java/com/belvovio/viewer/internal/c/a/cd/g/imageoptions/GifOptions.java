/*
 * Collects the settings a GIF writer reads, from the color table and looping to frame timing and
 * transparency. The default constructor turns on the global color table and looping and fills the
 * color table from the default background; the copy constructor carries every field and backs
 * createCopy. Each instance owns one Color2 table that is filled by copying, never replaced.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.gif.extension.ApplicationExtension;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

public class GifOptions extends ImageOptionsBase {
    public GifOptions() {
        this.globalColorTableFlag = true;
        this.loopingEnabled = true;
        // defaultDisposal starts from ApplicationExtension.loopCountDefault; with no setter, only
        // the copy constructor writes it afterwards.
        this.defaultDisposal = ApplicationExtension.loopCountDefault;
        Color2.getDefaultBackground().copyTo(this.colorTable);
    }

    public GifOptions(GifOptions options) {
        super(options);
        this.globalColorTableFlag = options.globalColorTableFlag;
        this.backgroundIndex = options.backgroundIndex;
        this.pixelAspectRatio = options.pixelAspectRatio;
        this.sorted = options.sorted;
        this.colorResolution = options.colorResolution;
        this.viewport = options.viewport;
        this.loopingEnabled = options.loopingEnabled;
        this.transparentFlag = options.transparentFlag;
        this.frameDelay = options.frameDelay;
        this.defaultDisposal = options.defaultDisposal;
        this.complete = options.complete;
        // Copying into this instance's own table, rather than sharing the source's, keeps later
        // edits to either table from reaching the other.
        options.colorTable.copyTo(this.colorTable);
    }

    @Override
    public XmpMetadata getViewport() {
        return viewport;
    }

    @Override
    public void setViewport(XmpMetadata value) {
        viewport = value;
    }

    private boolean loopingEnabled;

    public boolean isLoopingEnabled() {
        return loopingEnabled;
    }

    public void setLoopingEnabled(boolean value) {loopingEnabled = value; }

    private int frameDelay;

    private boolean transparentFlag;

    private int defaultDisposal;

    public final int getDefaultDisposal() {
        return defaultDisposal;
    }

    private byte colorResolution;

    public byte getColorResolution() {
        return colorResolution;
    }

    public void setColorResolution(byte value) {
        // The mask reads the byte as unsigned, so only 0 to 7 pass; for example (byte) -1 becomes
        // 255 and is rejected rather than slipping under the check as a negative.
        if ((value & 255) > 7) {
            throw new ArgumentOutOfRangeException2("value", "The maximal value for color resolution is 7.");
        }
        colorResolution = value;
    }

    private boolean sorted;

    public boolean isSorted() {
        return sorted;
    }

    public void setSorted(boolean value) {
        sorted = value;
    }

    private byte pixelAspectRatio;

    public byte getPixelAspectRatio() {
        return pixelAspectRatio;
    }

    public void setPixelAspectRatio(byte value) {
        pixelAspectRatio = value;
    }

    private byte backgroundIndex;

    public byte getBackgroundIndex() {
        return backgroundIndex;
    }

    public void setBackgroundIndex(byte value) {
        backgroundIndex = value;
    }

    private boolean globalColorTableFlag;

    public boolean isGlobalColorTableFlag() {
        return globalColorTableFlag;
    }

    public void setGlobalColorTableFlag(boolean value) {
        this.globalColorTableFlag = value;
    }

    public boolean isTransparentFlag() {
        return transparentFlag;
    }

    public void setTransparentFlag(boolean value) {
        transparentFlag = value;
    }

    public int getFrameDelay() {
        return frameDelay;
    }

    public void setFrameDelay(int value) {
        frameDelay = value;
    }

    /**
     * Final and returned as is by getColorTable, so callers change colors by editing this object
     * in place.
     */
    private final Color2 colorTable = new Color2();

    public final Color2 getColorTable() {
        return colorTable;
    }

    /**
     * No code here sets it to true, so it stays false; the copy constructor just carries it.
     */
    private boolean complete;

    public final boolean isComplete() {
        return complete;
    }

    @Override
    protected Object createCopy() {
        return new GifOptions(this);
    }
}
