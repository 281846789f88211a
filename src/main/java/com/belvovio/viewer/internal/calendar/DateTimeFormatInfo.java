/*
 * Holds the names, separators and patterns used to format and read dates, and serves them to
 * callers as a format provider. A new instance starts from English-style defaults. Setters
 * validate their input, and most of them refuse to run once the instance is read-only. createCopy
 * replays every value through the public setters onto a fresh writable instance, deepClone then
 * attaches the same Calendar2 object, and asReadOnly freezes such a clone. The calendar is built
 * lazily from calendarType on first use, and getEraName matches an era number against that
 * calendar's era list to pick a name.
 */
package com.belvovio.viewer.internal.calendar;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FormatProvider;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.shared.engine.platform.records3.BasicAllocator;

import java.util.Arrays;
import java.util.HashMap;

@MarkerAttribute
public final class DateTimeFormatInfo implements DeepCloneable, FormatProvider, Cloneable
{
	/**
	 * Day tables hold 7 entries indexed 0 to 6 starting with Sunday; getDayName and
	 * getAbbreviatedDayName index them directly.
	 */
	private static final String[] defaultAbbreviatedDayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
	private static final String[] defaultDayNames = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
	/**
	 * Month tables hold 13 entries so that a thirteenth month can be named; index 12 is empty
	 * here, so getMonthName(13) returns an empty string with the defaults.
	 */
	private static final String[] defaultAbbreviatedMonthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", ""};
	private static final String[] defaultMonthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December", ""};
	static String[] defaultShortestDayNames = {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};
	/**
	 * Built on the first call to getInvariantInfo and handed to every caller after that.
	 */
	private static DateTimeFormatInfo invariantInfo;
	/**
	 * When true, every setter that calls isReadOnly throws InvalidOperationException2; it is set
	 * by the constructor argument or by asReadOnly, and deepClone clears it on the clone.
	 */
	private boolean readOnly;
	private String amDesignator;
	private String pmDesignator;
	private String dateSeparator;
	private String timeSeparator;
	private String shortDatePattern;
	private String longDatePattern;
	private String shortTimePattern;
	private String longTimePattern;
	private String monthDayPattern;
	private String yearMonthPattern;
	private String fullDateTimePattern;
	private String rfc1123Pattern;
	private String sortableDateTimePattern;
	private String universalSortablePattern;
	private int firstDayOfWeek;
	/**
	 * Stays null until getCalendar builds one from calendarType or setCalendar supplies one.
	 */
	private Calendar2 calendar = null;
	private int calendarWeekRule;
	private String[] abbreviatedDayNames;
	private String[] dayNames;
	private String[] monthNames;
	private String[] abbreviatedMonthNames;
	private String[] shortDatePatterns;
	private String[] longDatePatterns;
	private String[] shortTimePatterns;
	private String[] longTimePatterns;
	private String[] monthDayPatterns;
	private String[] yearMonthPatterns;
	private String[] shortestDayNames;
	private int reservedCount;
	private boolean reservedFlagOne;
	private boolean reservedFlagTwo;
	/**
	 * Consulted by getCalendar only while calendar is still null, so changing it after the
	 * calendar exists does not change what getCalendar returns.
	 */
	private int calendarType;
	private boolean reservedFlagThree;
	private String reservedTextOne;
	private String reservedTextTwo;
	/**
	 * Parallel to the calendar's era list: getEraName returns the entry at the position where the
	 * era number is found.
	 */
	private String[] eraNames;
	private String[] abbreviatedEraNames;
	private String[] reservedNamesOne;
	private String[] reservedNamesTwo;
	private int[] reservedIntArray;
	private String[] reservedNamesThree;
	private String[] monthGenitiveNames;
	private String[] abbreviatedMonthGenitiveNames;
	private String[] reservedNamesFour;
	private String reservedTextThree;
	private static char[] formatSpecifierChars = new char[]{'d', 'D', 'f', 'F', 'g', 'G', 'm', 'M', 'o', 'O', 'r', 'R', 's', 't', 'T', 'u', 'U', 'y', 'Y'};
	String[] alternateNames;
	/**
	 * createCopy gives the clone a new map, but the String[] values inside it are the same arrays
	 * as in the source.
	 */
	HashMap<Character, String[]> formatSpecifierPatterns;

