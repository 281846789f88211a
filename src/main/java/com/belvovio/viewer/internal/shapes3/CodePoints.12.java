package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

// Static factory methods that each build and return a fixed list of integer codes.
class CodePoints {

    /**
     * Returns 643 values: 13249 and 13252, then the run 13525 to 14172 with nine values left out,
     * then 14175 and 14179. The run holds 648 numbers, so 648 - 9 + 4 = 643. Values go in
     * ascending order with no repeats, the same as every other list in this class.
     */
    static ItemList<Integer> buildExtendedCodes() {

        // A new list is built and filled on every call, so each call boxes all 643 values again. A
        // change made to one returned list does not carry over to the next call's result.
        ItemList<Integer> codes = new ItemList<>();

        // 13249 and 13252 open every list in this class, and 14175 also appears in all six lists.
        codes.addItem(13249);
        codes.addItem(13252);
        // From here the run climbs by one. Of the values it skips, all except 13536 appear in
        // buildMixedCodes, together with 14173 just past the run's end.
        codes.addItem(13525);
        codes.addItem(13526);
        codes.addItem(13527);
        codes.addItem(13528);
        codes.addItem(13529);
        codes.addItem(13530);
        codes.addItem(13531);
        codes.addItem(13532);
        codes.addItem(13533);
        codes.addItem(13534);
        codes.addItem(13535);
        // 13536 is skipped here and appears in no list in this class.
        codes.addItem(13537);
        codes.addItem(13538);
        codes.addItem(13539);
        codes.addItem(13540);
        codes.addItem(13541);
        codes.addItem(13542);
        codes.addItem(13543);
        codes.addItem(13544);
        codes.addItem(13545);
        codes.addItem(13546);
        codes.addItem(13547);
        codes.addItem(13548);
        codes.addItem(13549);
        // 13550 is skipped here and is one of the nine values buildMixedCodes adds to
        // buildShortCodes.
        codes.addItem(13551);
        codes.addItem(13552);
        codes.addItem(13553);
        codes.addItem(13554);
        codes.addItem(13555);
        // 13556 is skipped before this line, and 13558 is skipped after it. Both appear in
        // buildMixedCodes.
        codes.addItem(13557);
        codes.addItem(13559);
        codes.addItem(13560);
        // 13561 is skipped before this line, and 13564 is skipped two values later. Both appear in
        // buildMixedCodes.
        codes.addItem(13562);
        codes.addItem(13563);
        codes.addItem(13565);
        codes.addItem(13566);
        codes.addItem(13567);
        codes.addItem(13568);
        codes.addItem(13569);
        codes.addItem(13570);
        codes.addItem(13571);
        codes.addItem(13572);
        codes.addItem(13573);
        codes.addItem(13574);
        codes.addItem(13575);
        codes.addItem(13576);
        codes.addItem(13577);
        codes.addItem(13578);
        codes.addItem(13579);
        codes.addItem(13580);
        codes.addItem(13581);
        codes.addItem(13582);
        codes.addItem(13583);
        codes.addItem(13584);
        codes.addItem(13585);
        codes.addItem(13586);
        codes.addItem(13587);
        codes.addItem(13588);
        codes.addItem(13589);
        codes.addItem(13590);
        codes.addItem(13591);
        codes.addItem(13592);
        codes.addItem(13593);
        codes.addItem(13594);
        codes.addItem(13595);
        codes.addItem(13596);
        codes.addItem(13597);
        codes.addItem(13598);
        codes.addItem(13599);
        codes.addItem(13600);
        codes.addItem(13601);
        codes.addItem(13602);
        codes.addItem(13603);
        codes.addItem(13604);
        codes.addItem(13605);
        codes.addItem(13606);
        codes.addItem(13607);
        codes.addItem(13608);
        codes.addItem(13609);
        codes.addItem(13610);
        codes.addItem(13611);
        codes.addItem(13612);
        codes.addItem(13613);
        codes.addItem(13614);
        codes.addItem(13615);
        codes.addItem(13616);
        codes.addItem(13617);
        codes.addItem(13618);
        codes.addItem(13619);
        codes.addItem(13620);
        codes.addItem(13621);
        codes.addItem(13622);
        codes.addItem(13623);
        codes.addItem(13624);
        codes.addItem(13625);
        codes.addItem(13626);
        codes.addItem(13627);
        codes.addItem(13628);
        codes.addItem(13629);
        codes.addItem(13630);
        codes.addItem(13631);
        codes.addItem(13632);
        codes.addItem(13633);
        codes.addItem(13634);
        codes.addItem(13635);
        codes.addItem(13636);
        codes.addItem(13637);
        codes.addItem(13638);
        codes.addItem(13639);
        codes.addItem(13640);
        codes.addItem(13641);
        codes.addItem(13642);
        codes.addItem(13643);
        codes.addItem(13644);
        codes.addItem(13645);
        codes.addItem(13646);
        codes.addItem(13647);
        codes.addItem(13648);
        codes.addItem(13649);
        codes.addItem(13650);
        codes.addItem(13651);
        codes.addItem(13652);
        codes.addItem(13653);
        codes.addItem(13654);
        codes.addItem(13655);
        codes.addItem(13656);
        codes.addItem(13657);
        codes.addItem(13658);
        codes.addItem(13659);
        codes.addItem(13660);
        codes.addItem(13661);
        codes.addItem(13662);
        codes.addItem(13663);
        codes.addItem(13664);
        codes.addItem(13665);
        codes.addItem(13666);
        codes.addItem(13667);
        codes.addItem(13668);
        codes.addItem(13669);
        codes.addItem(13670);
        codes.addItem(13671);
        codes.addItem(13672);
        codes.addItem(13673);
        codes.addItem(13674);
        codes.addItem(13675);
        codes.addItem(13676);
        codes.addItem(13677);
        codes.addItem(13678);
        codes.addItem(13679);
        codes.addItem(13680);
        codes.addItem(13681);
        codes.addItem(13682);
        codes.addItem(13683);
        codes.addItem(13684);
        codes.addItem(13685);
        codes.addItem(13686);
        codes.addItem(13687);
        codes.addItem(13688);
        // 13689 is skipped here and appears in buildMixedCodes.
        codes.addItem(13690);
        codes.addItem(13691);
        codes.addItem(13692);
        codes.addItem(13693);
        codes.addItem(13694);
        codes.addItem(13695);
        codes.addItem(13696);
        codes.addItem(13697);
        codes.addItem(13698);
        codes.addItem(13699);
        codes.addItem(13700);
        codes.addItem(13701);
        codes.addItem(13702);
        codes.addItem(13703);
        codes.addItem(13704);
        codes.addItem(13705);
        codes.addItem(13706);
        codes.addItem(13707);
        codes.addItem(13708);
        codes.addItem(13709);
        codes.addItem(13710);
        codes.addItem(13711);
        codes.addItem(13712);
        codes.addItem(13713);
        codes.addItem(13714);
        codes.addItem(13715);
        codes.addItem(13716);
        codes.addItem(13717);
        codes.addItem(13718);
        codes.addItem(13719);
        codes.addItem(13720);
        codes.addItem(13721);
        codes.addItem(13722);
        codes.addItem(13723);
        codes.addItem(13724);
        codes.addItem(13725);
        codes.addItem(13726);
        codes.addItem(13727);
        codes.addItem(13728);
        codes.addItem(13729);
        codes.addItem(13730);
        codes.addItem(13731);
        codes.addItem(13732);
        codes.addItem(13733);
        codes.addItem(13734);
        codes.addItem(13735);
        codes.addItem(13736);
        codes.addItem(13737);
        codes.addItem(13738);
        codes.addItem(13739);
        codes.addItem(13740);
        codes.addItem(13741);
        codes.addItem(13742);
        codes.addItem(13743);
        codes.addItem(13744);
        codes.addItem(13745);
        codes.addItem(13746);
        codes.addItem(13747);
        codes.addItem(13748);
        codes.addItem(13749);
        codes.addItem(13750);
        codes.addItem(13751);
        codes.addItem(13752);
        codes.addItem(13753);
        codes.addItem(13754);
        codes.addItem(13755);
        codes.addItem(13756);
        codes.addItem(13757);
        codes.addItem(13758);
        codes.addItem(13759);
        codes.addItem(13760);
        codes.addItem(13761);
        codes.addItem(13762);
        codes.addItem(13763);
        codes.addItem(13764);
        codes.addItem(13765);
        codes.addItem(13766);
        codes.addItem(13767);
        codes.addItem(13768);
        codes.addItem(13769);
        codes.addItem(13770);
        codes.addItem(13771);
        codes.addItem(13772);
        codes.addItem(13773);
        codes.addItem(13774);
        codes.addItem(13775);
        codes.addItem(13776);
        codes.addItem(13777);
        codes.addItem(13778);
        codes.addItem(13779);
        codes.addItem(13780);
        codes.addItem(13781);
        codes.addItem(13782);
        codes.addItem(13783);
        codes.addItem(13784);
        codes.addItem(13785);
        codes.addItem(13786);
        codes.addItem(13787);
        codes.addItem(13788);
        codes.addItem(13789);
        codes.addItem(13790);
        codes.addItem(13791);
        codes.addItem(13792);
        codes.addItem(13793);
        codes.addItem(13794);
        codes.addItem(13795);
        codes.addItem(13796);
        codes.addItem(13797);
        codes.addItem(13798);
        codes.addItem(13799);
        codes.addItem(13800);
        codes.addItem(13801);
        codes.addItem(13802);
        codes.addItem(13803);
        codes.addItem(13804);
        codes.addItem(13805);
        codes.addItem(13806);
        codes.addItem(13807);
        codes.addItem(13808);
        codes.addItem(13809);
        codes.addItem(13810);
        codes.addItem(13811);
        codes.addItem(13812);
        codes.addItem(13813);
        codes.addItem(13814);
        codes.addItem(13815);
        codes.addItem(13816);
        codes.addItem(13817);
        codes.addItem(13818);
        codes.addItem(13819);
        codes.addItem(13820);
        codes.addItem(13821);
        codes.addItem(13822);
        codes.addItem(13823);
        codes.addItem(13824);
        codes.addItem(13825);
        codes.addItem(13826);
        codes.addItem(13827);
        codes.addItem(13828);
        codes.addItem(13829);
        codes.addItem(13830);
        codes.addItem(13831);
        codes.addItem(13832);
        codes.addItem(13833);
        codes.addItem(13834);
        codes.addItem(13835);
        codes.addItem(13836);
        codes.addItem(13837);
        codes.addItem(13838);
        codes.addItem(13839);
        codes.addItem(13840);
        codes.addItem(13841);
        codes.addItem(13842);
        codes.addItem(13843);
        codes.addItem(13844);
        codes.addItem(13845);
        codes.addItem(13846);
        codes.addItem(13847);
        codes.addItem(13848);
        codes.addItem(13849);
        codes.addItem(13850);
        codes.addItem(13851);
        codes.addItem(13852);
        codes.addItem(13853);
        codes.addItem(13854);
        codes.addItem(13855);
        codes.addItem(13856);
        codes.addItem(13857);
        codes.addItem(13858);
        codes.addItem(13859);
        codes.addItem(13860);
        codes.addItem(13861);
        codes.addItem(13862);
        codes.addItem(13863);
        codes.addItem(13864);
        codes.addItem(13865);
        codes.addItem(13866);
        codes.addItem(13867);
        codes.addItem(13868);
        codes.addItem(13869);
        codes.addItem(13870);
        codes.addItem(13871);
        codes.addItem(13872);
        codes.addItem(13873);
        codes.addItem(13874);
        codes.addItem(13875);
        codes.addItem(13876);
        codes.addItem(13877);
        codes.addItem(13878);
        codes.addItem(13879);
        codes.addItem(13880);
        codes.addItem(13881);
        codes.addItem(13882);
        codes.addItem(13883);
        codes.addItem(13884);
        codes.addItem(13885);
        codes.addItem(13886);
        codes.addItem(13887);
        codes.addItem(13888);
        codes.addItem(13889);
        codes.addItem(13890);
        codes.addItem(13891);
        codes.addItem(13892);
        codes.addItem(13893);
        codes.addItem(13894);
        codes.addItem(13895);
        codes.addItem(13896);
        codes.addItem(13897);
        codes.addItem(13898);
        codes.addItem(13899);
        codes.addItem(13900);
        codes.addItem(13901);
        codes.addItem(13902);
        codes.addItem(13903);
        codes.addItem(13904);
        codes.addItem(13905);
        codes.addItem(13906);
        codes.addItem(13907);
        codes.addItem(13908);
        codes.addItem(13909);
        codes.addItem(13910);
        codes.addItem(13911);
        codes.addItem(13912);
        codes.addItem(13913);
        codes.addItem(13914);
        codes.addItem(13915);
        codes.addItem(13916);
        codes.addItem(13917);
        codes.addItem(13918);
        codes.addItem(13919);
        codes.addItem(13920);
        codes.addItem(13921);
        codes.addItem(13922);
        codes.addItem(13923);
        codes.addItem(13924);
        codes.addItem(13925);
        codes.addItem(13926);
        codes.addItem(13927);
        codes.addItem(13928);
        codes.addItem(13929);
        codes.addItem(13930);
        codes.addItem(13931);
        codes.addItem(13932);
        codes.addItem(13933);
        codes.addItem(13934);
        codes.addItem(13935);
        codes.addItem(13936);
        codes.addItem(13937);
        codes.addItem(13938);
        codes.addItem(13939);
        codes.addItem(13940);
        codes.addItem(13941);
        codes.addItem(13942);
        codes.addItem(13943);
        codes.addItem(13944);
        codes.addItem(13945);
        codes.addItem(13946);
        codes.addItem(13947);
        codes.addItem(13948);
        codes.addItem(13949);
        codes.addItem(13950);
        codes.addItem(13951);
        codes.addItem(13952);
        codes.addItem(13953);
        codes.addItem(13954);
        codes.addItem(13955);
        codes.addItem(13956);
        codes.addItem(13957);
        codes.addItem(13958);
        codes.addItem(13959);
        codes.addItem(13960);
        codes.addItem(13961);
        codes.addItem(13962);
        codes.addItem(13963);
        codes.addItem(13964);
        codes.addItem(13965);
        codes.addItem(13966);
        codes.addItem(13967);
        codes.addItem(13968);
        codes.addItem(13969);
        codes.addItem(13970);
        codes.addItem(13971);
        codes.addItem(13972);
        codes.addItem(13973);
        codes.addItem(13974);
        codes.addItem(13975);
        codes.addItem(13976);
        codes.addItem(13977);
        codes.addItem(13978);
        codes.addItem(13979);
        codes.addItem(13980);
        codes.addItem(13981);
        codes.addItem(13982);
        codes.addItem(13983);
        codes.addItem(13984);
        codes.addItem(13985);
        codes.addItem(13986);
        codes.addItem(13987);
        codes.addItem(13988);
        codes.addItem(13989);
        codes.addItem(13990);
        codes.addItem(13991);
        codes.addItem(13992);
        codes.addItem(13993);
        codes.addItem(13994);
        codes.addItem(13995);
        codes.addItem(13996);
        codes.addItem(13997);
        codes.addItem(13998);
        codes.addItem(13999);
        codes.addItem(14000);
        codes.addItem(14001);
        codes.addItem(14002);
        codes.addItem(14003);
        codes.addItem(14004);
        codes.addItem(14005);
        codes.addItem(14006);
        codes.addItem(14007);
        codes.addItem(14008);
        codes.addItem(14009);
        codes.addItem(14010);
        codes.addItem(14011);
        codes.addItem(14012);
        codes.addItem(14013);
        codes.addItem(14014);
        codes.addItem(14015);
        codes.addItem(14016);
        codes.addItem(14017);
        codes.addItem(14018);
        codes.addItem(14019);
        codes.addItem(14020);
        codes.addItem(14021);
        codes.addItem(14022);
        codes.addItem(14023);
        codes.addItem(14024);
        codes.addItem(14025);
        codes.addItem(14026);
        codes.addItem(14027);
        codes.addItem(14028);
        codes.addItem(14029);
        codes.addItem(14030);
        codes.addItem(14031);
        codes.addItem(14032);
        codes.addItem(14033);
        codes.addItem(14034);
        codes.addItem(14035);
        codes.addItem(14036);
        codes.addItem(14037);
        codes.addItem(14038);
        codes.addItem(14039);
        codes.addItem(14040);
        codes.addItem(14041);
        codes.addItem(14042);
        codes.addItem(14043);
        codes.addItem(14044);
        codes.addItem(14045);
        codes.addItem(14046);
        codes.addItem(14047);
        codes.addItem(14048);
        codes.addItem(14049);
        codes.addItem(14050);
        codes.addItem(14051);
        codes.addItem(14052);
        // 14053 is skipped here and appears in buildMixedCodes.
        codes.addItem(14054);
        codes.addItem(14055);
        codes.addItem(14056);
        codes.addItem(14057);
        codes.addItem(14058);
        codes.addItem(14059);
        codes.addItem(14060);
        codes.addItem(14061);
        codes.addItem(14062);
        codes.addItem(14063);
        codes.addItem(14064);
        codes.addItem(14065);
        codes.addItem(14066);
        codes.addItem(14067);
        codes.addItem(14068);
        codes.addItem(14069);
        codes.addItem(14070);
        codes.addItem(14071);
        codes.addItem(14072);
        codes.addItem(14073);
        codes.addItem(14074);
        codes.addItem(14075);
        codes.addItem(14076);
        codes.addItem(14077);
        codes.addItem(14078);
        codes.addItem(14079);
        codes.addItem(14080);
        codes.addItem(14081);
        codes.addItem(14082);
        codes.addItem(14083);
        codes.addItem(14084);
        codes.addItem(14085);
        codes.addItem(14086);
        codes.addItem(14087);
        codes.addItem(14088);
        codes.addItem(14089);
        codes.addItem(14090);
        codes.addItem(14091);
        codes.addItem(14092);
        codes.addItem(14093);
        codes.addItem(14094);
        codes.addItem(14095);
        codes.addItem(14096);
        codes.addItem(14097);
        codes.addItem(14098);
        codes.addItem(14099);
        codes.addItem(14100);
        codes.addItem(14101);
        codes.addItem(14102);
        codes.addItem(14103);
        codes.addItem(14104);
        codes.addItem(14105);
        codes.addItem(14106);
        codes.addItem(14107);
        codes.addItem(14108);
        codes.addItem(14109);
        codes.addItem(14110);
        codes.addItem(14111);
        codes.addItem(14112);
        codes.addItem(14113);
        codes.addItem(14114);
        codes.addItem(14115);
        codes.addItem(14116);
        codes.addItem(14117);
        // 14118 is skipped here and appears in buildMixedCodes.
        codes.addItem(14119);
        codes.addItem(14120);
        codes.addItem(14121);
        codes.addItem(14122);
        codes.addItem(14123);
        codes.addItem(14124);
        codes.addItem(14125);
        codes.addItem(14126);
        codes.addItem(14127);
        codes.addItem(14128);
        codes.addItem(14129);
        codes.addItem(14130);
        codes.addItem(14131);
        codes.addItem(14132);
        codes.addItem(14133);
        codes.addItem(14134);
        codes.addItem(14135);
        codes.addItem(14136);
        codes.addItem(14137);
        codes.addItem(14138);
        codes.addItem(14139);
        codes.addItem(14140);
        codes.addItem(14141);
        codes.addItem(14142);
        codes.addItem(14143);
        codes.addItem(14144);
        codes.addItem(14145);
        codes.addItem(14146);
        codes.addItem(14147);
        codes.addItem(14148);
        codes.addItem(14149);
        codes.addItem(14150);
        codes.addItem(14151);
        codes.addItem(14152);
        codes.addItem(14153);
        codes.addItem(14154);
        codes.addItem(14155);
        codes.addItem(14156);
        codes.addItem(14157);
        codes.addItem(14158);
        codes.addItem(14159);
        codes.addItem(14160);
        codes.addItem(14161);
        codes.addItem(14162);
        codes.addItem(14163);
        codes.addItem(14164);
        codes.addItem(14165);
        codes.addItem(14166);
        codes.addItem(14167);
        codes.addItem(14168);
        codes.addItem(14169);
        codes.addItem(14170);
        codes.addItem(14171);
        codes.addItem(14172);
        // The run ends at 14172. 14173 and 14174 are skipped, and both appear in buildMixedCodes.
        // 14174 also appears in buildShortCodes and buildSmallCodesExtended.
        codes.addItem(14175);
        // 14179 appears in this list and no other.
        codes.addItem(14179);
        return codes;
    }

