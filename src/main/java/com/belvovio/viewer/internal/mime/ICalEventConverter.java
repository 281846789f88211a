/*
 * Converts between a calendar event message (MailMessage3) and a parsed calendar tree
 * (ComponentPair: calendar-level property lines plus a list of components), in the direction
 * chosen by the state field. getEvent with state 3 runs buildEvent on the stored calendar or on
 * the separate property and component lists. buildEvent picks one component by index, resolves
 * start and end time zones, and maps organizer and attendees to addresses. It turns enumerated
 * property values into small integer codes through codeTable. getCalendar with state 0 runs
 * serializeEvent, which writes those codes back as property constants and adds time zone
 * components built by buildTimeZone. The options, mode, uid, sequenceNumber and index fields are
 * shared by both directions.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.system.runtime.TypeHelper;
import com.belvovio.viewer.internal.mime.system.runtime.ChoiceMap;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.Int64;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.logging.Logger2;
import com.belvovio.viewer.internal.array.EnumNames;
import com.belvovio.viewer.internal.array.TimeSpan2;
import com.belvovio.viewer.internal.mime.array.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.mime.array.collections.generic.ItemList;

import java.util.Iterator;

/**
 * Holds the source of one conversion. The constructors fill either the event side (state 0) or the
 * calendar side (state 3), and getCalendar and getEvent read only the fields that match state.
 */
class ICalEventConverter extends Object
{
	/**
	 * Written as the calendar-level UID property by serializeEvent. It is replaced only when the
	 * constructor receives a non-null, non-empty uid.
	 */
	private String uid = nQ.a(new byte[]{});
	/**
	 * Emitted as a SequenceProperty line in every serialized event.
	 */
	private int sequenceNumber;
	/**
	 * When non-null, buildEvent uses this list instead of asking the calendar for its property
	 * nodes, even if a calendar is also present.
	 */
	private NodeList2 calendarProps;
	/**
	 * When non-null, buildEvent picks the event from this list instead of the calendar's component
	 * nodes.
	 */
	private NodeList2 components;

	/**
	 * Encoding code. In buildEvent, 0 means "take the calendar's own encoding" when a calendar
	 * exists. In serializeEvent it goes through EncodingType.fromCode, and an unknown code falls
	 * back to DEFAULT_TYPE.
	 */
	private int mode = 0;
	/**
	 * Boxed so that null can mean "not given". buildEvent then falls back to options.getCount() to
	 * choose the component.
	 */
	private Integer index = null;

	/**
	 * Passed to setCharsetName on the built message when the calendar is absent or has no time
	 * zone property.
	 */
	private String timeZoneName = nQ.a(new byte[]{});

	/**
	 * Flags read by buildEvent: isVisible converts both dates into the default zone, isEnabled
	 * picks the parsing factories of MailAddress over its plain constructors, and getCount is the
	 * fallback component index.
	 */
	protected GraphicsState options = new GraphicsState();
	/**
	 * Selects the branch in getCalendar and getEvent. 0 holds an event, 2 goes through reader, 3
	 * holds a calendar, and 1 or any other value throws.
	 */
	protected int state;
	protected MailMessage3 event;
	protected com.belvovio.viewer.internal.mime.ComponentPair calendar;
	protected com.belvovio.viewer.internal.mime.CalendarComponent2 reader;
	protected com.belvovio.viewer.internal.mime.Node2 pendingChange = null;
	protected byte[] buffer = null;
	static final String defaultText = nQ.a(new byte[]{});

	public ICalEventConverter()
	{}

	/**
	 * Sets up the event-to-calendar direction (state 0). A null or empty uid keeps the field's
	 * initial value, and sequenceNumber is written unchanged into the output.
	 */
	public ICalEventConverter(final MailMessage3 event, final int encodingMode, final int sequenceNumber, final String uid)
	{
		this.state = 0;
		if (!StringHelper.isNullOrEmpty(uid))
		{
			this.uid = uid;
		}
		this.event = event;
		this.mode = encodingMode;

		this.sequenceNumber = sequenceNumber;
	}

	/**
	 * Sets up the calendar-to-event direction from a whole parsed calendar. mode stays 0, so
	 * buildEvent takes the encoding from the calendar.
	 */
	public ICalEventConverter(final com.belvovio.viewer.internal.mime.ComponentPair calendar, GraphicsState options)
	{
		this.state = 3;
		this.calendar = calendar;
		this.options = options;
	}

	/**
	 * Calendar-to-event direction without a ComponentPair. calendar stays null, so buildEvent uses
	 * the given mode as is and takes the charset name from timeZoneName. The int index is boxed
	 * here, so it is always non-null and always picks the component.
	 */
	public ICalEventConverter(final NodeList2 calendarProps, final NodeList2 components, final int encodingMode, final int index, final String timeZoneName, GraphicsState options)
	{
		this.state = 3;
		this.calendarProps = calendarProps;
		this.components = components;
		this.mode = encodingMode;
		this.options = options;
		this.index = index;
		this.timeZoneName = timeZoneName;
	}

	/**
	 * Tests state against four subtypes in a fixed order and returns the encoding of the first
	 * cast that yields non-null. A null state, or one matching none of the four, gives null, and
	 * serializeEvent then emits no schedule line. If a type matched more than one check, the
	 * earlier check would win.
	 */
	static FilterBuilder convertComponent(AbstractState state)
	{
		if (state != null)
		{
			ClipState clip = TypeHelper.castTo(state, ClipState.class);
			if (clip != null)
			{
				return com.belvovio.viewer.internal.mime.AbstractState.encodeClip(clip);
			}

			IntArrayOptions dash = TypeHelper.castTo(state, IntArrayOptions.class);
			if (dash != null)
			{
				return com.belvovio.viewer.internal.mime.AbstractState.encodeDash(dash);
			}

			DeflateOptions fill = TypeHelper.castTo(state, DeflateOptions.class);
			if (fill != null)
			{
				return com.belvovio.viewer.internal.mime.AbstractState.encodeFill(fill);
			}

			CalendarSettings stroke = TypeHelper.castTo(state, CalendarSettings.class);
			if (stroke != null)
			{
				return com.belvovio.viewer.internal.mime.AbstractState.encodeStroke(stroke);
			}
		}

		return null;
	}

	/**
	 * Builds or returns the calendar side. In state 0 every call serializes the event again and
	 * returns a new tree. State 3 returns the stored reference unchanged. State 1 and unknown
	 * states throw.
	 */
	com.belvovio.viewer.internal.mime.ComponentPair getCalendar()
	{
		switch (state)
		{
			case 0:
				return createCalendar();
			case 1:
				throw new com.belvovio.viewer.internal.mime.array.exceptions.NotSupportedException2();
			case 2:
				return readCalendar();
			case 3:
				return calendar;
			default:
				throw new FormattedException("Unexpected value is discovered: {0}", state);
		}
	}

