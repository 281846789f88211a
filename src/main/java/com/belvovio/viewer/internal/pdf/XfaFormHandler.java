/*
 * Reads and edits the XFA packet that a form's AcroForm stores under its XFA entry, giving access
 * to its template, form, data and config DOMs. Field values are read and written through
 * TemplateField; for static forms, set_Item also updates the matching AcroForm field. XPath
 * queries use a namespace map that is built once, with tpl, data and form prefixes. The nested
 * helpers turn caption reserves and content-area positions from XFA length strings into points
 * scaled by the page's user unit.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xfa.XfaDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.ItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

/**
 * <p>
 * This class is used to manipulate XFA data inside acroform
 * </p>
 */
public final class XfaFormHandler
{

	/**
	 * Null when the AcroForm has no XFA entry; every DOM getter then returns null, and reset and
	 * refresh do nothing.
	 */
	private com.belvovio.viewer.internal.c.a.pd.internal.xfa.XfaDocument xfaHolder;

	private Document2 owner;

	/**
	 * Built once by getNamespaceContext and reused by every XPath query.
	 */
	private LookupDictionary<String, FormField> fieldCache = null;

	private PropertyMap namespaces = null;

	static class CaptionInfo
	{
		/**
		 * Stays 0 and the text stays empty when the node has no caption, reserve or value.
		 */
		private double reserve = 0;
		private String text = StringHelper.EMPTY;

		CaptionInfo(CategoryCache page, XmlNode2 node)
		{
			XmlNode2 caption = node
					.selectSingleNode(
							"tpl:caption",
							page.document.getAcroForm().getXfaFormHandler()
									.getXPathContext());


			if (caption != null)
			{
				if (caption.getAttributes().getItem("reserve") != null)
					reserve = new LengthParser(page, caption.getAttributes()
							.getItem("reserve").getValue()).toPoints();

				XmlNode2 value = caption.selectSingleNode("tpl:value",
						page.document.getAcroForm().getXfaFormHandler()
								.getXPathContext());


				if (value != null)
					text = value.getTextContent();

			}
		}

		double getReserve()
		{
			return reserve;
		}

		String getText()
		{
			return text;
		}
	}

	static class LengthParser
	{


		private double value;
		private String unit;
		private CategoryCache context;

		LengthParser(CategoryCache page, String val)
		{
			context = page;
			// Splits a length such as 12.5mm into a number (group 1) and a unit (group 3).
			Match2 match = new Regex2("(\\d*(\\.\\d*)?)(\\w*)").match(val);
			if (match.getGroups2().getCount() > 0)
			{
				value = ValueConverter.parseDouble(match.getGroups2().get(1).getValue(),
						com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2.getInvariantCulture());
				unit = match.getGroups2().get(3).getValue();
			}
		}

		/**
		 * Uses 72 points per inch, times the document UserUnit if one is set. For example, 10mm
		 * with no user unit gives 10 × 72 / 25.4 ≈ 28.35 and 2in gives 144; any other unit, or
		 * none, keeps scale 1.
		 */
		double toPoints()
		{
			double scale = 1;
			double inPoints = 72;
			if (context.getPageObject().getDocumentInfo().getUserUnit() != null)
				inPoints *= context.getPageObject().getDocumentInfo()
						.getUserUnit().toDouble();
			if ("mm".equals(unit))
			{
				scale = inPoints / 25.4;
			}
			else if ("in".equals(unit))
			{
				scale = inPoints;
			}
			return value * scale;
		}
	}

	public XmlNode2 getTemplateDom()
	{
		if (xfaHolder != null)
			return xfaHolder.getTemplate();
		return null;
	}

	public XmlNode2 getFormDom()
	{
		if (xfaHolder != null)
			return xfaHolder.getForm();
		return null;
	}

	public XmlNode2 getDataDom()
	{
		if (xfaHolder != null)
			return xfaHolder.getData();
		return null;
	}

	public XmlNode2 getConfigDom()
	{
		if (xfaHolder != null)
			return xfaHolder.getConfig();
		return null;
	}

	public XmlDocument2 getXfaDocument()
	{
		if (xfaHolder != null)
			return xfaHolder.getDocument();
		return null;
	}

	/**
	 * <p>
	 * Construct new instance
	 * </p>
	 */
	XfaFormHandler(Document2 document)
	{
		// The XFA object is passed to XfaDocument only when the AcroForm has that key; otherwise
		// xfaHolder stays null.
		if (document.getTrailer().getCatalog().getAcroForm()
				.containsKey("XFA"))
		{
			PdfObject xfaArray = document.getTrailer().getCatalog()
					.getAcroForm().get("XFA");
			xfaHolder = new com.belvovio.viewer.internal.c.a.pd.internal.xfa.XfaDocument(xfaArray);
		}
		owner = document;
	}

	boolean isStaticForm()
	{
		// Only a non-empty XFA array gives false; every other case, including a missing key or a
		// stream, gives true.
		if (!owner.getTrailer().getCatalog().getAcroForm().containsKey("XFA"))
			return true;
		PdfObject xfaArray = owner.getTrailer().getCatalog().getAcroForm()
				.get("XFA");
		if (xfaArray.asArray() != null && xfaArray.asArray().size25() > 0)
			return false;
		if (xfaArray.asStream() != null
				&& xfaArray.asStream().getData().getStream().getLength() > 0)
			return true;
		return true;

	}