    /**
     * Returns 12 values, and each of them is also in buildMixedCodes. Editing a value here does
     * not change that list, because each method holds its own copy of the numbers.
     */
    static ItemList<Integer> buildShortCodes() {
        ItemList<Integer> codes = new ItemList<>();

        // 13248 and 13251 appear only here and in buildMixedCodes.
        codes.addItem(13248);
        codes.addItem(13249);
        codes.addItem(13251);
        codes.addItem(13252);
        // 13515, 13523 and 13524 fall below the start of the buildExtendedCodes run and appear
        // only here and in buildMixedCodes.
        codes.addItem(13515);
        codes.addItem(13523);
        codes.addItem(13524);
        // The tail 14174, 14175, 14176, 14180 and 14181 is repeated unchanged at the end of
        // buildMixedCodes.
        codes.addItem(14174);
        codes.addItem(14175);
        codes.addItem(14176);
        codes.addItem(14180);
        codes.addItem(14181);
        return codes;
    }

    /**
     * Returns 21 values: the 12 from buildShortCodes plus 13550, 13556, 13558, 13561, 13564,
     * 13689, 14053, 14118 and 14173, merged in ascending order. Those nine are values that
     * buildExtendedCodes skips, so the two lists share only 13249, 13252 and 14175.
     */
    static ItemList<Integer> buildMixedCodes() {
        ItemList<Integer> codes = new ItemList<>();
        // This first part matches buildShortCodes up to 13524.
        codes.addItem(13248);
        codes.addItem(13249);
        codes.addItem(13251);
        codes.addItem(13252);
        codes.addItem(13515);
        codes.addItem(13523);
        codes.addItem(13524);
        // The nine values not in buildShortCodes start here and run through 14173.
        codes.addItem(13550);
        codes.addItem(13556);
        codes.addItem(13558);
        codes.addItem(13561);
        codes.addItem(13564);
        codes.addItem(13689);
        codes.addItem(14053);
        codes.addItem(14118);
        codes.addItem(14173);
        // From 14174 on, the list matches the tail of buildShortCodes again.
        codes.addItem(14174);
        codes.addItem(14175);
        codes.addItem(14176);
        codes.addItem(14180);
        codes.addItem(14181);
        return codes;
    }