	/**
	 * Builds or returns the event side. State 3 runs buildEvent again on each call, so callers get
	 * a new MailMessage3 each time, while state 0 returns the stored event itself.
	 */
	MailMessage3 getEvent()
	{
		switch (state)
		{
			case 0:
				return event;
			case 1:
				throw new com.belvovio.viewer.internal.mime.array.exceptions.NotSupportedException2();
			case 2:
				return buildFromReader();
			case 3:
				return buildFromCalendar();
			default:
				throw new FormattedException("Unexpected value is discovered: {0}", state);
		}
	}

	protected final MailMessage3 buildFromCalendar()
	{
		return buildEvent(calendar);
	}

	/**
	 * Reads one component through reader and builds the event from it. If the reader also yields a
	 * content-id attribute, that value is cast to String and copied onto the event's settings.
	 */
	private MailMessage3 buildFromReader()
	{
		MailMessage3 event = buildEvent(reader.readComponent(com.belvovio.viewer.internal.mime.BaseType.createBuilder()));
		PropertyValue2 contentId = reader.readAttribute(com.belvovio.viewer.internal.mime.Attributes.CONTENT_ID);
		if (contentId != null)
		{
			event.getSettings().setContentId((String)contentId.getValue());
		}
		return event;
	}

	/**
	 * Turns a dated property into a DateTime by copying its container's value into a fresh
	 * DateTime. A set DST flag re-tags the ticks with kind 1. A property with a time zone that is
	 * not already kind 1 is re-tagged kind 2 and shifted through that zone's toStart. A null
	 * property yields a default DateTime.
	 */
	private com.belvovio.viewer.internal.mime.array.DateTime parseDateValue(final com.belvovio.viewer.internal.mime.DatedPropertyBase dated)
	{
		com.belvovio.viewer.internal.mime.array.DateTime startDate = new com.belvovio.viewer.internal.mime.array.DateTime();

		if (dated != null)
		{
			dated.getPeriod().getContainer().setFrom(startDate);

			if (dated.isDst())
			{
				com.belvovio.viewer.internal.mime.array.DateTime.ofTicks(startDate.getTicks(), 1L).setFrom(startDate);
			}
			
			if (dated.getTimeZone() != null
					&& startDate.getKind() != 1L)
			{
				com.belvovio.viewer.internal.mime.array.DateTime.ofTicks(startDate.getTicks(), 2L).setFrom(startDate);
				
				// The resolver's plain lookup is tried first; findZoneOrCreate is the fallback for
				// an id that lookup does not know.
				DateRuleTable zone = TimeZoneResolver.findZone(dated.getTimeZone().getZoneId());
				if (zone == null)
				{
					zone = TimeZoneResolver.findZoneOrCreate(dated.getTimeZone().getZoneId());
				}
				
				zone.toStart(startDate.getTicks()).setFrom(startDate);
			}
		}
		else
		{
			startDate = new com.belvovio.viewer.internal.mime.array.DateTime();
		}
		
		return startDate;
	}

