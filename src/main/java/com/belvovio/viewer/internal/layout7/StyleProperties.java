/*
 * Captures a fixed set of numbered style properties: readProperties copies each matching value
 * from an AttributeSink into the field named after its key. Values are stored as raw Objects
 * without conversion, so readers must cast them. Fields start null and are never reset, and
 * nothing in this class sets fallbackValues.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Shading3;

final class StyleProperties {
    // Stores each recognised property value in the field for its key; other keys are ignored.
    final void readProperties(AttributeSink source) {
        // The count is read once before the loop, so entries are visited by index from 0 to
        // count-1 in source order.
        int count = source.getCount();
        for (int i = 0; i < count; i++) {
            int key = source.getKey(i);
            Object value = source.getValue(i);
            // A key seen twice keeps the value of its last occurrence. Fields are not cleared
            // first, so a second call with another source keeps the values for keys that source
            // lacks, and a reused instance merges sources.
            switch (key) {
                // Keys fall into four groups: 120 to 127, 896 to 958, 1986 to 1987 and 4097 to
                // 4157. Gaps inside a group, such as 123 to 126, are not captured.
                case 120:
                    property120 = value;
                    break;
                case 121:
                    property121 = value;
                    break;
                case 122:
                    property122 = value;
                    break;
                case 127:
                    property127 = value;
                    break;
                case 896:
                    property896 = value;
                    break;
                case 897:
                    property897 = value;
                    break;
                case 898:
                    property898 = value;
                    break;
                case 899:
                    property899 = value;
                    break;
                case 900:
                    property900 = value;
                    break;
                case 901:
                    property901 = value;
                    break;
                case 902:
                    property902 = value;
                    break;
                case 903:
                    property903 = value;
                    break;
                case 909:
                    property909 = value;
                    break;
                case 911:
                    property911 = value;
                    break;
                case 912:
                    property912 = value;
                    break;
                case 913:
                    property913 = value;
                    break;
                case 914:
                    property914 = value;
                    break;
                case 944:
                    property944 = value;
                    break;
                case 950:
                    property950 = value;
                    break;
                case 953:
                    property953 = value;
                    break;
                case 954:
                    property954 = value;
                    break;
                case 958:
                    property958 = value;
                    break;
                case 1986:
                    property1986 = value;
                    break;
                case 1987:
                    property1987 = value;
                    break;
                case 4097:
                    property4097 = value;
                    break;
                case 4098:
                    property4098 = value;
                    break;
                case 4099:
                    property4099 = value;
                    break;
                case 4120:
                    property4120 = value;
                    break;
                case 4124:
                    property4124 = value;
                    break;
                case 4129:
                    property4129 = value;
                    break;
                case 4130:
                    property4130 = value;
                    break;
                case 4131:
                    property4131 = value;
                    break;
                case 4132:
                    property4132 = value;
                    break;
                case 4141:
                    property4141 = value;
                    break;
                case 4142:
                    property4142 = value;
                    break;
                case 4143:
                    property4143 = value;
                    break;
                case 4144:
                    property4144 = value;
                    break;
                case 4145:
                    property4145 = value;
                    break;
                case 4146:
                    property4146 = value;
                    break;
                case 4157:
                    property4157 = value;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each propertyN holds whatever getValue returned for key N, or null when the key was absent.
     * A null value from the source is also stored as null, so it cannot be told apart from
     * absence.
     */
    Object property120;

    Object property121;

    Object property122;

    Object property127;

    Object property896;

    Object property897;

    Object property898;

    Object property899;

    Object property900;

    Object property901;

    Object property902;

    Object property903;

    Object property909;

    Object property911;

    Object property912;

    Object property913;

    Object property914;

    Object property944;

    Object property950;

    Object property953;

    Object property954;

    Object property958;

    Object property1986;

    Object property1987;

    Object property4097;

    Object property4098;

    Object property4099;

    Object property4120;

    Object property4124;

    Object property4129;

    Object property4130;

    Object property4131;

    Object property4132;

    Object property4141;

    Object property4142;

    Object property4143;

    Object property4144;

    Object property4145;

    Object property4146;

    Object property4157;

    /**
     * Not assigned by readProperties; it holds whatever another caller stores in it.
     */
    Shading3<ContentNode> fallbackValues;
}
