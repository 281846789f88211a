/*
 * Supplies calendar objects and per-culture formatting data from two sources: integer-keyed tables
 * built once in a static initializer, and XML culture entries read from a packed resource archive.
 * getCultureInfo loads the archive index on first use, lowercases the requested name, and looks up
 * "<name>.xml". It then parses that entry's DOM into a CalendarInfo through parseCultureInfo and
 * the section parsers below it, and caches the result per name. getCalendar, getOptionalCalendars
 * and mapCalendarToLcid only read the static tables, falling back to a fresh default calendar or
 * to null when an id is absent. All state is static and shared by every caller, and the two lazily
 * filled maps are filled while holding a lock on the map itself.
 */
package com.belvovio.viewer.internal.core.platform.runtime.library.calendar;

import com.belvovio.viewer.internal.core.compat.system.exceptions.CultureNotFoundException;
import com.belvovio.viewer.internal.core.compat.system.runtime.text.StringUtil;
import com.belvovio.viewer.internal.core.compat.system.runtime.calendars.Calendar;
import com.belvovio.viewer.internal.calendar3.ChineseLunisolarCalendar;
import com.belvovio.viewer.internal.core.compat.system.runtime.calendars.GregorianCalendar;
import com.belvovio.viewer.internal.core.platform.runtime.library.calendar.HebrewCalendar;
import com.belvovio.viewer.internal.core.compat.system.runtime.calendars.HijriCalendar;
import com.belvovio.viewer.internal.core.compat.system.runtime.calendars.JapaneseCalendar;
import com.belvovio.viewer.internal.core.compat.system.runtime.calendars.JapaneseLunisolarCalendar;
import com.belvovio.viewer.internal.core.compat.system.runtime.calendars.JulianCalendar;
import com.belvovio.viewer.internal.calendar3.KoreanCalendar;
import com.belvovio.viewer.internal.core.compat.system.runtime.calendars.KoreanLunisolarCalendar;
import com.belvovio.viewer.internal.calendar3.PersianCalendar;
import com.belvovio.viewer.internal.core.compat.system.runtime.calendars.TaiwanCalendar;
import com.belvovio.viewer.internal.core.compat.system.runtime.calendars.TaiwanLunisolarCalendar;
import com.belvovio.viewer.internal.core.compat.system.runtime.calendars.ThaiBuddhistCalendar;
import com.belvovio.viewer.internal.core.platform.runtime.library.calendar.UmAlQuraCalendar;
import com.belvovio.viewer.internal.calendar3.TextInfo;
import com.belvovio.viewer.internal.c.a.t.b.fv.b.resources.PakReader;
import com.belvovio.viewer.internal.c.a.t.b.fv.b.resources.ResourceEntry;
import com.belvovio.viewer.internal.c.a.t.b.fv.b.resources.ResourceLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Has only static members, so every caller shares the tables and caches declared below.
 */
public final class CultureInfoLoader {
	/**
	 * Maps an archive entry name, such as "fr-fr.xml", to its resource. It stays empty until the
	 * first getCultureInfo call fills it, and it is not filled again afterwards unless that fill
	 * left it empty.
	 */
	private static final Map<String, ResourceEntry> cultureFiles = new HashMap<>();
	/**
	 * Maps a lowercased culture name to its parsed CalendarInfo. Only successful parses are
	 * stored, so a name whose parse threw is re-read and re-parsed on each later request.
	 */
	private static final HashMap<String, CalendarInfo> cultureCache = new HashMap<>();

	/**
	 * Maps a calendar id to one Calendar instance that getCalendar hands to every caller. Ids
	 * absent here, such as 23, get a freshly created default calendar instead.
	 */
	private static final HashMap<Integer, Calendar> calendarsById = new HashMap<>();

	/**
	 * Maps a calendar id to the array served by getOptionalCalendars. The arrays and their
	 * elements are separate objects from those in calendarsById: key 1 holds its own
	 * HijriCalendar, not the one stored under 1 there.
	 */
	private static final HashMap<Integer, Calendar[]> optionalCalendarsById = new HashMap<>();

	/**
	 * Maps an integer key to a calendar id. Many keys share one target, for example 2049, 3073 and
	 * 4097 all map to 1, and a large group maps to 127.
	 */
	private static final HashMap<Integer, Integer> calendarIdByLcid = new HashMap<>();

	/**
	 * The reverse-direction table read by mapCalendarToLcid, with at most one value per calendar
	 * id. It is not an exact inverse of calendarIdByLcid: 1028 maps to 31748 there, while 31748
	 * maps back to 3076 here.
	 */
	private static final HashMap<Integer, Integer> lcidByCalendarId = new HashMap<>();