	/**
	 * The name tables point at the static defaults rather than at copies; no method here writes
	 * into their elements, because setters replace the reference instead. abbreviatedEraNames and
	 * the pattern lists stay null until set later.
	 */
	DateTimeFormatInfo(boolean readOnly)
	{
		this.readOnly = readOnly;
		this.amDesignator = "AM";
		this.pmDesignator = "PM";
		this.dateSeparator = "/";
		this.timeSeparator = ":";
		this.shortDatePattern = "MM/dd/yyyy";
		this.longDatePattern = "dddd, dd MMMM yyyy";
		this.shortTimePattern = "HH:mm";
		this.longTimePattern = "HH:mm:ss z";
		this.monthDayPattern = "MMMM dd";
		this.yearMonthPattern = "MMMM, yyyy";
		this.fullDateTimePattern = "dddd, dd MMMM yyyy HH:mm:ss zzz";
		this.rfc1123Pattern = "ddd, dd MMM yyyy HH\':\'mm\':\'ss \'GMT\'";
		this.sortableDateTimePattern = "yyyy\'-\'MM\'-\'dd\'T\'HH\':\'mm\':\'ss";
		this.universalSortablePattern = "yyyy\'-\'MM\'-\'dd HH\':\'mm\':\'ss\'Z\'";
		this.firstDayOfWeek = 0;
		this.abbreviatedDayNames = defaultAbbreviatedDayNames;
		this.dayNames = defaultDayNames;
		this.abbreviatedMonthNames = defaultAbbreviatedMonthNames;
		this.monthNames = defaultMonthNames;
		this.abbreviatedMonthGenitiveNames = defaultAbbreviatedMonthNames;
		this.monthGenitiveNames = defaultMonthNames;
		this.shortestDayNames = defaultShortestDayNames;
		this.eraNames = new String[]{"A.D."};
	}

	public DateTimeFormatInfo()
	{
		this(false);
	}

	/**
	 * Asks the provider for a DateTimeFormatInfo through getFormat. It falls back to the current
	 * culture's info when the provider is null or answers null. A DateTimeFormatInfo passed as
	 * provider answers with itself.
	 */
	public static DateTimeFormatInfo getInstance(FormatProvider provider)
	{
		if (provider != null)
		{
			DateTimeFormatInfo info = (DateTimeFormatInfo) provider.getFormat(TypeHelper.typeOf(DateTimeFormatInfo.class));
			if (info != null)
			{
				return info;
			}
		}

		return forCurrentCulture();
	}

	public boolean isReadOnly()
	{
		return this.readOnly;
	}

	/**
	 * The source stays writable. readOnly is set only after deepClone returns, because deepClone
	 * calls setCalendar on the clone, and setCalendar throws once the instance is read-only.
	 */
	public static DateTimeFormatInfo asReadOnly(DateTimeFormatInfo source)
	{
		DateTimeFormatInfo copy = (DateTimeFormatInfo) source.deepClone();
		copy.readOnly = true;
		return copy;
	}

	@Override
	public Object deepClone()
	{
		// createCopy leaves the calendar null. This line forces the source's lazy calendar into
		// existence and gives the same Calendar2 object to the clone, so the two share it.
		DateTimeFormatInfo copy = (DateTimeFormatInfo) this.createCopy();
		copy.setCalendar(this.getCalendar());
		// A clone is always writable, whatever the state of the source.
		copy.readOnly = false;
		return copy;
	}

	@Override
	public Object getFormat(TypeDescriptor type)
	{
		// Answers only a request for the DateTimeFormatInfo type, by returning this; any other
		// type gets null, which getInstance treats as no answer.
		return !type.isEquivalentTo(TypeHelper.typeOf(DateTimeFormatInfo.class)) ? null : this;
	}

	/**
	 * Accepts 1 to 13 and subtracts one for the index, so month 1 reads entry 0; 0 or 14 throws
	 * ArgumentOutOfRangeException2.
	 */
	public String getAbbreviatedMonthName(int month)
	{
		if (month >= 1 && month <= 13)
		{
			return this.abbreviatedMonthNames[month - 1];
		}
		else
		{
			throw new ArgumentOutOfRangeException2();
		}
	}

	/**
	 * Finds the era number in the calendar's era list and returns the era name at the same index.
	 * With GregorianCalendar2 the list is {1}, so era 1 gives index 0 and, by default, "A.D.",
	 * while era 2 throws. After a miss the loop leaves index equal to the list length, so the
	 * found flag must be checked before index is used.
	 */
	public String getEraName(int era)
	{
		int[] eras = this.getCalendar().getEras();
		int found = 0;

		int index;
		for (index = 0; index < eras.length; ++index)
		{
			if (era == eras[index])
			{
				found = 1;
				break;
			}
		}

		if (0 == found)
		{
			throw new ArgumentOutOfRangeException2("era", Integer.toString(era));
		}
		else
		{
			return this.eraNames[index];
		}
	}

