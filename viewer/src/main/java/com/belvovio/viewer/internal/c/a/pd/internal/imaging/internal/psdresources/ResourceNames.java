/*
 * Declares a getter-only source of resource names: twenty-three numbered String getters, two
 * lookups that return a name for an int index or an int code, and three getters that return byte
 * arrays.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

public interface ResourceNames {

    String getName1();

    String getName2();

    String getName3();

    String getName4();

    String getName5();

    String getName6();

    String getName7();

    String getName8();

    String getName9();

    String getName10();

    String getName11();

    String getName12();

    String getName13();

    String getName14();

    String getName15();

    String getName16();

    String getName17();

    String getName18();

    String getName19();

    String getName20();

    String getName21();

    String getName22();

    String getName23();

    String getNameByIndex(int index);

    String getNameByCode(int code);

    byte[] getDataBlock1();

    byte[] getDataBlock2();

    byte[] getDataBlock3();
}
