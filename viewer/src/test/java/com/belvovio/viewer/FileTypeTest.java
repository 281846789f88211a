package com.belvovio.viewer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FileTypeTest {
    @Test
    void findsTypesByExtensionAndMediaType() {
        assertEquals(FileType.DOCX, FileType.fromExtension(".DOCX"));
        assertEquals(FileType.DOCX, FileType.fromExtension("docx"));
        assertEquals(FileType.UNKNOWN, FileType.fromExtension(""));
        assertEquals(FileType.UNKNOWN, FileType.fromExtension(".nosuchtype"));
        assertEquals(FileType.PDF, FileType.fromMediaType("application/pdf; charset=binary"));
        assertEquals(FileType.UNKNOWN, FileType.fromMediaType(null));
        assertEquals(".pdf", FileType.PDF.getExtension());
        assertTrue(FileType.isSameType(FileType.PNG, FileType.PNG));
    }
}
