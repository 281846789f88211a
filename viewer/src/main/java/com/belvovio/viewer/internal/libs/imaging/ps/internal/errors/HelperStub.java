/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.belvovio.viewer.internal.libs.imaging.ps.internal.errors;

class HelperStub
{
}