	/**
	 * Builds one MailMessage3 from a calendar (or from the preset lists). It throws when there are
	 * no components or the chosen index is too large. It then resolves dates and zones, maps
	 * addresses, and copies each optional property onto the message. The message's dirty flag is
	 * set, which changes how serializeEvent writes parent entities.
	 */
	private MailMessage3 buildEvent(final com.belvovio.viewer.internal.mime.ComponentPair calendar)
	{
		// With no calendar, only lists passed to the constructor can be used, and a missing list
		// becomes an empty NodeList2.
		boolean readOnly = calendar == null;
		
		// Guarantees non-null options for the later isVisible, isEnabled and getCount calls.
		this.options = this.options != null ? this.options : new GraphicsState();

		com.belvovio.viewer.internal.mime.NodeList2 calendarPropsValue = 
				this.calendarProps != null ? this.calendarProps :
				readOnly ? null : calendar.getNodes(nQ.a(new byte[]{}));

		calendarPropsValue = calendarPropsValue != null ? calendarPropsValue : new NodeList2();
		
		NodeList2 propList = calendarPropsValue;
		
		com.belvovio.viewer.internal.mime.NodeList2 componentsValue = 
				this.components != null ? this.components :
				readOnly ? null : calendar.getNodes(nQ.a(new byte[]{}));
		
		componentsValue = componentsValue != null ? componentsValue : new NodeList2();
		
		NodeList2 componentList = componentsValue;
		
		// The empty check comes before the index check, so an empty source always reports the
		// missing component rather than a bad index.
		if (componentList.size() == 0)
		{
			throw new BigNumber("Source does not contains VEvent component.");
		}
		
		// With index null and getCount() returning 2, three components select the third one, while
		// two components throw. Only the upper bound is checked here.
		int itemIndex =
				this.index != null
						? (int)this.index
						: this.options.getCount();
		
		if (itemIndex >= componentList.size())
		{
			throw new BigNumber("Source does not contains VEvent with index: {0}.", itemIndex);
		}
		
		// For example, a calendar present with mode 0 yields the calendar's own encoding code,
		// while the list constructor with mode 0 keeps 0.
		int encodingMode =
				calendar != null && mode == 0
						? com.belvovio.viewer.internal.mime.EncodingType.toCode(calendar.getEncoding())
						: mode;

		// Time zone definitions declared by the calendar itself, keyed by zone name
		BoundedMap zones = new BoundedMap();
		// Every calendar-level property node is cast to TableSettings, and Class.cast throws
		// ClassCastException for any other non-null type. Nodes for which createTable returns null
		// are skipped. The map is consulted later only when the resolver finds no zone for a name.
		for (PropertyBase n : (Iterable<PropertyBase>) propList)
		{
			TableSettings table = TableSettings.class.cast(n);
			
			DateRuleTable rule = DateRuleTable.createTable(table);
			if (rule != null)
			{
				zones.addItem(rule.getName(), rule);
			}
		}
		
		// The chosen component must be a PropertyGroup. Its note also serves as the key for
		// gathering related components further down.
		PropertyGroup node = (PropertyGroup) componentList.get_Item(itemIndex);

		String note =
				node.getNote() != null
						? node.getNote().getValue()
						: StringHelper.empty;
		
		TextAttributeValued subject = node.getAttendee();
		LabelNode location = node.getRecurrence();
		
		TextProperty2 classification = null;
		if (node.getTimeRule() != null)
		{
			// The recurrence text has one constant substring replaced. The original parameters are
			// kept on the new TextProperty2.
			String recurrence = StringHelper.replaceString(node.getTimeRule().getValue(), nQ.a(new byte[]{}), nQ.a(new byte[]{}));
			
			classification =  new TextProperty2(node.getTimeRule().getParameters(), recurrence);
		}

		DateTimeOffsetValue start = node.getSpan();
		DateTimeValue end = (DateTimeValue)node.getParameter(nQ.a(new byte[]{}));

		// A missing start or end property still yields a DateTime here, because parseDateValue
		// substitutes a default value for null.
		com.belvovio.viewer.internal.mime.array.DateTime builderStartDate = parseDateValue(start).getTicks();
		com.belvovio.viewer.internal.mime.array.DateTime builderEndDate = parseDateValue(end).getTicks();

		AlarmRule alarm = node.getAlarmRule();
		// When there is no end but a start is set and the alarm has a value alias, the end is
		// derived by adding that alias to the start. For example, a 30-minute alias on a 09:00
		// start gives 09:30.
		if (com.belvovio.viewer.internal.mime.array.DateTime.isSame(builderEndDate, com.belvovio.viewer.internal.mime.array.DateTime.UNSET))
		{
			if (com.belvovio.viewer.internal.mime.array.DateTime.isDifferent(builderStartDate, com.belvovio.viewer.internal.mime.array.DateTime.UNSET)
					&& alarm != null
					&& alarm.getValueAlias() != null)
			{
				alarm.getValueAlias().addTo(builderStartDate.getTicks()).setFrom(builderEndDate);
			}
		}
		
		// When the calendar defines no zones of its own and the start is not kind 0, both dates
		// are re-tagged kind 1 with the same ticks.
		if (zones.size() == 0
				&& builderStartDate.getKind() != 0L)
		{
			com.belvovio.viewer.internal.mime.array.DateTime.ofTicks(builderStartDate.getTicks(), 1L).setFrom(builderStartDate);
			com.belvovio.viewer.internal.mime.array.DateTime.ofTicks(builderEndDate.getTicks(), 1L).setFrom(builderEndDate);
		}
		
		// An explicit parameter decides all-day status when it has a value, compared lower-cased
		// to a constant. Without it, both start and end must carry a parameter equal to a
		// constant. The result becomes maxLength 1, which serializeEvent reads to write plain
		// dates.
		boolean range = false;
		ContentLine allday = node.getParameter(nQ.a(new byte[]{}));
		if (allday != null && !StringHelper.isNullOrEmpty(allday.getValue()))
		{
			if (nQ.a(new byte[]{}).equals(StringHelper.toLower(allday.getValue())))
			{
				range = true;
			}
		}
		else
		{
			if (start != null && end != null)
			{
				AbstractValue startPart = start.getParameter(nQ.a(new byte[]{}));
				AbstractValue endPart = end.getParameter(nQ.a(new byte[]{}));

				if (startPart != null
						&& StringHelper.equalsWithComparison(startPart.getValue(), nQ.a(new byte[]{}), ComparisonType.defaultMode())
						&& endPart != null
						&& StringHelper.equalsWithComparison(endPart.getValue(), nQ.a(new byte[]{}), ComparisonType.defaultMode()))
				{
					range = true;
				}
			}
		}

		// Start zone order: resolver lookup, then findZoneOrCreate, and only if both give null the
		// zones declared in this calendar. A parameterless start that is not kind 1 gets the
		// default zone, and a kind 1 start stays without a zone.
		DateRuleTable startTimeZone = null;
		
		AbstractValue startTimeZonePart = null;
		if (start != null)
		{
			startTimeZonePart = start.getParameter(nQ.a(new byte[]{}));
		}
		
		if (startTimeZonePart != null)
		{
			DateRuleTable startRule = TimeZoneResolver.findZone(startTimeZonePart.getValue());
			if (startRule == null)
			{
				startRule = TimeZoneResolver.findZoneOrCreate(startTimeZonePart.getValue());
			}
			
			startTimeZone = startRule;
			if (startTimeZone == null)
			{
				startTimeZone = (DateRuleTable) zones.get_Item(startTimeZonePart.getValue());
			}
			
			// A kind 0 start with an explicit zone parameter is re-tagged kind 2 so it is treated
			// as local to that zone.
			if (builderStartDate.getKind() == 0L)
			{
				com.belvovio.viewer.internal.mime.array.DateTime.ofTicks(builderStartDate.getTicks(), 2L).setFrom(builderStartDate);
			}
		}
		else if (builderStartDate.getKind() != 1L)
		{
			startTimeZone = TimeZoneResolver.resolveDefaultZone();
		}

		// The end zone follows the same order as the start zone but is resolved independently, so
		// start and end can end up in different zones.
		DateRuleTable timeZone = null;

		AbstractValue endTimeZonePart = null;
		if (end != null)
		{
			endTimeZonePart = end.getParameter(nQ.a(new byte[]{}));
		}

		if (endTimeZonePart != null)
		{
			DateRuleTable startRule = TimeZoneResolver.findZone(endTimeZonePart.getValue());
			if (startRule == null)
			{
				startRule = TimeZoneResolver.findZoneOrCreate(endTimeZonePart.getValue());
			}
			
			timeZone = startRule;
			if (timeZone == null)
			{
				timeZone = (DateRuleTable) zones.get_Item(endTimeZonePart.getValue());
			}
			
			if (builderEndDate.getKind() == 0L)
			{
				com.belvovio.viewer.internal.mime.array.DateTime.ofTicks(builderEndDate.getTicks(), 2L).setFrom(builderEndDate);
			}
		}
		else if (builderEndDate.getKind() != 1L)
		{
			timeZone = TimeZoneResolver.resolveDefaultZone();
		}


		// In this mode each non-kind-1 date is first made kind 2 and read in its own zone (or the
		// default zone). Then both zones are replaced by the default zone and each date is passed
		// through its toEnd. Afterwards the primary and secondary parts are always the default
		// zone.
		if (this.options.isVisible())
		{
			if (builderStartDate.getKind() != 1L)
			{
				com.belvovio.viewer.internal.mime.array.DateTime.ofTicks(builderStartDate.getTicks(), 2L).setFrom(builderStartDate);

				DateRuleTable userTimeZone = startTimeZone;
				if (userTimeZone == null)
				{
					userTimeZone = TimeZoneResolver.resolveDefaultZone();
				}
				
				userTimeZone.toStart(builderStartDate.getTicks()).setFrom(builderStartDate);
			}
			
			if (builderEndDate.getKind() != 1L)
			{
				com.belvovio.viewer.internal.mime.array.DateTime.ofTicks(builderEndDate.getTicks(), 2L).setFrom(builderEndDate);

				DateRuleTable userTimeZone = timeZone;
				if (userTimeZone == null)
				{
					userTimeZone = TimeZoneResolver.resolveDefaultZone();
				}
				
				userTimeZone.toStart(builderEndDate.getTicks()).setFrom(builderEndDate);
			}

			
			startTimeZone = TimeZoneResolver.resolveDefaultZone();
			timeZone = startTimeZone;

			startTimeZone.toEnd(builderStartDate.getTicks()).setFrom(builderStartDate);
			timeZone.toEnd(builderEndDate.getTicks()).setFrom(builderEndDate);
		}


		// The organizer value has a constant substring stripped. If the result matches the address
		// pattern, an address is built, with a display name only when the name differs from the
		// address. Otherwise a non-empty name alone gives a nameless address (the three-argument
		// constructor), and else from stays null.
		MailAddress from = null;
		if (node.getOrganizer() != null)
		{
			AbstractValue name = node.getOrganizer().getParameter("");
			String address = StringHelper.replaceString(node.getOrganizer().getValue(), nQ.a(new byte[]{}), "");
			if (MessageTextUtils.matchesFirstPattern(address))
			{
				if (this.options.isEnabled())
				{
					from = name != null && !StringHelper.valueEquals(name.getValue(), address) ? MailAddress.fromStringWithName(address, name.getValue()) : MailAddress.fromString(address);
				}
				else
				{
					from = name != null && !StringHelper.valueEquals(name.getValue(), address) ? new MailAddress(address, name.getValue()) : new MailAddress(address);
				}
			}
			else if (name != null && !StringHelper.isNullOrEmpty(name.getValue()))
			{
				from = new MailAddress(StringHelper.empty, name.getValue(), true);
			}
		}
		
		
		// Each attendee value has two constant substrings stripped. If it fails the address
		// pattern, an alternate parameter that passes is used instead. A role parameter equal to a
		// constant sends the address to cc, and any other role or no role sends it to to.
		Iterable attendee = node.getSubParameters(nQ.a(new byte[]{}));
		MailAddressCollection to = new MailAddressCollection();
		
		MailAddressCollection cc = new MailAddressCollection();
		if (attendee != null)
		{
			for (ContentLine attnd : (Iterable<ContentLine>)attendee)
			{
				AbstractValue oname = attnd.getParameter("");
				String oaddress = attnd.getValue();

				oaddress = StringHelper.replaceString(oaddress, nQ.a(new byte[]{}), "");
				oaddress = StringHelper.replaceString(oaddress, nQ.a(new byte[]{}), "");

				if (!MessageTextUtils.matchesFirstPattern(oaddress))
				{
					AbstractValue alternate = attnd.getParameter(nQ.a(new byte[]{}));
					if (alternate != null 
							&& MessageTextUtils.matchesFirstPattern(alternate.getValue()))
					{
						oaddress = alternate.getValue();
					}
				}

				AbstractValue role = attnd.getParameter(nQ.a(new byte[]{}));

				MailAddress mail = null;
				if (this.options.isEnabled())
				{
					mail = oname != null && !StringHelper.valueEquals(oname.getValue(), oaddress) ? MailAddress.fromStringWithName(oaddress, oname.getValue()) : MailAddress.fromString(oaddress);
				}
				else
				{
					mail = oname != null && !StringHelper.valueEquals(oname.getValue(), oaddress) ? new MailAddress(oaddress, oname.getValue()) : new MailAddress(oaddress);
				}
				
				// Every attendee parameter is kept as a comment on the address. Non-empty comments
				// later stop serializeEvent from adding its three default attributes for that
				// entry.
				for (com.belvovio.viewer.internal.mime.AbstractValue attr : attnd.getParameters().getItems())
				{
					mail.getComments().add(attr);
				}

				if (role != null && nQ.a(new byte[]{}).equals(role.getValue()))
				{
					cc.addAddress(mail);
				}
				else
				{
					to.addAddress(mail);
				}
			}
		}
		
		FilterBuilder schedule = null;
		schedule = TypeHelper.castTo(node.getParameter(nQ.a(new byte[]{})), FilterBuilder.class);

		// The filter argument is used only when the schedule parameter casts to FilterBuilder.
		// Otherwise the eight-argument constructor is used.
		MailMessage3 message;
		if (schedule == null)
		{
			message = new MailMessage3(subject, location, classification, builderStartDate.getTicks(), builderEndDate.getTicks(), from, to, note);
		}
		else
		{
			message = new MailMessage3(subject, location, classification, builderStartDate.getTicks(), builderEndDate.getTicks(), from, to, note, FilterBuilder.buildFilter(schedule));
		}

		((MailMessage3)message).dirty = true;
		if (calendar != null && calendar.getTimeZoneProperty() != null)
		{
			message.setCharsetName(calendar.getTimeZoneProperty().getValue());
		}
		else
		{
			message.setCharsetName(this.timeZoneName);
		}

		// Collect the other components of the same series that carry a recurrence id
		ItemList lazy = new ItemList();
		// Gathers every component, the selected one included, that has a non-empty repeat value
		// and a note equal to this note. serializeEvent writes them after the main component with
		// zone references attached.
		for (Object item : componentList)
		{
			PropertyGroup component = (PropertyGroup) item;
			
			ItemRecord p = component.getRepeat();
			if (p != null
					&& !StringHelper.isNullOrEmpty(p.getValue())
					&& component.getNote() != null
					&& StringHelper.valueEquals(component.getNote().getValue(), note))
			{
				lazy.addItem(component);
			}
		}
		((MailMessage3)message).lazyGenerator = lazy;

		// Each date of each RDATE line is stored separately in pendingBuffers. serializeEvent
		// writes them back one date per property line.
		Iterable callbacks = node.getSubParameters(ContentLine.RDATE);
		if (callbacks != null)
		{
			for (ContentLine callback : (Iterable<ContentLine>)callbacks)
			{
				for (Iterator dates = ((ValueTextProperty)callback).getList().iterator(); dates.hasNext();)
				{
					com.belvovio.viewer.internal.mime.DefaultDateBase g = (DefaultDateBase) dates.next();
					message.pendingBuffers.addItem(g.getContainer().getTicks());
				}
			}
		}

		// Categories go into pendingKeys one by one. serializeEvent gathers them back into a
		// single StringListProperty.
		StringListProperty label = TypeHelper.castTo(node.getParameter(ContentLine.CATEGORIES),
				StringListProperty.class);
		if (label != null)
		{
			for (String key : label.getList().getItems())
			{
				message.pendingKeys.addItem(key);
			}
		}

		// A missing duration stores UNSET. serializeEvent then writes the current UTC time in its
		// place.
		TimeSpanValue duration = (TimeSpanValue)node.getParameter(ContentLine.DURATION);
		message.setAttachmentBuffer(
				duration != null
						? duration.getPeriod().getContainer()
						: com.belvovio.viewer.internal.mime.array.DateTime.UNSET);

		// Int64.tryParse writes the parsed number into result[0], and that value is copied to
		// message.timestamp before the success check. On success the raw text also becomes
		// uniqueId. On failure FormatException2 is thrown after timestamp has already been
		// overwritten.
		ContentLine timestamp = (ContentLine)node.getParameter(ContentLine.TIMESTAMP);
		if (timestamp != null)
		{
			long[] result = new long[]{message.timestamp};
			boolean exists = !Int64.tryParse(timestamp.getValue(), result);
			message.timestamp = result[0];
			if (exists)
			{
				throw new com.belvovio.viewer.internal.mime.array.exceptions.FormatException2(nQ.a(new byte[]{}));
			}
			else
			{
				message.uniqueId = timestamp.getValue();
			}
		}

		// Three constant replacements are applied in sequence before the value is stored as the
		// content location.
		ContentLine endpoint = (ContentLine)node.getParameter(ContentLine.CONTENT_LOCATION);
		if (endpoint != null
				&& !StringHelper.isNullOrEmpty(endpoint.getValue()))
		{
			String urlValue = endpoint.getValue();
			
			urlValue = StringHelper.replaceString(urlValue, nQ.a(new byte[]{}), nQ.a(new byte[]{}));
			urlValue = StringHelper.replaceString(urlValue, nQ.a(new byte[]{}), nQ.a(new byte[]{}));
			urlValue = StringHelper.replaceString(urlValue, nQ.a(new byte[]{}), nQ.a(new byte[]{}));

			message.setContentLocation(urlValue);
		}

		// codeTable codes 32 to 36 map to 0 to 4, a missing value keeps -1, and any other code
		// throws. For example, code 34 gives 2, which serializeEvent writes back as
		// KindValue.FOURTH.
		int bodyOffset = -1;
		ContentLine offset = (ContentLine)node.getParameter(ContentLine.BODY_OFFSET);
		if (offset != null
				&& !StringHelper.isNullOrEmpty(offset.getValue()))
		{
			switch (codeTable.codeOf(StringHelper.toUpper(offset.getValue())))
			{
				case 32:
					bodyOffset = 0;
					break;
				case 33:
					bodyOffset = 1;
					break;
				case 34:
					bodyOffset = 2;
					break;
				case 35:
					bodyOffset = 3;
					break;
				case 36:
					bodyOffset = 4;
					break;
				default:
					throw new FormattedException("Unexpected value is discovered: {0}", offset.getValue());
			}
		}
		message.setBodyOffset(bodyOffset);

		// Same code-to-number mapping as the body offset; serializeEvent writes it back through
		// StyleValue.
		int bodyLength = -1;
		ContentLine length = (ContentLine)node.getParameter(ContentLine.BODY_LENGTH);
		if (length != null
				&& !StringHelper.isNullOrEmpty(length.getValue()))
		{
			switch (codeTable.codeOf(StringHelper.toUpper(length.getValue())))
			{
				case 32:
					bodyLength = 0;
					break;
				case 33:
					bodyLength = 1;
					break;
				case 34:
					bodyLength = 2;
					break;
				case 35:
					bodyLength = 3;
					break;
				case 36:
					bodyLength = 4;
					break;
				default:
					throw new FormattedException("Unexpected value is discovered: {0}", length.getValue());
			}
		}
		message.setBodyLength(bodyLength);

		// The end index is set only for a non-empty flag value; otherwise the message keeps
		// whatever it already had.
		FlagValue flag = TypeHelper.castTo(node.getParameter(ContentLine.END_INDEX),
				FlagValue.class);
		if (flag != null
				&& !StringHelper.isNullOrEmpty(flag.getValue()))
		{
			message.setEndIndex(flag.toIndex());
		}
		

		// Codes 37 to 39 map to start index 0 to 2. Any other code is ignored without an error,
		// unlike the neighbouring switches.
		ContentLine startIndex = (ContentLine)node.getParameter(ContentLine.START_INDEX);
		if (startIndex != null
				&& !StringHelper.isNullOrEmpty(startIndex.getValue()))
		{
			switch (codeTable.codeOf(StringHelper.toUpper(startIndex.getValue())))
			{
				case 37:
					message.setStartIndex(0);
					break;
				case 38:
					message.setStartIndex(1);
					break;
				case 39:
					message.setStartIndex(2);
					break;
			}
		}
		
		
		// Code 40 gives 2 and code 41 gives 0. Other codes leave -1, so serializeEvent omits the
		// line.
		int limit = -1;
		ContentLine retryLimit = (ContentLine)node.getParameter(ContentLine.RETRY_LIMIT);
		if (retryLimit != null
				&& !StringHelper.isNullOrEmpty(retryLimit.getValue()))
		{
			switch (codeTable.codeOf(StringHelper.toUpper(retryLimit.getValue())))
			{
				case 40:
					limit = 2;
					break;
				case 41:
					limit = 0;
					break;
			}
		}
		message.setRetryLimit(limit);

		// codeTable is shared by all these switches, so code 33 means 1 here just as it does for
		// body offset. Codes 42 and 43 give 0 and 2, and anything else throws.
		int status = -1;
		ContentLine messageStatus = (ContentLine)node.getParameter(ContentLine.STATUS);
		if (messageStatus != null
				&& !StringHelper.isNullOrEmpty(messageStatus.getValue()))
		{
			switch (codeTable.codeOf(StringHelper.toUpper(messageStatus.getValue())))
			{
				case 42:
					status = 0;
					break;
				case 33:
					status = 1;
					break;
				case 43:
					status = 2;
					break;
				default:
					throw new FormattedException("Unexpected value is discovered: {0}", messageStatus.getValue());
			}
		}
		message.setStatus(status);
		

		if (range)
		{
			message.setMaxLength(1);
		}

		// cc is stored only when at least one attendee had the cc role; otherwise childEntities
		// keeps its earlier value.
		if (cc.size() != 0)
		{
			message.childEntities = cc;
		}
		
		// The start zone becomes the primary part and the end zone the secondary part.
		// serializeEvent uses them for zone references and for the time zone components.
		if (startTimeZone != null)
		{
			message.setPrimaryPart(startTimeZone);
		}

		if (timeZone != null)
		{
			message.setSecondaryPart(timeZone);
		}
		
		message.setEncodingMode(encodingMode);
		// Each nested property is wrapped in Properties2 and added to the headers. serializeEvent
		// unwraps them with getComponent into the main group's sub-components.
		for (Iterator properties = node.getProperties().iterator(); properties.hasNext();)
		{
			SummaryInformation summary = (SummaryInformation) properties.next();
			message.getHeaders().addItem(new Properties2(summary));
		}

		// Each matching sub-parameter must be a ParsedValuePart. Parts whose buildMimePart returns
		// null are dropped.
		Iterable parts = node.getSubParameters(nQ.a(new byte[]{}));
		for (ContentLine part : (Iterable<ContentLine>)parts)
		{
			MessageAttachment pt = ((ParsedValuePart)part).buildMimePart();
			if (pt != null)
			{
				message.getParameters().addItem(pt);
			}
		}

		// Missing rule or trigger properties still give default DateTimes through parseDateValue.
		message.setRuleDate(parseDateValue(node.getDateRule()).getTicks());
		message.setTriggerDate(parseDateValue(node.getTrigger()).getTicks());
				
		return message;
	}

