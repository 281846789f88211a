/*
 * Supplies a ScalarElementS as the element that ScalarReader's inherited parse and finishRecord
 * fill from the stream and store.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.codecs.imaging.cad.hoops.records4.ScalarElementS;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

/**
 * ScalarS
 * 
 */
public class ScalarReaderS extends ScalarReader {

    // Функции Методы

    @Override
    public StyleElement createElement() {
        return new ScalarElementS();
    }

}
