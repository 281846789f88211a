/*
 * A color scheme whose named slots, two dark, two light, six accents and two hyperlink colors, are
 * Color4 values that are also reachable through getColorByIndex.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ColorScheme extends ObjectItem {
    Color4 getColorByIndex(byte value);

    Color4 getDark1();

    Color4 getLight1();

    Color4 getDark2();

    Color4 getLight2();

    Color4 getAccent1();

    Color4 getAccent2();

    Color4 getAccent3();

    Color4 getAccent4();

    Color4 getAccent5();

    Color4 getAccent6();

    Color4 getHyperlink();

    Color4 getFollowedHyperlink();
}
