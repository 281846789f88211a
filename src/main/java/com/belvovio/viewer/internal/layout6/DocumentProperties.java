/*
 * Holds document metadata as mutable fields with plain accessors. Two members do more than store a
 * value: getResolvedUrl transforms the stored url, and setParent updates the level from the parent
 * page.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.core.arrays.StringUtils;

public class DocumentProperties {
	public final void setName(String value) {
		this.name = value;
	}

	public final byte[] getData() {
		return this.data;
	}

	public final void setData(byte[] value) {
		this.data = value;
	}

	public final void setEnabled(boolean value) {
		this.enabled = value;
	}

	public final void setTitle(String value) {
		this.title = value;
	}

	public final void setAuthor(String value) {
		this.author = value;
	}

	public final void setVersion(int value) {
		this.version = value;
	}

	public final void setDescription(String value) {
		this.description = value;
	}

	private String url;

	final String getUrl() {
		return this.url;
	}

	final void setUrl(String value) {
		this.url = value;
	}

	/**
	 * Returns null when the url is null or empty. Otherwise it returns the url after
	 * StringUtils.replaceString, with both arguments produced by StringDecoder.
	 */
	final String getResolvedUrl() {
		return !StringUtils.isNullOrEmpty(this.getUrl())
				? StringUtils.replaceString(this.getUrl(), StringDecoder.decode(new byte[] {}),
						StringDecoder.decode(new byte[] {}))
				: null;
	}

	public final void setCopyright(String value) {
		this.copyright = value;
	}

	public final void setLicense(String value) {
		this.license = value;
	}

	private CachedPage parent;

	/**
	 * A non-null parent sets level to its page number before the parent is stored. A null parent
	 * is stored but leaves the previous level in place.
	 */
	public final void setParent(CachedPage value) {
		if (value != null) {
			setLevel(value.getPageNumber());
		}
		this.parent = value;
	}

	final int getLevel() {
		return this.level;
	}

	final void setLevel(int value) {
		this.level = value;
	}

	private String name;
	private byte[] data;
	private boolean enabled;
	private String title;
	private String author;
	private int version;
	private String description;
	private String copyright;
	private String license;
	private int level;
}
