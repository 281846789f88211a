/*
 * Declares one accessor that returns the StyleDeclarations content reader.
 */
package com.belvovio.viewer.internal.core.model.document;

interface DataWriter
{

	StyleDeclarations getContentReader();

}
