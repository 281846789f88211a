/*
 * Finds the character encoding an HTML document declares in a meta element by reading characters
 * from an HtmlCharReader one at a time. findEncoding walks the input, skips comments and other
 * tags, and for each meta tag gathers attributes through readTag, which lowercases names and
 * values. A charset attribute is taken directly, while a content value is passed to extractCharset
 * and accepted only when the same tag has http-equiv set to content-type. The first meta tag that
 * yields an encoding ends the scan, with UTF-16 results replaced by UTF-8, and null means none was
 * found. Builders come from a shared pool and each lease is released in a finally block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.domparser;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HtmlEncodings;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ObjectPool;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.PoolFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.loading.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class HtmlEncodingScanner {
    /**
     * The switch in findEncoding treats indexes 0, 1 and 2 as http-equiv, content and charset, so
     * the constructor order here must stay in step with it.
     */
    private final static NameIndex metaAttributeNames;

    static {
        metaAttributeNames = new NameIndex("http-equiv", "content", "charset");
    }

    /**
     * Shared by findEncoding and readTag, which both advance it; each picks up exactly where the
     * other stopped.
     */
    private HtmlCharReader reader;

    public HtmlEncodingScanner(HtmlCharReader reader) {
        this.reader = reader;
    }

    /**
     * Pulls the charset name out of a content value such as "text/html; charset=utf-8" and maps it
     * through HtmlEncodings. It returns null for null or empty input, when no "charset" occurrence
     * is followed by '=', or when a quoted name is never closed.
     */
    public static Encoding2 extractCharset(String content) {
        if (StringHelper.isNullOrEmpty(content)) return null;
        DocumentSource stringInput = new DocumentSource();
        try {
            stringInput.setString(content);
            HtmlCharReader reader = new HtmlCharReader(stringInput);
            try {
                // Each pass searches for the next "charset"; one not followed by '=' (after
                // whitespace) sends the loop on to the next, so "charset x; charset=utf-8" is
                // resolved from the second.
                while (reader.peek() != -1) {
                    if (reader.readUntil("charset")) {
                        reader.skipMatch("charset");

                        int n;
                        while ((n = reader.peek()) != -1) {
                            // Skips HTML whitespace: tab, line feed, carriage return, form feed
                            // and space.
                            if (9 == n || 10 == n || 13 == n || 12 == n || 32 == n)
                                reader.read();
                            else
                                break;
                        }

                        if (reader.peek() != '=')
                            continue;

                        reader.read();

                        while ((n = reader.peek()) != -1) {
                            if (9 == n || 10 == n || 13 == n || 12 == n || 32 == n)
                                reader.read();
                            else
                                break;
                        }

                        ObjectPool.Lease lease = PoolFactory.getBuilderPool().lease();
                        try {
                            TextBuilder sb = (TextBuilder) lease.get();
                            int ch = 0;
                            // The first character after '=' decides the form: a quote starts a
                            // name ended only by the same quote, anything else starts a bare name.
                            switch (ch = reader.read()) {
                                case '\'':
                                case '\"': {
                                    int closingQuote = ch;

                                    while ((ch = reader.read()) != -1) {
                                        if (ch != closingQuote)
                                            sb.append((char) ch);
                                        else
                                            return HtmlEncodings.getEncoding(sb.toString());
                                    }

                                    // Input ended before the closing quote, so no name is
                                    // returned.
                                    return null;
                                }

                                default: {
                                    sb.append((char) ch);

                                    while ((ch = reader.read()) != -1) {
                                        // A bare name ends at whitespace, ';' or the end of input;
                                        // in "charset=utf-8; foo" it stops at ';' giving "utf-8".
                                        if (9 != ch
                                                && 10 != ch
                                                && 13 != ch
                                                && 12 != ch
                                                && 32 != ch
                                                && 59 != ch)
                                            sb.append((char) ch);
                                        else
                                            break;
                                    }

                                    return HtmlEncodings.getEncoding(sb.toString());
                                }
                            }
                        } finally {
                            // Runs on every return from the switch, so the pooled builder goes
                            // back to the pool each time.
                            if (lease != null) {
                                lease.dispose();
                            }
                        }
                    } else
                        return null;
                }
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        } finally {
            if (stringInput != null) {
                stringInput.dispose();
            }
        }

        return null;
    }

    /**
     * Reads characters until a meta tag yields an encoding or the input ends. Text outside tags is
     * discarded; on '<' the following characters are matched one at a time against "!--" and
     * "meta" without case, and a mismatch falls through to the generic tag skipping below, with
     * the characters already read consumed.
     */
    public Encoding2 findEncoding() {
        int n;
        while ((n = this.reader.read()) != -1) {
            int ch = 0;
            switch (n) {
                case '<':
                    switch (n = this.reader.read()) {
                        case '!':
                            switch (this.reader.read()) {
                                case '-':
                                    switch (this.reader.read()) {
                                        case '-':
                                            // A comment is skipped up to its "-->", so a meta tag
                                            // written inside a comment is never examined.
                                            this.reader.readUntil("-->");
                                            continue;
                                    }
                            }
                            break;

                        case 'm':
                        case 'M':
                            switch (this.reader.read()) {
                                case 'e':
                                case 'E':
                                    switch (this.reader.read()) {
                                        case 't':
                                        case 'T':
                                            switch (this.reader.read()) {
                                                case 'a':
                                                case 'A':
                                                    // attributeIndex becomes 1 once
                                                    // http-equiv=content-type is seen; httpIndex records
                                                    // where encoding came from: null for neither, true
                                                    // for a content value, false for a charset
                                                    // attribute.
                                                    int attributeIndex = 0;
                                                    Boolean httpIndex = null;
                                                    Encoding2 encoding = null;

                                                    // Skips the rest of the tag name up to the first
                                                    // whitespace or '/'; attributes start after it.
                                                    do {
                                                        if ((ch = this.reader.read()) == -1
                                                                || ch == 9
                                                                || ch == 10
                                                                || ch == 12
                                                                || ch == 13
                                                                || ch == 32
                                                                || ch == 47) break;
                                                    } while (true);

                                                    // Records the names already seen in this tag, so a
                                                    // repeated attribute is ignored and its first
                                                    // occurrence wins.
                                                    Dictionary3<String, String> set = new Dictionary3<>();
                                                    TagAttribute attribute;
                                                    while ((attribute = this.readTag()) != null) {
                                                        if (set.containsKey(attribute.name))
                                                            continue;

                                                        set.addItem(attribute.name, attribute.value);

                                                        switch (metaAttributeNames.indexOf(TypeHelper.orDefault(attribute.name, StringHelper.EMPTY))) {
                                                            case 0:
                                                                // http-equiv matters only when it equals
                                                                // content-type, compared without case.
                                                                if (StringHelper.equalsIgnoreCase("content-type", attribute.value))
                                                                    attributeIndex = 1;
                                                                break;

                                                            case 1:
                                                                // A content value is parsed only while no encoding
                                                                // is known, so a charset attribute read earlier in
                                                                // the same tag keeps priority.
                                                                if (encoding == null) {
                                                                    encoding = extractCharset(attribute.value);
                                                                    httpIndex = new Boolean(true);
                                                                }
                                                                break;

                                                            case 2:
                                                                // An empty charset value is skipped as if absent,
                                                                // leaving any earlier result in place.
                                                                if (StringHelper.isNullOrEmpty(attribute.value))
                                                                    continue;

                                                                // Overwrites any encoding from content and marks the
                                                                // source as charset, so charset wins whichever order
                                                                // the two attributes appear in.
                                                                encoding = HtmlEncodings.getEncoding(attribute.value);
                                                                httpIndex = new Boolean(false);
                                                                break;
                                                        }
                                                    }

                                                    // a charset taken from "content" counts only together with http-equiv="content-type"
                                                    if (httpIndex == null || true == httpIndex.booleanValue() && attributeIndex == 0
                                                            || encoding == null)
                                                        continue;

                                                    // a declared UTF-16 encoding is read as UTF-8
                                                    if (ObjectHelper.areEqual(HtmlEncodings.getUtf16Be(), encoding) || ObjectHelper.areEqual(HtmlEncodings.getUtf16Le(), encoding))
                                                        encoding = HtmlEncodings.getUtf8();

                                                    // For example http-equiv="Content-Type"
                                                    // content="text/html; charset=utf-8" arrives here
                                                    // through the content branch, while a content
                                                    // attribute without that http-equiv is dropped by
                                                    // the check before and scanning goes on.
                                                    return encoding;
                                            }
                                    }
                            }
                            break;
                    }

                    // Reached for any tag other than a matched comment or meta tag. For an end tag
                    // the '/' is dropped first; n is then the first name character, or the '!' or
                    // 'm' left from a partial match.
                    if (n == 47) n = this.reader.read();
                    // A tag starting with an ASCII letter has its name skipped up to whitespace or
                    // '>', then its attributes are read and discarded, so a '<' inside a quoted
                    // value is not taken as a new tag. A '<!' that is not a comment, such as a
                    // doctype, is skipped to the next '>'.
                    if (n >= 65 && n <= 90 || n >= 97 && n <= 122) {
                        while ((ch = this.reader.peek()) != -1) {
                            if (9 != ch && 10 != ch && 13 != ch && 12 != ch && 32 != ch && 62 != ch)
                                this.reader.read();
                            else
                                break;
                        }

                        while (readTag() != null) ;
                    } else if (n == '!') {
                        while ((ch = this.reader.read()) != -1 && ch != 62) ;
                    }
                    // Any other character after '<', such as a digit or space, leaves the input as
                    // it is and scanning resumes as text.
                    break;
            }
        }
        // No meta tag produced an encoding before the input ended.
        return null;
    }

    /**
     * Reads one attribute of the current tag and returns it with name and value lowercased, or
     * null when the tag ends at '>' or the input ends. Leading whitespace and '/' are skipped, and
     * the '>' is never consumed, so findEncoding later reads it as text. For example Charset =
     * "UTF-8" gives name "charset" and value "utf-8".
     */
    private TagAttribute readTag() {
        int n;
        while ((n = this.reader.peek()) != -1) {
            if (9 == n || 10 == n || 13 == n || 12 == n || 32 == n || 47 == n)
                this.reader.read();
            else
                break;
        }

        if (this.reader.peek() == '>')
            return null;

        ObjectPool.Lease nameLease = PoolFactory.getBuilderPool().lease();
        try {
            ObjectPool.Lease valueLease = PoolFactory.getBuilderPool().lease();
            try {
                TextBuilder nameBuilder = (TextBuilder) nameLease.get();
                TextBuilder valueBuilder = (TextBuilder) valueLease.get();

                int ch = 0;
                // 0: still reading the name, 1: '=' found, 2: whitespace after the name
                int state = 0;

                // Characters other than '>' are consumed before being examined, so the cases below
                // act on a character already taken from the reader.
                while ((ch = this.reader.peek()) != -1) {
                    if (ch != '>') this.reader.read();
                    switch (ch) {
                        case '/':
                        case '>':
                            // A '/' or '>' ends the name with an empty value. A '/' is consumed,
                            // a '>' is left unread.
                            return new TagAttribute(nameBuilder.toString(), StringHelper.EMPTY);

                        case '=':
                            // A '=' with no name yet is consumed and ignored, and name reading
                            // goes on.
                            if (nameBuilder.getLength() > 0)
                                state = 1;
                            break;

                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            state = 2;
                            break;

                        default:
                            if (ch >= 'A' && ch <= 'Z')
                                nameBuilder.append(Char.toLower((char) ch));
                            else
                                nameBuilder.append((char) ch);
                            break;
                    }

                    // Leaves the name loop once '=' or whitespace has been seen; state stays 0
                    // only if the input ran out, and then the value code finds nothing and null is
                    // returned.
                    if ((int) (byte) (state) != 0)
                        break;
                }

                // After whitespace, a following '=' means a value is still to come, as in "charset
                // = utf-8"; any other character means the attribute had no value, and that
                // character is left for the next readTag call.
                if (state == 2) {
                    int n2;
                    while ((n2 = this.reader.peek()) != -1) {
                        if (9 == n2 || 10 == n2 || 13 == n2 || 12 == n2 || 32 == n2 || 47 == n2)
                            this.reader.read();
                        else
                            break;
                    }

                    if (this.reader.peek() != '=')
                        return new TagAttribute(nameBuilder.toString(), StringHelper.EMPTY);

                    this.reader.read();
                }

                int n3;
                while ((n3 = this.reader.peek()) != -1) {
                    if (9 == n3 || 10 == n3 || 13 == n3 || 12 == n3 || 32 == n3 || 47 == n3)
                        this.reader.read();
                    else
                        break;
                }

                // The value is either quoted, running to the matching quote, or bare, ending at
                // whitespace or '>'; in both forms uppercase ASCII letters are lowercased.
                while ((ch = this.reader.peek()) != -1) {
                    if (ch != '>') this.reader.read();
                    switch (ch) {
                        case '\'':
                        case '\"':
                            int closingQuote = ch;
                            while ((ch = this.reader.read()) != -1) {
                                if (ch == closingQuote)
                                    return new TagAttribute(nameBuilder.toString(), valueBuilder.toString());

                                if (ch >= 'A' && ch <= 'Z')
                                    valueBuilder.append(Char.toLower((char) ch));
                                else
                                    valueBuilder.append((char) ch);
                            }
                            // Input ended inside the quotes; the outer loop then sees end of input
                            // and null is returned.
                            continue;

                        // The terminator is consumed here, except '>', which is left unread.
                        case '>':
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 32:
                            return new TagAttribute(nameBuilder.toString(), valueBuilder.toString());

                        // A '/' inside a bare value is kept, so href=a/b gives "a/b".
                        default:
                            if (ch >= 'A' && ch <= 'Z')
                                valueBuilder.append(Char.toLower((char) ch));
                            else
                                valueBuilder.append((char) ch);
                            break;
                    }
                }
            } finally {
                if (valueLease != null) {
                    valueLease.dispose();
                }
            }
        } finally {
            if (nameLease != null) {
                nameLease.dispose();
            }
        }
        // Reached when the input ends before an attribute is complete.
        return null;
    }

    /**
     * Name and value pair returned by readTag; an attribute written without a value carries the
     * empty string.
     */
    private static class TagAttribute {
        public String name;
        public String value;

        public TagAttribute(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
