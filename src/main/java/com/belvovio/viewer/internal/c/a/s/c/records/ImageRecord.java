/*
 * BinaryDataRecord subclass whose only work is passing TypeUtil.castInt(1063, 9) to its base
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ImageRecord extends BinaryDataRecord {
    ImageRecord() {
        super(TypeUtil.castInt(1063, 9));
    }
}