    /**
     * Returns 7 values. buildSmallCodesExtended holds the same seven plus 14174.
     */
    static ItemList<Integer> buildSmallCodes() {

        ItemList<Integer> codes = new ItemList<>();
        codes.addItem(13249);
        codes.addItem(13252);
        // 13256, 13517, 13519 and 13522 appear only here and in buildSmallCodesExtended.
        codes.addItem(13256);
        codes.addItem(13517);
        codes.addItem(13519);
        codes.addItem(13522);
        codes.addItem(14175);
        return codes;
    }

    /**
     * Returns the seven values of buildSmallCodes with 14174 inserted before 14175, for 8 values
     * in ascending order. The two methods keep separate copies, so an edit to one of the shared
     * values reaches only the method where it is made.
     */
    static ItemList<Integer> buildSmallCodesExtended() {

        ItemList<Integer> codes = new ItemList<>();
        codes.addItem(13249);
        codes.addItem(13252);
        codes.addItem(13256);
        codes.addItem(13517);
        codes.addItem(13519);
        codes.addItem(13522);
        // 14174 is the only value that sets this list apart from buildSmallCodes.
        codes.addItem(14174);
        codes.addItem(14175);
        return codes;
    }

    /**
     * Returns 7 values, the same count as buildSmallCodes. Only 13249, 13252 and 14175 are shared
     * with that list.
     */
    static ItemList<Integer> buildAlternateSmallCodes() {

        ItemList<Integer> codes = new ItemList<>();
        codes.addItem(13249);
        codes.addItem(13252);
        // 13257, 13514, 13521 and 14178 appear in no other list in this class.
        codes.addItem(13257);
        codes.addItem(13514);
        codes.addItem(13521);
        codes.addItem(14175);
        codes.addItem(14178);
        return codes;
    }
}
