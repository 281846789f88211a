/*
 * Groups sixteen fixed identifier constants, each wrapped in a ColorInfo once when the class
 * loads. Because they are static final fields, every caller refers to the same shared instances.
 * The class has no methods or instance state.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.ColorInfo;

class InterfaceIds {
    /**
     * Names run IID_01 to IID_16 in declaration order; each value is a 36-character string of five
     * hyphen-separated hexadecimal groups.
     */
    static final ColorInfo IID_01 = new ColorInfo("0003000d-0000-0000-c000-000000000046");
    static final ColorInfo IID_02 = new ColorInfo("0003000c-0000-0000-c000-000000000046");
    static final ColorInfo IID_03 = new ColorInfo("cf4f55f4-8f87-4d47-80bb-5808164bb3f8");
    static final ColorInfo IID_04 = new ColorInfo("dc020317-e6e2-4a62-b9fa-b3efe16626f4");
    static final ColorInfo IID_05 = new ColorInfo("f4754c9b-64f5-4b40-8af4-679732ac0607");
    static final ColorInfo IID_06 = new ColorInfo("18a06b6b-2f3f-4e2b-a611-52be631b2d22");
    static final ColorInfo IID_07 = new ColorInfo("912abc52-36e2-4714-8e62-a8b73ca5e390");
    static final ColorInfo IID_08 = new ColorInfo("8a624388-aa27-43e0-89f8-2a12bff7bccd");
    static final ColorInfo IID_09 = new ColorInfo("b801ca65-a1fc-11d0-85ad-444553540000");
    static final ColorInfo IID_10 = new ColorInfo("0003000a-0000-0000-c000-000000000046");
    static final ColorInfo IID_11 = new ColorInfo("00021a14-0000-0000-c000-000000000046");
    static final ColorInfo IID_12 = new ColorInfo("00020906-0000-0000-c000-000000000046");
    static final ColorInfo IID_13 = new ColorInfo("00020d09-0000-0000-c000-000000000046");
    static final ColorInfo IID_14 = new ColorInfo("64818d10-4f9b-11cf-86ea-00aa00b929e8");
    static final ColorInfo IID_15 = new ColorInfo("64818d11-4f9b-11cf-86ea-00aa00b929e8");
    static final ColorInfo IID_16 = new ColorInfo("00020820-0000-0000-c000-000000000046");

}
