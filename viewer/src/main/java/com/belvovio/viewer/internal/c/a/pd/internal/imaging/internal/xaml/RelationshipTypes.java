/*
 * Holds the package relationship type identifiers for the thumbnail, the core properties and the
 * digital signature parts as string constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xaml;

/**
 * Internal container class for all relationships used.
 */
final class RelationshipTypes
{
	/**
	 * Gets the thumbnail type.
	 */
	public static final String THUMBNAIL = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail";
	/**
	 * Get the Core properties type.
	 */
	public static final String CORE_PROPERTIES = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";

	/**
	 * Relationship type of a digital signature part.
	 */
	public static final String DIGITAL_SIGNATURE = "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/signature";

	/**
	 * Relationship type of the certificate that belongs to a signature.
	 */
	public static final String DIGITAL_SIGNATURE_CERTIFICATE = "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/certificate";

	/**
	 * Relationship type of the signature origin part.
	 */
	public static final String DIGITAL_SIGNATURE_ORIGIN = "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin";

	/**
	 * Private so that the class only serves as a holder for constants.
	 */
	private RelationshipTypes()
	{
	}
}
