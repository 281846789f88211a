package com.belvovio.viewer.internal.layout7;

/**
 * Encapsulates the set of processors sharing one synchronization object.
 */
public class ProcessorSet {

    private PlatformBinding textProcessor;
    private ExactFontSource imageProcessor;
    private FontSettings layoutProcessor;
    private FontConfigFont watermarkProcessor;
    private PrefixFontSource annotationProcessor;

    /**
     * All five processors get the same syncRoot, so toggling any one of them locks the monitor
     * shared by the whole set.
     */
    ProcessorSet(Object syncRoot) {
        textProcessor = new PlatformBinding(syncRoot);
        imageProcessor = new ExactFontSource(syncRoot);
        layoutProcessor = new FontSettings(syncRoot);
        watermarkProcessor = new FontConfigFont(syncRoot);
        // The watermark processor starts out disabled, so its processIfEnabled returns null until
        // setEnabled(true) is called.
        watermarkProcessor.setEnabled(false);
        annotationProcessor = new PrefixFontSource(syncRoot);
    }

    /**
     * Gets the text processor.
     *
     * @return The text processor.
     */
    public PlatformBinding getTextProcessor() {
        return textProcessor;
    }

    /**
     * Gets the image processor.
     *
     * @return The image processor.
     */
    public ExactFontSource getImageProcessor() {
        return imageProcessor;
    }

    /**
     * Gets the layout processor.
     *
     * @return The layout processor.
     */
    public FontSettings getLayoutProcessor() {
        return layoutProcessor;
    }


    /**
     * Gets the watermark processor. It is disabled initially.
     *
     * @return The watermark processor.
     */
    public FontConfigFont getWatermarkProcessor() {
        return watermarkProcessor;
    }

    /**
     * Gets the annotation processor.
     *
     * @return The annotation text processor.
     */
    public PrefixFontSource getAnnotationProcessor() {
        return ProcessorSet.this.annotationProcessor;
    }
}