	// Maps upper-cased property values to the codes used by the switches above
	private static final ChoiceMap codeTable = new ChoiceMap(nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}), "0", nQ.a(new byte[]{}),
			nQ.a(new byte[]{}), nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}), nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}),
			nQ.a(new byte[]{}));

	/**
	 * Reads the calendar through reader with a fresh builder.
	 */
	private ComponentPair readCalendar()
	{
		return reader.readComponent(BaseType.createBuilder());
	}
	
	/**
	 * Runs on each getCalendar call in state 0.
	 */
	private com.belvovio.viewer.internal.mime.ComponentPair createCalendar()
	{
		return serializeEvent(event);
	}

	/**
	 * Writes the event's property lines in a fixed order, then the calendar-level encoding, UID
	 * and version lines. The component list is built as up to two time zone components, then the
	 * main PropertyGroup, then any related components from lazyGenerator. A null setting value on
	 * msg is replaced by a generated one, so later calls reuse the same id.
	 */
	private com.belvovio.viewer.internal.mime.ComponentPair serializeEvent(final MailMessage3 msg)
	{
		com.belvovio.viewer.internal.mime.ContentLineList properties = new com.belvovio.viewer.internal.mime.ContentLineList();
		if (msg.pendingKeys.size() > 0)
		{
			StringList2 list = new StringList2();
			for (Iterator words = msg.pendingKeys.iterator(); words.hasNext();)
			{
				list.add((String) words.next());
			}
			StringListProperty label = new StringListProperty(list);
			
			properties.addLine(label);
		}

		// Uses the user name as the attribute when it is non-empty and falls back to the domain.
		// The line value formats the domain with a constant template.
		if (msg.getContentSource() != null)
		{
			EscapedContentLine vcdescription = new EscapedContentLine();
			
			String user = msg.getContentSource().getDomain();
			if (!StringHelper.isNullOrEmpty(msg.getContentSource().getUserName()))
			{
				user = msg.getContentSource().getUserName();
			}

			vcdescription.getParameters().add(new EscapedAttribute(user));
			vcdescription.setValue(StringHelper.format(nQ.a(new byte[]{}), new Object[]{msg.getContentSource().getDomain()}));
			properties.addLine((ContentLine)vcdescription);
		}

		// For a message not built by buildEvent (dirty false), an address without comments gets
		// three default attributes. Any stored comments come next, and addOrReplace then sets the
		// name attribute from the user name, or the domain when the user name is empty.
		if (msg.getParentEntity() != null)
		{
			for (Iterator parents = msg.getParentEntity().iterator(); parents.hasNext();)
			{
				MailAddress from = (MailAddress) parents.next();
				com.belvovio.viewer.internal.mime.HeaderList attrList = new com.belvovio.viewer.internal.mime.HeaderList();

				if (!(msg.dirty)
						&& from.getComments().count() == 0)
				{
					attrList.add(TextOption.VARIANT_2);
					attrList.add(TextFormat.FORMAT_1);
					attrList.add(Flag.ENABLED);
				}

				for (Iterator items = from.getComments().getItems().iterator(); items.hasNext();)
				{
					attrList.add((AbstractValue) items.next());
				}

				attrList.addOrReplace(from.getUserName().length() > 0 ? new EscapedAttribute(from.getUserName()) : new EscapedAttribute(from.getDomain()));
				properties.addLine(new ParsedTextValue(attrList, StringHelper.format(nQ.a(new byte[]{}), new Object[]{from.getDomain()})));
			}
		}

		// Child entities always get the same two fixed attributes plus a name attribute, with the
		// domain as the fallback when the user name is null or empty.
		if (msg.getChildEntities() != null)
		{
			for (Iterator children = msg.getChildEntities().iterator(); children.hasNext();)
			{
				MailAddress from = (MailAddress) children.next();
				com.belvovio.viewer.internal.mime.HeaderList attrList = new com.belvovio.viewer.internal.mime.HeaderList();
				attrList.add(TextOption.VARIANT_3);
				attrList.add(Flag.ENABLED);
				attrList.add(StringHelper.isNullOrEmpty(from.getUserName()) ? new EscapedAttribute(from.getDomain()) : new EscapedAttribute(from.getUserName()));
				properties.addLine(new ParsedTextValue(attrList, StringHelper.format(nQ.a(new byte[]{}), new Object[]{from.getDomain()})));
			}
		}

		properties.addLine(new TextProperty2(msg.getTitle()));
		properties.addLine(new LabelNode(msg.getSummary()));
		
		// Bit 0 of maxLength marks an all-day event. It writes a marker line and dates without
		// zone references; otherwise each date gets its zone through attachTimeZoneRef.
		if ((msg.getMaxLength() & 1) == 1)
		{
			properties.addLine(new TextWrapper(nQ.a(new byte[]{})));
			DateTimeOffsetValue start = new DateTimeOffsetValue();
			start.setDate(new DefaultDateBase(msg.getHeadersBuffer().getTicks()));
			properties.addLine(start);
			
			DateTimeValue end = new DateTimeValue();
			end.setDate(new DefaultDateBase(msg.getBodyBuffer().getTicks()));
			properties.addLine(end);
		}
		else
		{
			properties.addLine(attachTimeZoneRef(new DateTimeOffsetValue(msg.getHeadersBuffer().getTicks()), msg.getPrimaryPart()));
			properties.addLine(attachTimeZoneRef(new DateTimeValue(msg.getBodyBuffer().getTicks()), msg.getSecondaryPart()));
		}

		if (com.belvovio.viewer.internal.mime.array.DateTime.isDifferent(msg.getOriginalHeaders(), com.belvovio.viewer.internal.mime.array.DateTime.UNSET))
		{
			// The boolean passed to DateTimeProperty2 is true exactly when the stored value is
			// kind 1.
			com.belvovio.viewer.internal.mime.DateTimeProperty2 property = msg.getOriginalHeaders().getKind() == 1L ? new DateTimeProperty2(msg.getOriginalHeaders().getTicks(), true) : new DateTimeProperty2(msg.getOriginalHeaders().getTicks(), false);
			properties.addLine(new DateProperty(property));
		}
		
		if (com.belvovio.viewer.internal.mime.array.DateTime.isDifferent(msg.getOriginalBody(), com.belvovio.viewer.internal.mime.array.DateTime.UNSET))
		{
			com.belvovio.viewer.internal.mime.DateTimeProperty2 property = msg.getOriginalBody().getKind() == 1L ? new DateTimeProperty2(msg.getOriginalBody().getTicks(), true) : new DateTimeProperty2(msg.getOriginalBody().getTicks(), false);
			properties.addLine(new HyperlinkHolder(property));
		}
		
		
		if (msg.getSettingValue() == null)
		{
			// The generated value is stored on msg itself, so the message keeps the same id across
			// serializations.
			msg.setSettingValue(ByteSequence.generate().toString());
		}
		properties.addLine(new StringProperty(msg.getSettingValue()));
		
		
		// Reverse of buildEvent's start index mapping. Values other than -1 and 0 to 2 throw.
		if (msg.getStartIndex() != -1)
		{
			switch (msg.getStartIndex())
			{
				case 0:
					properties.addLine(TextProperty.TEXT_ONE);
					break;
				case 1:
					properties.addLine(TextProperty.TEXT_TWO);
					break;
				case 2:
					properties.addLine(TextProperty.TEXT_THREE);
					break;
				default:
					throw new FormattedException("Unexpected value is discovered: {0}", EnumNames.toString(StartIndexType.class, msg.getStartIndex()));
			}
		}

		if (msg.getBodyOffset() != -1)
		{
			KindValue value;

			// The order is not straight: 2 maps to FOURTH and 3 to THIRD, matching the code order
			// that buildEvent reads.
			switch (msg.getBodyOffset())
			{
				case 0:
					value = KindValue.FIRST;
					break;
				case 1:
					value = KindValue.SECOND;
					break;
				case 2:
					value = KindValue.FOURTH;
					break;
				case 3:
					value = KindValue.THIRD;
					break;
				case 4:
					value = KindValue.FIFTH;
					break;
				default:
					throw new FormattedException("Unexpected value is discovered: {0}", msg.getBodyOffset());
			}
			properties.addLine(value);
		}
		if (msg.getBodyLength() != -1)
		{
			StyleValue value;

			switch (msg.getBodyLength())
			{
				case 0:
					value = StyleValue.FIRST;
					break;
				case 1:
					value = StyleValue.SECOND;
					break;
				case 2:
					value = StyleValue.FOURTH;
					break;
				case 3:
					value = StyleValue.THIRD;
					break;
				case 4:
					value = StyleValue.FIFTH;
					break;
				default:
					throw new FormattedException("Unexpected value is discovered: {0}", msg.getBodyLength());
			}
			
			properties.addLine(value);
		}
		
		if (msg.getEndIndex() != -1)
		{
			properties.addLine(new FlagValue(msg.getEndIndex()));
		}

		// The same fixed level is written for every event.
		int vcenddate = 5;
		properties.addLine(new CompressionLevel(vcenddate));

		// Uses the stored attachment buffer, or the current UTC time when it is UNSET.
		com.belvovio.viewer.internal.mime.array.DateTime vcCreateDate = (com.belvovio.viewer.internal.mime.array.DateTime.isSame(msg
				.getAttachmentBuffer(), com.belvovio.viewer.internal.mime.array.DateTime.UNSET)
				? com.belvovio.viewer.internal.mime.array.DateTime.now().toUtc()
				: msg.getAttachmentBuffer()).getTicks();
		
		properties.addLine(new TimeSpanValue(vcCreateDate.getTicks()));
		

		// Only 2 and 0 are valid here, the two values buildEvent can produce; anything else except
		// -1 throws.
		if (msg.getRetryLimit() != -1)
		{
			FillFormat limit;
			switch (msg.getRetryLimit())
			{
				case 2:
					limit = FillFormat.FILL_B;
					break;
				case 0:
					limit = FillFormat.FILL_A;
					break;
				default:
					throw new FormattedException("Unexpected value is discovered: {0}", msg.getRetryLimit());
			}
			properties.addLine(limit);
		}
		// Reverse of buildEvent's status mapping: 1, 2 and 0 map to NAME_A, NAME_B and NAME_C.
		if (msg.getStatus() != -1)
		{
			NamedString status;
			switch (msg.getStatus())
			{
				case 1:
					status = NamedString.NAME_A;
					break;
				case 2:
					status = NamedString.NAME_B;
					break;
				case 0:
					status = NamedString.NAME_C;
					break;
				default:
					throw new FormattedException("Unexpected value is discovered: {0}", msg.getStatus());
			}
			properties.addLine(status);
		}

		properties.addLine(new SequenceProperty(sequenceNumber));
		properties.addLine(new TextAttributeValued(msg.getLocation()));

		FilterBuilder schedule = convertComponent(msg.getScheduleState());
		if (schedule != null)
		{
			properties.addLine(schedule);
		}

		// Formatted text is written with a type parameter only when it is non-empty.
		if (!StringHelper.isNullOrEmpty(msg.getFormattedText()))
		{
			com.belvovio.viewer.internal.mime.HeaderList attrList = new com.belvovio.viewer.internal.mime.HeaderList();
			attrList.add(new TypeParameter(nQ.a(new byte[]{})));
			properties.addLine(new AlternateTextProperty(attrList, msg.getFormattedText()));
		}

		// Attachments whose buildPart returns null are skipped.
		for (Iterator attachments = msg.getParameters().iterator(); attachments.hasNext();)
		{
			ParsedValuePart part = ((MessageAttachment) attachments.next()).buildPart();
			if (part != null)
			{
				properties.addLine(part);
			}
		}

		// One property line per pending date, each holding a single-date list.
		for (com.belvovio.viewer.internal.mime.array.DateTime date : msg.pendingBuffers)
		{
			DateValueList dates = new DateValueList();
			dates.addDate(new DefaultDateBase(date.getTicks()));
			properties.addLine(new ValueTextProperty(dates));
		}

		ContentLineList calendarProperties = new ContentLineList();
		EncodingType encoding = EncodingType.fromCode(mode);
		if (encoding == null)
		{
			encoding = EncodingType.DEFAULT_TYPE;
		}
		calendarProperties.addLine(encoding);
		calendarProperties.addLine(new UidProperty(uid));
		calendarProperties.addLine(VersionProperty.CURRENT);

		ContentLineList vcprops = properties;
		NodeList2 components = new NodeList2();

		// The primary zone component is added only when a start is set. The secondary is added
		// only when it exists, has a different name from the primary and an end is set. Two dates
		// in the same zone therefore give one component.
		if (msg.getPrimaryPart() != null
				&& com.belvovio.viewer.internal.mime.array.DateTime.isDifferent(msg.getHeadersBuffer(), com.belvovio.viewer.internal.mime.array.DateTime.UNSET))
		{
			components.addItem(buildTimeZone(msg.getPrimaryPart(), msg.getHeadersBuffer().getTicks()));
		}

		if (msg.getPrimaryPart() != null
				&& msg.getSecondaryPart() != null
				&& !StringHelper.valueEquals(msg.getPrimaryPart().getName(), msg.getSecondaryPart().getName())
				&& com.belvovio.viewer.internal.mime.array.DateTime.isDifferent(msg.getBodyBuffer(), com.belvovio.viewer.internal.mime.array.DateTime.UNSET))
		{
			components.addItem(buildTimeZone(msg.getSecondaryPart(), msg.getBodyBuffer().getTicks()));
		}

		// Header entries become the nested components of the main PropertyGroup.
		NodeList2 comroot = new NodeList2();
		for (Iterator headers = msg.getHeaders().iterator(); headers.hasNext();)
		{
			comroot.addItem(((Properties2) headers.next()).getComponent());
		}

		components.addItem(new PropertyGroup(vcprops, comroot));
		
		// Zone references are added to the related components themselves, which mutates the
		// PropertyGroups shared with the message, before they are appended.
		if (msg.lazyGenerator != null)
		{
			for (PropertyGroup g : msg.lazyGenerator)
			{
				attachTimeZoneRef(g.getSpan(), msg.getPrimaryPart());
				attachTimeZoneRef(g.getRepeat(), msg.getPrimaryPart());
				attachTimeZoneRef(g.getPeriod(), msg.getSecondaryPart());

				components.addItem(g);
			}
		}


		ComponentPair root = new ComponentPair(calendarProperties, components);
		Logger2.logDebug(root.toString());

		return root;
	}

	/**
	 * Adds a zone parameter naming tz when the date is not kind 1 and tz is non-null. It then
	 * resets the property from its own date and returns the same object, so calls can be nested in
	 * addLine.
	 */
	private DatedPropertyBase attachTimeZoneRef(final DatedPropertyBase value, final DateRuleTable tz)
	{
		com.belvovio.viewer.internal.mime.array.DateTime value1 = value.getPeriod().getContainer().getTicks();
		if (value1.getKind() != 1L && tz != null)
		{
			value.getParameters().add(new ZoneOffset(tz.getName()));
		}

		value.setFromDateTime(value1.getTicks());
		return value;
	}

	/**
	 * Builds a time zone component for rule around the given date. A kind 0 value is first
	 * re-tagged kind 2 in place. The date is moved into the zone through toStart, and the rule in
	 * force is found. A predefined zone list is parsed from a template holding the whole-hour
	 * offset; a matching entry is returned, otherwise a new component is built from the rule's
	 * range.
	 */
	static com.belvovio.viewer.internal.mime.TableSettings buildTimeZone(DateRuleTable rule, final com.belvovio.viewer.internal.mime.array.DateTime value)
	{
		if (value.getKind() == 0L)
		{
			com.belvovio.viewer.internal.mime.array.DateTime.ofTicks(value.getTicks(), 2L).setFrom(value);
		}

		com.belvovio.viewer.internal.mime.array.DateTime date = rule.toStart(value.getTicks()).getTicks();

		DateRuleTable.RuleMatch match = rule.findRule(date.getTicks()).copy();

		TimeSpan2 offset = match.rule.getTimeValue().toTimeSpan();
		String template = nQ.a(new byte[]{});
		String vcdescription;

		// The offset's hours are padded to two digits with a sign. For example, -5h gives "-05"
		// and +1h gives "+01"; minutes are dropped here.
		if (TimeSpan2.isLessThan(offset, TimeSpan2.ZERO))
		{
			vcdescription = StringHelper.format(template, new Object[]{StringHelper.concatStrings(new String[]{"-", Int32.toStringWithFormat(offset.getAbsolute().getHours(), "00")})});
		}
		else
		{
			vcdescription = StringHelper.format(template, new Object[]{StringHelper.concatStrings(new String[]{"+", Int32.toStringWithFormat(offset.getHours(), "00")})});
		}

		// Reuse a predefined zone when it resolves to the same rule
		com.belvovio.viewer.internal.mime.NodeList2 components = com.belvovio.viewer.internal.mime.NodeListParser.parse(vcdescription);
		// An entry is returned on an exact name match, or when resolving its id yields a zone with
		// the rule's name; in the second case the entry is renamed to the rule's name first.
		for (int i = 0; i < components.size(); i++)
		{
			com.belvovio.viewer.internal.mime.TableSettings node = (TableSettings) components.get_Item(i);

			String id = node.getName().getValue();

			if (StringHelper.valueEquals(rule.getName(), id))
			{
				return node;
			}

			DateRuleTable other = TimeZoneResolver.findZone(id);

			if (other == null)
			{
				other = TimeZoneResolver.findZoneWithFallback(id, false);
			}

			if (other != null
					&& StringHelper.valueEquals(other.getName(), rule.getName()))
			{
				if (!StringHelper.valueEquals(node.getName().getValue(), rule.getName()))
				{
					node.getName().setValue(rule.getName());
				}

				return node;
			}
		}

		ContentLineList cache = new ContentLineList();
		ContentLineList outer = new ContentLineList();

		TimeSpan2 end = (TimeSpan2)(match.rule.getTimeValue().toTimeSpan());
		TimeSpan2 start = (TimeSpan2)(match.rule.getTimeValue().toTimeSpan());

		// The range of the matched rule supplies the start and end dates and the shift used below.
		DateRuleTable.DateRange range = rule.resolveRange(match.copy(), date.getTicks()).copy();
		
		// end keeps the rule's base offset. start adds match.offset when that offset is zero and
		// range.shift otherwise. For example, a base of +1h with a shift of +1h gives start +2h
		// and end +1h.
		if (TimeSpan2.isEqualTo(match.offset, TimeSpan2.ZERO))
		{
			TimeSpan2.add(match.rule.getTimeValue(), match.offset).copyTo(start);
		}
		else
		{
			TimeSpan2.add(match.rule.getTimeValue(), range.shift).copyTo(start);
		}
		
		com.belvovio.viewer.internal.mime.array.DateTime rangeStart = range.start;
		// An UNSET range boundary is replaced by 1601-01-01 00:00:00 so the date line always has a
		// value.
		if (com.belvovio.viewer.internal.mime.array.DateTime.isSame(rangeStart, com.belvovio.viewer.internal.mime.array.DateTime.UNSET))
		{
			rangeStart = new com.belvovio.viewer.internal.mime.array.DateTime(1601, 1, 1, 0, 0, 0);
		}
		
		com.belvovio.viewer.internal.mime.array.DateTime r1 = rangeStart;
		DateTimeOffsetValue startProperty = new DateTimeOffsetValue(r1.getTicks().toString(nQ.a(new byte[]{})));
		cache.addLine(startProperty);
		
		com.belvovio.viewer.internal.mime.array.DateTime rangeEnd = range.end;
		if (com.belvovio.viewer.internal.mime.array.DateTime.isSame(rangeEnd, com.belvovio.viewer.internal.mime.array.DateTime.UNSET))
		{
			rangeEnd = new com.belvovio.viewer.internal.mime.array.DateTime(1601, 1, 1, 0, 0, 0);
		}
		
	    com.belvovio.viewer.internal.mime.array.DateTime r2 = rangeEnd;
	    DateTimeOffsetValue endProperty = new DateTimeOffsetValue(r2.getTicks().toString(nQ.a(new byte[]{})));
		outer.addLine(endProperty);

		// outer holds the range end with the start offset as the from-offset and the end offset as
		// the to-offset. cache holds the range start with the same two offsets swapped.
		NameRefProperty timeZoneFrom = new NameRefProperty(formatUtcOffset(start.toTimeSpan()));
		outer.addLine(timeZoneFrom);

		SecondaryNameRefProperty timeZoneTo = new SecondaryNameRefProperty(formatUtcOffset(end.toTimeSpan()));
		outer.addLine(timeZoneTo);

		NameRefProperty timeZoneFromBis = new NameRefProperty(formatUtcOffset(end.toTimeSpan()));
		cache.addLine(timeZoneFromBis);

		SecondaryNameRefProperty timeZoneToBis = new SecondaryNameRefProperty(formatUtcOffset(start.toTimeSpan()));
		cache.addLine(timeZoneToBis);


		// outer is wrapped as a SchemaObject and cache as a DefaultRecord, in that child order,
		// under a table carrying the rule's name.
		SchemaObject daylight = new SchemaObject(outer);
		DefaultRecord dayTime = new DefaultRecord(cache);

		ContentLineList table = new ContentLineList();
		ShapeCollection tzid = new ShapeCollection(rule.getName());
		table.addLine(tzid);

		NodeList2 children = new NodeList2();
		children.addItem(daylight);
		children.addItem(dayTime);
		
		com.belvovio.viewer.internal.mime.TableSettings result = new TableSettings(table, children);
		return result;
	}

	/**
	 * Formats a span as a sign, two-digit hours and two-digit minutes. For example, -5:30 gives
	 * "-0530" and 1:00 gives "+0100". A negative span is overwritten with its absolute value
	 * through copyTo, so the argument is changed.
	 */
	private static String formatUtcOffset(final TimeSpan2 span)
	{
		if (TimeSpan2.isLessThan(span, TimeSpan2.ZERO))
		{
			span.getAbsolute().copyTo(span);
			return StringHelper.concatStrings(new String[]{"-", Int32.toStringWithFormat(span.getHours(), "00"), Int32.toStringWithFormat(span.getMinutes(), "00")});
		}
		else
		{
			return StringHelper.concatStrings(new String[]{"+", Int32.toStringWithFormat(span.getHours(), "00"), Int32.toStringWithFormat(span.getMinutes(), "00")});
		}
	}
}
