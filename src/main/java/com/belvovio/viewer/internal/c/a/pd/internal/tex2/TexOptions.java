package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.awt.Color;
import java.io.OutputStream;

/**
 Options for rendering TeX content.
 */
public class TexOptions {
    /**
     * Defaults to an empty string, not null, so reading the preamble before any set never yields
     * null.
     */
    private String preamble = StringHelper.EMPTY;
    /**
     * Defaults to 1000; the setter stores any int unchecked.
     */
    private int scale = 1000;
    /**
     * Alpha 0, so the default background is fully transparent.
     */
    private Color backgroundColor = new Color(0, 0, 0, 0);
    /**
     * Null until setLogStream is called.
     */
    private OutputStream logStream;
    private boolean showTerminalFlag = false;
    /**
     * Null until code in this package records an error; callers outside can only read it.
     */
    private String errorReport;
    private ResourceRoot requiredInputDirectory;
    private TexLayout layout;
    private OutputFileFactory renderer;

    /**
     * Defaults to 0.5; setMargin stores any float without a range check.
     */
    private float margin = 0.5f;

    /**
     * Gets the preamble for specifying packages, commands and settings related to the TeX source.
     *
     * @return String
     */
    public String getPreamble() {
        return this.preamble;
    }

    /**
     * Sets the preamble for specifying packages, commands and settings related to the TeX source.
     *
     * @param value String
     */
    public void setPreamble(String value) {
        this.preamble = value;
    }

    /**
     * Gets the scale used when rendering the TeX source.
     *
     * @return int
     */
    public int getScale() {
        return this.scale;
    }

    /**
     * Sets the scale used when rendering the TeX source.
     *
     * @param value int
     */
    public void setScale(int value) {
        this.scale = value;
    }

    /**
     * Gets the background color of the TeX content.
     *
     * @return Color
     */
    public Color getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * Sets the background color of the TeX content.
     *
     * @param value Color
     */
    public void setBackgroundColor(Color value) {
        this.backgroundColor = value;
    }

    /**
     * Gets the stream to which TeX interpretation and compilation messages are written.
     *
     * @return java.io.OutputStream
     */
    public OutputStream getLogStream() {
        return this.logStream;
    }

    /**
     * Sets the stream to which TeX interpretation and compilation messages are written.
     *
     * @param value OutputStream
     */
    public void setLogStream(OutputStream value) {
        this.logStream = value;
    }

    /**
     * Gets a flag indicating whether the TeX rendering process messages are shown in the terminal.
     *
     * @return boolean
     */
    public boolean showTerminal() {
        // Getter and setter share the name showTerminal and differ only by parameter.
        return showTerminalFlag;
    }

    /**
     * Sets a flag indicating whether the TeX rendering process messages are shown in the terminal.
     *
     * @param value boolean
     */
    public void showTerminal(boolean value) {
        this.showTerminalFlag = value;
    }

    /**
     * Gets the error message produced during the creation of TeX data.
     *
     * @return String
     */
    public String getErrorReport() {
        return errorReport;
    }

    void setErrorReport(String errorReport) {
        this.errorReport = errorReport;
    }

    /**
     * Gets the location from where input files are searched.
     *
     * @return ResourceRoot
     */

    public ResourceRoot getRequiredInputDirectory() {
        return requiredInputDirectory;
    }

    /**
     * Sets the location from where input files are searched.
     *
     * @param value ResourceRoot
     */

    public void setRequiredInputDirectory(ResourceRoot value) {
        requiredInputDirectory = value;
    }

    /**
     * Layout and renderer are package-private and set internally, not by callers.
     */
    TexLayout getLayout() {
        return layout;
    }

    void setLayout(TexLayout layout) {
        this.layout = layout;
    }

    OutputFileFactory getRenderer() {
        return renderer;
    }

    void setRenderer(OutputFileFactory renderer) {
        this.renderer = renderer;
    }

    /**
     * Gets the space around the page content.
     *
     * @return float
     */

    public float getMargin() {
        return margin;
    }

    /**
     * Sets the space around the page content.
     *
     * @param value float margin space value.
     */

    public void setMargin(float value) {
        margin = value;
    }
}
