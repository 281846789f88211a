/*
 * Presents a drawing header as a map from header attributes to parameter lists, plus a separate
 * map of custom string properties and optional summary and app info objects. getAcadVersion reads
 * the ACADVER entry and turns it into an enum constant. The nested SummaryInfoWrapper shares its
 * owner's attribute map and exposes summary fields over it as typed properties. Strings are stored
 * as string parameters, editing time as a count of days, and dates as Julian day numbers, all in
 * double parameters. Every read and write goes through the first parameter in an attribute's list.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.appinfo.AppInfoData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.summaryinfo.SummaryInfoData;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.parameterfactory.CadParameterFactory;
import com.belvovio.viewer.internal.cad.objects.KeyValueDictionary;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.core.runtime.TimeSpan;
import com.belvovio.viewer.internal.c.a.cd.core.runtime.DateTime;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CadHeader {
    /**
     * Each attribute maps to a list of parameters, but the wrapper only ever reads or replaces the
     * first entry of a list.
     */
    private KeyValueDictionary<CadHeaderAttribute, List<CadParameter>> headerParameters;
    /**
     * Kept apart from the attribute map; in this class it is reached only through
     * getCustomProperties.
     */
    private KeyValueDictionary<String, String> customProperties = new KeyValueDictionary<String, String>();
    /**
     * Created once in the constructor and bound to this header, so each edit made through it lands
     * in this instance's headerParameters.
     */
    private final SummaryInfoWrapper summaryInfoWrapper;
    private SummaryInfoData summaryInfo;
    private AppInfoData appInfo;

    public CadHeader() {
        this.headerParameters = new KeyValueDictionary<CadHeaderAttribute, List<CadParameter>>();
        this.summaryInfoWrapper = new SummaryInfoWrapper(this);
    }

    public Map<CadHeaderAttribute, List<CadParameter>> getHeaderProperties() {
        return this.headerParameters.getEntries();
    }

    public HashMap<String, String> getCustomProperties() {
        return this.customProperties.getEntries();
    }

    /**
     * Yields NONE unless five things hold: ACADVER is present, it holds exactly one parameter,
     * that parameter is a string parameter, its text is non-empty, and the text names a
     * CadAcadVersion constant.
     */
    public CadAcadVersion getAcadVersion() {
        final CadAcadVersion DefaultAcadVersion = CadAcadVersion.NONE;
        CadAcadVersion result = DefaultAcadVersion;
        CadStringParameter cadParameter = null;
        List<CadParameter> parameterArray = null;
        if (headerParameters.containsKey(CadHeaderAttribute.ACADVER)) {
            parameterArray = headerParameters.getValue(CadHeaderAttribute.ACADVER);
        }
        // Zero, two or more entries are treated as unknown rather than picking one of them.
        if (parameterArray != null && parameterArray.size() == 1) {
            cadParameter = TypeHelper.tryCast(parameterArray.get(0), CadStringParameter.class);
        }

        if (cadParameter != null && !Strings.isNullOrEmpty(cadParameter.getValue())) {
            try {
                // valueOf needs the exact constant name, case included; an unmatched name throws
                // IllegalArgumentException, which is caught and turned back into NONE.
                result = CadAcadVersion.valueOf(cadParameter.getValue());
            } catch (RuntimeException e) {
                result = DefaultAcadVersion;
            }
        }

        return result;
    }

    public final SummaryInfoData getSummaryInfo() {
        return this.summaryInfo;
    }

    public final void setSummaryInfo(SummaryInfoData value) {
        this.summaryInfo = value;
    }

    public final AppInfoData getAppInfo() {
        return this.appInfo;
    }

    public final void setAppInfo(AppInfoData value) {
        this.appInfo = value;
    }

    public final SummaryInfoWrapper getPropertiesSummaryInfoWrapper() {
        return this.summaryInfoWrapper;
    }

    /**
     * Exposes summary fields as typed getters and setters whose values live in the owner's
     * attribute map. Nothing is cached here, so each call reads or writes the current header
     * state.
     */
    public static class SummaryInfoWrapper implements ISummaryInfo {

        private final CadHeader owner;
        SummaryInfoWrapper(CadHeader owner) {
            super();
            this.owner = owner;
        }

        @Override
        public final String getTitle() {
            return getStringAttribute(CadHeaderAttribute.TITLE);
        }

        public final void setTitle(String value) {
            setStringAttribute(CadHeaderAttribute.TITLE, value);
        }

        @Override
        public final String getSubject() {
            return getStringAttribute(CadHeaderAttribute.SUBJECT);
        }

        public final void setSubject(String value) {
            setStringAttribute(CadHeaderAttribute.SUBJECT, value);
        }

        @Override
        public final String getAuthor() {
            return getStringAttribute(CadHeaderAttribute.AUTHOR);
        }

        public final void setAuthor(String value) {
            setStringAttribute(CadHeaderAttribute.AUTHOR, value);
        }

        @Override
        public final String getKeywords() {
            return getStringAttribute(CadHeaderAttribute.KEYWORDS);
        }

        public final void setKeywords(String value) {
            setStringAttribute(CadHeaderAttribute.KEYWORDS, value);
        }

        @Override
        public final String getComments() {
            return getStringAttribute(CadHeaderAttribute.COMMENTS);
        }

        public final void setComments(String value) {
            setStringAttribute(CadHeaderAttribute.COMMENTS, value);
        }

        @Override
        public final String getLastSavedBy() {
            return getStringAttribute(CadHeaderAttribute.LASTSAVEDBY);
        }

        public final void setLastSavedBy(String value) {
            setStringAttribute(CadHeaderAttribute.LASTSAVEDBY, value);
        }

        @Override
        public final String getRevisionNumber() {
            return getStringAttribute(CadHeaderAttribute.REVISIONNUMBER);
        }

        public final void setRevisionNumber(String value) {
            setStringAttribute(CadHeaderAttribute.REVISIONNUMBER, value);
        }

        @Override
        public final String getHyperlinkBase() {
            return getStringAttribute(CadHeaderAttribute.HYPERLINKBASE);
        }

        public final void setHyperlinkBase(String value) {
            setStringAttribute(CadHeaderAttribute.HYPERLINKBASE, value);
        }
        // HEADER_VARIABLE TDINDWG name
        @Override
        public final double getEditingTime() {
            // Reports the stored day count as total milliseconds; with no valid TDINDWG entry the
            // result is zero.
            return TimeSpan.totalMilliseconds(getEditingTimeSpan());
        }

        // HEADER_VARIABLE TDINDWG name
        @Override
        public final TimeSpan getEditingTimeSpan() {
            // Starts at zero so that a missing or invalid TDINDWG entry yields an empty span
            // rather than null.
            TimeSpan result = new TimeSpan(0L);
            CadDoubleParameter parameter = findParameter(CadDoubleParameter.class, CadHeaderAttribute.TDINDWG);
            if (parameter != null) {
                result = timeSpanFromDouble(parameter.getValue());
            }

            return result;
        }

        /**
         * Example: 5,400,000 ms becomes a 90 minute span and is stored in TDINDWG as 0.0625 days.
         */
        public final void setEditingTime(double value) {
            setEditingTimeSpan(TimeSpan.fromMilliseconds(value));
        }

        public final void setEditingTimeSpan(TimeSpan value) {
            // The span is reduced to fractional days before storage, so it reads back through
            // timeSpanFromDouble with millisecond rounding.
            final double EditingTime = timeSpanToDouble(value);
            setDoubleAttribute(CadHeaderAttribute.TDINDWG, EditingTime);
        }

        @Override
        public final Date getCreateDateTime() {
            return DateTime.toDate(getCreatedTimeStamp());
        }

        @Override
        public final DateTime getCreatedTimeStamp() {
            Nullable<DateTime> createdTimeStamp = getDateTimeAttribute(CadHeaderAttribute.TDCREATE);
            // A missing TDCREATE reads as DateTime.MIN_VALUE, while the UTC getters below return
            // null for a missing entry.
            return createdTimeStamp.hasValue() ? createdTimeStamp.getValue() : DateTime.MIN_VALUE;
        }

        public final void setCreateDateTime(Date value) {
            setCreateDateTimeRaw(DateTime.fromDate(value));
        }

        public final void setCreateDateTimeRaw(DateTime value) {
            setDateTimeAttribute(CadHeaderAttribute.TDCREATE, value);
        }

        @Override
        public final Date getModifiedDateTime() {
            return DateTime.toDate(getModifiedTimeStamp());
        }

        @Override
        public final DateTime getModifiedTimeStamp() {
            Nullable<DateTime> modifiedTimeStamp = getDateTimeAttribute(CadHeaderAttribute.TDUPDATE);
            return modifiedTimeStamp.hasValue() ? modifiedTimeStamp.getValue() : DateTime.MIN_VALUE;
        }

        public final void setModifiedDateTime(Date value) {
            setModifiedDateTimeRaw(DateTime.fromDate(value));
        }

        public final void setModifiedDateTimeRaw(DateTime value) {
            setDateTimeAttribute(CadHeaderAttribute.TDUPDATE, value);
        }

        public final Date getCreateDateTimeUtc() {
            return DateTime.toDate(getCreateDateTimeUtcRaw());
        }

        public final DateTime getCreateDateTimeUtcRaw() {
            // Stays null when TDUCREATE is missing, of another parameter type or invalid.
            DateTime result = null;
            Nullable<DateTime> createDateTimeUtcRaw = getDateTimeAttribute(CadHeaderAttribute.TDUCREATE);
            if (createDateTimeUtcRaw.hasValue()) {
                result = createDateTimeUtcRaw.getValue();
            }

            return result;
        }

        public final void setCreateDateTimeUtc(Date value) {
            setCreateDateTimeUtcRaw(DateTime.fromDate(value));
        }

        public final void setCreateDateTimeUtcRaw(DateTime value) {
            // A null argument leaves any stored TDUCREATE untouched, so this setter cannot clear
            // the value.
            if (value != null) {
                setDateTimeAttribute(CadHeaderAttribute.TDUCREATE, value);
            }
        }

        public final Date getModifiedDateTimeUtc() {
            return DateTime.toDate(getModifiedDateTimeUtcRaw());
        }

        public final DateTime getModifiedDateTimeUtcRaw() {
            DateTime modifiedDateTimeUtcRaw = null;
            Nullable<DateTime> tempVar = getDateTimeAttribute(CadHeaderAttribute.TDUUPDATE);
            if (tempVar.hasValue()) {
                modifiedDateTimeUtcRaw = tempVar.getValue();
            }

            return modifiedDateTimeUtcRaw;
        }

        public final void setModifiedDateTimeUtc(Date value) {
            setModifiedDateTimeUtcRaw(DateTime.fromDate(value));
        }

        public final void setModifiedDateTimeUtcRaw(DateTime value) {
            // As with the creation time, null is ignored and a stored TDUUPDATE survives.
            if (value != null) {
                setDateTimeAttribute(CadHeaderAttribute.TDUUPDATE, value);
            }
        }

        // whole days plus the fraction of a day converted to milliseconds
        private static TimeSpan timeSpanFromDouble(double value) {
            // Example: 1.25 splits into floor 1 and remainder 0.25. That remainder becomes
            // 21,600,000 ms, giving one day plus six hours. Rounding only the fraction keeps the
            // whole days exact and drops sub-millisecond residue from the double.
            final double floor = MathOps.floor(value);
            final double floorRemainder = value - floor;
            final double roundedMilliseconds = MathOps.round((floorRemainder) * 86400.0 * 1000.0);
            return TimeSpan.add(TimeSpan.fromDays(floor), TimeSpan.fromMilliseconds(roundedMilliseconds));
        }

        private static double timeSpanToDouble(TimeSpan value) {
            // Inverse of timeSpanFromDouble apart from that rounding; the whole span becomes
            // fractional days.
            return value.getTotalDays();
        }

        // header dates are stored as Julian day numbers
        private static DateTime dateTimeFromDouble(double value) {
            // Shifts by 2415019 into the scale fromOADate expects; for example, a stored 2415020.5
            // is passed on as 1.5.
            return DateTime.fromOADate(value - 2415019.0);
        }

        private static double dateTimeToDouble(DateTime value) {
            // Exact inverse of dateTimeFromDouble, adding the same 2415019 offset back after
            // toOADate.
            return value.toOADate() + 2415019.0;
        }

        // only for internal usages
        private static DateTime dateTimeFromJulianDouble(double value) {
            final int digitsCountDateTime = 14;
            final double TenToDigitsCount = 1e8;
            int dateTimeInt = TypeHelper.castToInt(Double.valueOf(MathOps.truncate(value)), digitsCountDateTime);
            int timeInt = TypeHelper.castToInt(Double.valueOf((value - dateTimeInt) * TenToDigitsCount), digitsCountDateTime);
            int year = dateTimeInt / 10000;
            int month = (dateTimeInt - year) / 100;
            int day = dateTimeInt - year - month;
            int hour = timeInt / 100000;
            int minute = (timeInt - hour) / 10000;
            int second = (timeInt - hour - minute) / 100;
            int millisecond = (timeInt - hour - minute - second) * 10;

            return new DateTime(year, month, day, hour, minute, second, millisecond, 1L);
        }

        private <T extends CadParameter> T findParameter(final Class<T> type, CadHeaderAttribute attributeName) {
            // The one-element array acts as the out parameter that tryGetValue fills with the
            // stored list.
            ItemList[] parameters = new ItemList[]{null};

            if (owner.headerParameters.tryGetValue(attributeName, parameters)) {
                // Only the first parameter in the list is considered; a parameter of another type,
                // or one whose isValid is false, counts as not found.
                T cadParameter = (T) TypeHelper.tryCast(parameters[0].get_Item(0), type);
                if (cadParameter != null && cadParameter.isValid()) {
                    return cadParameter;
                }
            }
            // Falls back to the type's default value; the callers in this class test the result
            // against null.
            return (T) TypeHelper.defaultValue(type);
        }

        private String getStringAttribute(CadHeaderAttribute attributeName) {
            CadStringParameter parameter = findParameter(CadStringParameter.class, attributeName);
            // Null when the attribute is absent, holds a different parameter type, or is invalid.
            return parameter != null ? parameter.getValue() : null;
        }

        private Nullable<DateTime> getDateTimeAttribute(CadHeaderAttribute attributeName) {
            CadDoubleParameter parameter = findParameter(CadDoubleParameter.class, attributeName);
            if (parameter != null) {
                // A filled Nullable carries the converted date; the empty one below lets callers
                // tell a missing entry from a real date.
                return new Nullable<DateTime>(dateTimeFromDouble(parameter.getValue()));
            }

            return new Nullable<DateTime>();
        }

        private void setDateTimeAttribute(CadHeaderAttribute attributeName, DateTime value) {
            // Every date attribute is written as a double through the same path as the editing
            // time, so it shares that attribute's parameter handling.
            final double sinceCrimesUtc = dateTimeToDouble(value);
            setDoubleAttribute(attributeName, sinceCrimesUtc);
        }

        private <T extends CadParameter> void setParameter(final Class<T> parameterType,
                                                          CadHeaderAttribute attributeName, int groupCode, Object value) {
            T cadParameter = null;
            CadParameter newCadParameter = null;
            // Same out-parameter pattern as in findParameter.
            ItemList[] score = new ItemList[]{null};
            if (owner.headerParameters.tryGetValue(attributeName, score)) {
                // An existing first parameter of the requested type is reused and re-initialised
                // in place, keeping its position in the list.
                cadParameter = TypeHelper.tryCast(score[0].get_Item(0), parameterType);
                if (cadParameter == null) {
                    newCadParameter = CadParameterFactory.createParameter(groupCode);
                    cadParameter = (T) newCadParameter;
                }
            } else {
                // A new attribute gets a fresh list, registered in the map before the parameter is
                // added, so the header can reach the parameter as soon as init runs.
                ItemList<CadParameter> parameters = new ItemList<CadParameter>();
                owner.headerParameters.addItem(attributeName, parameters);
                newCadParameter = CadParameterFactory.createParameter(groupCode);
                cadParameter = (T) newCadParameter;
                parameters.addItem(cadParameter);
            }

            // init receives the same group code the factory was given, along with the new value,
            // and replaces what the parameter held.
            cadParameter.init(groupCode, value);
        }

        private void setStringAttribute(CadHeaderAttribute attributeName, String value) {
            // Strings use group code 1 and doubles use 40; each code goes both to the factory and
            // to init.
            setParameter(CadStringParameter.class, attributeName, 1, value);
        }

        private void setDoubleAttribute(CadHeaderAttribute attributeName, double value) {
            setParameter(CadDoubleParameter.class, attributeName, 40, value);
        }

    }
}
