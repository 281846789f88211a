/*
 * Holds a fixed table of 100 integer keys, each mapped to one integer value, and offers it as an
 * ItemCollection through a single shared instance. buildTable fills it once during class
 * initialization by calling seven helpers, each covering one contiguous key run: 15–44, 45–54,
 * 55–64, 65–84, 85–94, 108–117 and 128–137, so keys 95–107 and 118–127 have no entry. The values
 * also run on across helpers: keys 20–24, 45–49, 55–59, 65–69 and 85–87 together take 205520993
 * through 205521015 in key order. Nothing here adds or removes entries afterwards, and
 * getEnumerator, getMap and iterator all read the table through entries.getEnumerator().
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.layout6.common.Cursor;

import java.util.Iterator;

@SuppressWarnings("Guava")
final class SettingBase implements ItemCollection<KeyValuePair2<Integer, Integer>>
{
    /**
     * instance is created before entries is assigned, so entries is still null while the
     * constructor runs and the constructor must not touch the table; methods called after class
     * initialization see the built table.
     */
    private static final SettingBase instance = new SettingBase();
    private static final Dictionary3<Integer, Integer> entries = buildTable();

    /**
     * Private, so getInstance supplies the only object.
     */
    private SettingBase()
    {
    }

    /**
     * Keys 128–130 take 205521019–205521021 and keys 131–137 take 205521062–205521068, with the
     * value rising by one per key within each run; for example 133 is two past 131, so it maps to
     * 205521064.
     */
    private static void addRange128To137(Dictionary3<Integer, Integer> table)
    {
        table.addItem(Integer.valueOf(128), Integer.valueOf(205521019));
        table.addItem(Integer.valueOf(129), Integer.valueOf(205521020));
        table.addItem(Integer.valueOf(130), Integer.valueOf(205521021));
        table.addItem(Integer.valueOf(131), Integer.valueOf(205521062));
        table.addItem(Integer.valueOf(132), Integer.valueOf(205521063));
        table.addItem(Integer.valueOf(133), Integer.valueOf(205521064));
        table.addItem(Integer.valueOf(134), Integer.valueOf(205521065));
        table.addItem(Integer.valueOf(135), Integer.valueOf(205521066));
        table.addItem(Integer.valueOf(136), Integer.valueOf(205521067));
        table.addItem(Integer.valueOf(137), Integer.valueOf(205521068));
    }

    /**
     * All ten keys form one run, value = key + 205520961, so 108 gives 205521069 and 117 gives
     * 205521078.
     */
    private static void addRange108To117(Dictionary3<Integer, Integer> table)
    {
        table.addItem(Integer.valueOf(108), Integer.valueOf(205521069));
        table.addItem(Integer.valueOf(109), Integer.valueOf(205521070));
        table.addItem(Integer.valueOf(110), Integer.valueOf(205521071));
        table.addItem(Integer.valueOf(111), Integer.valueOf(205521072));
        table.addItem(Integer.valueOf(112), Integer.valueOf(205521073));
        table.addItem(Integer.valueOf(113), Integer.valueOf(205521074));
        table.addItem(Integer.valueOf(114), Integer.valueOf(205521075));
        table.addItem(Integer.valueOf(115), Integer.valueOf(205521076));
        table.addItem(Integer.valueOf(116), Integer.valueOf(205521077));
        table.addItem(Integer.valueOf(117), Integer.valueOf(205521078));
    }

    /**
     * Keys 85–87 continue the low value run at 205521013–205521015, after 65–69 end at 205521012.
     * Keys 88–94 continue the high run at 205521079–205521085, after 108–117 end at 205521078.
     */
    private static void addRange85To94(Dictionary3<Integer, Integer> table)
    {
        table.addItem(Integer.valueOf(85), Integer.valueOf(205521013));
        table.addItem(Integer.valueOf(86), Integer.valueOf(205521014));
        table.addItem(Integer.valueOf(87), Integer.valueOf(205521015));
        table.addItem(Integer.valueOf(88), Integer.valueOf(205521079));
        table.addItem(Integer.valueOf(89), Integer.valueOf(205521080));
        table.addItem(Integer.valueOf(90), Integer.valueOf(205521081));
        table.addItem(Integer.valueOf(91), Integer.valueOf(205521082));
        table.addItem(Integer.valueOf(92), Integer.valueOf(205521083));
        table.addItem(Integer.valueOf(93), Integer.valueOf(205521084));
        table.addItem(Integer.valueOf(94), Integer.valueOf(205521085));
    }

    /**
     * Keys 55–59 take 205521003–205521007, right after 45–49 end at 205521002. Keys 60–64 take
     * 205521086–205521090, right after 88–94 end at 205521085.
     */
    private static void addRange55To64(Dictionary3<Integer, Integer> table)
    {
        table.addItem(Integer.valueOf(55), Integer.valueOf(205521003));
        table.addItem(Integer.valueOf(56), Integer.valueOf(205521004));
        table.addItem(Integer.valueOf(57), Integer.valueOf(205521005));
        table.addItem(Integer.valueOf(58), Integer.valueOf(205521006));
        table.addItem(Integer.valueOf(59), Integer.valueOf(205521007));
        table.addItem(Integer.valueOf(60), Integer.valueOf(205521086));
        table.addItem(Integer.valueOf(61), Integer.valueOf(205521087));
        table.addItem(Integer.valueOf(62), Integer.valueOf(205521088));
        table.addItem(Integer.valueOf(63), Integer.valueOf(205521089));
        table.addItem(Integer.valueOf(64), Integer.valueOf(205521090));
    }

    /**
     * Keys 65–69 take 205521008–205521012 and keys 70–84 take 205521101–205521115; for 84, which
     * is 14 past 70, the value is 205521101 + 14 = 205521115. No key in the table maps to
     * 205521091–205521100.
     */
    private static void addRange65To84(Dictionary3<Integer, Integer> table)
    {
        table.addItem(Integer.valueOf(65), Integer.valueOf(205521008));
        table.addItem(Integer.valueOf(66), Integer.valueOf(205521009));
        table.addItem(Integer.valueOf(67), Integer.valueOf(205521010));
        table.addItem(Integer.valueOf(68), Integer.valueOf(205521011));
        table.addItem(Integer.valueOf(69), Integer.valueOf(205521012));
        table.addItem(Integer.valueOf(70), Integer.valueOf(205521101));
        table.addItem(Integer.valueOf(71), Integer.valueOf(205521102));
        table.addItem(Integer.valueOf(72), Integer.valueOf(205521103));
        table.addItem(Integer.valueOf(73), Integer.valueOf(205521104));
        table.addItem(Integer.valueOf(74), Integer.valueOf(205521105));
        table.addItem(Integer.valueOf(75), Integer.valueOf(205521106));
        table.addItem(Integer.valueOf(76), Integer.valueOf(205521107));
        table.addItem(Integer.valueOf(77), Integer.valueOf(205521108));
        table.addItem(Integer.valueOf(78), Integer.valueOf(205521109));
        table.addItem(Integer.valueOf(79), Integer.valueOf(205521110));
        table.addItem(Integer.valueOf(80), Integer.valueOf(205521111));
        table.addItem(Integer.valueOf(81), Integer.valueOf(205521112));
        table.addItem(Integer.valueOf(82), Integer.valueOf(205521113));
        table.addItem(Integer.valueOf(83), Integer.valueOf(205521114));
        table.addItem(Integer.valueOf(84), Integer.valueOf(205521115));
    }

    /**
     * Keys 45–49 take 205520998–205521002, following 20–24 at 205520997. Keys 50–54 take
     * 205521116–205521120, following 70–84 at 205521115.
     */
    private static void addRange45To54(Dictionary3<Integer, Integer> table)
    {
        table.addItem(Integer.valueOf(45), Integer.valueOf(205520998));
        table.addItem(Integer.valueOf(46), Integer.valueOf(205520999));
        table.addItem(Integer.valueOf(47), Integer.valueOf(205521000));
        table.addItem(Integer.valueOf(48), Integer.valueOf(205521001));
        table.addItem(Integer.valueOf(49), Integer.valueOf(205521002));
        table.addItem(Integer.valueOf(50), Integer.valueOf(205521116));
        table.addItem(Integer.valueOf(51), Integer.valueOf(205521117));
        table.addItem(Integer.valueOf(52), Integer.valueOf(205521118));
        table.addItem(Integer.valueOf(53), Integer.valueOf(205521119));
        table.addItem(Integer.valueOf(54), Integer.valueOf(205521120));
    }

    /**
     * The values come in four runs: 15–16 take 205520904–205520905, 17–19 take
     * 205520926–205520928, 20–24 take 205520993–205520997, and 25–44 take 205521121–205521140, so
     * 44, which is 19 past 25, maps to 205521140.
     */
    private static void addRange15To44(Dictionary3<Integer, Integer> table)
    {
        table.addItem(Integer.valueOf(15), Integer.valueOf(205520904));
        table.addItem(Integer.valueOf(16), Integer.valueOf(205520905));
        table.addItem(Integer.valueOf(17), Integer.valueOf(205520926));
        table.addItem(Integer.valueOf(18), Integer.valueOf(205520927));
        table.addItem(Integer.valueOf(19), Integer.valueOf(205520928));
        table.addItem(Integer.valueOf(20), Integer.valueOf(205520993));
        table.addItem(Integer.valueOf(21), Integer.valueOf(205520994));
        table.addItem(Integer.valueOf(22), Integer.valueOf(205520995));
        table.addItem(Integer.valueOf(23), Integer.valueOf(205520996));
        table.addItem(Integer.valueOf(24), Integer.valueOf(205520997));
        table.addItem(Integer.valueOf(25), Integer.valueOf(205521121));
        table.addItem(Integer.valueOf(26), Integer.valueOf(205521122));
        table.addItem(Integer.valueOf(27), Integer.valueOf(205521123));
        table.addItem(Integer.valueOf(28), Integer.valueOf(205521124));
        table.addItem(Integer.valueOf(29), Integer.valueOf(205521125));
        table.addItem(Integer.valueOf(30), Integer.valueOf(205521126));
        table.addItem(Integer.valueOf(31), Integer.valueOf(205521127));
        table.addItem(Integer.valueOf(32), Integer.valueOf(205521128));
        table.addItem(Integer.valueOf(33), Integer.valueOf(205521129));
        table.addItem(Integer.valueOf(34), Integer.valueOf(205521130));
        table.addItem(Integer.valueOf(35), Integer.valueOf(205521131));
        table.addItem(Integer.valueOf(36), Integer.valueOf(205521132));
        table.addItem(Integer.valueOf(37), Integer.valueOf(205521133));
        table.addItem(Integer.valueOf(38), Integer.valueOf(205521134));
        table.addItem(Integer.valueOf(39), Integer.valueOf(205521135));
        table.addItem(Integer.valueOf(40), Integer.valueOf(205521136));
        table.addItem(Integer.valueOf(41), Integer.valueOf(205521137));
        table.addItem(Integer.valueOf(42), Integer.valueOf(205521138));
        table.addItem(Integer.valueOf(43), Integer.valueOf(205521139));
        table.addItem(Integer.valueOf(44), Integer.valueOf(205521140));
    }

    /**
     * Returns the one object built in the static initializer; every caller shares it and the table
     * it reads.
     */
    public static SettingBase getInstance()
    {
        return instance;
    }

    /**
     * Each key appears in exactly one helper and only once within it, so no addItem call repeats a
     * key; the helpers are not called in key order.
     */
    private static Dictionary3<Integer, Integer> buildTable()
    {
        Dictionary3<Integer, Integer> table = new Dictionary2<Integer, Integer>();
        addRange15To44(table);
        addRange128To137(table);
        addRange108To117(table);
        addRange85To94(table);
        addRange55To64(table);
        addRange65To84(table);
        addRange45To54(table);
        return table;
    }

    @Override
    public final ItemEnumerator<KeyValuePair2<Integer, Integer>> getEnumerator()
    {
        // getMap and iterator both return this method's result, so all three views enumerate the
        // same table.
        return entries.getEnumerator();
    }

    @Override
    public Cursor getMap()
    {
        // The ItemEnumerator is returned as the Cursor that getMap declares.
        return getEnumerator();
    }

    @Override
    public Iterator<KeyValuePair2<Integer, Integer>> iterator()
    {
        return getEnumerator();
    }
}