	public String getMonthName(int month)
	{
		if (month >= 1 && month <= 13)
		{
			return this.monthNames[month - 1];
		}
		else
		{
			throw new ArgumentOutOfRangeException2();
		}
	}

	/**
	 * Public getters return copies, so callers cannot change the stored tables. The ...Internal
	 * getters return the stored array itself, which may be the shared static default, and its
	 * elements must not be written.
	 */
	public String[] getAbbreviatedDayNames()
	{
		return this.copyArray(this.getAbbreviatedDayNamesInternal());
	}

	public void setAbbreviatedDayNames(String[] names)
	{
		this.validateAndSetAbbreviatedDayNames(names);
	}

	public String[] getAbbreviatedDayNamesInternal()
	{
		return this.abbreviatedDayNames;
	}

	/**
	 * Validation runs before anything is assigned, so a rejected array leaves the old value in
	 * place. Storing a copy keeps later changes to the caller's array out of this instance.
	 */
	void validateAndSetAbbreviatedDayNames(String[] names)
	{
		this.validateDayNames(names);
		this.abbreviatedDayNames = this.copyArray(names);
	}

	public String[] getAbbreviatedMonthNames()
	{
		return this.copyArray(this.getAbbreviatedMonthNamesInternal());
	}

	public void setAbbreviatedMonthNames(String[] names)
	{
		this.validateAndSetAbbreviatedMonthNames(names);
	}

	void validateAndSetAbbreviatedMonthNames(String[] names)
	{
		this.validateMonthNames(names);
		this.abbreviatedMonthNames = this.copyArray(names);
	}

	public String[] getAbbreviatedMonthNamesInternal()
	{
		return this.abbreviatedMonthNames;
	}

	public void setDayNames(String[] names)
	{
		this.validateAndSetDayNames(names);
	}

	public String[] getDayNames()
	{
		return this.copyArray(this.getDayNamesInternal());
	}

	void validateAndSetDayNames(String[] names)
	{
		this.validateDayNames(names);
		this.dayNames = this.copyArray(names);
	}

	public String[] getDayNamesInternal()
	{
		return this.dayNames;
	}

	public void setMonthNames(String[] names)
	{
		this.validateAndSetMonthNames(names);
	}

	public String[] getMonthNames()
	{
		return this.copyArray(this.getMonthNamesInternal());
	}

	/**
	 * The range is fixed at 0 to 6, matching the 7 entries that validateDayNames demands; index 0
	 * is Sunday in the default table.
	 */
	public String getDayName(int dayOfWeek)
	{
		if (dayOfWeek >= 0 && dayOfWeek <= 6)
		{
			return this.dayNames[dayOfWeek];
		}
		else
		{
			throw new ArgumentOutOfRangeException2();
		}
	}

	public String getAbbreviatedDayName(int dayOfWeek)
	{
		if (dayOfWeek >= 0 && dayOfWeek <= 6)
		{
			return this.abbreviatedDayNames[dayOfWeek];
		}
		else
		{
			throw new ArgumentOutOfRangeException2();
		}
	}

	public String[] getMonthNamesInternal()
	{
		return this.monthNames;
	}

	void validateAndSetMonthNames(String[] names)
	{
		this.validateMonthNames(names);
		this.monthNames = this.copyArray(names);
	}

	/**
	 * Validates like the other month setters, read-only check included, but stores the given array
	 * reference as passed rather than a copy.
	 */
	public void setAbbreviatedMonthGenitiveNames(String[] names)
	{
		this.validateMonthNames(names);
		this.abbreviatedMonthGenitiveNames = names;
	}

	public String[] getAbbreviatedMonthGenitiveNames()
	{
		return this.copyArray(this.abbreviatedMonthGenitiveNames);
	}

	public void setMonthGenitiveNames(String[] names)
	{
		this.validateMonthNames(names);
		this.monthGenitiveNames = names;
	}

	public String[] getMonthGenitiveNames()
	{
		return this.copyArray(this.monthGenitiveNames);
	}

	public String[] getShortestDayNames()
	{
		return this.copyArray(this.shortestDayNames);
	}

