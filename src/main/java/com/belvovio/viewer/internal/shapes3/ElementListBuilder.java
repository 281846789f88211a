package com.belvovio.viewer.internal.shapes3;

/**
 * Класс для установки списка элементов.
 */
class ElementListBuilder extends ShapeGroup {


    /**
     * Инициализация нового <see cref="ElementListBuilder"/>.
     *
     * @param series            Визуальные элементы.
     * @param layoutAttributes  Компоновка для аннотации.
     * @param renderAttributes  Компоновка аннотации рендеринга.
     */
    ElementListBuilder(ChartSeries[] series, BaseLayoutNode layoutAttributes, BaseLayoutNode renderAttributes) {
        super(layoutAttributes, renderAttributes);

        // Creates one ShapeLayout per series, in array order. Each one is both recorded in paths
        // and added as a child. An empty array adds none.
        for (ChartSeries part : series) {
            ShapeLayout shape = new ShapeLayout(this, part);
            this.paths.addItem(shape);
            this.addChild(shape);
        }

        // Called once, after every series has been added.
        this.releaseChildren();
    }

}
