/*
 * Represents an event of type "error" carrying a message, file name, line and column numbers and
 * an error object. Each constructor copies these values once from an ErrorEventInit dictionary
 * into fields whose setters are private, so after construction the event is read-only and later
 * changes to the dictionary do not reach it. A caught exception can be wrapped on its own, or
 * combined with a dictionary whose other entries are kept.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.dictionaries.DictionaryHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute()
@DOMNameAttribute(name = "ErrorEvent")
public class ErrorEvent extends Event {
    private String message;
    private String fileName;
    private long lineNo;
    private long colNo;
    private Object error;

    /**
     * Builds the dictionary through an anonymous subclass whose instance initializer stores the
     * exception under "error"; message and file name then take the getters' empty-string fallback
     * and line and column take 0.
     */
    public ErrorEvent(final Exception ex) {
        this(new ErrorEventInit() {{
            setError2(ex);
        }});
    }

    @DOMConstructorAttribute()
    public ErrorEvent(ErrorEventInit eventInit) {
        super("error", eventInit);
        setMessage(eventInit.getMessage2());
        setFileName(eventInit.getFileName2());
        setColNo(eventInit.getColNo2());
        setLineNo(eventInit.getLineNo2());
        setError(eventInit.getError3());
    }

    /**
     * The error field takes the exception argument, so any "error" entry in the dictionary is
     * ignored.
     */
    public ErrorEvent(Exception ex, ErrorEventInit eventInit) {
        super("error", eventInit);
        setMessage(eventInit.getMessage2());
        setFileName(eventInit.getFileName2());
        setColNo(eventInit.getColNo2());
        setLineNo(eventInit.getLineNo2());
        setError(ex);
    }

    @DOMNameAttribute(name = "message")
    public String getMessage() {
        return message;
    }

    @DOMNameAttribute(name = "message")
    private void setMessage(String value) {
        this.message = value;
    }

    @DOMNameAttribute(name = "filename")
    public String getFileName() {
        return fileName;
    }

    @DOMNameAttribute(name = "filename")
    private void setFileName(String value) {
        this.fileName = value;
    }

    @DOMNameAttribute(name = "lineno")
    public long getLineNo() {
        return this.lineNo;
    }

    @DOMNameAttribute(name = "lineno")
    private void setLineNo(long value) {
        this.lineNo = value;
    }

    @DOMNameAttribute(name = "colno")
    public long getColNo() {
        return this.colNo;
    }

    @DOMNameAttribute(name = "colno")
    private void setColNo(long value) {
        this.colNo = value;
    }

    @DOMNameAttribute(name = "error")
    public Object getError() {
        return this.error;
    }

    @DOMNameAttribute(name = "error")
    private void setError(Object value) {
        this.error = value;
    }

    /**
     * Stores each value under the lowercase key matching the event's DOM name; each getter passes
     * tryGetValue a fallback: an empty string for text, 0 for line and column, and Integer 0 for
     * the error.
     */
    public static class ErrorEventInit extends EventInit {
        public String getMessage2() {
            return DictionaryHelper.<String, Object, String>tryGetValue(String.class, Object.class, String.class, this, "message", StringHelper.EMPTY);
        }

        public void setMessage2(String value) {
            set_Item("message", value);
        }

        public String getFileName2() {
            return DictionaryHelper.<String, Object, String>tryGetValue(String.class, Object.class, String.class, this, "filename", StringHelper.EMPTY);
        }

        public void setFileName2(String value) {
            set_Item("filename", value);
        }

        /**
         * Written as a boxed long and read back as Long with 0 as the fallback, then unboxed.
         */
        public long getLineNo2() {
            return DictionaryHelper.<String, Object, Long>tryGetValue(String.class, Object.class, Long.class, this, "lineno", (long) 0).longValue();
        }

        public void setLineNo2(long value) {
            set_Item("lineno", value);
        }

        public long getColNo2() {
            return DictionaryHelper.<String, Object, Long>tryGetValue(String.class, Object.class, Long.class, this, "colno", (long) 0).longValue();
        }

        public void setColNo2(long value) {
            set_Item("colno", value);
        }

        /**
         * The fallback is the Integer 0 rather than null, so an event built from a dictionary with
         * no error entry reports that value from getError.
         */
        public Object getError3() {
            return DictionaryHelper.<String, Object, Object>tryGetValue(String.class, Object.class, Object.class, this, "error", Integer.valueOf(0));
        }

        public void setError2(Object value) {
            set_Item("error", value);
        }
    }
}
