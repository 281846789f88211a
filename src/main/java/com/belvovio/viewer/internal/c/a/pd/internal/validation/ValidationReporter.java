/*
 * Runs validation on one document and writes its findings as XML to a stream. validate creates a
 * report root only when a stream has been set, runs the graphic state check when the report is
 * enabled, and then saves the XML to the stream. addItem does nothing without that root, so items
 * are recorded only during a validate with a stream. The stream must therefore be set before
 * validate is called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.validation;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp4.XmlDocument2;

public class ValidationReporter 
{
	private Document2 document;
	public Document2 getDocument()
	{
		return this.document;
	}

	private Stream stream;
	public void setStream(Stream value)
	{
		stream = value;
	}


	private XmlDocument2 xmlDocument;
	private XmlNode2 reportElement;
	private ReportXml report;
	public ReportXml getReport()
	{
		return report;
	}

	public void setReport(ReportXml value)
	{
		// Null is ignored, so the report created in the constructor is always replaced by a
		// non-null one.
		if (value != null)
		{
			report = value;
		}
	}


	public ValidationReporter(Document2 document)
	{
		this.xmlDocument = null;
		this.reportElement = null;
		this.report = new ReportXml();

		this.document = document;
	}

	/**
	 * Adds an item element holding page, severity and description under the report root. The level
	 * is turned into ReportSeverity text through EnumHelper.
	 */
	public void addItem(int page, int level, int code, String description)
	{
		// Without a root, which means no stream or no validate yet, the item is dropped.
		if (reportElement != null)
		{
			XmlNode2 element = reportElement.getOwnerDocument().createElement("item");
			reportElement.appendChild(element);
			XmlNode2 p = reportElement.getOwnerDocument().createElement("page");
			p.setTextContent(IntParser.toString(page));
			element.appendChild(p);
			XmlNode2 c = reportElement.getOwnerDocument().createElement("severity");
			c.setTextContent(EnumHelper.toEnum(ReportSeverity.class, level));
			element.appendChild(c);
			XmlNode2 d = reportElement.getOwnerDocument().createElement("description");
			d.setTextContent(description);
			element.appendChild(d);
		}
	}
	public boolean validate(boolean correctErrors)
	{
		// Stays true when the report is disabled, because no check runs.
		boolean isValid = true;
		if (stream != null)
		{
			// Each call starts a new XML document, so a second validate does not add to the
			// previous report.
			xmlDocument = new XmlDocument2();
			reportElement = xmlDocument.createElement("report");
			xmlDocument.appendChild(reportElement);
		}

		if (getReport().isEnabled())
		{
			GraphicStateChecker checker = new GraphicStateChecker(this);
			// Errors are corrected only when correctErrors is true; findings are reported either
			// way.
			isValid &= checker.check(correctErrors);
		}
		if (stream != null)
		{
			// Saved after the checks so that every item added is included.
			xmlDocument.save(stream);
		}

		return isValid;
	}

}
