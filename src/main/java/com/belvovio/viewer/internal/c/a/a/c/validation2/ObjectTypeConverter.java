/*
 * Datatype for Guid2 values, with Guid2 and Guid2[] as the value and list types. parseValue
 * converts text through Trace.toGuid and throws on bad input, while tryParseValue returns the
 * failure as an exception object instead.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.ported.lib.xml.core.base.Comparison;
import com.belvovio.viewer.internal.ported.lib.xml.core.base.FieldFormatter;
import com.belvovio.viewer.internal.core.ported.net.system.xml.MessageFormatter;
import com.belvovio.viewer.internal.core.ported.net.system.xml.Trace;
import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.Guid2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.schema.SchemaException;

public class ObjectTypeConverter extends DatatypeBase {
	private final static SystemType objectType = CharFactory.typeOf(Guid2.class);
	private final static SystemType objectArrayType = CharFactory.typeOf(Guid2[].class);

	@Override
	public SystemType getValueType() {
		return objectType;
	}

	@Override
	public SystemType getListValueType() {
		return objectArrayType;
	}

	@Override
	public int getSubtypeCode() {
		return 0;
	}

	@Override
	public int compare(Object value1, Object value2) {
		// Compares for equality only: 0 when the first value equals the second, otherwise -1,
		// never a positive result.
		return CharFactory.castTo(value1, Guid2.class).equals(value2) ? 0 : -1;
	}

	@Override
	public Object parseValue(String value, Comparison comparison, FieldFormatter formatter) {
		try {
			return Trace.toGuid(value);
		} catch (SchemaException ex) {
			throw ex;
		} catch (RuntimeException ex) {
			throw new SchemaException(MessageFormatter
					.format("The value '{0}' is invalid according to its data type.", value), ex);
		}
	}

	@Override
	public RuntimeException tryParseValue(String str, Comparison comparison, FieldFormatter formatter, Object[] obj) {
		obj[0] = null;
		Guid2 guid = new Guid2();
		// Out-parameter for tryToGuid. Its result is copied into guid, which goes into obj[0] only
		// on success, so obj[0] stays null on failure.
		Guid2[] parsed = {guid};
		ExceptionBase exception = Trace.tryToGuid(str, parsed);
		parsed[0].copyTo(guid);
		if (exception != null)
			return exception;
		obj[0] = guid;
		return null;
	}

}
