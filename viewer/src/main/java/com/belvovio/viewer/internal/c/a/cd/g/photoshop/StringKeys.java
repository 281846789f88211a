/*
 * Declares read-only access to a set of named string values, two string lookups that take an int,
 * and three byte arrays; implementations supply every value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

/**
 Provides string values and binary data.
*/
public interface StringKeys
{
	String getClassName();

	String getFieldName();

	String getLabel();

	String getTag();

	String getCaption();

	String getNote();

	String getTitle();

	String getComment();

	String getPath();

	String getHint();

	String getSource();

	String getTarget();

	String getAlias();

	String getTemplate();

	String getSuffix();

	String getStringAt(int value);

	String getStringOffset(int value);

	byte[] getBinaryA();

	byte[] getBinaryB();

	byte[] getBinaryC();
}
