/*
 * Carries eighteen named string fields on top of a GuideItem. Each field has a plain getter and
 * setter with no checks, so every field reads null until set and can be set back to null or empty.
 * VectorImage keeps one of these as its header, obtained from the loader's readMetadata. The
 * constructor passes its GuideItem argument straight to the base class and sets none of the
 * strings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.style2;

import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;

public class TextRecord extends GuideItem {
	private String name;
	private String value;
	private String type;
	private String unit;
	private String format;
	private String encoding;
	private String description;
	private String tag;
	private String prefix;
	private String suffix;
	private String category;
	private String comment;
	private String keyword;
	private String pattern;
	private String source;
	private String target;
	private String alias;
	private String note;
	
	public TextRecord(GuideItem anItem) {
		super(anItem);
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * In this setter and the others, the parameter named value hides the field of that name, so
	 * the right-hand side always means the argument.
	 */
	public void setName(String value) {
		name = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The parameter is called newValue because the field here is value. Naming it value would make
	 * the assignment store the argument into itself and leave the field unchanged.
	 */
	public void setValue(String newValue) {
		value = newValue;
	}

	public String getType() {
		return type;
	}

	public void setType(String value) {
		type = value;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String value) {
		unit = value;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String value) {
		format = value;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String value) {
		encoding = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		description = value;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String value) {
		tag = value;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String value) {
		prefix = value;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String value) {
		suffix = value;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String value) {
		category = value;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String value) {
		comment = value;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String value) {
		keyword = value;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String value) {
		pattern = value;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String value) {
		source = value;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String value) {
		target = value;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String value) {
		alias = value;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String value) {
		note = value;
	}		
}
