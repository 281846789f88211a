/*
 * Lists script ids as enum constants whose ordinals, 0 to 32, match the values beside them. Adding
 * or moving a constant shifts the ids after it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

public enum MacScript
{
    Roman, //0
    Japanese, //1
    Traditional_Chinese, //2
    Korean, //3
    Arabic, //4
    Hebrew, //5
    Greek, //6
    Russian, //7
    RSymbol, //8
    Devanagari, //9
    Gurmukhi, //10
    Gujarati, //11
    Oriya, //12
    Bengali, //13
    Tamil, //14
    Telugu, //15
    Kannada, //16
    Malayalam, //17
    Sinhalese, //18
    Burmese, //19
    Khmer, //20
    Thai, //21
    Laotian, //22
    Georgian, //23
    Armenian, //24
    Simplified_Chinese, //25
    Tibetan, //26
    Mongolian, //27
    Geez, //28
    Slavic, //29
    Vietnamese, //30
    Sindhi, //31
    Uninterpreted; //32

    public static MacScript[] copyValues() {
        return values().clone();
    }

    /**
     * The name must match exactly, underscores included, such as "Traditional_Chinese"; anything
     * else throws IllegalArgumentException.
     */
    public static com.belvovio.viewer.internal.c.a.pd.internal.font.MacScript fromName(String value) {
        return Enum.valueOf(com.belvovio.viewer.internal.c.a.pd.internal.font.MacScript.class, value);
    }
}
