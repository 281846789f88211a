/*
 * Content line holding a date or date-time period, kept in step with the line's time zone and its
 * VALUE and TZID parameters. setPeriod, setTimeZone, setValue and the zone constructor route zone
 * changes through applyTimeZone. That method pushes the zone into a date-time period and adds or
 * removes TZID, and it throws if a zone is set beside a plain date.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.components.engine.mime.common.DateTime;
import com.belvovio.viewer.internal.components.engine.mime.common.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.components.engine.mime.system.operators.TypeHelper;

/**
 * Class DatedPropertyBase provides time zone support.
 */
abstract class DatedPropertyBase extends ContentLine {
    private DefaultDateBase periodInfo;
    protected CalendarInfo timeZoneRef;

    public final DefaultDateBase getPeriod() {
        return periodInfo;
    }

    /**
     * The period is stored first so that applyTimeZone sees it. A date-time's own zone becomes the
     * line's zone, and VALUE_5 is added only if a VALUE parameter already exists. Any other
     * non-null value is tagged VALUE_4 and drops the zone.
     */
    public final void setPeriod(DefaultDateBase value) {
        periodInfo = value;
        DateTimeProperty2 periodRef = TypeHelper.tryCast(value, DateTimeProperty2.class);
        if (periodRef != null) {
            if (getParameter(AbstractValue.VALUE_PARAM) != null)
                getParameters().add(KeywordConstant.VALUE_5);

            applyTimeZone(periodRef.getTimeZone());
        } else {
            if (value != null)
                getParameters().add(KeywordConstant.VALUE_4);

            applyTimeZone((CalendarInfo) null);
        }
    }

    /**
     * A zone set in code wins. Otherwise TZID is resolved, falling back to findZoneOrCreate, and
     * null comes back when there is no TZID or no match.
     */
    public CalendarInfo getTimeZone() {
        if (timeZoneRef != null)
            return timeZoneRef;
        
        AbstractValue tzIdParam = getParameter(AbstractValue.TZID_PARAM);
        if (tzIdParam != null) {
            DateRuleTable tz = TimeZoneResolver.findZone(tzIdParam.getValue());
            if (tz == null)
                tz = TimeZoneResolver.findZoneOrCreate(tzIdParam.getValue());
            
            return tz != null ? new CalendarInfo(tz) : null;
        } else {
            return null;
        }
    }

    /**
     * Also adds a ZoneOffset parameter from the zone's product id. Null is rejected by the check,
     * and a plain-date period makes applyTimeZone throw.
     */
    public void setTimeZone(CalendarInfo value) {
        timeZoneRef = value;
        Preconditions.requireNonNull(value, XorStrings.decode(new byte[] {}));
        addParameter(new ZoneOffset(value.getProductId()));
        applyTimeZone(value);
    }

    /**
     * True only for a date-time period whose UTC flag is set.
     */
    public boolean isDst() {
        DateTimeProperty2 period = TypeHelper.tryCast(getPeriod(), DateTimeProperty2.class);
        if (period != null)
            return period.isUtc();
        else
            return false;
    }

    protected DatedPropertyBase(String name, HeaderList headers) {
        super(name, headers);
    }

    protected DatedPropertyBase(String name) {
        super(name);
    }

    protected DatedPropertyBase(String name, CalendarInfo timeZone) {
        super(name);
        applyTimeZone(timeZone);
    }

    /**
     * Replaces the period directly, bypassing setPeriod, so no parameter or zone changes.
     */
    public final void setFromDate(DateTime date, boolean isDst) {
        periodInfo = new DateTimeProperty2(date.copy(), isDst);
    }

    public final void setFromDateTime(DateTime date) {
        // A kind-1 date with no zone gets the flag true; otherwise the current zone is used, even
        // when it is null.
        if (date.getKind() == 1L && timeZoneRef == null)
            periodInfo = new DateTimeProperty2(date.copy(), true);
        else
            periodInfo = new DateTimeProperty2(date.copy(), timeZoneRef);
    }

    @Override
    protected void setValue(String text) {
        // VALUE_4 marks a plain date, so the zone is cleared and TZID removed before the parsed
        // date becomes the period.
        if (KeywordConstant.VALUE_4.matches(getParameter(AbstractValue.VALUE_PARAM))) {
            applyTimeZone((CalendarInfo) null);
            periodInfo = new DefaultDateBase(DateTimeProperty2.parseDate(text).copy());
        } else {
            periodInfo = new DateTimeProperty2(text, timeZoneRef);
        }
    }

    @Override
    protected String getValue() {
        return Strings.toStringOrEmpty(getPeriod());
    }

    private void applyTimeZone(CalendarInfo value) {
        timeZoneRef = value;
        if (value != null) {
            if (getPeriod() != null && !TypeHelper.isType(getPeriod(), DateTimeProperty2.class))
                throw new InvalidStateException(XorStrings.decode(new byte[] {}));

            if (getPeriod() != null)
                ((DateTimeProperty2) getPeriod()).setTimeZone(value);

            getParameters().add(getParameter(AbstractValue.TZID_PARAM));
        } else {
            getParameters().remove(getParameter(AbstractValue.TZID_PARAM));
        }
    }

}
