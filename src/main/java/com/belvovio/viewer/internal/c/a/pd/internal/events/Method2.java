package com.belvovio.viewer.internal.c.a.pd.internal.events;

import com.belvovio.viewer.internal.c.a.pd.internal.sax.AttributeList;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.html.rendering.Enumerator;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;

/**
 * <summary>
 * This class represents method metadata.
 * </summary>
 */
public class Method2 implements DefaultBlock {
	
	/**
	 * <summary>
	 * This class represents a method parameter.
	 * </summary>
	 */
	public static class Parameter2 implements DefaultBlock {
		/**
		 * Written as the type's full name, so the type must not be null when writing.
		 */
		private RuntimeType type;
		private String name;
		
		/**
		 * <summary>
		 * Constructor.
		 * </summary>
		 * <param name="type">Parameter type.</param>
		 * <param name="name">Parameter name.</param>
		 */
		public Parameter2(RuntimeType type, String name) {
			this.type = type;
			this.name = name;		
		}
		
		/**
		 * <summary>
		 * Gets parameter type.
		 * </summary>
		 */
		public RuntimeType getType() {
			return this.type;
		}
		
		/**
		 * <summary>
		 * Gets parameter name.
		 * </summary>
		 */
		public String getName() {
			return this.name;
		}
		
		/**
		 * <summary>
		 * Subelements writing to Xml.
		 * </summary>
		 */
		@Override
		public void write(XmlWriter writer) {
			AttributeList attributeList = new AttributeList();
			attributeList.add(StringHelper.NAMESPACE, "type", "type", "CDATA", this.getType().getFullName());
			attributeList.add(StringHelper.NAMESPACE, "name", "name", "CDATA", this.getName());
			String tag = "parameter";
			writer.writeStartElement(StringHelper.NAMESPACE, tag, tag, attributeList);
			writer.writeEndElement(StringHelper.NAMESPACE, tag, tag);		
		}	
	}
	
	private String name;
	private Severity severity;
	/**
	 * Parameters keep insertion order, and write emits them in that order.
	 */
	private GenericList<Parameter2> parameters = new GenericList<Parameter2>();
	private String exception;
	
	/**
	 * <summary>
	 * Constructor.
	 * </summary>
	 * <param name="name">Method name.</param>
	 * <param name="severity">Method severity.</param>
	 */
	public Method2(String name, Severity severity) {
		this.name = name;
		this.severity = severity;
	}
	
	/**
	 * <summary>
	 * Adds a parameter.
	 * </summary>
	 * <param name="parameter">Parameter to add.</param>
	 */
	public void addParameter(Parameter2 parameter) {
		this.parameters.addItem(parameter);
	}
	
	/**
	 * <summary>
	 * Creates and adds a parameter.
	 * </summary>
	 * <param name="type">Parameter type.</param>
	 * <param name="name">Parameter name.</param>
	 * <returns>Created parameter.</returns>
	 */
	public Parameter2 createParameter(RuntimeType type, String name) {
		// The new parameter is added before it is returned, so the caller must not add it a second
		// time.
		Parameter2 parameter = new Parameter2(type, name);
		this.addParameter(parameter);
		return parameter;
	}
	
	/**
	 * <summary>
	 * Gets method name.
	 * </summary>
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * <summary>
	 * Sets method name.
	 * </summary>
	 */
	public void setName(String value) {
		this.name = value;
	}
	
	/**
	 * <summary>
	 * Gets method severity.
	 * </summary>
	 */
	public Severity getSeverity() {
		return this.severity;
	}
	
	/**
	 * <summary>
	 * Sets method severity.
	 * </summary>
	 */
	public void setSeverity(Severity value) {
		this.severity = value;
	}
	
	/**
	 * <summary>
	 * Gets method parameters.
	 * </summary>
	 */
	public GenericList<Parameter2> getParameters() {
		// Returns the live list. Changes made through it show up in later writes.
		return this.parameters;
	}
	
	/**
	 * <summary>
	 * Gets method exception.
	 * </summary>
	 */
	public String getException() {
		return this.exception;
	}
	
	/**
	 * <summary>
	 * Sets method exception.
	 * </summary>
	 */
	public void setException(String value) {
		this.exception = value;
	}
	
	/**
	 * <summary>
	 * Subelements writing to Xml.
	 * </summary>
	 */
	@Override
	public void write(XmlWriter writer) {
		// Severity must be set before writing because its value is read unconditionally.
		AttributeList attributeList = new AttributeList();
		attributeList.add(StringHelper.NAMESPACE, "name", "name", "CDATA", this.getName());
		attributeList.add(StringHelper.NAMESPACE, "severity", "severity", "CDATA", this.getSeverity().getValue());
		// The exception attribute is left out when none is set, rather than written empty.
		if (this.getException() != null) {
			attributeList.add(StringHelper.NAMESPACE, "exception", "exception", "CDATA", this.getException());
		}
		String tag = "method";
		writer.writeStartElement(StringHelper.NAMESPACE, tag, tag, attributeList);
		// Parameters become child elements, so they must be written between the start and end
		// tags.
		Enumerator<Parameter2> parameters = new ListEnumerator<Parameter2>(this.parameters);
		while (parameters.hasNext()) {
			parameters.next().write(writer);
		}
		writer.writeEndElement(StringHelper.NAMESPACE, tag, tag);
	}
	
}
