/*
 * Holds one e-mail address as an optional name plus an address part, which is further split at the
 * '@' into user and host. Constructors and static factories call parseComponents to split off a
 * name (text before '<', or a leading quoted name), then normalizeUserName to trim that name and
 * build its encoded form, choosing the default charset when the name is not header-safe ASCII.
 * Strict parsing throws on malformed text, while create and parseLenient fall back to keeping the
 * raw text as the address. toString and toEncodedString rebuild header text; the hash is cached
 * from the lower-cased toString, so mutators clear cachedHashCode.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.bundled.mail.mime.array.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.bundled.mail.mime.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.bundled.mail.mime.array.exceptions.FormatException2;
import com.belvovio.viewer.internal.bundled.mail.mime.system.choice.ChoiceMap;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.encoding4.Utf32Encoding;

public class MailAddress {
	private final UniqueIdentifier cache = new UniqueIdentifier();
	private final HeaderList comments = new HeaderList();
	private boolean valid = true;
	/**
	 * Header-ready form of the name. When it is non-empty, the formatting methods write the name
	 * in front of the angle-bracketed address.
	 */
	private String encodedUserName;
	/**
	 * Charset used to encode the name. It stays null for a plain header-safe ASCII name unless a
	 * caller supplies one.
	 */
	private Encoding2 encoding;
	private String userName;
	private String domain;
	private String user;
	private String host;
	private String displayName;
	/**
	 * A null value means the hash must be recomputed from toString on the next call.
	 */
	private Integer cachedHashCode;
	private static final ChoiceMap EMPTY_VALUE = new ChoiceMap(XorStrings.decode(new byte[]{}),
			XorStrings.decode(new byte[]{}),
			XorStrings.decode(new byte[]{}),
			XorStrings.decode(new byte[]{}));


	/**
	 * Delegates with skipValidation set to true, so this constructor does not throw on a bad
	 * address, then keeps the given text as the display name.
	 */
	public MailAddress(String displayName, boolean lenient) {
		this(displayName, StringHelper.empty, lenient);
		this.displayName = displayName;
		this.cachedHashCode = null;
	}


	public MailAddress(String rawAddress, String fallbackName, boolean skipValidation) {
		this(rawAddress, fallbackName, (Encoding2) null, skipValidation);

		this.cachedHashCode = null;
	}


	MailAddress(String rawAddress, String fallbackName, Encoding2 charset) {
		this(rawAddress, fallbackName, charset, false);
		this.cachedHashCode = null;
	}


	/**
	 * With skipValidation, null becomes empty and the text is split without address checks.
	 * Otherwise null or empty text throws, and the full check runs in parseInternal. The fallback
	 * name is stored first, so a name found in the text is used only when this one is empty.
	 */
	MailAddress(String rawAddress, String fallbackName, Encoding2 charset, boolean skipValidation) {
		this.encoding = charset;
		this.userName = fallbackName;
		if (skipValidation) {
			if (rawAddress == null) {
				rawAddress = StringHelper.empty;
			}
			parseComponents(rawAddress, skipValidation);
			normalizeUserName();
		} else {
			if (rawAddress == null) {
				throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
			}
			if (StringHelper.valueEquals(rawAddress, StringHelper.empty)) {
				throw new ArgumentException2(
						StringHelper.format("The parameter '{0}' cannot be an empty string.", new Object[]{}),
						XorStrings.decode(new byte[]{}));
			}
			parseInternal(rawAddress);
		}
		this.cachedHashCode = null;
	}


	public MailAddress(String displayName) {
		this(displayName, null, (Encoding2) null);
		this.displayName = displayName;
		this.cachedHashCode = null;
	}


	public MailAddress(String rawAddress, String fallbackName) {
		this(rawAddress, fallbackName, (Encoding2) null);

		this.cachedHashCode = null;
	}


	/**
	 * Builds from pieces that are already split. The first argument is the address and the second
	 * the name; either may hold MIME encoded words, which are decoded. The raw name is kept as
	 * encodedUserName and its charset as encoding.
	 */
	MailAddress(String user, String host, int ignored) {
		if (MimeEncodedWord.parseEncodedWordCharset(user) == null) {
			this.domain = user;
		} else {

			this.domain = MimeEncodedWord.decodeEncodedWords(user);
		}
		this.encodedUserName = host;
		this.encoding = MimeEncodedWord.parseEncodedWordCharset(host);

		this.userName = MimeEncodedWord.decodeEncodedWords(host);


		splitUserAndHost(this.domain);
		this.cachedHashCode = null;
	}

	MailAddress() {}


	/**
	 * Decodes lazily from encodedUserName and returns empty rather than null when no encoded form
	 * exists.
	 */
	public final String getUserName() {
		if (this.userName == null) {
			this.userName = !StringHelper.isNullOrEmpty(this.encodedUserName)
					? MimeEncodedWord.decodeEncodedWords(this.encodedUserName) : StringHelper.empty;
		}
		return this.userName;
	}


	/**
	 * Clearing encodedUserName lets normalizeUserName derive it again from the new value. Clearing
	 * displayName makes getDisplayName fall back to the address.
	 */
	public final void setUserName(String value) {
		this.encodedUserName = null;
		this.userName = value;
		normalizeUserName();
		this.displayName = null;
		this.cachedHashCode = null;
	}


	public final String getUser() {
		return this.user;
	}


	public final String getHost() {
		return this.host;
	}


	public final String getDomain() {
		if (this.domain == null) {
			composeAddress();
		}
		return this.domain;
	}


	/**
	 * Runs the strict parse, so an address without '@', with a comma, or with stray dots throws
	 * FormatException2. user and host are reset first so old parts cannot survive.
	 */
	public final void setDomain(String domain) {
		Preconditions.requireNonNull(domain, XorStrings.decode(new byte[]{}));
		this.domain = domain;
		this.host = null;
		this.user = null;
		parseInternal(domain);
		this.displayName = null;
		this.cachedHashCode = null;
	}


	public final String getDisplayName() {
		if (this.displayName == null) {
			return getDomain();
		}
		return this.displayName;
	}


	final void setDisplayName(String value) {
		this.displayName = value;
		this.cachedHashCode = null;
	}


	final String toAngleAddress() {
		StringBuilderWrapper sb = new StringBuilderWrapper();
		if (!StringHelper.startsWith(this.domain, "<")) {
			sb.append(" <");
		} else {
			sb.append(" ");
		}
		sb.append(getDomain());
		if (!StringHelper.endsWith(this.domain, ">")) {
			sb.appendChar('>');
		}
		return sb.toString();
	}


	final UniqueIdentifier getComments() {
		return this.cache;
	}


	final boolean isValid() {
		return this.valid;
	}


	final void setValid(boolean value) {
		this.valid = value;
	}


	final String formatWithQuote(String quote) {
		if (!StringHelper.isNullOrEmpty(this.encodedUserName)) {
			StringBuilderWrapper sb = new StringBuilderWrapper();
			sb.append(quote);
			sb.append(getUserName());
			sb.append(quote);
			if (!StringHelper.isNullOrEmpty(getDomain())) {
				if (!StringHelper.startsWith(this.domain, "<")) {
					sb.append(" <");
				} else {
					sb.append(" ");
				}
				sb.append(getDomain());
				if (!StringHelper.endsWith(this.domain, ">")) {
					sb.appendChar('>');
				}
			}
			return sb.toString();
		}
		if (StringHelper.isNullOrEmpty(getDomain()) && !StringHelper.isNullOrEmpty(getDisplayName())
				&& !StringHelper.startsWith(getDisplayName(), ""))
			return getDisplayName();
		return getDomain();
	}


	@Override
	public String toString() {
		return formatWithQuote("\"");
	}


	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (ObjectHelper.referenceEquals(this, obj))
			return true;
		return hashCode() == obj.hashCode();
	}


	/**
	 * Lower-casing before hashing makes addresses that differ only in letter case hash alike.
	 */
	@Override
	public int hashCode() {
		if (this.cachedHashCode == null) {
			this.cachedHashCode = Integer.valueOf(toString().toLowerCase().hashCode());
		}
		return this.cachedHashCode.intValue();
	}


	static MailAddress parseLenient(String rawAddress, String fallbackName, boolean ignored) {
		if (StringHelper.isNullOrEmpty(rawAddress)) {
			rawAddress = StringHelper.empty;
		}
		MailAddress addr = new MailAddress();
		addr.encoding = null;
		addr.userName = fallbackName;
		if (rawAddress.length() > 0) {
			try {
				addr.parseInternal(rawAddress);
			} catch (RuntimeException ex) {
				addr.domain = rawAddress;
				addr.splitUserAndHost(rawAddress);
				addr.normalizeUserName();
			}
		} else {
			addr.domain = rawAddress;
			addr.splitUserAndHost(rawAddress);
			addr.normalizeUserName();
		}
		return addr;
	}


	static MailAddress fromString(String rawAddress) {
		return create(rawAddress, null, null);
	}


	static MailAddress fromStringWithName(String rawAddress, String fallbackName) {
		return create(rawAddress, fallbackName, null);
	}


	/**
	 * Never throws on bad text. A parse failure keeps the raw text as the address, split at '@' if
	 * one is present. Null or empty text yields an empty address part.
	 */
	static MailAddress create(String rawAddress, String fallbackName, Encoding2 charset) {
		if (StringHelper.isNullOrEmpty(rawAddress)) {
			rawAddress = StringHelper.empty;
		}
		MailAddress addr = new MailAddress();
		addr.encoding = charset;
		addr.userName = fallbackName;
		if (rawAddress.length() > 0) {
			try {
				addr.parseInternal(rawAddress);
			} catch (RuntimeException ex) {
				addr.domain = rawAddress;
				addr.splitUserAndHost(rawAddress);
				addr.normalizeUserName();
			}
		} else {
			addr.domain = rawAddress;
			addr.splitUserAndHost(rawAddress);
			addr.normalizeUserName();
		}
		return addr;
	}


	/**
	 * Fields are copied directly. The display name is read through its getter, so a null one
	 * becomes the address text in the copy.
	 */
	final MailAddress copy() {
		MailAddress copy = new MailAddress();
		copy.userName = this.userName;
		copy.encoding = this.encoding;
		copy.encodedUserName = this.encodedUserName;
		copy.domain = this.domain;
		copy.user = this.user;
		copy.host = this.host;
		copy.setValid(isValid());
		copy.setDisplayName(getDisplayName());
		return copy;
	}


	/**
	 * Only a name that is not header-safe ASCII is re-encoded with the given charset. If encoding
	 * throws, the charset becomes Utf32Encoding.
	 */
	final void applyEncoding(Encoding2 encoding) {
		if (this.userName != null && !MimeEncodedWord.isSafeAsciiHeader(this.userName, false)) {
			try {
				this.encoding = encoding;
				normalizeUserName();
				if (this.encoding == null) {
					this.encoding = RecordFactory.parse(MimeEncodedWord.defaultCharsetName);
				}
			} catch (RuntimeException ignored) {
				this.encoding = new Utf32Encoding();
			}
		}
		this.cachedHashCode = null;
	}


	/**
	 * A header-safe name is formatted as is. Otherwise the encoded name is quoted by
	 * quoteLocalPart; if that throws, the name is re-encoded from userName and quoted again.
	 */
	final String toEncodedString() {
		String result;
		if (!StringHelper.isNullOrEmpty(this.encodedUserName)) {
			StringBuilderWrapper sb = new StringBuilderWrapper();
			if (!StringHelper.isNullOrEmpty(getUserName()) && MimeEncodedWord.isSafeAsciiHeader(getUserName(), false)) {
				sb.appendFormat(XorStrings.decode(new byte[]{}), getUserName()

						);
			} else {

				try {
					MailHeaderParser.quoteLocalPart(this.encodedUserName, sb);
				} catch (RuntimeException ex) {
					// re-encode the user name and try again
					sb = new StringBuilderWrapper();
					this.encodedUserName = MimeEncodedWord.encodeWordsIfNeeded(this.userName, this.encoding,
							MimeEncodedWord.isUnicodeEncoding(this.encoding));

					MailHeaderParser.quoteLocalPart(this.encodedUserName, sb);
				}
				sb.replace(XorStrings.decode(new byte[]{}),
						XorStrings.decode(new byte[]{}));
			}
			if (!StringHelper.isNullOrEmpty(this.domain)) {

				if (!StringHelper.startsWith(this.domain, "<")) {
					sb.append(" <");
				} else {
					sb.append(" ");
				}
				sb.append(getDomain());
				if (!StringHelper.endsWith(this.domain, ">")) {
					sb.appendChar('>');
				}
			}
			result = sb.toString();
		} else {
			result = getDomain();
		}
		// When any character of the address passes isValidUtf8Char, the name and address are
		// encoded and quoted together as one text, replacing the result built above.
		if (!StringHelper.isNullOrEmpty(this.domain) && hasNonAsciiChars(this.domain)) {
			StringBuilderWrapper name = new StringBuilderWrapper();
			String combined = (StringHelper.isNullOrEmpty(getUserName()) ? getDomain()
					: StringHelper.format(XorStrings.decode(new byte[]{}),
					new Object[]{getUserName(), getDomain()}));
			MailHeaderParser.quoteLocalPart(
					MimeEncodedWord.encodeWordsIfNeeded(combined, this.encoding,
							MimeEncodedWord.isUnicodeEncoding(this.encoding)),
					name);

			result = name.toString();
		}
		return result;
	}


	private void parseInternal(String s) {
		parseComponents(s, false);
		normalizeUserName();
	}


	/**
	 * The length check keeps a lone '"' from being read as an opening and closing pair. After
	 * trimming, a header-safe name with no charset is kept as its own encoded form. Any other name
	 * gets the default charset if none is set and is turned into encoded words.
	 */
	private void normalizeUserName() {
		if (!StringHelper.isNullOrEmpty(this.userName)) {
			if (this.userName.length() > 1
					&& this.userName.charAt(0) == '"'
					&& this.userName.charAt(this.userName.length() - 1) == '"') {
				this.userName = StringHelper.substring(this.userName, 1, this.userName.length() - 2);
			}
			this.userName = StringHelper.trim(this.userName);
		}

		if (!StringHelper.isNullOrEmpty(this.userName)) {
			if (MimeEncodedWord.isSafeAsciiHeader(this.userName, false) && this.encoding == null) {
				this.encodedUserName = this.userName;
			} else {
				if (this.encoding == null) {
					this.encoding = RecordFactory.parse(MimeEncodedWord.defaultCharsetName);
				}
				this.encodedUserName = MimeEncodedWord.encodeWordsIfNeeded(this.userName, this.encoding,
						MimeEncodedWord.isUnicodeEncoding(this.encoding));
			}
		}
	}


	private boolean hasNonAsciiChars(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (MailHeaderParser.isValidUtf8Char(s.charAt(i))) {
				return true;
			}
		}
		return false;
	}


	private void splitUserAndHost(String s) {
		if (s == null) {
			return;
		}
		int at = StringHelper.indexOfChar(s, '@');
		if (at > -1) {
			this.user = StringHelper.substring(s, 0, at);
			this.host = StringHelper.substringFrom(s, at + 1);
		}
	}


	/**
	 * Text before '<' becomes the candidate name, and s keeps everything from '<' on. Without '<',
	 * a leading quoted name followed by a space is split off. In lenient mode the rest is taken as
	 * the address unchecked.
	 */
	private void parseComponents(String s, boolean lenient) {
		String name = null;
		int idx = StringHelper.indexOfChar(s, '<');
		if (idx >= 0) {
			if (idx > 0) {
				name = StringHelper.substring(s, 0, idx - 1);
			}
			s = StringHelper.substringFrom(s, idx);
		} else {
			if (StringHelper.startsWith(s, "\"")) {
				int j = StringHelper.indexOfCharFrom(s, '"', 1);
				if (j < s.length() - 1 && s.charAt(j + 1) == ' ') {
					name = StringHelper.substring(s, 1, j - 1);
					s = StringHelper.substringFrom(s, j + 2);
				}
			}
		}


		// A name found in the text is used only when the caller gave none.
		if (StringHelper.isNullOrEmpty(this.userName)) {
			this.userName = name;
		}
		if (!lenient) {
			validateQuoting(this.userName);
			if (StringHelper.startsWith(s, ".")
					|| StringHelper.endsWith(s, ".") || StringHelper.contains(s, "..")
					|| !StringHelper.contains(s, "@") || StringHelper.contains(s, ",")) {
				throw new FormatException2("The specified string is not in the form required for an e-mail address.");
			}
			// The single-element arrays act as in/out parameters: the parser returns the address
			// and writes back its position and the encoded name.
			int[] index = {0};
			String[] buffer = {this.encodedUserName};
			this.domain = MailHeaderParser.parseLocalPartAndRest(s, index, buffer);
			int validPoint = index[0];

			this.encodedUserName = buffer[0];
		} else {
			this.domain = s;
		}
		splitUserAndHost(this.domain);
	}


	/**
	 * An escaped backslash or quote is skipped. Any other backslash or quote that is neither first
	 * nor last in the trimmed name throws, except a quote followed by '@' in a name that starts
	 * with '"'.
	 */
	private void validateQuoting(String value) {
		if (StringHelper.isNullOrEmpty(value)) {
			return;
		}
		String trimmed = StringHelper.trim(value);
		for (int i = 0; i < trimmed.length(); i++) {
			// an escaped backslash or quote is skipped together with its escape
			if (trimmed.charAt(i) == '\\') {
				i++;
				if (trimmed.charAt(i) == '\\' || trimmed.charAt(i) == '"')
					continue;
			}
			if ((trimmed.charAt(i) == '\\' || trimmed.charAt(i) == '"') &&
					i > 0 && i < trimmed.length() - 1
					&& (i >= trimmed.length() - 1 || trimmed.charAt(0) != '"' ||
					trimmed.charAt(i) != '"' || trimmed.charAt(i + 1) != '@')) {
				throw new FormatException2("The specified string is not in the form required for an e-mail address.");
			}
		}
	}


	/**
	 * Does nothing unless both user and host are known. It then rebuilds the address as the quoted
	 * user, '@', and the host quoted as a domain literal.
	 */
	private void composeAddress() {
		if (this.user == null || this.host == null)
			return;
		StringBuilderWrapper sb = new StringBuilderWrapper();
		MailHeaderParser.quoteLocalPart(getUser(), sb);
		sb.appendChar('@');
		MailHeaderParser.quoteDomainLiteral(getHost(), sb);
		this.domain = sb.toString();
	}
}
