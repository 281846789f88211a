/*
 * Copies paragraph style data from text records into a cached text style whose levels array holds
 * numbered slots. Slot 0 holds the ruler's tab stops and default tab size, and slots 1 to 5
 * receive the five paragraph levels, so record level i maps to slot i + 1 throughout.
 * populateSeries builds those slots from a style level's master-style levels and paragraph
 * exceptions. fillSeriesPoints overlays a text ruler's tabs and indents. applySeries passes each
 * record level together with its slot to a finishing step.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.records.TextRuler;
import com.belvovio.viewer.internal.c.a.s.c.records.TextPfExceptionRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TextParagraphProperties;
import com.belvovio.viewer.internal.c.a.s.c.records.TextCharacterProperties;
import com.belvovio.viewer.internal.c.a.s.c.records.RecordKey;
import com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleLevel;
import com.belvovio.viewer.internal.shapes3.core.records.TextRulerLevel;
import com.belvovio.viewer.internal.shapes3.core.records.MasterStyleRecord;
import com.belvovio.viewer.internal.shapes3.core.records.LevelStyleRecord;
import com.belvovio.viewer.internal.shapes3.core.records.LevelStyleEntry;

import java.util.Iterator;

class ChartSeriesHelper2 {
    /**
     * A null ruler leaves the cache unchanged. Each bullet record becomes a tab on slot 0 at kind
     * / 8, so kind 96 gives position 12.0, paired with StyleConverter.validateHeadingLevel of its
     * position.
     */
    static void fillSeriesPoints(TextStyle5 cache, TextRuler file) {
        if (file == null) {
            return;
        }
        if (file.getBullet() != null) {
            Iterator<RecordKey> it3 = file.getBullet().iterator();
            try {
                while (it3.hasNext()) {
                    RecordKey point = it3.next();
                    double point2 = point.getKind() / 8.0d;
                    cache.getLevels()[0].getTabs().addNewTab(point2, StyleConverter.validateHeadingLevel(point.getPosition()));
                }
            } finally {
                // The iterator is disposed in finally when it implements Disposable, so this also
                // happens if adding a tab throws.
                if (TypeUtil.isAssignable(it3, Disposable.class)) {
                    ((Disposable) it3).dispose();
                }
            }
        }
        if (Nullable.notEqual(file.getAlignment(), null)) {
            cache.getLevels()[0].setDefaultTabSize(StyleConverter.eighthsToPoints((Short) file.getAlignment().getValue()));
        } else {
            // NaN is stored as the default tab size when the ruler has no alignment value.
            cache.getLevels()[0].setDefaultTabSize(Float.NaN);
        }
        for (int i = 0; i < 5; i++) {
            TextRulerLevel msTextLevelInfo = file.getLevel(i);
            // An empty slot triggers setLevelCount(i + 1) before the slot is read.
            if (cache.getLevels()[i + 1] == null) {
                cache.setLevelCount(i + 1);
            }
            StyleConverter.IndentValues indentValues = new StyleConverter.IndentValues();
            msTextLevelInfo.getStartValue().copyTo(indentValues.startValue);
            msTextLevelInfo.getEndValue().copyTo(indentValues.endValue);
            // A missing start or end value is taken from the slot's current left and right
            // indents, encoded the same way. A ruler that sets only one side therefore keeps the
            // other, and decoding then writes both indents back.
            if (cache.getLevels()[i + 1] != null && (!indentValues.startValue.hasValue() || !indentValues.endValue.hasValue())) {
                StyleConverter.IndentValues indentValues2 = new StyleConverter.IndentValues();
                indentValues2.leftIndent = cache.getLevels()[i + 1].getLeftIndent();
                indentValues2.rightIndent = cache.getLevels()[i + 1].getRightIndent();
                StyleConverter.encodeIndents(indentValues2);
                if (!msTextLevelInfo.getStartValue().hasValue()) {
                    indentValues2.startValue.copyTo(indentValues.startValue);
                }
                if (!msTextLevelInfo.getEndValue().hasValue()) {
                    indentValues2.endValue.copyTo(indentValues.endValue);
                }
            }
            StyleConverter.decodeIndents(indentValues);
            cache.getLevels()[i + 1].setLeftIndent(indentValues.leftIndent);
            cache.getLevels()[i + 1].setRightIndent(indentValues.rightIndent);
            // Levels for which the ruler gives an indent also inherit slot 0's tabs and default
            // tab size.
            if (msTextLevelInfo.getStartValue().hasValue() || msTextLevelInfo.getEndValue().hasValue()) {
                cache.getLevels()[i + 1].ensureTabs().copyFrom(cache.getLevels()[0].getTabs());
                cache.getLevels()[i + 1].setDefaultTabSize(cache.getLevels()[0].getDefaultTabSize());
            }
        }
    }

    /**
     * Replaces the cache slot at index point with a paragraph built from the given records and the
     * style level's owner.
     */
    static void setSeriesPoint(int point, TextParagraphProperties data, TextPfExceptionRecord exc, TextCharacterProperties mcs, StyleLevel points) {
        TextStyle5 style = points.getCache();
        style.getLevels()[point] = StyleConverter.createParagraph(style, data, exc, mcs, points.getOwner());
    }

    /**
     * Does nothing when there are no levels or no cache. Each of up to five levels is written to
     * slot i + 1, paired with the paragraph exception of the matching level-style entry when one
     * exists. The loop stops at the first null level and leaves later slots as they were.
     */
    static void populateSeries(StyleLevel points) {
        TextStyle5 style = points.getCache();
        TextMasterStyleLevel[] levels = points.getLevels();
        if (levels.length < 1 || style == null) {
            return;
        }
        style.setLevelsOrder(new Nullable<Integer>(Integer.valueOf(points.getStyleIndex())));
        MasterStyleRecord mclStyle = points.getContainer() != null ? TypeUtil.cast(points.getContainer().getRecord(), MasterStyleRecord.class) : null;
        LevelStyleRecord macStyle = mclStyle != null ? mclStyle.getLevelStyle(points.getStyleIndex()) : null;
        for (int i = 0; i < 5; i++) {
            TextMasterStyleLevel level = levels[i];
            TextPfExceptionRecord exc = (macStyle == null || macStyle.getEntries().size() <= i) ? null : ((LevelStyleEntry) macStyle.getEntries().get_Item(i)).getParagraphException();
            if (level == null) {
                return;
            }
            setSeriesPoint(i + 1, level.getCharStyle(), exc, level.getParaStyle(), points);
        }
    }

    /**
     * Passes each of the five record levels with its cache slot i + 1 to finishCell, using the
     * same offset as populateSeries.
     */
    static void applySeries(StyleLevel points) {
        TextStyle5 cache = points.getCache();
        TextMasterStyleLevel[] levels = points.getLevels();
        for (int i = 0; i < 5; i++) {
            StyleConverter.finishCell(levels[i], cache.getLevels()[i + 1]);
        }
    }
}
