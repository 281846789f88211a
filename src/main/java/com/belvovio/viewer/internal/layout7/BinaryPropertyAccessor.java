/*
 * Reads and writes a key name and key data held in a shared property list under two fixed slots,
 * 4104 for the name and 4102 for the data. Validity depends on the data slot alone.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ByteUtils;

final class BinaryPropertyAccessor implements DocumentSecret {
	private ObjectList property;

	BinaryPropertyAccessor( ObjectList properties ) {
		property = properties;
	}

	@Override
	public final String getKeyName() {
		return ( String )property.getItemAt( 4104 );
	}

	@Override
	public final void setKeyName( String value ) {
		ArchiveUtil.checkNotNull( value, "value" );
		property.set( 4104, value );
	}

	@Override
	public final byte[] getKeyData() {
		byte[] keyData = ( byte[] )property.getItemAt( 4102 );
		return ArchiveUtil.copyOf( keyData );
	}

	@Override
	public final void setKeyData( byte[] value ) {
		// Null or empty data removes the slot instead of storing an empty array, so the entry is
		// absent afterwards.
		if( value == null || value.length == 0 ) {
			property.removeAt( 4102 );
		} else {
			property.set( 4102, value );
		}
	}

	@Override
	public final boolean isValid() {
		// The key name plays no part in this check.
		return ByteUtils.hasContent( ( byte[] )property.getItemAt( 4102 ) );
	}
}
