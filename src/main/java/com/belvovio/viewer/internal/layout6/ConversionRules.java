/*
 * Fills a TemplateMap with a fixed set of rules when constructed. putOffset pairs each integer id
 * with an offset, and putPrimaryRule or putPrimaryRules attaches one or more two-argument FontKey
 * values to an id. Several ids share an offset, and ids 196 and 255852596 receive both an offset
 * and primary rules.
 */
package com.belvovio.viewer.internal.layout6;

class ConversionRules extends TemplateMap
{
    ConversionRules()
    {
        putOffset(54, 0);
        putOffset(55, 4);
        putOffset(56, 8);
        putOffset(108, 10);
        putOffset(57, 12);
        putOffset(58, 16);
        putOffset(59, 20);
        putOffset(60, 24);
        putOffset(61, 28);
        putOffset(62, 30);
        putOffset(63, 34);
        putOffset(64, 36);
        putOffset(65, 40);
        putOffset(66, 44);
        putOffset(195, 48);
        // Ids 67 to 77 sit 8 apart starting at 54, so id n gets 54 + 8 × (n − 67); for 77 that is
        // 54 + 80 = 134. Id 112 is given the same 78 as id 70.
        putOffset(67, 54);
        putOffset(68, 62);
        putOffset(69, 70);
        putOffset(70, 78);
        putOffset(112, 78);
        putOffset(71, 86);
        putOffset(72, 94);
        putOffset(73, 102);
        putOffset(74, 110);
        putOffset(75, 118);
        putOffset(76, 126);
        putOffset(77, 134);
        putOffset(78, 1);
        putOffset(79, 2);
        putOffset(80, 3);
        putOffset(81, 4);
        putOffset(82, 5);
        putOffset(83, 6);
        putOffset(84, 7);
        putOffset(196, 8);
        putOffset(85, 9);
        putOffset(86, 10);
        putOffset(255852596, 11);
        putOffset(255852597, 12);
        putOffset(119, 13);
        putOffset(255852839, 140);
        putOffset(255852840, 141);
        putOffset(255852833, 142);
        putOffset(255852834, 143);
        putOffset(255852835, 145);
        putOffset(255852836, 146);
        putOffset(95, 144);
        putOffset(96, 630);
        putOffset(97, 631);
        putOffset(98, 634);
        putOffset(255853213, 669);
        putOffset(255853214, 670);
        putOffset(117, 8);
        putPrimaryRule(102, new FontKey(8, (byte) 16));
        // Id 101 is registered with an empty array rather than being left out.
        putPrimaryRules(101, new FontKey[0]);
        putPrimaryRules(103, new FontKey[]{
            new FontKey(9, (byte) -128),
            new FontKey(14, (byte) 16)
        });
        putPrimaryRules(255852596, new FontKey[]{
            new FontKey(14, (byte) 32),
            new FontKey(14, (byte) 16)
        });
        putPrimaryRule(196, new FontKey(14, (byte) 64));
        putPrimaryRules(105, new FontKey[]{
            new FontKey(8, (byte) 32),
            new FontKey(14, (byte) -128)
        });
        putPrimaryRule(106, new FontKey(8, (byte) 64));
        // The last key's byte 47 sets several bits, while every other byte passed to a FontKey
        // here sets exactly one.
        putPrimaryRules(107, new FontKey[]{
            new FontKey(9, (byte) 64),
            new FontKey(13, (byte) -128),
            new FontKey(14, (byte) 47)
        });
        putOffset(113, 1);
    }
}
