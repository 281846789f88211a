/*
 * Declares read-only accessors for a drawing's summary metadata: text fields, editing time as a
 * double, custom properties, and creation and modification times, each available both as a Date
 * and as a DateTimeNow.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.system.reflection2.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;

import java.util.Date;

public interface ISummaryInfo {
    String getTitle();

    String getSubject();

    String getAuthor();

    String getKeywords();

    String getComments();

    String getLastSavedBy();

    String getRevisionNumber();

    String getHyperlinkBase();

    double getEditingTime();

    Color2 getCustomProperties2();

    Date getCreateDateTime();

    DateTimeNow getCreatedTimeStamp();

    Date getModifiedDateTime();

    DateTimeNow getModifiedTimeStamp();
}
