/*
 * Parses a Digest challenge header into realm, opaque, nonce, algorithm and qop by walking the
 * trimmed string with a shared position cursor. parse drives readParameter for each key=value
 * pair, readToken and skipWhitespace move the cursor, and each result lands in values at the
 * matching KEYS index.
 */
package com.belvovio.viewer.internal.core.platform.dotnet.system.net;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

class DigestHeaderParser {

	static String[] KEYS = {
		"realm", "opaque", "nonce", "algorithm", "qop"
	};
	private String header;
	private int position;
	private int length;
	private String[] values;

	public DigestHeaderParser(String header) {
		values = new String[KEYS.length];
		this.header = StringUtils.trim(header);
	}

	public String getRealm() {
		return values[0];
	}

	public String getOpaque() {
		return values[1];
	}

	public String getNonce() {
		return values[2];
	}

	public String getAlgorithm() {
		return values[3];
	}

	public String getQop() {
		return values[4];
	}

	public boolean parse() {
		if (!StringUtils.startsWith(StringUtils.toLowerInvariant(header), "digest ")) {
			return false;
		}
		// Start right after the "digest" prefix
		position = 6;
		length = header.length();
		while (position < length) {
			String[] keyOut = {
				null
			};
			String[] valueOut = {
				null
			};
			boolean failed = !readParameter(keyOut, valueOut);
			String key = keyOut[0];
			String value = valueOut[0];
			if (failed) {
				return false;
			}
			// Parameters are separated by an optional comma; unknown keys are skipped, a repeated
			// known key fails the parse, and realm and nonce must both appear.
			skipWhitespace();
			if (position < length && header.charAt(position) == ',') {
				position++;
			}
			int i = SystemArray.indexOf(KEYS, key);
			if (i == -1) {
				continue;
			}
			if (values[i] != null) {
				return false;
			}
			values[i] = value;
		}
		return getRealm() != null && getNonce() != null;
	}

	/**
	 * Consumes characters until one isn't whitespace, then steps back one so position rests on
	 * that character.
	 */
	private void skipWhitespace() {
		char ch = ' ';
		while (position < length && (ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n')) {
			ch = header.charAt(position++);
		}
		position--;
	}

	private String readToken() {
		skipWhitespace();
		int start = position;
		while (position < length && header.charAt(position) != '=') {
			position++;
		}
		return StringUtils.toLowerInvariant(StringUtils.trim(StringUtils.substring(header, start, position - start)));
	}

	private boolean readParameter(String[] key, String[] value) {
		key[0] = null;
		value[0] = null;
		key[0] = readToken();
		if (position >= length) {
			return false;
		}
		skipWhitespace();
		if (!(position + 1 < length && header.charAt(position++) == '=')) {
			return false;
		}
		skipWhitespace();
		// At least two characters must remain after '=', so a one-character value ending the
		// header is rejected.
		if (position + 1 >= length) {
			return false;
		}
		boolean quoted = false;
		if (header.charAt(position) == '"') {
			quoted = true;
			position++;
		}
		int valueStart = position;
		if (!quoted) {
			while (true) {
				char ch = header.charAt(position);
				if (ch == ',' || ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n') {
					break;
				}
				if (++position >= length) {
					if (valueStart == position) {
						return false;
					}
					break;
				}
			}
		} else {
			position = StringUtils.indexOf(header, '"', position);
			if (position == -1) {
				return false;
			}
		}
		value[0] = StringUtils.substring(header, valueStart, position - valueStart);
		// Skips the closing quote and the following separator, or just the delimiter when
		// unquoted. For Digest realm="a", nonce=xyz the closing quote is at 15, so position
		// becomes 17, just past the comma.
		position += quoted ? 2 : 1;
		return true;
	}
}
