/*
 * Abstract base for option objects that holds a parent container, a data source and a title; only
 * the title can be changed through this class.
 */
package com.belvovio.viewer.internal.shapes3;

public abstract class OptionsBase implements ShapeNamedBase {
    private PresentationFill parentContainer;
    private DoubleSink dataSource;
    private String title;

    @Override
    public final PresentationFill getParentContainer() {
        return this.parentContainer;
    }

    public final DoubleSink getDataSource() {
        return this.dataSource;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    @Override
    public final void setTitle(String value) {
        this.title = value;
    }
}