	/**
	 * Same validation as the other day setters; the given array reference is stored as passed.
	 */
	public void setShortestDayNames(String[] names)
	{
		this.validateDayNames(names);
		this.shortestDayNames = names;
	}

	/**
	 * Like the other checked string setters, it tests read-only before null, so a read-only
	 * instance throws InvalidOperationException2 even for a null value.
	 */
	public void setFullDateTimePattern(String value)
	{
		if (this.isReadOnly())
		{
			throw new InvalidOperationException2("This instance is read only");
		}
		else if (value == null)
		{
			throw new ArgumentNullException2();
		}
		else
		{
			this.fullDateTimePattern = value;
		}
	}

	/**
	 * No read-only or null check; passing null clears the names, and getAlternateNames then
	 * returns null.
	 */
	public void setAlternateNames(String[] names)
	{
		this.alternateNames = names;
	}

	public String getAMDesignator()
	{
		return this.amDesignator;
	}

	public void setAMDesignator(String value)
	{
		if (this.isReadOnly())
		{
			throw new InvalidOperationException2("This instance is read only");
		}
		else if (value == null)
		{
			throw new ArgumentNullException2();
		}
		else
		{
			this.amDesignator = value;
		}
	}

	public String getPMDesignator()
	{
		return this.pmDesignator;
	}

	public void setPMDesignator(String value)
	{
		if (this.isReadOnly())
		{
			throw new InvalidOperationException2("This instance is read only");
		}
		else if (value == null)
		{
			throw new ArgumentNullException2();
		}
		else
		{
			this.pmDesignator = value;
		}
	}

	public String getDateSeparator()
	{
		return this.dateSeparator;
	}

	public void setDateSeparator(String value)
	{
		if (this.isReadOnly())
		{
			throw new InvalidOperationException2("This instance is read only");
		}
		else if (value == null)
		{
			throw new ArgumentNullException2();
		}
		else
		{
			this.dateSeparator = value;
		}
	}

	public String getTimeSeparator()
	{
		return this.timeSeparator;
	}

	public void setTimeSeparator(String value)
	{
		if (this.isReadOnly())
		{
			throw new InvalidOperationException2("This instance is read only");
		}
		else if (value == null)
		{
			throw new ArgumentNullException2();
		}
		else
		{
			this.timeSeparator = value;
		}
	}

	public String getLongDatePattern()
	{
		return this.longDatePattern;
	}

	public void setLongDatePattern(String value)
	{
		if (this.isReadOnly())
		{
			throw new InvalidOperationException2("This instance is read only");
		}
		else if (value == null)
		{
			throw new ArgumentNullException2();
		}
		else
		{
			this.longDatePattern = value;
		}
	}

	public String getShortDatePattern()
	{
		return this.shortDatePattern;
	}

	public void setShortDatePattern(String value)
	{
		if (this.isReadOnly())
		{
			throw new InvalidOperationException2("This instance is read only");
		}
		else if (value == null)
		{
			throw new ArgumentNullException2();
		}
		else
		{
			this.shortDatePattern = value;
		}
	}

	public String getShortTimePattern()
	{
		return this.shortTimePattern;
	}

	public void setShortTimePattern(String value)
	{
		if (this.isReadOnly())
		{
			throw new InvalidOperationException2("This instance is read only");
		}
		else if (value == null)
		{
			throw new ArgumentNullException2();
		}
		else
		{
			this.shortTimePattern = value;
		}
	}

	public String getLongTimePattern()
	{
		return this.longTimePattern;
	}

	public void setLongTimePattern(String value)
	{
		if (this.isReadOnly())
		{
			throw new InvalidOperationException2("This instance is read only");
		}
		else if (value == null)
		{
			throw new ArgumentNullException2();
		}
		else
		{
			this.longTimePattern = value;
		}
	}

	public String getMonthDayPattern()
	{
		return this.monthDayPattern;
	}

	public void setMonthDayPattern(String value)
	{
		if (this.isReadOnly())
		{
			throw new InvalidOperationException2("This instance is read only");
		}
		else if (value == null)
		{
			throw new ArgumentNullException2();
		}
		else
		{
			this.monthDayPattern = value;
		}
	}

	public String getYearMonthPattern()
	{
		return this.yearMonthPattern;
	}

	public void setYearMonthPattern(String value)
	{
		if (this.isReadOnly())
		{
			throw new InvalidOperationException2("This instance is read only");
		}
		else if (value == null)
		{
			throw new ArgumentNullException2();
		}
		else
		{
			this.yearMonthPattern = value;
		}
	}