	/**
	 * <p>
	 * Returns value by given field name
	 * </p>
	 */
	public String get_Item(String name)
	{
		TemplateField f = TemplateField.tryCreate(this, name);
		if (f != null)
			return f.getValue();
		return null;
	}

	/**
	 * <p>
	 * Sets value to field with given name
	 * </p>
	 */
	public void set_Item(String name, String value)
	{
		// For static forms the AcroForm field is updated as well, and only when its value differs;
		// the XFA template field is then set either way.
		if (owner.getAcroForm().getFormType() == RenderMode.Static)
		{
			FormField field = TypeHelper.cast(owner.getAcroForm().getField(name), FormField.class);
			if (field != null && !StringHelper.isEqual(field.getValue(), value))
				field.setValue(value);
		}

		TemplateField field = TemplateField.tryCreate(this, name);
		if (field != null)
			field.setValue(value);
	}

	/**
	 * <p>
	 * Gets the array of field names inside XFA
	 * </p>
	 */
	public String[] findFieldNames()
	{
		return xfaHolder != null ? xfaHolder.getFieldNames() : null;
	}

	/**
	 * <p>
	 * Gets the XmlElement which represent given field
	 * </p>
	 */
	public XmlNode2 getFieldNode(String name)
	{
		TemplateField field = TemplateField.tryCreate(this, name);
		if (field != null)
			return field.getNode();
		return null;
	}

	/**
	 * <p>
	 * Search for all the field in the XFA template
	 * </p>
	 */
	public ItemCollection findFieldTemplate()
	{
		// A fresh namespace map is made on each call, with tpl bound to the template's namespace
		// URI.
		if (getTemplateDom() == null)
			return null;
		PropertyMap ctx = new PropertyMap(getTemplateDom().getOwnerDocument()
				.getNamespaces());
		ctx.addNamespace("tpl", getTemplateDom().getNamespaceUri());
		return getTemplateDom().selectNodes("//tpl:field", ctx);
	}

	/**
	 * <p>
	 * Return Xml namespace context for resolving namespaces
	 * </p>
	 */
	public PropertyMap getNamespaceContext()
	{
		if (namespaces == null)
		{
			// Expects the XFA document and template DOM to be present, since both are read here.
			namespaces = new PropertyMap(getXfaDocument().getNamespaces());
			namespaces.addNamespace("tpl", getTemplateDom().getNamespaceUri());
			if (getDataDom() != null)
				namespaces.addNamespace("data", getDataDom()
						.getNamespaceUri());
			else
				namespaces.addNamespace("data",
						"http://www.xfa.org/schema/xfa-data/1.0/");
			if (getFormDom() != null)
				namespaces.addNamespace("form", getFormDom()
						.getNamespaceUri());
		}
		return namespaces;
	}

	/**
	 * <p>
	 * Return Xml namespace context for querying elements.
	 * </p>
	 */
	public PropertyMap getXPathContext()
	{
		return getNamespaceContext();
	}

	/**
	 * Sets access to readOnly, creating the attribute if the node lacks it; a null node is
	 * ignored.
	 */
	public static void markReadOnly(XmlNode2 field)
	{
		if (field != null)
		{
			XmlAttribute2 attr = field.getAttributes().getItem("access");
			if (attr == null)
			{
				attr = field.getOwnerDocument().createAttribute("access");
				field.getAttributes().addItem(attr);
			}
			attr.setValue("readOnly");
		}
	}

	/**
	 * Sets presence to hidden, creating the attribute if the node lacks it; a null node is
	 * ignored.
	 */
	static void markHidden(XmlNode2 field)
	{
		if (field != null)
		{
			XmlAttribute2 attr = field.getAttributes().getItem("presence");
			if (attr == null)
			{
				attr = field.getOwnerDocument().createAttribute("presence");
				field.getAttributes().addItem(attr);
			}
			attr.setValue("hidden");
		}
	}

	/**
	 * <p>
	 * Restore all the default settings in the XFA data
	 * </p>
	 */
	public void resetXfaState()
	{
		if (xfaHolder != null)
		{
			xfaHolder.reset();
		}
	}

	/**
	 * <p>
	 * Refresh XFA data based on current changes in acroform
	 * </p>
	 */
	public void refreshXfaState()
	{
		if (xfaHolder != null)
		{
			xfaHolder.refresh();
		}
	}

	void dispose()
	{
		owner = null;
	}

	DoublePoint getContentAreaOffset(CategoryCache page)
	{
		double x = 0;
		double y = 0;
		// Only the first contentArea of the first pageArea is read; a missing area or a missing x
		// or y attribute counts as 0.
		XmlNode2 area = getTemplateDom().selectSingleNode("//tpl:pageSet/tpl:pageArea/tpl:contentArea", getXPathContext());

		if (area != null)
		{
			if (area.getAttributes().getItem("x") != null)
				x = new LengthParser(page, area.getAttributes().getItem("x").getValue()).toPoints();
			if (area.getAttributes().getItem("y") != null)
				y = new LengthParser(page, area.getAttributes().getItem("y").getValue()).toPoints();
		}
		return new DoublePoint(x, y);
	}

	/**
	 * <p>
	 * Returns field value by it name
	 * </p>
	 */
	String getXfaValue(String name)
	{
		// Expects XFA data to be present, since xfaHolder is used without a null check.
		return xfaHolder.getFieldValue(name);
	}

	void setXfaValue(String name, String value)
	{
		xfaHolder.setFieldValue(name, value);
	}
}
