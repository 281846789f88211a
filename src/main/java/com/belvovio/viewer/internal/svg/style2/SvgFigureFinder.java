/*
 * Holds an owner element plus stroke, fill and opacity strings that start empty, and finds the
 * first direct child of the owner that is an SvgRootElement. The static unset width and height
 * both start at -1.
 */
package com.belvovio.viewer.internal.svg.style2;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.connector.collections.Entry;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.svg.elements.SvgRootElement;

import java.util.Iterator;

public class SvgFigureFinder {
    public String fillValue;
    public SvgElement owner;
    public String opacityValue;
    public String strokeValue;
    public static float unsetHeight = -1.0f;
    public static float unsetWidth = -1.0f;

    public SvgFigureFinder() {
        String str = StringUtil.EMPTY;
        this.strokeValue = str;
        this.fillValue = str;
        this.opacityValue = str;
    }

    /**
     * owner must be set before this call. Only direct children are scanned, in the order entries
     * gives them, and null is returned when none is an SvgRootElement.
     */
    public final SvgRootElement findFirstFigure() {
        Iterator it = this.owner.getChildren().entries();
        try {
            Entry element;
            do {
                if (!it.hasNext()) {
                    return null;
                }
                element = (Entry) it.next();
            } while (!TypeUtil.isInstance(element.getValue(), SvgRootElement.class));
            return (SvgRootElement) element.getValue();
        } finally {
            // The iterator is disposed on both the found and the not-found return.
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }
}