	public String getFullDateTimePattern()
	{
		return this.fullDateTimePattern;
	}

	/**
	 * Delegates to ArcTo.getCurrent(); getInstance uses this as its fallback.
	 */
	public static DateTimeFormatInfo forCurrentCulture()
	{
		return ArcTo.getCurrent().getDateTimeFormat();
	}

	/**
	 * Built on the first call. asReadOnly freezes a default instance, and
	 * initializeDefaultPatterns then fills its pattern lists. That second step works on a frozen
	 * instance because it assigns fields directly instead of going through the checked setters.
	 */
	public static DateTimeFormatInfo getInvariantInfo()
	{
		if (invariantInfo == null)
		{
			invariantInfo = asReadOnly(new DateTimeFormatInfo());
			invariantInfo.initializeDefaultPatterns();
		}

		return invariantInfo;
	}

	public int getFirstDayOfWeek()
	{
		return this.firstDayOfWeek;
	}

	/**
	 * The range 0 to 6 matches the day-name indexes. Values such as 7 or -1 throw
	 * ArgumentOutOfRangeException2, but only after the read-only check has passed.
	 */
	public void setFirstDayOfWeek(int value)
	{
		if (this.isReadOnly())
		{
			throw new InvalidOperationException2("This instance is read only");
		}
		else if (value >= 0 && value <= 6)
		{
			this.firstDayOfWeek = value;
		}
		else
		{
			throw new ArgumentOutOfRangeException2();
		}
	}

	public Calendar2 getCalendar()
	{
		// Created lazily from the stored calendar type
		if (this.calendar == null)
		{
			this.calendar = BasicAllocator.createCalendar(this.calendarType);
		}

		return this.calendar;
	}

	/**
	 * Stores the reference as given; deepClone relies on this to share one Calendar2 between the
	 * source and its clone.
	 */
	public void setCalendar(Calendar2 value)
	{
		if (this.isReadOnly())
		{
			throw new InvalidOperationException2("This instance is read only");
		}
		else if (value == null)
		{
			throw new ArgumentNullException2();
		}
		else
		{
			this.calendar = value;
		}
	}

	public int getCalendarWeekRule()
	{
		return this.calendarWeekRule;
	}

	/**
	 * Only the read-only check applies; any int is stored.
	 */
	public void setCalendarWeekRule(int value)
	{
		if (this.isReadOnly())
		{
			throw new InvalidOperationException2("This instance is read only");
		}
		else
		{
			this.calendarWeekRule = value;
		}
	}

	/**
	 * Unlike the string setters above, this setter and the other two sortable-pattern setters
	 * below it skip both the read-only check and the null check.
	 */
	public void setRfc1123Pattern(String value)
	{
		this.rfc1123Pattern = value;
	}

	public String getRfc1123Pattern()
	{
		return this.rfc1123Pattern;
	}

	/**
	 * A fixed value that is neither stored nor settable, so it is the same for every instance.
	 */
	public String getRoundTripPattern()
	{
		return "yyyy\'-\'MM\'-\'dd\'T\'HH\':\'mm\':\'ss.fffffffK";
	}

	public void setSortableDateTimePattern(String value)
	{
		this.sortableDateTimePattern = value;
	}

	public String getSortableDateTimePattern()
	{
		return this.sortableDateTimePattern;
	}

	public void setUniversalSortablePattern(String value)
	{
		this.universalSortablePattern = value;
	}

	public String getUniversalSortablePattern()
	{
		return this.universalSortablePattern;
	}

	/**
	 * Returns a copy, or null when no names were set.
	 */
	public String[] getAlternateNames()
	{
		return this.alternateNames != null ? this.copyArray(this.alternateNames) : null;
	}

	public void setFormatSpecifierPatterns(HashMap<Character, String[]> patterns)
	{
		this.formatSpecifierPatterns = patterns;
	}

	/**
	 * Fills the pattern lists that the constructor leaves null; it is called only from
	 * getInvariantInfo. The long time list holds HH:mm:ss, while the single longTimePattern keeps
	 * its trailing z.
	 */
	private void initializeDefaultPatterns()
	{
		this.shortDatePatterns = (new String[]{"MM/dd/yyyy"});
		this.longDatePatterns = (new String[]{"dddd, dd MMMM yyyy"});
		this.longTimePatterns = (new String[]{"HH:mm:ss"});
		this.shortTimePatterns = (new String[]{"HH:mm", "hh:mm tt", "H:mm", "h:mm tt"});
		this.monthDayPatterns = (new String[]{"MMMM dd"});
		this.yearMonthPatterns = (new String[]{"yyyy MMMM"});
	}

