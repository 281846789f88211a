package com.belvovio.viewer.internal.layout6;

/**
 * Maps field keys to byte positions (putSize, putOffset) and to bit rules (putPrimaryRules,
 * putSecondaryRules) for SheetRecordBuilder. Moving a position moves every read of that field.
 */
class FieldDescriptorTable extends TemplateMap {
    FieldDescriptorTable() {
        putSize(188743766, 0);
        putSize(188743703, 4);
        putSize(188743718, 8);
        putSize(188743719, 12);
        putSize(188743780, 16);
        putSize(188743779, 20);
        putSize(188743701, 24);
        putSize(188744118, 28);
        putSize(188744119, 32);
        putSize(188743815, 36);
        putSize(188743765, 40);
        putSize(188743709, 60);
        // getOffset(0) resolves to 64. SheetRecordBuilder also reads byte 64 as a literal for the
        // TYPE_25 bit, so the two must change together.
        putOffset(0, 64);
        putSize(188743708, 66);
        putSize(188743711, 70);
        putSize(188743707, 74);
        putOffset(1, 78);
        putSize(188743697, 80);
        putSize(188743700, 82);
        putOffset(2, 86);
        putSize(188743715, 88);
        putSize(188743716, 92);
        putSize(188743721, 96);
        putSize(188743722, 100);
        putSize(188743723, 104);
        putSize(188743724, 108);
        putSize(188743698, 112);
        putSize(188743781, 116);
        putSize(188743705, 120);
        putSize(188743712, 122);
        putSize(188743713, 124);
        putSize(188743808, 126);
        putSize(188743880, 128);
        putSize(188743773, 130);
        putSize(188743717, 148);
        putSize(188743720, 152);
        putSize(188744082, 160);
        putSize(188744117, 164);
        putSize(188743680, 168);
        putSize(188743682, 184);
        putSize(188743684, 192);
        putSize(188743685, 200);
        putSize(188743688, 208);
        putSize(188743687, 216);
        putSize(188743690, 224);
        putSize(188743686, 232);
        // Fixed positions reach 256 here. SheetRecordBuilder only reads extents longer than 263
        // bytes, so anything placed later must still fit that limit.
        putOffset(3, 256);
        putSize(188743681, 176);
        putSize(188743844, 3);
        putSize(188743845, 4);
        putSize(188743848, 5);
        putSize(188743849, 6);
        putSize(188743850, 7);
        putOffset(188743922, 9);
        putSize(188743696, 10);
        putSize(188743694, 11);
        putSize(188743792, 12);
        putOffset(34, 13);
        putSize(188743897, 133);
        putSize(188743695, 144);
        putSize(188743809, 76);
        putSize(188743912, 79);
        putSize(188744824, 1144);
        putOffset(4, 156);
        putOffset(5, 157);
        putOffset(6, 163);
        // These keys map to themselves. SheetRecordBuilder adds a slot offset to them to form
        // dictionary keys, and it relies on a key plus one equalling the next key, e.g. 188744162
        // + 1 = 188744163.
        putSize(188744162, 188744162);
        putSize(188744163, 188744163);
        putSize(188744167, 188744167);
        putOffset(8, 0);
        putSize(188744165, 188744165);
        putSize(188744164, 188744164);
        putOffset(9, 188744171);
        putOffset(10, 188744172);
        putSize(188744802, 188744802);
        putSize(188744799, 188744799);
        putOffset(11, 1048577000);
        putPrimaryRules(12, new FontKey[]{new FontKey(0, (byte) 4)});
        putPrimaryRules(13, new FontKey[]{new FontKey(8, (byte) 4)});
        // writeFlagAttributes queries the secondary rules for 188743699, 188743751 and 188743926,
        // so editing those three changes TYPE_27, TYPE_30 and TYPE_29.
        putSecondaryRules(188743699, new FontKey[]{new FontKey(8, (byte) 64)});
        putSecondaryRules(188743704, new FontKey[]{new FontKey(8, (byte) 32)});
        putSecondaryRules(188743762, new FontKey[]{new FontKey(10, (byte) 8)});
        putSecondaryRules(188744079, new FontKey[]{new FontKey(10, (byte) 2)});
        putSecondaryRules(188743789, new FontKey[]{new FontKey(10, (byte) 128)});
        putSecondaryRules(188743812, new FontKey[]{new FontKey(11, (byte) 16)});
        putPrimaryRules(14, new FontKey[]{new FontKey(12, (byte) 2)});
        putSecondaryRules(188743926, new FontKey[]{new FontKey(12, (byte) 64)});
        putPrimaryRules(15, new FontKey[]{new FontKey(12, (byte) 128)});
        putSecondaryRules(188743932, new FontKey[]{new FontKey(13, (byte) 2)});
        putSecondaryRules(188743933, new FontKey[]{new FontKey(13, (byte) 4)});
        putSecondaryRules(188744076, new FontKey[]{new FontKey(13, (byte) 32)});
        // These keys are also registered above with putSize. A key can carry both a position and a
        // rule.
        putSecondaryRules(188743696, new FontKey[]{new FontKey(22, (byte) 4)});
        putSecondaryRules(188743694, new FontKey[]{new FontKey(22, (byte) 8)});
        putPrimaryRules(33, new FontKey[]{new FontKey(22, (byte) 32)});
        putSecondaryRules(188743792, new FontKey[]{new FontKey(22, (byte) 16)});
        // A rule may list several FontKey pairs for one key.
        putSecondaryRules(188743897, new FontKey[]{new FontKey(12, (byte) 32),
                new FontKey(42, (byte) 32)});
        putSecondaryRules(188743695, new FontKey[]{new FontKey(44, (byte) 1),
                new FontKey(12, (byte) 16)});
        putPrimaryRules(6, new FontKey[]{new FontKey(41, (byte) 128),
                new FontKey(42, (byte) 31)});
        putPrimaryRules(16, new FontKey[]{new FontKey(9, (byte) 32)});
        putPrimaryRules(17, new FontKey[]{new FontKey(11, (byte) 6)});
        putPrimaryRules(18, new FontKey[]{new FontKey(12, (byte) 2)});
        putPrimaryRules(19, new FontKey[]{new FontKey(10, (byte) 16),
                new FontKey(45, (byte) 64)});
        putSecondaryRules(188743772, new FontKey[]{new FontKey(9, (byte) 4),
                new FontKey(10, (byte) 24)});
        putPrimaryRules(20, new FontKey[]{new FontKey(9, (byte) 1)});
        putSecondaryRules(188743751, new FontKey[]{new FontKey(9, (byte) 64)});
        putPrimaryRules(21, new FontKey[]{new FontKey(9, (byte) 128)});
        putPrimaryRules(4, new FontKey[]{new FontKey(45, (byte) 16)});
        putPrimaryRules(5, new FontKey[]{new FontKey(45, (byte) 32)});
        putPrimaryRules(31, new FontKey[]{new FontKey(30, (byte) 24)});
        putPrimaryRules(22, new FontKey[]{new FontKey(10, (byte) 16)});
        putPrimaryRules(188743922, new FontKey[]{new FontKey(11, (byte) 8),
                new FontKey(22, (byte) 10)});
        putSecondaryRules(188744799, new FontKey[]{new FontKey(8, (byte) 1)});
    }
}
