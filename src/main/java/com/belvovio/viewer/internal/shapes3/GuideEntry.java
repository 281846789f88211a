/*
 * Pairs a Range with a long offset. The pair is built either by parsing three text values against
 * a name dictionary and a formula list, or directly from precomputed keys. The Range is fixed
 * after construction, while the offset can be replaced.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class GuideEntry { // 不公开
    public GuideEntry(String conditionText, String firstValueText, String secondValueText, Dictionary2<String, Integer> dict, ItemList<ShapeFormula> shapeList){
        this.shape = new Range(conditionText, firstValueText, dict, shapeList);
        this.offset = PresetGeometry2.parseOffset(secondValueText, dict, shapeList);
    }
    public GuideEntry(long conditionKey, long firstValueKey, long offset){
        this.shape = new Range(conditionKey, firstValueKey);
        this.offset = offset;
    }
    private Range shape;
    public Range getShape() {return this.shape;};
    private long offset;
    public long getOffset(){return this.offset;};
    public void setOffset(long o) {this.offset = o;};
}