	/**
	 * Checks run in this order: read-only, null array, exactly 7 entries, then no null entry. For
	 * {"Su", null, "Tu", ...} the search finds index 1, and the message names that index.
	 */
	private void validateDayNames(String[] names)
	{
		if (this.isReadOnly())
		{
			throw new InvalidOperationException2("This instance is read only");
		}
		else if (names == null)
		{
			throw new ArgumentNullException2();
		}
		else if (names.length != 7)
		{
			throw new ArgumentException2("An array with exactly 7 elements is required");
		}
		else
		{
			int nullIndex = ArrayUtils.indexOf(names, (Object) null, 0, names.length);
			if (nullIndex >= 0)
			{
				throw new ArgumentNullException2(Strings.format("Element at index {0} is null", new Object[]{Integer.valueOf(nullIndex)}));
			}
		}
	}

	/**
	 * Same checks as validateDayNames, but 13 entries are required: the twelve months plus the
	 * thirteenth slot.
	 */
	private void validateMonthNames(String[] names)
	{
		if (this.isReadOnly())
		{
			throw new InvalidOperationException2("This instance is read only");
		}
		else if (names == null)
		{
			throw new ArgumentNullException2();
		}
		else if (names.length != 13)
		{
			throw new ArgumentException2("An array with exactly 13 elements is required");
		}
		else
		{
			int nullIndex = ArrayUtils.indexOf(names, (Object) null, 0, names.length);
			if (nullIndex >= 0)
			{
				throw new ArgumentNullException2(Strings.format("Element at index {0} is null", new Object[]{Integer.valueOf(nullIndex)}));
			}
		}
	}

	/**
	 * Builds a writable instance and replays each value through the public setters, so the name
	 * arrays are validated again. The checked setters succeed because the fresh instance is
	 * writable. Only calendarType is carried over, not the calendar object; deepClone attaches
	 * that afterwards.
	 */
	protected Object createCopy()
	{
		DateTimeFormatInfo copy = new DateTimeFormatInfo(false);
		copy.setCalendarWeekRule(this.getCalendarWeekRule());
		copy.setFirstDayOfWeek(this.getFirstDayOfWeek());
		// Era arrays are passed only when present, because both era setters turn null into a
		// default; without this check the clone would gain an abbreviated era list that the source
		// lacks.
		if (this.eraNames != null)
		{
			copy.setEraNames(this.eraNames);
		}

		if (this.abbreviatedEraNames != null)
		{
			copy.setAbbreviatedEraNames(this.abbreviatedEraNames);
		}

		copy.setAbbreviatedDayNames(this.getAbbreviatedDayNames());
		copy.setAbbreviatedMonthGenitiveNames(this.getAbbreviatedMonthGenitiveNames());
		copy.setAbbreviatedMonthNames(this.getAbbreviatedMonthNames());
		copy.setDayNames(this.getDayNames());
		copy.setMonthGenitiveNames(this.getMonthGenitiveNames());
		copy.setMonthNames(this.getMonthNames());
		copy.setShortestDayNames(this.getShortestDayNames());
		copy.setAMDesignator(this.getAMDesignator());
		copy.setPMDesignator(this.getPMDesignator());
		copy.setDateSeparator(this.getDateSeparator());
		copy.setTimeSeparator(this.getTimeSeparator());
		copy.setFullDateTimePattern(this.getFullDateTimePattern());
		copy.setLongDatePattern(this.getLongDatePattern());
		copy.setLongTimePattern(this.getLongTimePattern());
		copy.setShortDatePattern(this.getShortDatePattern());
		copy.setShortTimePattern(this.getShortTimePattern());
		copy.setRfc1123Pattern(this.getRfc1123Pattern());
		copy.setUniversalSortablePattern(this.getUniversalSortablePattern());
		copy.setSortableDateTimePattern(this.getSortableDateTimePattern());
		copy.setMonthDayPattern(this.getMonthDayPattern());
		copy.setYearMonthPattern(this.getYearMonthPattern());
		copy.setAlternateNames(this.getAlternateNames());
		if (this.formatSpecifierPatterns != null)
		{
			// The copy constructor gives a new map with the same entries; the key set is
			// independent, but the String[] values are shared with the source.
			copy.setFormatSpecifierPatterns(new HashMap<Character, String[]>(this.formatSpecifierPatterns));
		}

		copy.setCalendarType(this.getCalendarType());
		return copy;
	}

