package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

class CodeRangeTable {

    static private Dictionary3<Integer, Integer> createCodeTable() {
        Dictionary3<Integer, Integer> result = new Dictionary2<Integer, Integer>();
        result.set_Item(0, 188743766);
        result.set_Item(1, 188743703);
        result.set_Item(2, 188743694);
        result.set_Item(3, 188743808);
        result.set_Item(5, 188743773);
        result.set_Item(6, 188743792);
        result.set_Item(7, 188743696);
        result.set_Item(9, 188743782);
        result.set_Item(10, 188743765);
        result.set_Item(11, 188743705);
        result.set_Item(12, 188743715);
        result.set_Item(13, 188743716);
        result.set_Item(14, 188743709);
        result.set_Item(15, 188743710);
        result.set_Item(17, 188743680);
        result.set_Item(18, 188743780);
        result.set_Item(19, 188743779);
        result.set_Item(21, 188743812);
        result.set_Item(22, 188743809);
        result.set_Item(23, 188743905);
        result.set_Item(25, 188744076);
        result.set_Item(26, 188743704);
        result.set_Item(27, 188743699);
        result.set_Item(28, 188743706);
        result.set_Item(29, 188743926);
        result.set_Item(30, 188743751);
        result.set_Item(31, 188745012);
        result.set_Item(32, 188743926);
        result.set_Item(33, 188743912);
        result.set_Item(34, 188743772);
        result.set_Item(38, 188743717);
        result.set_Item(39, 188743718);
        result.set_Item(40, 188743719);
        result.set_Item(41, 188743720);
        result.set_Item(42, 188743725);
        result.set_Item(43, 188743726);
        result.set_Item(44, 188743683);
        result.set_Item(45, 188743689);
        result.set_Item(46, 188743701);
        result.set_Item(47, 188743702);
        result.set_Item(48, 188744118);
        result.set_Item(49, 188744119);
        result.set_Item(50, 188743688);
        result.set_Item(51, 188743880);
        result.set_Item(52, 188743712);
        result.set_Item(53, 188743713);
        result.set_Item(54, 188743685);
        result.set_Item(55, 188743848);
        result.set_Item(56, 188743721);
        result.set_Item(57, 188743722);
        result.set_Item(58, 188743708);
        result.set_Item(59, 188743687);
        result.set_Item(60, 188743849);
        result.set_Item(61, 188743682);
        result.set_Item(62, 188743844);
        result.set_Item(63, 188743843);
        result.set_Item(64, 188743846);
        result.set_Item(65, 188743711);
        result.set_Item(66, 188743690);
        result.set_Item(67, 188743684);
        result.set_Item(68, 188743845);
        result.set_Item(69, 188743850);
        result.set_Item(70, 188743800);
        result.set_Item(71, 188743763);
        result.set_Item(72, 188743693);
        result.set_Item(73, 188743697);
        result.set_Item(74, 188744082);
        result.set_Item(75, 188743698);
        result.set_Item(76, 188744117);
        result.set_Item(77, 188743933);
        result.set_Item(78, 188743932);
        result.set_Item(79, 188743700);
        result.set_Item(81, 188744049);
        result.set_Item(82, 188744050);
        result.set_Item(83, 188743897);
        result.set_Item(84, 188743898);
        result.set_Item(85, 188743899);
        result.set_Item(86, 188744079);
        result.set_Item(87, 188743789);
        result.set_Item(88, 188743762);
        result.set_Item(89, 188743691);
        result.set_Item(90, 188743691);
        result.set_Item(91, 188744799);
        result.set_Item(92, 188744802);
        result.set_Item(93, 188744819);
        result.set_Item(94, 188744820);
        result.set_Item(95, 188744845);
        result.set_Item(97, 188744846);
        result.set_Item(101, 188744960);
        result.set_Item(103, 188744823);
        result.set_Item(104, 188743695);
        result.set_Item(105, 188743695);
        result.set_Item(106, 188743715);
        result.set_Item(107, 188743716);
        result.set_Item(108, 188743709);
        result.set_Item(109, 188744851);
        result.set_Item(110, 188744852);
        result.set_Item(113, 188744959);
        result.set_Item(114, 188743715);
        result.set_Item(115, 188743716);
        result.set_Item(116, 188743709);
        result.set_Item(121, 188743715);
        result.set_Item(122, 188743716);
        result.set_Item(124, 188744962);
        result.set_Item(127, 188743701);
        result.set_Item(128, 188743702);
        result.set_Item(129, 188744118);
        result.set_Item(130, 188744119);

        return result;
    }

    // The group of a code is held in bits 22 to 27 (mask 0xFC00000).
    static boolean isGroupF4(int id) {
        return (id & 0xFC00000) == 0xF400000;
    }

    static boolean isGroupD4(int id) {
        return (id & 0xFC00000) == 0xD400000;
    }

    static public boolean isSpecialCode(int id) {
        return id == 188743885 || id == 205520982;
    }

    static boolean isGroupC4(int id) {
        return (id & 0xFC00000) == 0xC400000;
    }

    static boolean isGroupB4(int id) {
        return (id & 0xFC00000) == 0xB400000;
    }

    static boolean isGroupB4OrC4(int id) {
        int typeId = id & 0xFC00000;
        return typeId == 0xB400000 || 
                typeId == 0xC400000;
    }

    static private void populateNameTable(Dictionary3<Integer, String> result) {
        result.addItem(37748742, StringDecoder.decode(
                new byte[]{}));
        result.addItem(37748835, StringDecoder.decode(
                new byte[]{}));
        result.addItem(37748769, StringDecoder.decode(
                new byte[]{}));
        result.addItem(37748764, StringDecoder.decode(
                new byte[]{}));
        result.addItem(37748743, StringDecoder.decode(
                new byte[]{}));
        result.addItem(37748739, StringDecoder.decode(
                new byte[]{}));
        result.addItem(37748738, StringDecoder.decode(
                new byte[]{}));
        result.addItem(37748805, StringDecoder.decode(
                new byte[]{}));
        result.addItem(37748765, StringDecoder.decode(
                new byte[]{}));
        result.addItem(37748766, StringDecoder.decode(
                new byte[]{}));
        result.addItem(37748842, StringDecoder.decode(
                new byte[]{}));
        result.addItem(37748865, StringDecoder.decode(
                new byte[]{}));
        result.addItem(37748748, StringDecoder.decode(
                new byte[]{}));
        result.addItem(37748750, StringDecoder.decode(
                new byte[]{}));
        result.addItem(37748745, StringDecoder.decode(
                new byte[]{}));
        result.addItem(37748744, StringDecoder.decode(
                new byte[]{}));
    }
}
