/*
 * Contract for content that supplies a Descriptor and writes itself to a SpecFactory, possibly
 * throwing.
 */
package com.belvovio.viewer.internal.crypto.internal;

interface ContentSource {
	Descriptor createDescriptor();

	void writeTo(SpecFactory writer) throws Exception;
}
