/*
 * Declares one accessor that returns an array of GuideItem records.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.odf;

import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;

public interface ObjectType {
    GuideItem[] getRecords();
}