	public int getCalendarType()
	{
		return this.calendarType;
	}

	public void setCalendarType(int value)
	{
		this.calendarType = value;
	}

	/**
	 * A null or empty array resets the list to the single default name instead of storing nothing,
	 * so eraNames always has an entry at index 0 for getEraName.
	 */
	public void setEraNames(String[] names)
	{
		if (names != null && names.length > 0)
		{
			this.eraNames = this.copyArray(names);
		}
		else
		{
			this.eraNames = new String[]{"A.D."};
		}

	}

	/**
	 * Same fallback as setEraNames, using the single default abbreviation.
	 */
	public void setAbbreviatedEraNames(String[] names)
	{
		if (names != null && names.length > 0)
		{
			this.abbreviatedEraNames = this.copyArray(names);
		}
		else
		{
			this.abbreviatedEraNames = new String[]{"AD"};
		}

	}

	/**
	 * Copies shallowly: the new array holds the same String references, which is enough because
	 * strings are immutable. null maps to null.
	 */
	private String[] copyArray(String[] source)
	{
		if (source == null)
		{
			return null;
		}
		else
		{
			int length = source.length;
			if (length == 0)
			{
				// An empty array is shared rather than copied
				return source;
			}
			else
			{
				String[] result = new String[length];
				System.arraycopy(source, 0, result, 0, length);
				return result;
			}
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		// Compares the values that createCopy carries over. Arrays are compared element by element
		// with Arrays.equals, which also treats two null alternate-name arrays as equal.
		if (obj instanceof DateTimeFormatInfo)
		{
			DateTimeFormatInfo other = (DateTimeFormatInfo) obj;
			return this.getCalendarType() == other.getCalendarType() &&
					this.getCalendarWeekRule() == other.getCalendarWeekRule() &&
					this.getFirstDayOfWeek() == other.getFirstDayOfWeek() &&
					Arrays.equals(this.eraNames, other.eraNames) &&
					Arrays.equals(this.abbreviatedEraNames, other.abbreviatedEraNames) &&
					Arrays.equals(this.getAbbreviatedDayNames(), other.getAbbreviatedDayNames()) &&
					Arrays.equals(this.getAbbreviatedMonthGenitiveNames(), other.getAbbreviatedMonthGenitiveNames()) &&
					Arrays.equals(this.getAbbreviatedMonthNames(), other.getAbbreviatedMonthNames()) &&
					Arrays.equals(this.getDayNames(), other.getDayNames()) &&
					Arrays.equals(this.getMonthGenitiveNames(), other.getMonthGenitiveNames()) &&
					Arrays.equals(this.getMonthNames(), other.getMonthNames()) &&
					Arrays.equals(this.getShortestDayNames(), other.getShortestDayNames()) &&
					Strings.areEqual(this.getAMDesignator(), other.getAMDesignator()) &&
					Strings.areEqual(this.getPMDesignator(), other.getPMDesignator()) &&
					Strings.areEqual(this.getDateSeparator(), other.getDateSeparator()) &&
					Strings.areEqual(this.getTimeSeparator(), other.getTimeSeparator()) &&
					Strings.areEqual(this.getFullDateTimePattern(), other.getFullDateTimePattern()) &&
					Strings.areEqual(this.getLongDatePattern(), other.getLongDatePattern()) &&
					Strings.areEqual(this.getShortDatePattern(), other.getShortDatePattern()) &&
					Strings.areEqual(this.getLongTimePattern(), other.getLongTimePattern()) &&
					Strings.areEqual(this.getShortTimePattern(), other.getShortTimePattern()) &&
					Strings.areEqual(this.getRfc1123Pattern(), other.getRfc1123Pattern()) &&
					Strings.areEqual(this.getUniversalSortablePattern(), other.getUniversalSortablePattern()) &&
					Strings.areEqual(this.getSortableDateTimePattern(), other.getSortableDateTimePattern()) &&
					Strings.areEqual(this.getMonthDayPattern(), other.getMonthDayPattern()) &&
					Strings.areEqual(this.getYearMonthPattern(), other.getYearMonthPattern()) &&
					Arrays.equals(this.getAlternateNames(), other.getAlternateNames());
		}
		else
		{
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		// Mixes the fields with the usual 31 multiplier, a null counting as 0. Like equals, it
		// leaves out readOnly, the Calendar2 object and the pattern lists.
		int result = 0;
		// Reads the fields directly rather than through the copying getters. Since every mixed-in
		// field changes the result, an instance must not be modified while it serves as a hash
		// key.
		result = 31 * result + (this.amDesignator != null ? this.amDesignator.hashCode() : 0);
		result = 31 * result + (this.pmDesignator != null ? this.pmDesignator.hashCode() : 0);
		result = 31 * result + (this.dateSeparator != null ? this.dateSeparator.hashCode() : 0);
		result = 31 * result + (this.timeSeparator != null ? this.timeSeparator.hashCode() : 0);
		result = 31 * result + (this.shortDatePattern != null ? this.shortDatePattern.hashCode() : 0);
		result = 31 * result + (this.longDatePattern != null ? this.longDatePattern.hashCode() : 0);
		result = 31 * result + (this.shortTimePattern != null ? this.shortTimePattern.hashCode() : 0);
		result = 31 * result + (this.longTimePattern != null ? this.longTimePattern.hashCode() : 0);
		result = 31 * result + (this.monthDayPattern != null ? this.monthDayPattern.hashCode() : 0);
		result = 31 * result + (this.yearMonthPattern != null ? this.yearMonthPattern.hashCode() : 0);
		result = 31 * result + (this.fullDateTimePattern != null ? this.fullDateTimePattern.hashCode() : 0);
		result = 31 * result + (this.rfc1123Pattern != null ? this.rfc1123Pattern.hashCode() : 0);
		result = 31 * result + (this.sortableDateTimePattern != null ? this.sortableDateTimePattern.hashCode() : 0);
		result = 31 * result + (this.universalSortablePattern != null ? this.universalSortablePattern.hashCode() : 0);
		result = 31 * result + this.firstDayOfWeek;
		result = 31 * result + this.calendarWeekRule;
		result = 31 * result + (this.abbreviatedDayNames != null ? Arrays.hashCode(this.abbreviatedDayNames) : 0);
		result = 31 * result + (this.dayNames != null ? Arrays.hashCode(this.dayNames) : 0);
		result = 31 * result + (this.monthNames != null ? Arrays.hashCode(this.monthNames) : 0);
		result = 31 * result + (this.abbreviatedMonthNames != null ? Arrays.hashCode(this.abbreviatedMonthNames) : 0);
		result = 31 * result + (this.shortestDayNames != null ? Arrays.hashCode(this.shortestDayNames) : 0);
		result = 31 * result + this.reservedCount;
		result = 31 * result + (this.reservedFlagOne ? 1 : 0);
		result = 31 * result + (this.reservedFlagTwo ? 1 : 0);
		result = 31 * result + this.calendarType;
		result = 31 * result + (this.reservedFlagThree ? 1 : 0);
		result = 31 * result + (this.reservedTextOne != null ? this.reservedTextOne.hashCode() : 0);
		result = 31 * result + (this.reservedTextTwo != null ? this.reservedTextTwo.hashCode() : 0);
		result = 31 * result + (this.eraNames != null ? Arrays.hashCode(this.eraNames) : 0);
		result = 31 * result + (this.abbreviatedEraNames != null ? Arrays.hashCode(this.abbreviatedEraNames) : 0);
		result = 31 * result + (this.reservedNamesOne != null ? Arrays.hashCode(this.reservedNamesOne) : 0);
		result = 31 * result + (this.reservedNamesTwo != null ? Arrays.hashCode(this.reservedNamesTwo) : 0);
		result = 31 * result + (this.reservedIntArray != null ? Arrays.hashCode(this.reservedIntArray) : 0);
		result = 31 * result + (this.reservedNamesThree != null ? Arrays.hashCode(this.reservedNamesThree) : 0);
		result = 31 * result + (this.monthGenitiveNames != null ? Arrays.hashCode(this.monthGenitiveNames) : 0);
		result = 31 * result + (this.abbreviatedMonthGenitiveNames != null ? Arrays.hashCode(this.abbreviatedMonthGenitiveNames) : 0);
		result = 31 * result + (this.reservedNamesFour != null ? Arrays.hashCode(this.reservedNamesFour) : 0);
		result = 31 * result + (this.reservedTextThree != null ? this.reservedTextThree.hashCode() : 0);
		result = 31 * result + (this.alternateNames != null ? Arrays.hashCode(this.alternateNames) : 0);
		result = 31 * result + (this.formatSpecifierPatterns != null ? this.formatSpecifierPatterns.hashCode() : 0);
		return result;
	}
}
