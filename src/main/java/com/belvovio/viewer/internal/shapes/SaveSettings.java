/*
 * Plain settings holder whose defaults are version 2 and resolution 1200;
 * ProtectionList.initializeDefaults overwrites the version.
 */
package com.belvovio.viewer.internal.shapes;

public class SaveSettings {
    CalendarDate key;
    byte[] data;
    int offset;
    int length;
    int version = 2;
    String name;
    int[] sheetIndexes;
    int[] columnIndexes;
    String text;
    int resolution = 1200;
}
