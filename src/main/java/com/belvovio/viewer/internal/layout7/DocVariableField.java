/*
 * Resolves a document-variable field to the value stored in the document's variables under its
 * first argument, or to error text when no name is given.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Map;

public class DocVariableField extends Field2 {
	@Override
	final ChildHandler createOwnerNode() {
		if (!StringUtils.isNotEmpty(this.getVariableName())) {
			return new TextWriterStep(this, "Error! Document Variable not defined.");
		} else {
			Document2 document = this.getTableFormat().getDocument();
			String variableValue = document.getDocumentVariables().get(this.getVariableName());
			// A missing or empty value is an error only when some other variable holds text; if
			// every variable is empty, or none exist, the field renders as an empty string.
			if (StringUtil.isEmpty(variableValue)) {
				if (hasNonEmptyValue(document.getDocumentVariables())) {
					return new TextWriterStep(this, "Error! No document variable supplied.");
				}

				variableValue = "";
			}

			return new DefaultField(this, variableValue);
		}
	}

	private static boolean hasNonEmptyValue(HeaderCollection collection) {
		if (collection.getCount() == 0) {
			return false;
		} else {
			for (Map.Entry entry : collection) {
				if (!StringUtil.isEmpty((String) entry.getValue())) {
					return true;
				}
			}

			return false;
		}
	}

	public String getVariableName() {
		return this.getResultInfo().getArgument(0);
	}
}