	static {
		// Runs once when the class initializes. Every Calendar is constructed eagerly here, so a
		// constructor that throws makes the whole class fail to initialize and every later use of
		// it fail.
		calendarsById.put(1, new HijriCalendar());
		calendarsById.put(2, new GregorianCalendar(1));
		calendarsById.put(3, new GregorianCalendar(1));
		calendarsById.put(4, new GregorianCalendar(1));
		calendarsById.put(5, new GregorianCalendar(1));
		calendarsById.put(6, new GregorianCalendar(1));
		calendarsById.put(7, new GregorianCalendar(1));
		calendarsById.put(8, new GregorianCalendar(1));
		calendarsById.put(9, new GregorianCalendar(1));
		calendarsById.put(10, new GregorianCalendar(1));
		calendarsById.put(11, new GregorianCalendar(1));
		calendarsById.put(12, new GregorianCalendar(1));
		calendarsById.put(13, new GregorianCalendar(1));
		calendarsById.put(14, new GregorianCalendar(1));
		calendarsById.put(15, new GregorianCalendar(1));
		calendarsById.put(16, new GregorianCalendar(1));
		calendarsById.put(17, new GregorianCalendar(1));
		calendarsById.put(18, new GregorianCalendar(1));
		calendarsById.put(19, new GregorianCalendar(1));
		calendarsById.put(20, new GregorianCalendar(1));
		calendarsById.put(21, new GregorianCalendar(1));
		calendarsById.put(22, new GregorianCalendar(1));
		calendarsById.put(24, new GregorianCalendar(1));
		calendarsById.put(25, new GregorianCalendar(1));
		calendarsById.put(26, new GregorianCalendar(1));
		calendarsById.put(27, new GregorianCalendar(1));
		calendarsById.put(28, new GregorianCalendar(1));
		calendarsById.put(29, new GregorianCalendar(1));
		calendarsById.put(30, new ThaiBuddhistCalendar());
		calendarsById.put(31, new GregorianCalendar(1));
		calendarsById.put(32, new GregorianCalendar(1));
		calendarsById.put(33, new GregorianCalendar(1));
		calendarsById.put(34, new GregorianCalendar(1));
		calendarsById.put(35, new GregorianCalendar(1));
		calendarsById.put(36, new GregorianCalendar(1));
		calendarsById.put(37, new GregorianCalendar(1));
		calendarsById.put(38, new GregorianCalendar(1));
		calendarsById.put(39, new GregorianCalendar(1));
		// Ids 41 and 1065 are the only entries in this table whose primary calendar is
		// GregorianCalendar type 12 instead of type 1 or a non-Gregorian class.
		calendarsById.put(41, new GregorianCalendar(12));
		calendarsById.put(42, new GregorianCalendar(1));
		calendarsById.put(43, new GregorianCalendar(1));
		calendarsById.put(44, new GregorianCalendar(1));
		calendarsById.put(45, new GregorianCalendar(1));
		calendarsById.put(47, new GregorianCalendar(1));
		calendarsById.put(54, new GregorianCalendar(1));
		calendarsById.put(55, new GregorianCalendar(1));
		calendarsById.put(56, new GregorianCalendar(1));
		calendarsById.put(57, new GregorianCalendar(1));
		calendarsById.put(62, new GregorianCalendar(1));
		calendarsById.put(63, new GregorianCalendar(1));
		calendarsById.put(64, new GregorianCalendar(1));
		calendarsById.put(65, new GregorianCalendar(1));
		calendarsById.put(67, new GregorianCalendar(1));
		calendarsById.put(68, new GregorianCalendar(1));
		calendarsById.put(70, new GregorianCalendar(1));
		calendarsById.put(71, new GregorianCalendar(1));
		calendarsById.put(73, new GregorianCalendar(1));
		calendarsById.put(74, new GregorianCalendar(1));
		calendarsById.put(75, new GregorianCalendar(1));
		calendarsById.put(78, new GregorianCalendar(1));
		calendarsById.put(79, new GregorianCalendar(1));
		calendarsById.put(80, new GregorianCalendar(1));
		calendarsById.put(86, new GregorianCalendar(1));
		calendarsById.put(87, new GregorianCalendar(1));
		calendarsById.put(90, new GregorianCalendar(1));
		calendarsById.put(101, new HijriCalendar());
		calendarsById.put(127, new GregorianCalendar(1));
		calendarsById.put(1025, new HijriCalendar());
		calendarsById.put(1026, new GregorianCalendar(1));
		calendarsById.put(1027, new GregorianCalendar(1));
		calendarsById.put(1028, new GregorianCalendar(1));
		calendarsById.put(1029, new GregorianCalendar(1));
		calendarsById.put(1030, new GregorianCalendar(1));
		calendarsById.put(1031, new GregorianCalendar(1));
		calendarsById.put(1032, new GregorianCalendar(1));
		calendarsById.put(1033, new GregorianCalendar(1));
		calendarsById.put(1035, new GregorianCalendar(1));
		calendarsById.put(1036, new GregorianCalendar(1));
		calendarsById.put(1037, new GregorianCalendar(1));
		calendarsById.put(1038, new GregorianCalendar(1));
		calendarsById.put(1039, new GregorianCalendar(1));
		calendarsById.put(1040, new GregorianCalendar(1));
		calendarsById.put(1041, new GregorianCalendar(1));
		calendarsById.put(1042, new GregorianCalendar(1));
		calendarsById.put(1043, new GregorianCalendar(1));
		calendarsById.put(1044, new GregorianCalendar(1));
		calendarsById.put(1045, new GregorianCalendar(1));
		calendarsById.put(1046, new GregorianCalendar(1));
		calendarsById.put(1048, new GregorianCalendar(1));
		calendarsById.put(1049, new GregorianCalendar(1));
		calendarsById.put(1050, new GregorianCalendar(1));
		calendarsById.put(1051, new GregorianCalendar(1));
		calendarsById.put(1052, new GregorianCalendar(1));
		calendarsById.put(1053, new GregorianCalendar(1));
		calendarsById.put(1054, new ThaiBuddhistCalendar());
		calendarsById.put(1055, new GregorianCalendar(1));
		calendarsById.put(1056, new GregorianCalendar(1));
		calendarsById.put(1057, new GregorianCalendar(1));
		calendarsById.put(1058, new GregorianCalendar(1));
		calendarsById.put(1059, new GregorianCalendar(1));
		calendarsById.put(1060, new GregorianCalendar(1));
		calendarsById.put(1061, new GregorianCalendar(1));
		calendarsById.put(1062, new GregorianCalendar(1));
		calendarsById.put(1063, new GregorianCalendar(1));
		calendarsById.put(1065, new GregorianCalendar(12));
		calendarsById.put(1066, new GregorianCalendar(1));
		calendarsById.put(1067, new GregorianCalendar(1));
		calendarsById.put(1068, new GregorianCalendar(1));
		calendarsById.put(1069, new GregorianCalendar(1));
		calendarsById.put(1071, new GregorianCalendar(1));
		calendarsById.put(1078, new GregorianCalendar(1));
		calendarsById.put(1079, new GregorianCalendar(1));
		calendarsById.put(1080, new GregorianCalendar(1));
		calendarsById.put(1081, new GregorianCalendar(1));
		calendarsById.put(1086, new GregorianCalendar(1));
		calendarsById.put(1087, new GregorianCalendar(1));
		calendarsById.put(1088, new GregorianCalendar(1));
		calendarsById.put(1089, new GregorianCalendar(1));
		calendarsById.put(1091, new GregorianCalendar(1));
		calendarsById.put(1092, new GregorianCalendar(1));
		calendarsById.put(1094, new GregorianCalendar(1));
		calendarsById.put(1095, new GregorianCalendar(1));
		calendarsById.put(1097, new GregorianCalendar(1));
		calendarsById.put(1098, new GregorianCalendar(1));
		calendarsById.put(1099, new GregorianCalendar(1));
		calendarsById.put(1102, new GregorianCalendar(1));
		calendarsById.put(1103, new GregorianCalendar(1));
		calendarsById.put(1104, new GregorianCalendar(1));
		calendarsById.put(1110, new GregorianCalendar(1));
		calendarsById.put(1111, new GregorianCalendar(1));
		calendarsById.put(1114, new GregorianCalendar(1));
		calendarsById.put(1125, new HijriCalendar());
		calendarsById.put(2049, new GregorianCalendar(1));
		calendarsById.put(2052, new GregorianCalendar(1));
		calendarsById.put(2055, new GregorianCalendar(1));
		calendarsById.put(2057, new GregorianCalendar(1));
		calendarsById.put(2058, new GregorianCalendar(1));
		calendarsById.put(2060, new GregorianCalendar(1));
		calendarsById.put(2064, new GregorianCalendar(1));
		calendarsById.put(2067, new GregorianCalendar(1));
		calendarsById.put(2068, new GregorianCalendar(1));
		calendarsById.put(2070, new GregorianCalendar(1));
		calendarsById.put(2074, new GregorianCalendar(1));
		calendarsById.put(2077, new GregorianCalendar(1));
		calendarsById.put(2092, new GregorianCalendar(1));
		calendarsById.put(2110, new GregorianCalendar(1));
		calendarsById.put(2115, new GregorianCalendar(1));
		calendarsById.put(3073, new GregorianCalendar(1));
		calendarsById.put(3076, new GregorianCalendar(1));
		calendarsById.put(3079, new GregorianCalendar(1));
		calendarsById.put(3081, new GregorianCalendar(1));
		calendarsById.put(3082, new GregorianCalendar(1));
		calendarsById.put(3084, new GregorianCalendar(1));
		calendarsById.put(3098, new GregorianCalendar(1));
		calendarsById.put(4097, new GregorianCalendar(1));
		calendarsById.put(4100, new GregorianCalendar(1));
		calendarsById.put(4103, new GregorianCalendar(1));
		calendarsById.put(4105, new GregorianCalendar(1));
		calendarsById.put(4106, new GregorianCalendar(1));
		calendarsById.put(4108, new GregorianCalendar(1));
		calendarsById.put(5121, new GregorianCalendar(1));
		calendarsById.put(5124, new GregorianCalendar(1));
		calendarsById.put(5127, new GregorianCalendar(1));
		calendarsById.put(5129, new GregorianCalendar(1));
		calendarsById.put(5130, new GregorianCalendar(1));
		calendarsById.put(5132, new GregorianCalendar(1));
		calendarsById.put(6145, new GregorianCalendar(1));
		calendarsById.put(6153, new GregorianCalendar(1));
		calendarsById.put(6154, new GregorianCalendar(1));
		calendarsById.put(6156, new GregorianCalendar(1));
		calendarsById.put(7169, new GregorianCalendar(1));
		calendarsById.put(7177, new GregorianCalendar(1));
		calendarsById.put(7178, new GregorianCalendar(1));
		calendarsById.put(8193, new GregorianCalendar(1));
		calendarsById.put(8201, new GregorianCalendar(1));
		calendarsById.put(8202, new GregorianCalendar(1));
		calendarsById.put(9217, new GregorianCalendar(1));
		calendarsById.put(9225, new GregorianCalendar(1));
		calendarsById.put(9226, new GregorianCalendar(1));
		calendarsById.put(10241, new GregorianCalendar(1));
		calendarsById.put(10249, new GregorianCalendar(1));
		calendarsById.put(10250, new GregorianCalendar(1));
		calendarsById.put(11265, new GregorianCalendar(1));
		calendarsById.put(11273, new GregorianCalendar(1));
		calendarsById.put(11274, new GregorianCalendar(1));
		calendarsById.put(12289, new GregorianCalendar(1));
		calendarsById.put(12297, new GregorianCalendar(1));
		calendarsById.put(12298, new GregorianCalendar(1));
		calendarsById.put(13313, new GregorianCalendar(1));
		calendarsById.put(13321, new GregorianCalendar(1));
		calendarsById.put(13322, new GregorianCalendar(1));
		calendarsById.put(14337, new GregorianCalendar(1));
		calendarsById.put(14346, new GregorianCalendar(1));
		calendarsById.put(15361, new GregorianCalendar(1));
		calendarsById.put(15370, new GregorianCalendar(1));
		calendarsById.put(16385, new GregorianCalendar(1));
		calendarsById.put(16394, new GregorianCalendar(1));
		calendarsById.put(17418, new GregorianCalendar(1));
		calendarsById.put(18442, new GregorianCalendar(1));
		calendarsById.put(19466, new GregorianCalendar(1));
		calendarsById.put(20490, new GregorianCalendar(1));
		calendarsById.put(31748, new GregorianCalendar(1));
		calendarsById.put(31770, new GregorianCalendar(1));
		calendarsById.put(6203, new GregorianCalendar(1));
		calendarsById.put(7194, new GregorianCalendar(1));
		calendarsById.put(1077, new GregorianCalendar(1));
		calendarsById.put(1076, new GregorianCalendar(1));
		calendarsById.put(1122, new GregorianCalendar(1));
		calendarsById.put(1074, new GregorianCalendar(1));
		calendarsById.put(2107, new GregorianCalendar(1));
		calendarsById.put(7227, new GregorianCalendar(1));
		calendarsById.put(4122, new GregorianCalendar(1));
		calendarsById.put(9275, new GregorianCalendar(1));
		calendarsById.put(3179, new GregorianCalendar(1));
		calendarsById.put(3131, new GregorianCalendar(1));
		calendarsById.put(8251, new GregorianCalendar(1));
		calendarsById.put(1106, new GregorianCalendar(1));
		calendarsById.put(5146, new GregorianCalendar(1));
		calendarsById.put(8218, new GregorianCalendar(1));
		calendarsById.put(1124, new GregorianCalendar(1));
		calendarsById.put(4155, new GregorianCalendar(1));
		calendarsById.put(1146, new GregorianCalendar(1));
		calendarsById.put(2141, new GregorianCalendar(1));
		calendarsById.put(1153, new GregorianCalendar(1));
		calendarsById.put(2155, new GregorianCalendar(1));
		calendarsById.put(2108, new GregorianCalendar(1));
		calendarsById.put(6170, new GregorianCalendar(1));
		calendarsById.put(1148, new GregorianCalendar(1));
		calendarsById.put(5179, new GregorianCalendar(1));
		calendarsById.put(1134, new GregorianCalendar(1));
		calendarsById.put(1132, new GregorianCalendar(1));
		calendarsById.put(1131, new GregorianCalendar(1));
		calendarsById.put(1083, new GregorianCalendar(1));
		calendarsById.put(1082, new GregorianCalendar(1));
		calendarsById.put(1047, new GregorianCalendar(1));
		// Optional arrays list alternatives per id, often beginning with a calendar of the same
		// class and type as the primary one. For example, 41 starts with GregorianCalendar(12),
		// followed by types 2 and 1, a HijriCalendar and type 11.
		optionalCalendarsById.put(1, new Calendar[] { new HijriCalendar(), new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10), new GregorianCalendar(1), new GregorianCalendar(12) });
		optionalCalendarsById.put(2, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(3, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(4, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(5, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(6, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(7, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(8, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(9, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(10, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(11, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(12, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(13, new Calendar[] { new GregorianCalendar(1), new HebrewCalendar() });
		optionalCalendarsById.put(14, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(15, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(16, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(17, new Calendar[] { new GregorianCalendar(1), new JapaneseCalendar(), new GregorianCalendar(2) });
		optionalCalendarsById.put(18, new Calendar[] { new GregorianCalendar(1), new KoreanCalendar(), new GregorianCalendar(2) });
		optionalCalendarsById.put(19, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(20, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(21, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(22, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(24, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(25, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(26, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(27, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(28, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(29, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(30, new Calendar[] { new ThaiBuddhistCalendar(), new GregorianCalendar(1) });
		optionalCalendarsById.put(31, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(32, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(33, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(34, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(35, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(36, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(37, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(38, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(39, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(41, new Calendar[] { new GregorianCalendar(12), new GregorianCalendar(2), new GregorianCalendar(1), new HijriCalendar(), new GregorianCalendar(11) });
		optionalCalendarsById.put(42, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(43, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(44, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(45, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(47, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(54, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(55, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(56, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(57, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(62, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(63, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(64, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(65, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(67, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(68, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(70, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(71, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(73, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(74, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(75, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(78, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(79, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(80, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(86, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(87, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(90, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(101, new Calendar[] { new HijriCalendar(), new GregorianCalendar(1) });
		optionalCalendarsById.put(127, new Calendar[] { new GregorianCalendar(1) });
		// Some ids offer several calendar classes. 1025 lists seven: its HijriCalendar first, then
		// an UmAlQuraCalendar, then Gregorian types 2, 9, 10, 1 and 12.
		optionalCalendarsById.put(1025, new Calendar[] { new HijriCalendar(), new UmAlQuraCalendar(), new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10), new GregorianCalendar(1), new GregorianCalendar(12) });
		optionalCalendarsById.put(1026, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1027, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1028, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2), new TaiwanCalendar() });
		optionalCalendarsById.put(1029, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1030, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1031, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1032, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1033, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(1035, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1036, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1037, new Calendar[] { new GregorianCalendar(1), new HebrewCalendar() });
		optionalCalendarsById.put(1038, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1039, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1040, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1041, new Calendar[] { new GregorianCalendar(1), new JapaneseCalendar(), new GregorianCalendar(2) });
		optionalCalendarsById.put(1042, new Calendar[] { new GregorianCalendar(1), new KoreanCalendar(), new GregorianCalendar(2) });
		optionalCalendarsById.put(1043, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1044, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1045, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1046, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1048, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1049, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1050, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1051, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1052, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1053, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1054, new Calendar[] { new ThaiBuddhistCalendar(), new GregorianCalendar(1) });
		optionalCalendarsById.put(1055, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1056, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2), new HijriCalendar() });
		optionalCalendarsById.put(1057, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1058, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1059, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1060, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1061, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1062, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1063, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1065, new Calendar[] { new GregorianCalendar(12), new GregorianCalendar(2), new GregorianCalendar(1), new HijriCalendar(), new GregorianCalendar(11) });
		optionalCalendarsById.put(1066, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1067, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1068, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1069, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1071, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1078, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1079, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1080, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1081, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1086, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1087, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1088, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1089, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1091, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1092, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1094, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1095, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1097, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1098, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1099, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1102, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1103, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1104, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1110, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1111, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1114, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1125, new Calendar[] { new HijriCalendar(), new GregorianCalendar(1) });
		optionalCalendarsById.put(2049, new Calendar[] { new GregorianCalendar(1), new UmAlQuraCalendar(), new HijriCalendar(), new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(11), new GregorianCalendar(12) });
		optionalCalendarsById.put(2052, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2055, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2057, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(2058, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2060, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2064, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2067, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2068, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2070, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2074, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2077, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2092, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2110, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2115, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(3073, new Calendar[] { new GregorianCalendar(1), new UmAlQuraCalendar(), new HijriCalendar(), new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10), new GregorianCalendar(12) });
		optionalCalendarsById.put(3076, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(3079, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(3081, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(3082, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(3084, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(3098, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(4097, new Calendar[] { new GregorianCalendar(1), new HijriCalendar(), new UmAlQuraCalendar(), new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10), new GregorianCalendar(12) });
		optionalCalendarsById.put(4100, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(4103, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(4105, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(4106, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(4108, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(5121, new Calendar[] { new GregorianCalendar(1), new HijriCalendar(), new UmAlQuraCalendar(), new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10), new GregorianCalendar(11) });
		optionalCalendarsById.put(5124, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(5127, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(5129, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(5130, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(5132, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(6145, new Calendar[] { new GregorianCalendar(1), new HijriCalendar(), new UmAlQuraCalendar(), new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10), new GregorianCalendar(11) });
		optionalCalendarsById.put(6153, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(6154, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(6156, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(7169, new Calendar[] { new GregorianCalendar(1), new HijriCalendar(), new UmAlQuraCalendar(), new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10), new GregorianCalendar(11) });
		optionalCalendarsById.put(7177, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(7178, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(8193, new Calendar[] { new GregorianCalendar(1), new HijriCalendar(), new UmAlQuraCalendar(), new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10), new GregorianCalendar(12) });
		optionalCalendarsById.put(8201, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(8202, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(9217, new Calendar[] { new GregorianCalendar(1), new UmAlQuraCalendar(), new HijriCalendar(), new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10), new GregorianCalendar(12) });
		optionalCalendarsById.put(9225, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(9226, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(10241, new Calendar[] { new GregorianCalendar(1), new UmAlQuraCalendar(), new HijriCalendar(), new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(11), new GregorianCalendar(12) });
		optionalCalendarsById.put(10249, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(10250, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(11265, new Calendar[] { new GregorianCalendar(1), new UmAlQuraCalendar(), new HijriCalendar(), new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(11), new GregorianCalendar(12) });
		optionalCalendarsById.put(11273, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(11274, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(12289, new Calendar[] { new GregorianCalendar(1), new UmAlQuraCalendar(), new HijriCalendar(), new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(11), new GregorianCalendar(12) });
		optionalCalendarsById.put(12297, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(12298, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(13313, new Calendar[] { new GregorianCalendar(1), new HijriCalendar(), new UmAlQuraCalendar(), new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10), new GregorianCalendar(12) });
		optionalCalendarsById.put(13321, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(13322, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(14337, new Calendar[] { new GregorianCalendar(1), new UmAlQuraCalendar(), new HijriCalendar(), new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10), new GregorianCalendar(12) });
		optionalCalendarsById.put(14346, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(15361, new Calendar[] { new GregorianCalendar(1), new UmAlQuraCalendar(), new HijriCalendar(), new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10), new GregorianCalendar(12) });
		optionalCalendarsById.put(15370, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(16385, new Calendar[] { new GregorianCalendar(1), new UmAlQuraCalendar(), new HijriCalendar(), new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10), new GregorianCalendar(12) });
		optionalCalendarsById.put(16394, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(17418, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(18442, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(19466, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(20490, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(31748, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(31770, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(6203, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(7194, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1077, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1076, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1122, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1074, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2107, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(7227, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(4122, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(9275, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(3179, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(3131, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(8251, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1106, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(5146, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(8218, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1124, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(4155, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1146, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2141, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1153, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2155, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2108, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(6170, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1148, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(5179, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1134, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1132, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1131, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1083, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1082, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1047, new Calendar[] { new GregorianCalendar(1) });
		// Within this first run of small keys, every key maps to 127 except 4, which maps to
		// itself.
		calendarIdByLcid.put(1, 127);
		calendarIdByLcid.put(2, 127);
		calendarIdByLcid.put(3, 127);
		calendarIdByLcid.put(4, 4);
		calendarIdByLcid.put(5, 127);
		calendarIdByLcid.put(6, 127);
		calendarIdByLcid.put(7, 127);
		calendarIdByLcid.put(8, 127);
		calendarIdByLcid.put(9, 127);
		calendarIdByLcid.put(10, 127);
		calendarIdByLcid.put(11, 127);
		calendarIdByLcid.put(12, 127);
		calendarIdByLcid.put(13, 127);
		calendarIdByLcid.put(14, 127);
		calendarIdByLcid.put(15, 127);
		calendarIdByLcid.put(16, 127);
		calendarIdByLcid.put(17, 127);
		calendarIdByLcid.put(18, 127);
		calendarIdByLcid.put(19, 127);
		calendarIdByLcid.put(20, 127);
		calendarIdByLcid.put(21, 127);
		calendarIdByLcid.put(22, 127);
		calendarIdByLcid.put(24, 127);
		calendarIdByLcid.put(25, 127);
		calendarIdByLcid.put(26, 127);
		calendarIdByLcid.put(27, 127);
		calendarIdByLcid.put(28, 127);
		calendarIdByLcid.put(29, 127);
		calendarIdByLcid.put(30, 127);
		calendarIdByLcid.put(31, 127);
		calendarIdByLcid.put(32, 127);
		calendarIdByLcid.put(33, 127);
		calendarIdByLcid.put(34, 127);
		calendarIdByLcid.put(35, 127);
		calendarIdByLcid.put(36, 127);
		calendarIdByLcid.put(37, 127);
		calendarIdByLcid.put(38, 127);
		calendarIdByLcid.put(39, 127);
		calendarIdByLcid.put(41, 127);
		calendarIdByLcid.put(42, 127);
		calendarIdByLcid.put(43, 127);
		calendarIdByLcid.put(44, 127);
		calendarIdByLcid.put(45, 127);
		calendarIdByLcid.put(47, 127);
		calendarIdByLcid.put(54, 127);
		calendarIdByLcid.put(55, 127);
		calendarIdByLcid.put(56, 127);
		calendarIdByLcid.put(57, 127);
		calendarIdByLcid.put(62, 127);
		calendarIdByLcid.put(63, 127);
		calendarIdByLcid.put(64, 127);
		calendarIdByLcid.put(65, 127);
		calendarIdByLcid.put(67, 127);
		calendarIdByLcid.put(68, 127);
		calendarIdByLcid.put(70, 127);
		calendarIdByLcid.put(71, 127);
		calendarIdByLcid.put(73, 127);
		calendarIdByLcid.put(74, 127);
		calendarIdByLcid.put(75, 127);
		calendarIdByLcid.put(78, 127);
		calendarIdByLcid.put(79, 127);
		calendarIdByLcid.put(80, 127);
		calendarIdByLcid.put(86, 127);
		calendarIdByLcid.put(87, 127);
		calendarIdByLcid.put(90, 127);
		calendarIdByLcid.put(101, 127);
		calendarIdByLcid.put(127, 127);
		calendarIdByLcid.put(1025, 1);
		calendarIdByLcid.put(1026, 2);
		calendarIdByLcid.put(1027, 3);
		// Worked example: key 1028 maps to 31748, whose primary calendar above is
		// GregorianCalendar(1) and whose optional array adds type 2.
		calendarIdByLcid.put(1028, 31748);
		calendarIdByLcid.put(1029, 5);
		calendarIdByLcid.put(1030, 6);
		calendarIdByLcid.put(1031, 7);
		calendarIdByLcid.put(1032, 8);
		calendarIdByLcid.put(1033, 9);
		calendarIdByLcid.put(1035, 11);
		calendarIdByLcid.put(1036, 12);
		calendarIdByLcid.put(1037, 13);
		calendarIdByLcid.put(1038, 14);
		calendarIdByLcid.put(1039, 15);
		calendarIdByLcid.put(1040, 16);
		calendarIdByLcid.put(1041, 17);
		calendarIdByLcid.put(1042, 18);
		calendarIdByLcid.put(1043, 19);
		calendarIdByLcid.put(1044, 20);
		calendarIdByLcid.put(1045, 21);
		calendarIdByLcid.put(1046, 22);
		calendarIdByLcid.put(1048, 24);
		calendarIdByLcid.put(1049, 25);
		calendarIdByLcid.put(1050, 26);
		calendarIdByLcid.put(1051, 27);
		calendarIdByLcid.put(1052, 28);
		calendarIdByLcid.put(1053, 29);
		calendarIdByLcid.put(1054, 30);
		calendarIdByLcid.put(1055, 31);
		calendarIdByLcid.put(1056, 32);
		calendarIdByLcid.put(1057, 33);
		calendarIdByLcid.put(1058, 34);
		calendarIdByLcid.put(1059, 35);
		calendarIdByLcid.put(1060, 36);
		calendarIdByLcid.put(1061, 37);
		calendarIdByLcid.put(1062, 38);
		calendarIdByLcid.put(1063, 39);
		calendarIdByLcid.put(1065, 41);
		calendarIdByLcid.put(1066, 42);
		calendarIdByLcid.put(1067, 43);
		calendarIdByLcid.put(1068, 44);
		calendarIdByLcid.put(1069, 45);
		calendarIdByLcid.put(1071, 47);
		calendarIdByLcid.put(1078, 54);
		calendarIdByLcid.put(1079, 55);
		calendarIdByLcid.put(1080, 56);
		calendarIdByLcid.put(1081, 57);
		calendarIdByLcid.put(1086, 62);
		calendarIdByLcid.put(1087, 63);
		calendarIdByLcid.put(1088, 64);
		calendarIdByLcid.put(1089, 65);
		calendarIdByLcid.put(1091, 67);
		calendarIdByLcid.put(1092, 68);
		calendarIdByLcid.put(1094, 70);
		calendarIdByLcid.put(1095, 71);
		calendarIdByLcid.put(1097, 73);
		calendarIdByLcid.put(1098, 74);
		calendarIdByLcid.put(1099, 75);
		calendarIdByLcid.put(1102, 78);
		calendarIdByLcid.put(1103, 79);
		calendarIdByLcid.put(1104, 80);
		calendarIdByLcid.put(1110, 86);
		calendarIdByLcid.put(1111, 87);
		calendarIdByLcid.put(1114, 90);
		calendarIdByLcid.put(1125, 101);
		calendarIdByLcid.put(2049, 1);
		calendarIdByLcid.put(2052, 4);
		calendarIdByLcid.put(2055, 7);
		calendarIdByLcid.put(2057, 9);
		calendarIdByLcid.put(2058, 10);
		calendarIdByLcid.put(2060, 12);
		calendarIdByLcid.put(2064, 16);
		calendarIdByLcid.put(2067, 19);
		calendarIdByLcid.put(2068, 20);
		calendarIdByLcid.put(2070, 22);
		calendarIdByLcid.put(2074, 31770);
		calendarIdByLcid.put(2077, 29);
		calendarIdByLcid.put(2092, 44);
		calendarIdByLcid.put(2110, 62);
		calendarIdByLcid.put(2115, 67);
		calendarIdByLcid.put(3073, 1);
		calendarIdByLcid.put(3076, 31748);
		calendarIdByLcid.put(3079, 7);
		calendarIdByLcid.put(3081, 9);
		calendarIdByLcid.put(3082, 10);
		calendarIdByLcid.put(3084, 12);
		calendarIdByLcid.put(3098, 31770);
		calendarIdByLcid.put(4097, 1);
		calendarIdByLcid.put(4100, 4);
		calendarIdByLcid.put(4103, 7);
		calendarIdByLcid.put(4105, 9);
		calendarIdByLcid.put(4106, 10);
		calendarIdByLcid.put(4108, 12);
		calendarIdByLcid.put(5121, 1);
		calendarIdByLcid.put(5124, 31748);
		calendarIdByLcid.put(5127, 7);
		calendarIdByLcid.put(5129, 9);
		calendarIdByLcid.put(5130, 10);
		calendarIdByLcid.put(5132, 12);
		calendarIdByLcid.put(6145, 1);
		calendarIdByLcid.put(6153, 9);
		calendarIdByLcid.put(6154, 10);
		calendarIdByLcid.put(6156, 12);
		calendarIdByLcid.put(7169, 1);
		calendarIdByLcid.put(7177, 9);
		calendarIdByLcid.put(7178, 10);
		calendarIdByLcid.put(8193, 1);
		calendarIdByLcid.put(8201, 9);
		calendarIdByLcid.put(8202, 10);
		calendarIdByLcid.put(9217, 1);
		calendarIdByLcid.put(9225, 9);
		calendarIdByLcid.put(9226, 10);
		calendarIdByLcid.put(10241, 1);
		calendarIdByLcid.put(10249, 9);
		calendarIdByLcid.put(10250, 10);
		calendarIdByLcid.put(11265, 1);
		calendarIdByLcid.put(11273, 9);
		calendarIdByLcid.put(11274, 10);
		calendarIdByLcid.put(12289, 1);
		calendarIdByLcid.put(12297, 9);
		calendarIdByLcid.put(12298, 10);
		calendarIdByLcid.put(13313, 1);
		calendarIdByLcid.put(13321, 9);
		calendarIdByLcid.put(13322, 10);
		calendarIdByLcid.put(14337, 1);
		calendarIdByLcid.put(14346, 10);
		calendarIdByLcid.put(15361, 1);
		calendarIdByLcid.put(15370, 10);
		calendarIdByLcid.put(16385, 1);
		calendarIdByLcid.put(16394, 10);
		calendarIdByLcid.put(17418, 10);
		calendarIdByLcid.put(18442, 10);
		calendarIdByLcid.put(19466, 10);
		calendarIdByLcid.put(20490, 10);
		calendarIdByLcid.put(31748, 31748);
		// 31770 maps to 127 here, although 31770 is itself the target of 2074 and 3098. Following
		// this table twice from 2074 therefore gives 31770 and then 127.
		calendarIdByLcid.put(31770, 127);
		calendarIdByLcid.put(1118, 127);
		calendarIdByLcid.put(2143, 127);
		calendarIdByLcid.put(2141, 127);
		calendarIdByLcid.put(6203, 127);
		calendarIdByLcid.put(2128, 127);
		calendarIdByLcid.put(1169, 127);
		calendarIdByLcid.put(17417, 9);
		calendarIdByLcid.put(1164, 127);
		calendarIdByLcid.put(2117, 127);
		calendarIdByLcid.put(1160, 127);
		calendarIdByLcid.put(1159, 127);
		calendarIdByLcid.put(1158, 127);
		calendarIdByLcid.put(1157, 127);
		calendarIdByLcid.put(1156, 127);
		calendarIdByLcid.put(1155, 127);
		calendarIdByLcid.put(1154, 127);
		calendarIdByLcid.put(1153, 127);
		calendarIdByLcid.put(2108, 127);
		calendarIdByLcid.put(2107, 127);
		calendarIdByLcid.put(1150, 127);
		calendarIdByLcid.put(9275, 127);
		calendarIdByLcid.put(1148, 127);
		calendarIdByLcid.put(1146, 127);
		calendarIdByLcid.put(1144, 127);
		calendarIdByLcid.put(2094, 127);
		calendarIdByLcid.put(1136, 127);
		calendarIdByLcid.put(1135, 127);
		calendarIdByLcid.put(1134, 127);
		calendarIdByLcid.put(1133, 127);
		calendarIdByLcid.put(1132, 127);
		calendarIdByLcid.put(1131, 127);
		calendarIdByLcid.put(1130, 127);
		calendarIdByLcid.put(1128, 127);
		calendarIdByLcid.put(1124, 127);
		calendarIdByLcid.put(1123, 127);
		calendarIdByLcid.put(1122, 127);
		calendarIdByLcid.put(1121, 127);
		calendarIdByLcid.put(1083, 127);
		calendarIdByLcid.put(1117, 127);
		calendarIdByLcid.put(9242, 127);
		calendarIdByLcid.put(1115, 127);
		calendarIdByLcid.put(10266, 127);
		calendarIdByLcid.put(1108, 127);
		calendarIdByLcid.put(1107, 127);
		calendarIdByLcid.put(1106, 127);
		calendarIdByLcid.put(1105, 127);
		calendarIdByLcid.put(8251, 127);
		calendarIdByLcid.put(1101, 127);
		calendarIdByLcid.put(1100, 127);
		calendarIdByLcid.put(16393, 9);
		calendarIdByLcid.put(1096, 127);
		calendarIdByLcid.put(1093, 127);
		calendarIdByLcid.put(1090, 127);
		calendarIdByLcid.put(5146, 127);
		calendarIdByLcid.put(1082, 127);
		calendarIdByLcid.put(12314, 127);
		calendarIdByLcid.put(3131, 127);
		calendarIdByLcid.put(1077, 127);
		calendarIdByLcid.put(1076, 127);
		calendarIdByLcid.put(1074, 127);
		calendarIdByLcid.put(1070, 127);
		calendarIdByLcid.put(8218, 127);
		calendarIdByLcid.put(1064, 127);
		calendarIdByLcid.put(6170, 127);
		calendarIdByLcid.put(4155, 127);
		calendarIdByLcid.put(1047, 127);
		calendarIdByLcid.put(5179, 127);
		calendarIdByLcid.put(2155, 127);
		calendarIdByLcid.put(3179, 127);
		// 4122 maps to 26 while most of its neighbours in this tail map to 127. getCalendar(26)
		// then yields the GregorianCalendar(1) stored under 26.
		calendarIdByLcid.put(4122, 26);
		calendarIdByLcid.put(11290, 127);
		calendarIdByLcid.put(7227, 127);
		calendarIdByLcid.put(18441, 9);
		calendarIdByLcid.put(1152, 127);
		calendarIdByLcid.put(7194, 127);
		calendarIdByLcid.put(21514, 10);
		// Holds one entry per calendar id. Ids without an entry, including the common target 127,
		// make mapCalendarToLcid return null.
		lcidByCalendarId.put(1, 1025);
		lcidByCalendarId.put(2, 1026);
		lcidByCalendarId.put(3, 1027);
		lcidByCalendarId.put(4, 2052);
		lcidByCalendarId.put(5, 1029);
		lcidByCalendarId.put(6, 1030);
		lcidByCalendarId.put(7, 1031);
		lcidByCalendarId.put(8, 1032);
		lcidByCalendarId.put(9, 1033);
		lcidByCalendarId.put(10, 3082);
		lcidByCalendarId.put(11, 1035);
		lcidByCalendarId.put(12, 1036);
		lcidByCalendarId.put(13, 1037);
		lcidByCalendarId.put(14, 1038);
		lcidByCalendarId.put(15, 1039);
		lcidByCalendarId.put(16, 1040);
		lcidByCalendarId.put(17, 1041);
		lcidByCalendarId.put(18, 1042);
		lcidByCalendarId.put(19, 1043);
		lcidByCalendarId.put(20, 1044);
		lcidByCalendarId.put(21, 1045);
		lcidByCalendarId.put(22, 1046);
		lcidByCalendarId.put(24, 1048);
		lcidByCalendarId.put(25, 1049);
		lcidByCalendarId.put(26, 1050);
		lcidByCalendarId.put(27, 1051);
		lcidByCalendarId.put(28, 1052);
		lcidByCalendarId.put(29, 1053);
		lcidByCalendarId.put(30, 1054);
		lcidByCalendarId.put(31, 1055);
		lcidByCalendarId.put(32, 1056);
		lcidByCalendarId.put(33, 1057);
		lcidByCalendarId.put(34, 1058);
		lcidByCalendarId.put(35, 1059);
		lcidByCalendarId.put(36, 1060);
		lcidByCalendarId.put(37, 1061);
		lcidByCalendarId.put(38, 1062);
		lcidByCalendarId.put(39, 1063);
		lcidByCalendarId.put(41, 1065);
		lcidByCalendarId.put(42, 1066);
		lcidByCalendarId.put(43, 1067);
		lcidByCalendarId.put(44, 1068);
		lcidByCalendarId.put(45, 1069);
		lcidByCalendarId.put(47, 1071);
		lcidByCalendarId.put(54, 1078);
		lcidByCalendarId.put(55, 1079);
		lcidByCalendarId.put(56, 1080);
		lcidByCalendarId.put(57, 1081);
		lcidByCalendarId.put(62, 1086);
		lcidByCalendarId.put(63, 1087);
		lcidByCalendarId.put(64, 1088);
		lcidByCalendarId.put(65, 1089);
		lcidByCalendarId.put(67, 1091);
		lcidByCalendarId.put(68, 1092);
		lcidByCalendarId.put(70, 1094);
		lcidByCalendarId.put(71, 1095);
		lcidByCalendarId.put(73, 1097);
		lcidByCalendarId.put(74, 1098);
		lcidByCalendarId.put(75, 1099);
		lcidByCalendarId.put(78, 1102);
		lcidByCalendarId.put(79, 1103);
		lcidByCalendarId.put(80, 1104);
		lcidByCalendarId.put(86, 1110);
		lcidByCalendarId.put(87, 1111);
		lcidByCalendarId.put(90, 1114);
		lcidByCalendarId.put(101, 1125);
		// 31748 maps only to 3076, although calendarIdByLcid also sends 1028 and 5124 to 31748.
		// The reverse lookup therefore recovers just one of those keys.
		lcidByCalendarId.put(31748, 3076);
		lcidByCalendarId.put(31770, 2074);
	}

	/**
	 * Returns the boxed value, or null for an unknown id: 10 gives 3082 and 23 gives null. A
	 * caller that unboxes the result into an int gets a NullPointerException in the null case.
	 */
	public static Integer mapCalendarToLcid(int nCalID) {
		return lcidByCalendarId.get(nCalID);
	}

	/**
	 * Returns one shared CalendarInfo per culture name, parsed at most once as long as parsing
	 * succeeds. The name must be non-null. A missing entry throws CultureNotFoundException
	 * carrying the entry name, and XML or format errors propagate without touching the cache.
	 */
	public static CalendarInfo getCultureInfo(String cultureName) {
		// The archive index is loaded lazily under a lock on the map itself, so concurrent first
		// calls read the archive only once.
		synchronized (cultureFiles) {
			// Because the test is for emptiness, an archive that yields no entries is read again
			// on every call.
			if (cultureFiles.size() == 0) {
				PakReader.readArchive(ResourceLoader.loadResource("System.Globalization", "patterns.dat"), cultureFiles, true);
			}
		}
		// Lowercasing with Locale.ROOT makes the lookup case-insensitive and independent of the
		// JVM default locale, so "EN-US" and "en-US" both become the key "en-us" and the entry
		// "en-us.xml".
		cultureName = cultureName.toLowerCase(Locale.ROOT);
		// Lookup, parse and store all happen under this lock. Two threads asking for the same
		// uncached name therefore never parse it twice, but every lookup, cache hits included, is
		// serialized.
		synchronized (cultureCache) {
			// A hit returns the very object given to earlier callers, so any change a caller makes
			// to it is seen by all later callers.
			CalendarInfo result = cultureCache.get(cultureName);
			if (result != null) {
				return result;
			} else {
				// Archive entries are matched by the lowercased name plus ".xml", so a stored
				// entry name containing uppercase letters never matches.
				String entryName = cultureName + ".xml";
				ResourceEntry entry = cultureFiles.get(entryName);
				if (entry == null) {
					throw new CultureNotFoundException(entryName);
				}
				Element rootEl = loadCultureXml(entry);
				result = parseCultureInfo(rootEl);
				// Null here means the root element was not CultureInfo. That case throws instead
				// of caching, so nothing is stored under the name.
				if (result != null) {
					cultureCache.put(cultureName, result);
				} else
					throw new IllegalStateException("Incorrect CultureInfo file: " + entryName);
			}
			return result;
		}
	}

	/**
	 * Parses the entry's stream into a DOM and returns its root element. Any failure, from parser
	 * setup through I/O to malformed XML, is rethrown wrapped in an unchecked RuntimeException.
	 */
	private static Element loadCultureXml(ResourceEntry entry) {
		try {
			// A new factory and builder are created on each call, so no parser object is shared
			// between parses.
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = domFactory.newDocumentBuilder();
			// Rewinding to position 0 makes the parse start at the first byte even if this entry's
			// stream was read earlier, for example by an attempt that threw before its result was
			// cached.
			entry.getStream().setPosition(0L);
			Document doc = builder.parse(entry.getStream().toInputStream());
			// Only the root element is returned; the rest of the document remains reachable
			// through it.
			return doc.getDocumentElement();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Copies root attributes and four known child sections onto a new CalendarInfo, returning null
	 * when the root tag is not CultureInfo. Only direct element children are examined: text and
	 * comment nodes are skipped, unknown tags are ignored, and a section that appears twice
	 * overwrites the earlier result.
	 */
	private static CalendarInfo parseCultureInfo(Element root) {
		if (!root.getTagName().equals("CultureInfo"))
			return null;
		// Any field whose section is absent from the XML keeps whatever value the CalendarInfo
		// constructor gave it.
		CalendarInfo result = new CalendarInfo();
		result.name = root.getAttribute("Name");
		// The LCID attribute is parsed into eraCount. A non-numeric value throws
		// NumberFormatException and aborts the whole load.
		result.eraCount = Integer.parseInt(root.getAttribute("LCID"));
		// Boolean.parseBoolean yields true only for "true" in any letter case, so a misspelled
		// IsNeutralCulture value gives false rather than an error.
		result.isDefault = Boolean.parseBoolean(root.getAttribute("IsNeutralCulture"));
		result.alias = root.getAttribute("Parent");
		NodeList list = root.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			// Tag names are compared exactly, so casing in the XML must match. The sections may
			// appear in any order.
			if (((Element) node).getTagName().equals("Calendars")) {
				parseCalendars((Element) node, result);
			} else {
				if (((Element) node).getTagName().equals("TextInfo")) {
					// The TextInfo section's result is stored in the format field.
					result.format = parseTextInfo((Element) node);
				} else {
					if (((Element) node).getTagName().equals("DateTimeFormat")) {
						// The DateTimeFormat section's result is stored in the monthNames field.
						result.monthNames = parseDateTimeFormat((Element) node);
					} else {
						if (((Element) node).getTagName().equals("NumberFormat")) {
							// The NumberFormat section's result is stored in the dayNames field.
							result.dayNames = parseNumberFormat((Element) node);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Sets calendar from the first Calendar element and calendars from every Calendar inside
	 * OptionalCalendars. getElementsByTagName searches all descendants in document order, so the
	 * primary Calendar must come before OptionalCalendars, or the first optional entry would be
	 * taken as primary. A missing Calendar or OptionalCalendars element leads to a
	 * NullPointerException.
	 */
	private static void parseCalendars(Element elCalendars, CalendarInfo result) {
		result.calendar = parseCalendar((Element) elCalendars.getElementsByTagName("Calendar").item(0));
		Element optCalendars = (Element) elCalendars.getElementsByTagName("OptionalCalendars").item(0);
		NodeList list = optCalendars.getElementsByTagName("Calendar");
		// The list is rebuilt on each call, so a second Calendars section replaces the first one's
		// list instead of extending it.
		result.calendars = new ArrayList<Calendar>();
		for (int i = 0; i < list.getLength(); i++) {
			// Each optional calendar is a newly built object, independent of the static tables
			// above.
			result.calendars.add(parseCalendar((Element) list.item(i)));
		}
	}

	/**
	 * Builds a calendar from the exact Class attribute, and only GregorianCalendar also reads
	 * Type: Class="GregorianCalendar" Type="2" gives new GregorianCalendar(2). An unrecognized or
	 * differently cased class name throws IllegalStateException, which propagates out of
	 * getCultureInfo, so the culture is not cached.
	 */
	private static Calendar parseCalendar(Element elCalendar) {
		String className = elCalendar.getAttribute("Class");
		if (className.equals("GregorianCalendar"))
			return new GregorianCalendar(Integer.parseInt(elCalendar.getAttribute("Type")));
		if (className.equals("ChineseLunisolarCalendar"))
			return new ChineseLunisolarCalendar();
		if (className.equals("HebrewCalendar"))
			return new HebrewCalendar();
		if (className.equals("HijriCalendar"))
			return new HijriCalendar();
		if (className.equals("JapaneseCalendar"))
			return new JapaneseCalendar();
		if (className.equals("JapaneseLunisolarCalendar"))
			return new JapaneseLunisolarCalendar();
		if (className.equals("JulianCalendar"))
			return new JulianCalendar();
		if (className.equals("KoreanCalendar"))
			return new KoreanCalendar();
		if (className.equals("KoreanLunisolarCalendar"))
			return new KoreanLunisolarCalendar();
		if (className.equals("PersianCalendar"))
			return new PersianCalendar();
		if (className.equals("TaiwanCalendar"))
			return new TaiwanCalendar();
		if (className.equals("TaiwanLunisolarCalendar"))
			return new TaiwanLunisolarCalendar();
		if (className.equals("ThaiBuddhistCalendar"))
			return new ThaiBuddhistCalendar();
		if (className.equals("UmAlQuraCalendar"))
			return new UmAlQuraCalendar();
		throw new IllegalStateException("Calendar type is not supported: " + className);
	}

	/**
	 * Reads four code pages, the list separator and the right-to-left flag from descendants of the
	 * TextInfo section. Every element must be present and the code pages must be numeric. Only the
	 * first character of ListSeparator is kept, so a separator written as ", " is stored as ','.
	 */
	private static TextInfo parseTextInfo(Element el) {
		return new TextInfo(Integer.parseInt(getElementText(el, "ANSICodePage")),
				Integer.parseInt(getElementText(el, "EBCDICCodePage")),
				Integer.parseInt(getElementText(el, "MacCodePage")),
				Integer.parseInt(getElementText(el, "OEMCodePage")),
				getElementText(el, "ListSeparator").charAt(0), Boolean.parseBoolean(getElementText(el, "IsRightToLeft")));
	}

	/**
	 * Fills the NumberFormatInfo held by a freshly built CalendarInfo and returns it, discarding
	 * the rest of that CalendarInfo. Every named element must exist, because getElementText
	 * dereferences its first match, and the integer fields must parse.
	 */
	private static NumberFormatInfo parseNumberFormat(Element el) {
		NumberFormatInfo nf = new CalendarInfo().dayNames;
		// Integer fields are parsed strictly, while separators and symbols are copied as raw text.
		// Any whitespace inside those elements therefore becomes part of the stored value.
		nf.currencyDecimalDigits = Integer.parseInt(getElementText(el, "CurrencyDecimalDigits"));
		nf.currencyDecimalSeparator = getElementText(el, "CurrencyDecimalSeparator");
		nf.currencyGroupSeparator = getElementText(el, "CurrencyGroupSeparator");
		nf.currencyNegativePattern = Integer.parseInt(getElementText(el, "CurrencyNegativePattern"));
		nf.currencyPositivePattern = Integer.parseInt(getElementText(el, "CurrencyPositivePattern"));
		nf.currencySymbol = getElementText(el, "CurrencySymbol");
		nf.numberDecimalDigits = Integer.parseInt(getElementText(el, "NumberDecimalDigits"));
		nf.numberDecimalSeparator = getElementText(el, "NumberDecimalSeparator");
		nf.numberGroupSeparator = getElementText(el, "NumberGroupSeparator");
		nf.numberNegativePattern = Integer.parseInt(getElementText(el, "NumberNegativePattern"));
		nf.percentDecimalDigits = Integer.parseInt(getElementText(el, "PercentDecimalDigits"));
		nf.percentDecimalSeparator = getElementText(el, "PercentDecimalSeparator");
		nf.percentGroupSeparator = getElementText(el, "PercentGroupSeparator");
		nf.percentNegativePattern = Integer.parseInt(getElementText(el, "PercentNegativePattern"));
		nf.percentPositivePattern = Integer.parseInt(getElementText(el, "PercentPositivePattern"));
		nf.percentSymbol = getElementText(el, "PercentSymbol");
		nf.nanSymbol = getElementText(el, "NaNSymbol");
		nf.negativeInfinitySymbol = getElementText(el, "NegativeInfinitySymbol");
		nf.positiveInfinitySymbol = getElementText(el, "PositiveInfinitySymbol");
		nf.negativeSign = getElementText(el, "NegativeSign");
		nf.positiveSign = getElementText(el, "PositiveSign");
		nf.perMilleSymbol = getElementText(el, "PerMilleSymbol");
		// Native digits come back in document order, one string per NativeDigit element.
		nf.nativeDigits = getTextArray(el, "NativeDigits/NativeDigit");
		// Group sizes are read as ints in document order: a single NumberGroupSize of 3 gives {3}.
		nf.numberGroupSizes = getIntArray(el, "NumberGroupSizes/NumberGroupSize");
		nf.numberGroupSizes = getIntArray(el, "NumberGroupSizes/NumberGroupSize");
		nf.percentGroupSizes = getIntArray(el, "PercentGroupSizes/PercentGroupSize");
		nf.currencyGroupSizes = getIntArray(el, "CurrencyGroupSizes/CurrencyGroupSize");
		return nf;
	}

	/**
	 * Fills the DateTimeFormatInfo of a fresh CalendarInfo in the same way. Scalar strings come
	 * from the first descendant with each name, and name lists keep document order. A missing
	 * container such as MonthNames throws NullPointerException in getTextArray, while an empty one
	 * yields an empty array.
	 */
	private static DateTimeFormatInfo parseDateTimeFormat(Element el) {
		DateTimeFormatInfo df = new CalendarInfo().monthNames;
		// FirstDayOfWeek and CalendarWeekRule are stored as plain ints exactly as written; no
		// range check is made here.
		df.firstDayOfWeek = Integer.parseInt(getElementText(el, "FirstDayOfWeek"));
		df.calendarWeekRule = Integer.parseInt(getElementText(el, "CalendarWeekRule"));
		// Each path names a container and its item tag. Only direct children carrying the item tag
		// are collected, so other elements inside the container are skipped.
		df.eraNames = getTextArray(el, "EraNames/EraName");
		df.abbreviatedEraNames = getTextArray(el, "AbbreviatedEraNames/AbbreviatedEraName");
		df.abbreviatedDayNames = getTextArray(el, "AbbreviatedDayNames/AbbreviatedDayName");
		df.abbreviatedMonthGenitiveNames = getTextArray(el, "AbbreviatedMonthGenitiveNames/AbbreviatedMonthGenitiveName");
		df.abbreviatedMonthNames = getTextArray(el, "AbbreviatedMonthNames/AbbreviatedMonthName");
		df.dayNames = getTextArray(el, "DayNames/DayName");
		df.monthGenitiveNames = getTextArray(el, "MonthGenitiveNames/MonthGenitiveName");
		df.monthNames = getTextArray(el, "MonthNames/MonthName");
		df.shortestDayNames = getTextArray(el, "ShortestDayNames/ShortestDayName");
		df.amDesignator = getElementText(el, "AMDesignator");
		df.pmDesignator = getElementText(el, "PMDesignator");
		df.dateSeparator = getElementText(el, "DateSeparator");
		df.timeSeparator = getElementText(el, "TimeSeparator");
		df.fullDateTimePattern = getElementText(el, "FullDateTimePattern");
		df.longDatePattern = getElementText(el, "LongDatePattern");
		df.longTimePattern = getElementText(el, "LongTimePattern");
		df.shortDatePattern = getElementText(el, "ShortDatePattern");
		df.shortTimePattern = getElementText(el, "ShortTimePattern");
		df.rfc1123Pattern = getElementText(el, "RFC1123Pattern");
		df.sortableDateTimePattern = getElementText(el, "SortableDateTimePattern");
		df.universalSortableDateTimePattern = getElementText(el, "UniversalSortableDateTimePattern");
		df.monthDayPattern = getElementText(el, "MonthDayPattern");
		df.yearMonthPattern = getElementText(el, "YearMonthPattern");
		df.allDateTimePatterns = getTextArray(el, "AllDateTimePatterns/DateTimePattern");
		// Standard patterns are grouped by the Format character of each StandardDateTimePattern,
		// giving a map instead of a flat array.
		df.allStandardDateTimePatterns = getFormatPatterns(el, "AllStandardDateTimePatterns/StandardDateTimePattern/DateTimePattern");
		return df;
	}

	/**
	 * Returns the text of the first element with this tag anywhere under parentEl in document
	 * order, so a same-named element nested earlier in the subtree wins over a later direct child.
	 * With no match, null is passed to getNodeText, which then throws NullPointerException.
	 */
	private static String getElementText(Element parentEl, String name) {
		Node node = parentEl.getElementsByTagName(name).item(0);
		return getNodeText(node);
	}

	/**
	 * The path is split on '/' by StringUtil.splitOnChar and needs at least two parts. The first
	 * part names the container, found as the first matching descendant. The texts of its direct
	 * children named by the second part are collected in order, e.g. "DayNames/DayName" gives one
	 * string per DayName.
	 */
	private static String[] getTextArray(Element parentEl, String name) {
		String[] nameArray = StringUtil.splitOnChar(name, '/');
		List<String> list = new ArrayList<String>();
		// A missing container gives null here and a NullPointerException on the next line.
		Element listElement = (Element) parentEl.getElementsByTagName(nameArray[0]).item(0);
		NodeList listItems = listElement.getChildNodes();
		for (int i = 0; i < listItems.getLength(); i++) {
			Node node = listItems.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element item = (Element) node;
			// Matching uses the exact tag name, so an item written with different casing is
			// silently skipped.
			if (item.getTagName().equals(nameArray[1])) {
				list.add(getNodeText(node));
			}
		}
		// A container with no matching children returns a zero-length array, not null.
		return list.toArray(new String[]{});
	}

	/**
	 * Performs the same walk as getTextArray, but parses each item's text with Integer.parseInt,
	 * which does not trim, so surrounding whitespace or non-digits throw NumberFormatException.
	 * NumberGroupSizes holding NumberGroupSize 3 and then 2 yields {3, 2}.
	 */
	private static int[] getIntArray(Element parentEl, String name) {
		String[] nameArray = StringUtil.splitOnChar(name, '/');
		List<Integer> list = new ArrayList<Integer>();
		Element listElement = (Element) parentEl.getElementsByTagName(nameArray[0]).item(0);
		NodeList listItems = listElement.getChildNodes();
		for (int i = 0; i < listItems.getLength(); i++) {
			Node node = listItems.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element item = (Element) node;
			if (item.getTagName().equals(nameArray[1])) {
				list.add(Integer.parseInt(getNodeText(node)));
			}
		}
		// Unboxes the collected Integers into a primitive array of the same length and order.
		int[] nums = new int[list.size()];
		int i = 0;
		for (int num : list) {
			nums[i++] = num;
		}
		return nums;
	}

	// Maps each pattern's "Format" character to the patterns listed under it
	private static HashMap<Character, String[]> getFormatPatterns(Element parentEl, String name) {
		// Uses a three-part path, e.g.
		// "AllStandardDateTimePatterns/StandardDateTimePattern/DateTimePattern". Each
		// StandardDateTimePattern under the first container contributes its DateTimePattern texts
		// under its Format key. A later group with the same key replaces the earlier array rather
		// than merging with it.
		HashMap<Character, String[]> map = new HashMap<Character, String[]>();
		String[] nameArray = StringUtil.splitOnChar(name, '/');
		Element listElement = (Element) parentEl.getElementsByTagName(nameArray[0]).item(0);
		NodeList listItems = listElement.getChildNodes();
		for (int i = 0; i < listItems.getLength(); i++) {
			Node node = listItems.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element item = (Element) node;
			if (item.getTagName().equals(nameArray[1]) && item.getAttribute("Format") != null) {
				List<String> list = new ArrayList<String>();
				// Only the first character of Format becomes the key, so Format="dd" and
				// Format="d" collide on 'd'.
				Character format = item.getAttribute("Format").charAt(0);
				NodeList patternItems = node.getChildNodes();
				// Patterns are taken from the direct children of each group, in document order.
				for (int k = 0; k < patternItems.getLength(); k++) {
					Node patItem = patternItems.item(k);
					if (patItem.getNodeType() != Node.ELEMENT_NODE)
						continue;
					Element patElItem = (Element) patItem;
					if (patElItem.getTagName().equals(nameArray[2])) {
						list.add(getNodeText(patItem));
					}
				}
				// A group with no matching pattern children still gets an entry, mapped to an
				// empty array.
				map.put(format, list.toArray(new String[]{}));
			}
		}
		return map;
	}

	/**
	 * Returns only the first child's value, so text split by a comment or CDATA section is cut at
	 * the first piece. If the first child is an element, its DOM node value, which is null, is
	 * returned. A node with no children yields StringUtil.EMPTY, and a null node throws
	 * NullPointerException.
	 */
	private static String getNodeText(Node node) {
		Node nodeText = node.getFirstChild();
		return nodeText == null ? StringUtil.EMPTY : nodeText.getNodeValue();
	}

	/**
	 * A known id returns the shared instance from calendarsById; 30 gives the one
	 * ThaiBuddhistCalendar stored there. An unknown id gets a new GregorianCalendar from its
	 * no-argument constructor on every call, so identity comparisons behave differently in the two
	 * cases.
	 */
	public static Calendar getCalendar(int nCalID) {
		if (calendarsById.containsKey(nCalID))
			return calendarsById.get(nCalID);
		return new GregorianCalendar();
	}

	/**
	 * A known id returns the stored array itself, not a copy, so a caller that writes into it
	 * changes what later callers see. An unknown id gets a new one-element array holding a default
	 * GregorianCalendar.
	 */
	public static Calendar[] getOptionalCalendars(int nCalID) {
		if (optionalCalendarsById.containsKey(nCalID))
			return optionalCalendarsById.get(nCalID);
		// Each miss allocates its own array and calendar, so this fallback never aliases another
		// caller's result.
		return new Calendar[] { new GregorianCalendar() };
	}
}
