/*
 * Turns an in-memory XmlSchema object graph into XML Schema markup by walking it depth first, with
 * one private writer per model class. write casts its argument, starts the document and
 * declaration, then hands the root to writeSchema under the name schema in the XSD namespace.
 * Every writer follows the same sequence: handle null, reject an object whose exact runtime class
 * differs from the expected one, open the element, write namespace declarations and extra
 * attributes, then typed attributes, then annotation and child elements, then close. Integer codes
 * become schema keywords through formName, derivationName, useName and processContentsName.
 * Callers leave an attribute out when its code is 0, or 256 for block and final.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * All output passes through helpers inherited from XmlSchemaWriterBase, among them beginElement,
 * endElement, writeAttributeString, writeNamespaces, formatQName and unsupported. This class
 * supplies only the traversal order and the code-to-keyword tables. It declares no instance
 * fields, so the only state that changes during a write lives in the base class and its writer.
 */
class XmlSchemaWriter extends XmlSchemaWriterBase
{
	/**
	 * Extra attributes whose namespace URI equals this value are dropped by every writer that
	 * copies extra attributes. As a result, namespace declarations reach the output only through
	 * writeNamespaces.
	 */
	private static final String XMLNS_NAMESPACE = "http://www.w3.org/2000/xmlns/";
	
	/**
	 * Lookup table for the fallback path of derivationName. A trimmed enum member name found at
	 * index 0 through 6 selects the keyword in the switch case with the same number, so Extension
	 * at index 2 yields extension and All at index 6 yields #all. The order of these names and
	 * those case numbers must change together, or every keyword after the change shifts.
	 */
	private static final NameIndex DERIVATION_NAMES = new NameIndex
	(
		"Empty",
		"Substitution",
		"Extension",
		"Restriction",
		"List",
		"Union",
		"All"
	);

	/**
	 * Public entry point. beginDocument runs before the cast, so an argument that is not an
	 * XmlSchema throws ClassCastException after the document has already been started. A null
	 * argument passes the cast and ends up as an empty schema element.
	 */
	public void write(Object o)
	{
		beginDocument();
		
		XmlSchema xsschema = (XmlSchema) o;
		
		// The declaration is written after beginDocument and before the root element, so it comes
		// ahead of all markup.
		writeDeclaration();
		
		// Only this call passes writeNull true. Every nested call in the class passes false, so a
		// missing child is simply omitted, while a missing root still leaves an empty schema
		// element. writeNS true makes writeSchema open and close the root element itself.
		writeSchema(xsschema, "schema", "http://www.w3.org/2001/XMLSchema", true, false, true);
	}
	
	/**
	 * Writes one schema element in three stages: its own attributes, then include, import and
	 * redefine entries, then the top-level items, each list in stored order. writeNS decides
	 * whether this method opens and closes the element. With writeNS false, the attributes and
	 * children go into whatever element is currently open. Recursion from here reaches every other
	 * writer, with no cycle tracking, so call depth follows the nesting depth of the model.
	 */
	private void writeSchema(XmlSchema xsschema, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		// Null is written as an empty element only when writeNull asks for it. Otherwise nothing
		// is emitted and the caller moves on to the next sibling. This null branch is repeated
		// unchanged at the start of every writer below.
		if (xsschema == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		// The comparison uses the exact class rather than instanceof. An instance of a subclass of
		// XmlSchema is therefore refused with the exception built by unsupported instead of being
		// written as its base type. The same exact-class guard opens each writer below, with that
		// writer's own class.
		if (ObjectHelper.getType(xsschema) != TypeHelper.typeOf(XmlSchema.class))
			throw unsupported(xsschema);
		
		// Opening here is paired with the endElement at the end of the method under the same
		// writeNS test. The element is therefore either both opened and closed by this method, or
		// neither.
		if (writeNS)
			beginElement(localName, ns, xsschema);
		
		// When writeXsiType is set, writeStartElement is called with the model class name in the
		// XSD namespace, right after the element is opened. Each writer below has the same branch
		// with its own class name.
		if (writeXsiType)
			this.writeStartElement("XmlSchema", "http://www.w3.org/2001/XMLSchema");
		
		// Namespace declarations go first, ahead of all other attributes on the start tag.
		this.writeNamespaces(xsschema.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		// Extra attributes stored on the model object are copied in array order. A null array
		// means there are none, and the loop is skipped.
		if ((attrs = xsschema.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				// xmlns attributes are skipped here because the declarations were already written
				// from getNamespaces just before.
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, xsschema);
			}
		}
		
		// A form code of 0 counts as unset and produces no attribute. Through formName, 1 becomes
		// qualified and 2 becomes unqualified.
		if (xsschema.getAttributeFormDefault() != 0)
			this.writeAttributeString("attributeFormDefault", "", this.formName(xsschema.getAttributeFormDefault()));
		
		// 256 counts as unset for blockDefault. Any other value, 0 included, goes through
		// derivationName, so 255 is written as #all and 0 is passed on as an empty string.
		if (xsschema.getBlockDefault() != 256)
			this.writeAttributeString("blockDefault", "", this.derivationName(xsschema.getBlockDefault()));
		
		// finalDefault follows the same 256 rule. With 4 stored, the attribute reads restriction.
		if (xsschema.getFinalDefault() != 256)
			this.writeAttributeString("finalDefault", "", this.derivationName(xsschema.getFinalDefault()));
		
		// elementFormDefault is written after blockDefault and finalDefault, apart from
		// attributeFormDefault. Attribute order on a start tag carries no meaning in XML, so this
		// affects only the textual layout.
		if (xsschema.getElementFormDefault() != 0)
			this.writeAttributeString("elementFormDefault", "", this.formName(xsschema.getElementFormDefault()));
		
		// targetNamespace, version and id are passed without a null check. Whether a null value
		// leaves the attribute out is decided inside writeAttributeString.
		this.writeAttributeString("targetNamespace", "", xsschema.getTargetNamespace());
		this.writeAttributeString("version", "", xsschema.getVersion());
		this.writeAttributeString("id", "", xsschema.getId());
		
		// Includes are written before items, matching the schema content model, where include,
		// import and redefine precede the other top-level components. Null entries are skipped.
		// Any class other than the three listed, including subclasses of them, throws.
		if (xsschema.getIncludes() != null)
		{
			for (int i = 0; i < xsschema.getIncludes().size(); i++)
			{
				if (xsschema.getIncludes().get(i) == null)
					continue;
				
				if (ObjectHelper.getType(xsschema.getIncludes().get(i)) == TypeHelper.typeOf(XmlSchemaInclude.class))
				{
					// Each entry opens and closes its own element because writeNS is true. The
					// local name, include, import or redefine, is supplied by this dispatch rather
					// than by the callee.
					this.writeSchemaInclude((XmlSchemaInclude) xsschema.getIncludes().get(i), "include", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(xsschema.getIncludes().get(i)) == TypeHelper.typeOf(XmlSchemaImport.class))
				{
					this.writeSchemaImport((XmlSchemaImport) xsschema.getIncludes().get(i), "import", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(xsschema.getIncludes().get(i)) == TypeHelper.typeOf(XmlSchemaRedefine.class))
				{
					this.writeSchemaRedefine((XmlSchemaRedefine) xsschema.getIncludes().get(i), "redefine", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else
				{
					throw unsupported(xsschema.getIncludes().get(i));
				}
			}
		}
		
		// Top-level items accept exactly eight classes: element, simpleType, attribute,
		// annotation, attributeGroup, group, complexType and notation. The order of the if-chain
		// has no effect on the result because each test is an exact class match. A null entry is
		// skipped, and an unlisted class throws via unsupported.
		if (xsschema.getItems() != null)
		{
			for (int i = 0; i < xsschema.getItems().size(); i++)
			{
				if (xsschema.getItems().get(i) == null)
					continue;
				
				if (ObjectHelper.getType(xsschema.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaElement.class))
				{
					this.writeElement((XmlSchemaElement) xsschema.getItems().get(i), "element", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(xsschema.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaSimpleType.class))
				{
					this.writeSimpleType((XmlSchemaSimpleType) xsschema.getItems().get(i), "simpleType", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(xsschema.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaAttribute.class))
				{
					this.writeAttribute((XmlSchemaAttribute) xsschema.getItems().get(i), "attribute", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(xsschema.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaAnnotation.class))
				{
					this.writeAnnotation((XmlSchemaAnnotation) xsschema.getItems().get(i), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(xsschema.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaAttributeGroup.class))
				{
					this.writeAttributeGroup((XmlSchemaAttributeGroup) xsschema.getItems().get(i), "attributeGroup", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(xsschema.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaGroup.class))
				{
					this.writeGroup((XmlSchemaGroup) xsschema.getItems().get(i), "group", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(xsschema.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaComplexType.class))
				{
					this.writeComplexType((XmlSchemaComplexType) xsschema.getItems().get(i), "complexType", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(xsschema.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaNotation.class))
				{
					this.writeNotation((XmlSchemaNotation) xsschema.getItems().get(i), "notation", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else
				{
					throw unsupported(xsschema.getItems().get(i));
				}
			}
		}
		
		// Closes the element only if this call opened it.
		if (writeNS)
		{
			this.endElement(xsschema);
		}
	}
	
	/**
	 * Maps a form code to its keyword: 1 gives qualified and 2 gives unqualified. Any other value
	 * is printed as a decimal number with the invariant culture, so 5 comes out as the text 5.
	 * Every caller filters out 0 before calling, so 0 never reaches this switch from the shown
	 * code.
	 */
	private String formName(int value)
	{
		switch (value)
		{
			case 1:
				return "qualified";
			case 2:
				return "unqualified";
			default:
				// The invariant culture keeps the fallback digits independent of the machine's
				// locale settings.
				return Int32Helper.toString(value, CultureInfo2.getInvariantCulture());
		}
	}
	
	/**
	 * Turns a derivation bit mask into the space-separated keyword list of a block, final,
	 * blockDefault or finalDefault attribute. Single-bit values and 255 are answered directly by
	 * the switch. Any other value is rebuilt from the enum's member names. Every caller excludes
	 * 256 before calling, so that value never takes the name path from here.
	 */
	private String derivationName(int derivation)
	{
		switch (derivation)
		{
			// 0 maps to an empty string, so an explicit empty derivation set is still handed to
			// writeAttributeString rather than skipped.
			case 0:
				return "";
			case 1:
				return "substitution";
			case 2:
				return "extension";
			case 4:
				return "restriction";
			case 8:
				return "list";
			case 16:
				return "union";
			// 255 is the all-flags value and becomes #all without going through the name split.
			case 255:
				return "#all";
		}
		
		// Combined flags: map each enum member name to its schema keyword
		TextBuilder res = new TextBuilder();
		
		// Combined values such as 6, which is 2 plus 4, reach this loop. EnumBase.getName is asked
		// for the XmlSchemaDerivationMethod name of the whole value, and the result is split on
		// commas. If it returns Extension, Restriction, the trimmed pieces are Extension and
		// Restriction; these hit indexes 2 and 3 and produce extension restriction.
		for (String item : StringHelper.split(EnumBase.getName(XmlSchemaDerivationMethod.class, derivation), ','))
		{
			// indexOf on the trimmed piece chooses the keyword. An index outside 0 to 6, as for a
			// name missing from DERIVATION_NAMES, takes the default branch.
			switch (DERIVATION_NAMES.indexOf(StringHelper.trim(item)))
			{
				case 0:
					// Empty adds only a separator space.
					res.append("").append(' ');
					break;
				case 1:
					res.append("substitution").append(' ');
					break;
				case 2:
					res.append("extension").append(' ');
					break;
				case 3:
					res.append("restriction").append(' ');
					break;
				case 4:
					res.append("list").append(' ');
					break;
				case 5:
					res.append("union").append(' ');
					break;
				case 6:
					// All inside a combined name still maps to #all, the same keyword that the
					// direct 255 case returns.
					res.append("#all").append(' ');
					break;
				default:
					// An unrecognised name is copied through unchanged, keeping its original
					// capitalisation, so unknown flags stay visible in the output.
					res.append(StringHelper.trim(item)).append(' ');
					break;
			}
		}
		
		// Each piece ends with a space, so trimming removes the trailing one. A leading space from
		// an Empty piece is removed too, while doubled spaces in the middle remain.
		return StringHelper.trim(res.toString());
	}
	
	/**
	 * Writes an include entry: schemaLocation and id as attributes, then the optional annotation
	 * as its only child. writeSchema is its only caller and passes writeNS true, so the include
	 * element is opened and closed here.
	 */
	private void writeSchemaInclude(XmlSchemaInclude value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaInclude.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaInclude", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		// Both attributes are written before writeAnnotation starts a child element, which keeps
		// them on this element's start tag.
		this.writeAttributeString("schemaLocation", "", value.getSchemaLocation());
		this.writeAttributeString("id", "", value.getId());
		// With writeNull false, a missing annotation adds nothing.
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes an import entry. It has the same layout as writeSchemaInclude, plus a namespace
	 * attribute written after id. The annotation again comes last, after all three attributes.
	 * writeSchema is its only caller.
	 */
	private void writeSchemaImport(XmlSchemaImport value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaImport.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaImport", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("schemaLocation", "", value.getSchemaLocation());
		this.writeAttributeString("id", "", value.getId());
		// namespace is passed without a null check, like schemaLocation and id before it.
		this.writeAttributeString("namespace", "", value.getNamespace());
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a redefine entry: schemaLocation and id, then its items. No annotation property is
	 * read here; annotations inside a redefine arrive as entries of the items list. writeSchema is
	 * its only caller.
	 */
	private void writeSchemaRedefine(XmlSchemaRedefine value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaRedefine.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaRedefine", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("schemaLocation", "", value.getSchemaLocation());
		this.writeAttributeString("id", "", value.getId());
		
		// Redefine items accept only group, complexType, simpleType, annotation and
		// attributeGroup. An element, attribute or notation here throws through unsupported, even
		// though writeSchema accepts those at top level. Null entries are skipped.
		if (value.getItems() != null)
		{
			for (int i = 0; i < value.getItems().size(); i++)
			{
				if (value.getItems().get(i) == null)
					continue;
				
				if (ObjectHelper.getType(value.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaGroup.class))
				{
					this.writeGroup((XmlSchemaGroup) value.getItems().get(i), "group", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaComplexType.class))
				{
					this.writeComplexType((XmlSchemaComplexType) value.getItems().get(i), "complexType", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaSimpleType.class))
				{
					this.writeSimpleType((XmlSchemaSimpleType) value.getItems().get(i), "simpleType", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaAnnotation.class))
				{
					this.writeAnnotation((XmlSchemaAnnotation) value.getItems().get(i), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaAttributeGroup.class))
				{
					this.writeAttributeGroup((XmlSchemaAttributeGroup) value.getItems().get(i), "attributeGroup", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else
				{
					throw unsupported(value.getItems().get(i));
				}
			}
		}
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes an element declaration. Attributes come first, then the annotation, then at most one
	 * inline type, then identity constraints, which is the child order a schema element
	 * declaration uses. It is reached from writeSchema's top-level items and from writeSequence,
	 * writeChoice and writeAll. Through an inline complex type it can recurse back into itself.
	 */
	private void writeElement(XmlSchemaElement value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaElement.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaElement", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		// id, minOccurs and maxOccurs are written unconditionally. The occurrence values are
		// passed on exactly as the getters return them.
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("minOccurs", "", value.getMinOccurs());
		this.writeAttributeString("maxOccurs", "", value.getMaxOccurs());
		
		// abstract is written only when set, so its value in the output is always true. An unset
		// flag leaves the attribute out.
		if (value.isAbstract())
			this.writeAttributeString("abstract", "", value.isAbstract() ? "true" : "false");
		
		// 256 means no block value. Any other code is converted by derivationName.
		if (value.getBlock() != 256)
			this.writeAttributeString("block", "", this.derivationName(value.getBlock()));
		
		// default is written only for a non-null value, unlike id, so an unset default never
		// reaches writeAttributeString.
		if (value.getDefaultValue() != null)
			this.writeAttributeString("default", "", value.getDefaultValue());
		
		// final follows the same 256 rule as block.
		if (value.getFinal() != 256)
			this.writeAttributeString("final", "", this.derivationName(value.getFinal()));
		
		// fixed, like default, is skipped when null.
		if (value.getFixedValue() != null)
			this.writeAttributeString("fixed", "", value.getFixedValue());
		
		// A form code of 0 means unset; 1 and 2 become qualified and unqualified.
		if (value.getForm() != 0)
			this.writeAttributeString("form", "", this.formName(value.getForm()));
		
		// name is guarded against null here, while writeSimpleType and writeAttribute pass their
		// names through unchecked.
		if (value.getName() != null)
			this.writeAttributeString("name", "", value.getName());
		
		// nillable, like abstract, is emitted only when true.
		if (value.isNillable())
			this.writeAttributeString("nillable", "", value.isNillable() ? "true" : "false");
		
		// ref, substitutionGroup and type are qualified names turned into attribute text by
		// formatQName. None of them is null-checked in this method.
		this.writeAttributeString("ref", "", this.formatQName(value.getRef()));
		this.writeAttributeString("substitutionGroup", "", this.formatQName(value.getSubstitutionGroup()));
		this.writeAttributeString("type", "", this.formatQName(value.getType()));
		// The annotation goes before the inline type because it is the first child allowed in an
		// element declaration.
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		// The inline type is dispatched with instanceof rather than an exact class test. A
		// subclass of XmlSchemaSimpleType therefore passes this test and is then refused by
		// writeSimpleType's exact-class guard. Anything else, null included, writes no type child.
		if (value.getItem() instanceof XmlSchemaSimpleType)
		{
			this.writeSimpleType((XmlSchemaSimpleType) value.getItem(), "simpleType", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		else if (value.getItem() instanceof XmlSchemaComplexType)
		{
			this.writeComplexType((XmlSchemaComplexType) value.getItem(), "complexType", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		
		// Identity constraints come last, in list order. keyref, key and unique are the only
		// accepted classes; nulls are skipped and anything else throws.
		if (value.getConstraints() != null)
		{
			for (int i = 0; i < value.getConstraints().size(); i++)
			{
				if (value.getConstraints().get(i) == null)
					continue;
				
				if (ObjectHelper.getType(value.getConstraints().get(i)) == TypeHelper.typeOf(XmlSchemaKeyref.class))
				{
					this.writeKeyref((XmlSchemaKeyref) value.getConstraints().get(i), "keyref", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getConstraints().get(i)) == TypeHelper.typeOf(XmlSchemaKey.class))
				{
					this.writeKey((XmlSchemaKey) value.getConstraints().get(i), "key", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getConstraints().get(i)) == TypeHelper.typeOf(XmlSchemaUnique.class))
				{
					this.writeUnique((XmlSchemaUnique) value.getConstraints().get(i), "unique", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else
				{
					throw unsupported(value.getConstraints().get(i));
				}
			}
		}
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a simple type definition: id, name and final, then the annotation, then one content
	 * element chosen among union, list and restriction. It is reached from top-level and redefine
	 * items, and as an inline type from element, attribute, union, list and both restriction
	 * writers. List and restriction can recurse back here through their own inline types.
	 */
	private void writeSimpleType(XmlSchemaSimpleType value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaSimpleType.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaSimpleType", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		// name is passed without a null check, so an anonymous inline type relies on
		// writeAttributeString for how a null name is handled.
		this.writeAttributeString("name", "", value.getName());
		
		// 256 means final is unset, the same sentinel used for block and final on elements and
		// complex types.
		if (value.getFinal() != 256)
			this.writeAttributeString("final", "", this.derivationName(value.getFinal()));
		
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		// Only the first matching content kind is written. A content object of any other class, or
		// null, leaves the simple type without a derivation child.
		if (value.getContent() instanceof XmlSchemaSimpleTypeUnion)
		{
			this.writeSimpleTypeUnion((XmlSchemaSimpleTypeUnion) value.getContent(), "union", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		else if (value.getContent() instanceof XmlSchemaSimpleTypeList)
		{
			this.writeSimpleTypeList((XmlSchemaSimpleTypeList) value.getContent(), "list", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		else if (value.getContent() instanceof XmlSchemaSimpleTypeRestriction)
		{
			this.writeSimpleTypeRestriction((XmlSchemaSimpleTypeRestriction) value.getContent(), "restriction", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes an attribute declaration: id; default and fixed when present; form; name, ref, type
	 * and use; then the annotation and an inline simple type. It is reached from top-level items,
	 * attribute groups, complex types and the four content extension and restriction writers.
	 */
	private void writeAttribute(XmlSchemaAttribute value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaAttribute.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaAttribute", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		
		// default and fixed are emitted only when non-null.
		if (value.getDefaultValue() != null)
			this.writeAttributeString("default", "", value.getDefaultValue());
		
		if (value.getFixedValue() != null)
			this.writeAttributeString("fixed", "", value.getFixedValue());
		
		// A form code of 0 is left out; other codes pass through formName.
		if (value.getForm() != 0)
			this.writeAttributeString("form", "", this.formName(value.getForm()));
		
		// name, ref and type are written without null checks; ref and type go through formatQName
		// first.
		this.writeAttributeString("name", "", value.getName());
		this.writeAttributeString("ref", "", this.formatQName(value.getRef()));
		this.writeAttributeString("type", "", this.formatQName(value.getType()));
		
		// A use code of 0 is treated as unset. Through useName, 1, 2 and 3 become optional,
		// prohibited and required.
		if (value.getUse() != 0)
			this.writeAttributeString("use", "", this.useName(value.getUse()));
		
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		// The inline simple type is written after the annotation; a null type adds nothing.
		this.writeSimpleType(value.getSimpleType(), "simpleType", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes an annotation: id, then appinfo and documentation children in list order. Many
	 * writers call it with their own annotation, and writeSchema and writeSchemaRedefine also
	 * reach it through their item lists. Its children are the only place where raw markup nodes
	 * are copied.
	 */
	private void writeAnnotation(XmlSchemaAnnotation value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaAnnotation.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaAnnotation", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		
		// Only XmlSchemaAppInfo and XmlSchemaDocumentation are accepted, as exact classes. Null
		// entries are skipped and other classes throw.
		if (value.getItems() != null)
		{
			for (int i = 0; i < value.getItems().size(); i++)
			{
				if (value.getItems().get(i) == null)
					continue;
				
				if (ObjectHelper.getType(value.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaAppInfo.class))
				{
					this.writeAppInfo((XmlSchemaAppInfo) value.getItems().get(i), "appinfo", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaDocumentation.class))
				{
					this.writeDocumentation((XmlSchemaDocumentation) value.getItems().get(i), "documentation", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else
				{
					throw unsupported(value.getItems().get(i));
				}
			}
		}
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes an attribute group definition: id and name, the annotation, member attributes and
	 * group references in list order, and finally anyAttribute. It is reached from top-level items
	 * and from redefine items.
	 */
	private void writeAttributeGroup(XmlSchemaAttributeGroup value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaAttributeGroup.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaAttributeGroup", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("name", "", value.getName());
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (value.getItems() != null)
		{
			for (int i = 0; i < value.getItems().size(); i++)
			{
				if (value.getItems().get(i) == null)
					continue;
				
				// Items accept attribute declarations and attribute group references. Null entries
				// are skipped, and other classes throw.
				if (ObjectHelper.getType(value.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaAttribute.class))
				{
					this.writeAttribute((XmlSchemaAttribute) value.getItems().get(i), "attribute", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaAttributeGroupRef.class))
				{
					// A reference is written under the same local name, attributeGroup, as a
					// definition. The ref attribute that writeAttributeGroupRef emits is what
					// distinguishes the two in the output.
					this.writeAttributeGroupRef((XmlSchemaAttributeGroupRef) value.getItems().get(i), "attributeGroup", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else
				{
					throw unsupported(value.getItems().get(i));
				}
			}
		}
		
		// anyAttribute is written after every member, matching its position as the last child of
		// an attribute group.
		this.writeAnyAttribute(value.getAnyAttribute(), "anyAttribute", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a named model group: id, name, the annotation and one compositor. Only sequence,
	 * choice and all are checked, so a group reference stored as the particle writes nothing here.
	 * It is reached from top-level and redefine items.
	 */
	private void writeGroup(XmlSchemaGroup value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaGroup.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaGroup", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("name", "", value.getName());
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		// The compositor comes after the annotation, which is the order a group definition
		// requires.
		if (value.getParticle() instanceof XmlSchemaSequence)
		{
			this.writeSequence((XmlSchemaSequence) value.getParticle(), "sequence", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		else if (value.getParticle() instanceof XmlSchemaChoice)
		{
			this.writeChoice((XmlSchemaChoice) value.getParticle(), "choice", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		else if (value.getParticle() instanceof XmlSchemaAll)
		{
			this.writeAll((XmlSchemaAll) value.getParticle(), "all", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a complex type definition. After the attributes and annotation it writes the content
	 * model, then the particle, then declared attributes, then anyAttribute. Each step is
	 * independent of the others, so a type holding both a content model and a particle gets both
	 * children. It is reached from top-level items, redefine items and inline element types.
	 */
	private void writeComplexType(XmlSchemaComplexType value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaComplexType.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaComplexType", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		// id and name are written unconditionally. final, abstract, block and mixed follow, each
		// skipped when unset.
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("name", "", value.getName());
		
		// final uses the 256 sentinel; any other code goes through derivationName.
		if (value.getFinal() != 256)
			this.writeAttributeString("final", "", this.derivationName(value.getFinal()));
		
		// abstract and mixed are written only when true, so on a complex type they never appear
		// with the value false.
		if (value.isAbstract())
			this.writeAttributeString("abstract", "", value.isAbstract() ? "true" : "false");
		
		// block is written after abstract and uses the same 256 sentinel as final.
		if (value.getBlock() != 256)
			this.writeAttributeString("block", "", this.derivationName(value.getBlock()));
		
		if (value.isMixed())
			this.writeAttributeString("mixed", "", value.isMixed() ? "true" : "false");
		
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		// simpleContent or complexContent is chosen by instanceof. Neither is written when the
		// content model is null.
		if (value.getContentModel() instanceof XmlSchemaComplexContent)
		{
			this.writeComplexContent((XmlSchemaComplexContent) value.getContentModel(), "complexContent", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		else if (value.getContentModel() instanceof XmlSchemaSimpleContent)
		{
			this.writeSimpleContent((XmlSchemaSimpleContent) value.getContentModel(), "simpleContent", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		
		// The particle is checked independently of the content model: all, group reference,
		// sequence or choice, tested in that order with instanceof.
		if (value.getParticle() instanceof XmlSchemaAll)
		{
			this.writeAll((XmlSchemaAll) value.getParticle(), "all", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		else if (value.getParticle() instanceof XmlSchemaGroupRef)
		{
			this.writeGroupRef((XmlSchemaGroupRef) value.getParticle(), "group", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		else if (value.getParticle() instanceof XmlSchemaSequence)
		{
			this.writeSequence((XmlSchemaSequence) value.getParticle(), "sequence", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		else if (value.getParticle() instanceof XmlSchemaChoice)
		{
			this.writeChoice((XmlSchemaChoice) value.getParticle(), "choice", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		
		// Declared attributes accept attribute group references and attributes, in list order.
		// Nulls are skipped and other classes throw.
		if (value.getDeclaredAttributes() != null)
		{
			for (int i = 0; i < value.getDeclaredAttributes().size(); i++)
			{
				if (value.getDeclaredAttributes().get(i) == null)
					continue;
				
				if (ObjectHelper.getType(value.getDeclaredAttributes().get(i)) == TypeHelper.typeOf(XmlSchemaAttributeGroupRef.class))
				{
					this.writeAttributeGroupRef((XmlSchemaAttributeGroupRef) value.getDeclaredAttributes().get(i), "attributeGroup", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getDeclaredAttributes().get(i)) == TypeHelper.typeOf(XmlSchemaAttribute.class))
				{
					this.writeAttribute((XmlSchemaAttribute) value.getDeclaredAttributes().get(i), "attribute", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else
				{
					throw unsupported(value.getDeclaredAttributes().get(i));
				}
			}
		}
		
		// anyAttribute is the last child, after all declared attributes.
		this.writeAnyAttribute(value.getAnyAttribute(), "anyAttribute", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a notation declaration with id, name, public and system identifiers, then the
	 * optional annotation. All four attributes are passed without null checks. Only writeSchema's
	 * top-level items lead here.
	 */
	private void writeNotation(XmlSchemaNotation value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaNotation.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaNotation", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("name", "", value.getName());
		this.writeAttributeString("public", "", value.getPublicId());
		this.writeAttributeString("system", "", value.getSystemId());
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a keyref constraint: id, name and refer, then the annotation, the selector, and one
	 * field element per entry of getFields. writeElement is its only caller.
	 */
	private void writeKeyref(XmlSchemaKeyref value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaKeyref.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaKeyref", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("name", "", value.getName());
		// refer is a qualified name and goes through formatQName, like ref and type elsewhere.
		this.writeAttributeString("refer", "", this.formatQName(value.getRefer()));
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		// The selector is written before the fields, the order an identity constraint requires. A
		// null selector writes nothing.
		this.writeXPath(value.getSelector(), "selector", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		// Fields are cast straight to XmlSchemaXPath, with no class dispatch. A null entry is
		// dropped by writeXPath, while an entry of another class fails the cast with
		// ClassCastException.
		if (value.getFields() != null)
		{
			for (int i = 0; i < value.getFields().size(); i++)
			{
				this.writeXPath((XmlSchemaXPath) value.getFields().get(i), "field", "http://www.w3.org/2001/XMLSchema", false, false, true);
			}
		}
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a key constraint with the same steps as writeKeyref, but without a refer attribute.
	 * writeElement is its only caller.
	 */
	private void writeKey(XmlSchemaKey value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaKey.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaKey", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("name", "", value.getName());
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		this.writeXPath(value.getSelector(), "selector", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		// Each field becomes a field element through writeXPath, in list order.
		if (value.getFields() != null)
		{
			for (int i = 0; i < value.getFields().size(); i++)
			{
				this.writeXPath((XmlSchemaXPath) value.getFields().get(i), "field", "http://www.w3.org/2001/XMLSchema", false, false, true);
			}
		}
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a unique constraint. Its layout is identical to writeKey; only the local name
	 * supplied by writeElement and the class checked differ.
	 */
	private void writeUnique(XmlSchemaUnique value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaUnique.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaUnique", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("name", "", value.getName());
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		// The selector precedes the fields here as well.
		this.writeXPath(value.getSelector(), "selector", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (value.getFields() != null)
		{
			for (int i = 0; i < value.getFields().size(); i++)
			{
				this.writeXPath((XmlSchemaXPath) value.getFields().get(i), "field", "http://www.w3.org/2001/XMLSchema", false, false, true);
			}
		}
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a union: id and the memberTypes list as attributes, then the annotation, then inline
	 * simple types in list order. writeSimpleType is its only caller.
	 */
	private void writeSimpleTypeUnion(XmlSchemaSimpleTypeUnion value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaSimpleTypeUnion.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaSimpleTypeUnion", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		
		// Stays null when there is no member type array, leaving the handling of a null attribute
		// to writeAttributeString.
		String memberTypes = null;
		
		if (value.getMemberTypes() != null)
		{
			TextBuilder b = new TextBuilder();
			
			// Each member type is formatted with formatQName and followed by a space. With two
			// members, the text is the two formatted names separated by one space, once the trim
			// below strips the trailing space.
			for (int k = 0; k < value.getMemberTypes().length; k++)
			{
				b.append(this.formatQName(value.getMemberTypes()[k])).append(" ");
			}
			
			memberTypes = StringHelper.trim(b.toString());
		}
		
		this.writeAttributeString("memberTypes", "", memberTypes);
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		// Inline member types are cast straight to XmlSchemaSimpleType. Nulls are dropped by
		// writeSimpleType; other classes fail the cast.
		if (value.getSimpleTypes() != null)
		{
			for (int i = 0; i < value.getSimpleTypes().size(); i++)
			{
				this.writeSimpleType((XmlSchemaSimpleType) value.getSimpleTypes().get(i), "simpleType", "http://www.w3.org/2001/XMLSchema", false, false, true);
			}
		}
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a list type: id and itemType, then the annotation and an optional inline item type.
	 * writeSimpleType is its only caller.
	 */
	private void writeSimpleTypeList(XmlSchemaSimpleTypeList value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaSimpleTypeList.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaSimpleTypeList", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		// itemType is a qualified name formatted by formatQName.
		this.writeAttributeString("itemType", "", this.formatQName(value.getItemType()));
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		// An inline item type, when present, follows the annotation.
		this.writeSimpleType(value.getSimpleType(), "simpleType", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a simple type restriction: id and base, the annotation, an optional inline base type,
	 * then the facets in list order. writeSimpleType is its only caller.
	 */
	private void writeSimpleTypeRestriction(XmlSchemaSimpleTypeRestriction value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaSimpleTypeRestriction.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaSimpleTypeRestriction", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("base", "", this.formatQName(value.getBase()));
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		this.writeSimpleType(value.getSimpleType(), "simpleType", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		// Facets are dispatched over twelve exact classes, each written under its own facet
		// element name. Null entries are skipped, and any other class throws through unsupported.
		if (value.getFacets() != null)
		{
			for (int i = 0; i < value.getFacets().size(); i++)
			{
				if (value.getFacets().get(i) == null)
					continue;
				
				if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaMaxLengthFacet.class))
				{
					this.writeMaxLengthFacet((XmlSchemaMaxLengthFacet) value.getFacets().get(i), "maxLength", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaMinLengthFacet.class))
				{
					this.writeMinLengthFacet((XmlSchemaMinLengthFacet) value.getFacets().get(i), "minLength", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaLengthFacet.class))
				{
					this.writeLengthFacet((XmlSchemaLengthFacet) value.getFacets().get(i), "length", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaFractionDigitsFacet.class))
				{
					this.writeFractionDigitsFacet((XmlSchemaFractionDigitsFacet) value.getFacets().get(i), "fractionDigits", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaMaxInclusiveFacet.class))
				{
					this.writeMaxInclusiveFacet((XmlSchemaMaxInclusiveFacet) value.getFacets().get(i), "maxInclusive", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaMaxExclusiveFacet.class))
				{
					this.writeMaxExclusiveFacet((XmlSchemaMaxExclusiveFacet) value.getFacets().get(i), "maxExclusive", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaMinExclusiveFacet.class))
				{
					this.writeMinExclusiveFacet((XmlSchemaMinExclusiveFacet) value.getFacets().get(i), "minExclusive", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaEnumerationFacet.class))
				{
					this.writeEnumerationFacet((XmlSchemaEnumerationFacet) value.getFacets().get(i), "enumeration", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaTotalDigitsFacet.class))
				{
					this.writeTotalDigitsFacet((XmlSchemaTotalDigitsFacet) value.getFacets().get(i), "totalDigits", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaMinInclusiveFacet.class))
				{
					this.writeMinInclusiveFacet((XmlSchemaMinInclusiveFacet) value.getFacets().get(i), "minInclusive", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaWhiteSpaceFacet.class))
				{
					this.writeWhiteSpaceFacet((XmlSchemaWhiteSpaceFacet) value.getFacets().get(i), "whiteSpace", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaPatternFacet.class))
				{
					this.writePatternFacet((XmlSchemaPatternFacet) value.getFacets().get(i), "pattern", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else
				{
					throw unsupported(value.getFacets().get(i));
				}
			}
		}
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Maps attribute use codes: 1 is optional, 2 is prohibited and 3 is required. Any other value,
	 * for example 4, is printed as the decimal text 4. Its only caller skips 0.
	 */
	private String useName(int use)
	{
		switch (use)
		{
			case 1:
				return "optional";
			case 2:
				return "prohibited";
			case 3:
				return "required";
			default:
				return Int32Helper.toString(use, CultureInfo2.getInvariantCulture());
		}
	}
	
	/**
	 * Writes an appinfo element: source, then the raw markup nodes. Unlike most writers, it copies
	 * no extra attributes from the model, only namespace declarations. writeAnnotation is its only
	 * caller.
	 */
	private void writeAppInfo(XmlSchemaAppInfo value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaAppInfo.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaAppInfo", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		this.writeAttributeString("source", "", value.getSource());
		
		// Markup nodes are replayed in order. A null markup array writes no content.
		if (value.getMarkup() != null)
		{
			for (XmlNode2 node : value.getMarkup())
			{
				// Element nodes go through writeNode from the base class. Every other node kind
				// serialises itself straight onto the underlying writer returned by getWriter.
				if (node instanceof XmlElement2)
				{
					this.writeNode(node, "", "", false, true);
				}
				else
				{
					node.writeTo(this.getWriter());
				}
			}
		}
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a documentation element: source and xml:lang attributes, then the markup nodes,
	 * handled the same way as in writeAppInfo. writeAnnotation is its only caller.
	 */
	private void writeDocumentation(XmlSchemaDocumentation value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaDocumentation.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaDocumentation", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		this.writeAttributeString("source", "", value.getSource());
		// xml:lang is passed as a prefixed local name with an empty namespace argument, rather
		// than as a name in the XML namespace.
		this.writeAttributeString("xml:lang", "", value.getLanguage());
		
		if (value.getMarkup() != null)
		{
			// Element nodes go through writeNode; any other node writes itself to the raw writer.
			for (XmlNode2 node : value.getMarkup())
			{
				if (node instanceof XmlElement2)
				{
					this.writeNode(node, "", "", false, true);
				}
				else
				{
					node.writeTo(this.getWriter());
				}
			}
		}
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a reference to an attribute group: id, ref as a formatted qualified name, and the
	 * optional annotation. Callers always give it the local name attributeGroup.
	 */
	private void writeAttributeGroupRef(XmlSchemaAttributeGroupRef value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaAttributeGroupRef.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaAttributeGroupRef", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("ref", "", this.formatQName(value.getRef()));
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes an attribute wildcard: id, namespace and processContents, then the optional
	 * annotation. It is reached from attribute groups, complex types and the four content
	 * extension and restriction writers.
	 */
	private void writeAnyAttribute(XmlSchemaAnyAttribute value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaAnyAttribute.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaAnyAttribute", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("namespace", "", value.getNamespace());
		
		// A processContents code of 0 is unset and left out; 1, 2 and 3 become skip, lax and
		// strict.
		if (value.getProcessContents() != 0)
			this.writeAttributeString("processContents", "", this.processContentsName(value.getProcessContents()));
		
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a sequence: id, minOccurs, maxOccurs and the annotation, then its particles in list
	 * order. Nested sequences and choices recurse back into writeSequence and writeChoice, so
	 * depth is bounded only by the model.
	 */
	private void writeSequence(XmlSchemaSequence value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaSequence.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaSequence", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("minOccurs", "", value.getMinOccurs());
		this.writeAttributeString("maxOccurs", "", value.getMaxOccurs());
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (value.getItems() != null)
		{
			for (int i = 0; i < value.getItems().size(); i++)
			{
				if (value.getItems().get(i) == null)
					continue;
				
				// Sequence items accept sequence, choice, group reference, element and any. Nulls
				// are skipped, and other classes throw.
				if (ObjectHelper.getType(value.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaSequence.class))
				{
					this.writeSequence((XmlSchemaSequence) value.getItems().get(i), "sequence", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaChoice.class))
				{
					this.writeChoice((XmlSchemaChoice) value.getItems().get(i), "choice", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaGroupRef.class))
				{
					this.writeGroupRef((XmlSchemaGroupRef) value.getItems().get(i), "group", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaElement.class))
				{
					this.writeElement((XmlSchemaElement) value.getItems().get(i), "element", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaAny.class))
				{
					this.writeAny((XmlSchemaAny) value.getItems().get(i), "any", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else
				{
					throw unsupported(value.getItems().get(i));
				}
			}
		}
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a choice with the same attributes as writeSequence and the same five accepted item
	 * classes. They are tested in a different order, which does not affect the result because each
	 * test is an exact match.
	 */
	private void writeChoice(XmlSchemaChoice value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaChoice.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaChoice", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("minOccurs", "", value.getMinOccurs());
		this.writeAttributeString("maxOccurs", "", value.getMaxOccurs());
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (value.getItems() != null)
		{
			for (int i = 0; i < value.getItems().size(); i++)
			{
				if (value.getItems().get(i) == null)
					continue;
				
				if (ObjectHelper.getType(value.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaGroupRef.class))
				{
					this.writeGroupRef((XmlSchemaGroupRef) value.getItems().get(i), "group", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaElement.class))
				{
					this.writeElement((XmlSchemaElement) value.getItems().get(i), "element", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaAny.class))
				{
					this.writeAny((XmlSchemaAny) value.getItems().get(i), "any", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaSequence.class))
				{
					this.writeSequence((XmlSchemaSequence) value.getItems().get(i), "sequence", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getItems().get(i)) == TypeHelper.typeOf(XmlSchemaChoice.class))
				{
					this.writeChoice((XmlSchemaChoice) value.getItems().get(i), "choice", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else
				{
					throw unsupported(value.getItems().get(i));
				}
			}
		}
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes an all compositor: the occurrence attributes and the annotation, then each item
	 * written as an element declaration.
	 */
	private void writeAll(XmlSchemaAll value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaAll.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaAll", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("minOccurs", "", value.getMinOccurs());
		this.writeAttributeString("maxOccurs", "", value.getMaxOccurs());
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (value.getItems() != null)
		{
			// Items are cast straight to XmlSchemaElement without dispatch. An item of any other
			// class throws ClassCastException, and a null item is dropped by writeElement.
			for (int i = 0; i < value.getItems().size(); i++)
			{
				this.writeElement((XmlSchemaElement) value.getItems().get(i), "element", "http://www.w3.org/2001/XMLSchema", false, false, true);
			}
		}
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes complexContent: id and mixed, the annotation, then one extension or restriction
	 * chosen by instanceof. writeComplexType is its only caller.
	 */
	private void writeComplexContent(XmlSchemaComplexContent value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaComplexContent.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaComplexContent", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		// Unlike on complexType, mixed is always written here, reading true or false, so this
		// element always carries an explicit mixed attribute.
		this.writeAttributeString("mixed", "", value.isMixed() ? "true" : "false");
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		// A content object that is neither an extension nor a restriction, or is null, leaves the
		// element without a derivation child.
		if (value.getContent() instanceof XmlSchemaComplexContentExtension)
		{
			this.writeComplexContentExtension((XmlSchemaComplexContentExtension) value.getContent(), "extension", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		else if (value.getContent() instanceof XmlSchemaComplexContentRestriction)
		{
			this.writeComplexContentRestriction((XmlSchemaComplexContentRestriction) value.getContent(), "restriction", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes simpleContent: id, the annotation, and one extension or restriction. It has no mixed
	 * attribute. writeComplexType is its only caller.
	 */
	private void writeSimpleContent(XmlSchemaSimpleContent value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaSimpleContent.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaSimpleContent", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		// Extension is tested before restriction; null content writes nothing.
		if (value.getContent() instanceof XmlSchemaSimpleContentExtension)
		{
			this.writeSimpleContentExtension((XmlSchemaSimpleContentExtension) value.getContent(), "extension", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		else if (value.getContent() instanceof XmlSchemaSimpleContentRestriction)
		{
			this.writeSimpleContentRestriction((XmlSchemaSimpleContentRestriction) value.getContent(), "restriction", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a group reference: id, occurrence bounds and the formatted ref name, then the
	 * optional annotation. Callers use the local name group, the same name as a group definition.
	 */
	private void writeGroupRef(XmlSchemaGroupRef value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaGroupRef.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaGroupRef", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("minOccurs", "", value.getMinOccurs());
		this.writeAttributeString("maxOccurs", "", value.getMaxOccurs());
		this.writeAttributeString("ref", "", this.formatQName(value.getRef()));
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a selector or a field element, depending on the local name the caller passes: id, the
	 * xpath expression when non-null, then the optional annotation.
	 */
	private void writeXPath(XmlSchemaXPath value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaXPath.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaXPath", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		
		// xpath is skipped when null, while id is passed through unchecked.
		if (value.getXPath() != null)
			this.writeAttributeString("xpath", "", value.getXPath());
		
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a maxLength facet: id and value unconditionally, fixed only when true, then the
	 * annotation. The eleven other facet writers below share this exact layout and differ only in
	 * the checked class and the class name given to writeStartElement.
	 */
	private void writeMaxLengthFacet(XmlSchemaMaxLengthFacet value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaMaxLengthFacet.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaMaxLengthFacet", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		// value is passed as the getter returns it, with no conversion and no null check.
		this.writeAttributeString("value", "", value.getValue());
		
		// fixed is emitted only when true, so it never appears as false.
		if (value.isFixed())
			this.writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
		
		// The annotation is the facet's only possible child, so it is written after all
		// attributes.
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a minLength facet; same steps as writeMaxLengthFacet, reached from both restriction
	 * writers.
	 */
	private void writeMinLengthFacet(XmlSchemaMinLengthFacet value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaMinLengthFacet.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaMinLengthFacet", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("value", "", value.getValue());
		
		if (value.isFixed())
			this.writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
		
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a length facet; the caller supplies the local name length.
	 */
	private void writeLengthFacet(XmlSchemaLengthFacet value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaLengthFacet.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaLengthFacet", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("value", "", value.getValue());
		
		if (value.isFixed())
			this.writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
		
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a fractionDigits facet with the shared facet layout.
	 */
	private void writeFractionDigitsFacet(XmlSchemaFractionDigitsFacet value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaFractionDigitsFacet.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaFractionDigitsFacet", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("value", "", value.getValue());
		
		if (value.isFixed())
			this.writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
		
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a maxInclusive facet with the shared facet layout; value is not checked against any
	 * other facet.
	 */
	private void writeMaxInclusiveFacet(XmlSchemaMaxInclusiveFacet value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaMaxInclusiveFacet.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaMaxInclusiveFacet", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("value", "", value.getValue());
		
		if (value.isFixed())
			this.writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
		
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a maxExclusive facet with the shared facet layout.
	 */
	private void writeMaxExclusiveFacet(XmlSchemaMaxExclusiveFacet value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaMaxExclusiveFacet.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaMaxExclusiveFacet", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("value", "", value.getValue());
		
		if (value.isFixed())
			this.writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
		
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a minInclusive facet with the shared facet layout.
	 */
	private void writeMinInclusiveFacet(XmlSchemaMinInclusiveFacet value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaMinInclusiveFacet.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaMinInclusiveFacet", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("value", "", value.getValue());
		
		if (value.isFixed())
			this.writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
		
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a minExclusive facet with the shared facet layout.
	 */
	private void writeMinExclusiveFacet(XmlSchemaMinExclusiveFacet value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaMinExclusiveFacet.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaMinExclusiveFacet", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("value", "", value.getValue());
		
		if (value.isFixed())
			this.writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
		
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes one enumeration value. A restriction lists one such element per permitted value, in
	 * facet-list order.
	 */
	private void writeEnumerationFacet(XmlSchemaEnumerationFacet value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaEnumerationFacet.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaEnumerationFacet", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("value", "", value.getValue());
		
		if (value.isFixed())
			this.writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
		
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a totalDigits facet with the shared facet layout.
	 */
	private void writeTotalDigitsFacet(XmlSchemaTotalDigitsFacet value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaTotalDigitsFacet.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaTotalDigitsFacet", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("value", "", value.getValue());
		
		if (value.isFixed())
			this.writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
		
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a whiteSpace facet; value is written as stored, with no mapping to keywords.
	 */
	private void writeWhiteSpaceFacet(XmlSchemaWhiteSpaceFacet value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaWhiteSpaceFacet.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaWhiteSpaceFacet", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("value", "", value.getValue());
		
		if (value.isFixed())
			this.writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
		
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a pattern facet; the expression in value is written as stored.
	 */
	private void writePatternFacet(XmlSchemaPatternFacet value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaPatternFacet.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaPatternFacet", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("value", "", value.getValue());
		
		if (value.isFixed())
			this.writeAttributeString("fixed", "", value.isFixed() ? "true" : "false");
		
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Maps wildcard processing codes: 1 is skip, 2 is lax and 3 is strict. Other values, such as
	 * 9, are printed as decimal text. Both callers skip 0.
	 */
	private String processContentsName(int value)
	{
		switch (value)
		{
			case 1:
				return "skip";
			case 2:
				return "lax";
			case 3:
				return "strict";
			default:
				return Int32Helper.toString(value, CultureInfo2.getInvariantCulture());
		}
	}
	
	/**
	 * Writes an element wildcard: id, occurrence bounds, namespace and processContents, then the
	 * optional annotation. writeSequence and writeChoice are its callers.
	 */
	private void writeAny(XmlSchemaAny value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaAny.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaAny", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("minOccurs", "", value.getMinOccurs());
		this.writeAttributeString("maxOccurs", "", value.getMaxOccurs());
		this.writeAttributeString("namespace", "", value.getNamespace());
		
		if (value.getProcessContents() != 0)
			this.writeAttributeString("processContents", "", this.processContentsName(value.getProcessContents()));
		
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a complex content extension: id and base, the annotation, an optional particle,
	 * declared attributes, then anyAttribute. writeComplexContent is its only caller.
	 */
	private void writeComplexContentExtension(XmlSchemaComplexContentExtension value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaComplexContentExtension.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaComplexContentExtension", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("base", "", this.formatQName(value.getBase()));
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		// The particle is one of group reference, sequence, choice or all, chosen by instanceof. A
		// null particle adds nothing.
		if (value.getParticle() instanceof XmlSchemaGroupRef)
		{
			this.writeGroupRef((XmlSchemaGroupRef) value.getParticle(), "group", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		else if (value.getParticle() instanceof XmlSchemaSequence)
		{
			this.writeSequence((XmlSchemaSequence) value.getParticle(), "sequence", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		else if (value.getParticle() instanceof XmlSchemaChoice)
		{
			this.writeChoice((XmlSchemaChoice) value.getParticle(), "choice", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		else if (value.getParticle() instanceof XmlSchemaAll)
		{
			this.writeAll((XmlSchemaAll) value.getParticle(), "all", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		
		// Declared attributes are dispatched by exact class to attribute or attribute group
		// reference. Nulls are skipped, and other classes throw.
		if (value.getDeclaredAttributes() != null)
		{
			for (int i = 0; i < value.getDeclaredAttributes().size(); i++)
			{
				if (value.getDeclaredAttributes().get(i) == null)
					continue;
				
				if (ObjectHelper.getType(value.getDeclaredAttributes().get(i)) == TypeHelper.typeOf(XmlSchemaAttribute.class))
				{
					this.writeAttribute((XmlSchemaAttribute) value.getDeclaredAttributes().get(i), "attribute", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getDeclaredAttributes().get(i)) == TypeHelper.typeOf(XmlSchemaAttributeGroupRef.class))
				{
					this.writeAttributeGroupRef((XmlSchemaAttributeGroupRef) value.getDeclaredAttributes().get(i), "attributeGroup", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else
				{
					throw unsupported(value.getDeclaredAttributes().get(i));
				}
			}
		}
		
		// anyAttribute closes the content, after every declared attribute.
		this.writeAnyAttribute(value.getAnyAttribute(), "anyAttribute", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a complex content restriction with the same steps as the extension writer, but with
	 * the particle checks run in a different order. writeComplexContent is its only caller.
	 */
	private void writeComplexContentRestriction(XmlSchemaComplexContentRestriction value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaComplexContentRestriction.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaComplexContentRestriction", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("base", "", this.formatQName(value.getBase()));
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (value.getParticle() instanceof XmlSchemaSequence)
		{
			this.writeSequence((XmlSchemaSequence) value.getParticle(), "sequence", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		else if (value.getParticle() instanceof XmlSchemaChoice)
		{
			this.writeChoice((XmlSchemaChoice) value.getParticle(), "choice", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		else if (value.getParticle() instanceof XmlSchemaGroupRef)
		{
			this.writeGroupRef((XmlSchemaGroupRef) value.getParticle(), "group", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		else if (value.getParticle() instanceof XmlSchemaAll)
		{
			this.writeAll((XmlSchemaAll) value.getParticle(), "all", "http://www.w3.org/2001/XMLSchema", false, false, true);
		}
		
		if (value.getDeclaredAttributes() != null)
		{
			for (int i = 0; i < value.getDeclaredAttributes().size(); i++)
			{
				if (value.getDeclaredAttributes().get(i) == null)
					continue;
				
				if (ObjectHelper.getType(value.getDeclaredAttributes().get(i)) == TypeHelper.typeOf(XmlSchemaAttributeGroupRef.class))
				{
					this.writeAttributeGroupRef((XmlSchemaAttributeGroupRef) value.getDeclaredAttributes().get(i), "attributeGroup", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getDeclaredAttributes().get(i)) == TypeHelper.typeOf(XmlSchemaAttribute.class))
				{
					this.writeAttribute((XmlSchemaAttribute) value.getDeclaredAttributes().get(i), "attribute", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else
				{
					throw unsupported(value.getDeclaredAttributes().get(i));
				}
			}
		}
		
		this.writeAnyAttribute(value.getAnyAttribute(), "anyAttribute", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a simple content extension: id and base, the annotation, declared attributes and
	 * anyAttribute. There is no particle and no facet list. writeSimpleContent is its only caller.
	 */
	private void writeSimpleContentExtension(XmlSchemaSimpleContentExtension value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaSimpleContentExtension.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaSimpleContentExtension", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("base", "", this.formatQName(value.getBase()));
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (value.getDeclaredAttributes() != null)
		{
			for (int i = 0; i < value.getDeclaredAttributes().size(); i++)
			{
				if (value.getDeclaredAttributes().get(i) == null)
					continue;
				
				if (ObjectHelper.getType(value.getDeclaredAttributes().get(i)) == TypeHelper.typeOf(XmlSchemaAttributeGroupRef.class))
				{
					this.writeAttributeGroupRef((XmlSchemaAttributeGroupRef) value.getDeclaredAttributes().get(i), "attributeGroup", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getDeclaredAttributes().get(i)) == TypeHelper.typeOf(XmlSchemaAttribute.class))
				{
					this.writeAttribute((XmlSchemaAttribute) value.getDeclaredAttributes().get(i), "attribute", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else
				{
					throw unsupported(value.getDeclaredAttributes().get(i));
				}
			}
		}
		
		this.writeAnyAttribute(value.getAnyAttribute(), "anyAttribute", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Writes a simple content restriction, in this order: id and base, the annotation, an optional
	 * inline simple type, facets, declared attributes and anyAttribute. writeSimpleContent is its
	 * only caller.
	 */
	private void writeSimpleContentRestriction(XmlSchemaSimpleContentRestriction value, String localName, String ns, boolean writeNull, boolean writeXsiType, boolean writeNS)
	{
		if (value == null)
		{
			if (writeNull)
			{
				writeEmptyElement(localName, ns);
			}
			
			return;
		}
		
		if (ObjectHelper.getType(value) != TypeHelper.typeOf(XmlSchemaSimpleContentRestriction.class))
			throw unsupported(value);
		
		if (writeNS)
			beginElement(localName, ns, value);
		
		if (writeXsiType)
			this.writeStartElement("XmlSchemaSimpleContentRestriction", "http://www.w3.org/2001/XMLSchema");
		
		this.writeNamespaces(value.getNamespaces());
		
		XmlAttribute2[] attrs;
		
		if ((attrs = value.getAttributes()) != null)
		{
			for (XmlAttribute2 attr : attrs)
			{
				if (!XMLNS_NAMESPACE.equals(attr.getNamespaceUri()))
					this.writeAttributeNode(attr, value);
			}
		}
		
		this.writeAttributeString("id", "", value.getId());
		this.writeAttributeString("base", "", this.formatQName(value.getBase()));
		this.writeAnnotation(value.getAnnotation(), "annotation", "http://www.w3.org/2001/XMLSchema", false, false, true);
		this.writeSimpleType(value.getSimpleType(), "simpleType", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		// Facets accept the same twelve exact classes as in writeSimpleTypeRestriction, tested in
		// another order. Nulls are skipped, and other classes throw.
		if (value.getFacets() != null)
		{
			for (int i = 0; i < value.getFacets().size(); i++)
			{
				if (value.getFacets().get(i) == null)
					continue;
				
				if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaEnumerationFacet.class))
				{
					this.writeEnumerationFacet((XmlSchemaEnumerationFacet) value.getFacets().get(i), "enumeration", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaMaxLengthFacet.class))
				{
					this.writeMaxLengthFacet((XmlSchemaMaxLengthFacet) value.getFacets().get(i), "maxLength", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaMinLengthFacet.class))
				{
					this.writeMinLengthFacet((XmlSchemaMinLengthFacet) value.getFacets().get(i), "minLength", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaLengthFacet.class))
				{
					this.writeLengthFacet((XmlSchemaLengthFacet) value.getFacets().get(i), "length", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaFractionDigitsFacet.class))
				{
					this.writeFractionDigitsFacet((XmlSchemaFractionDigitsFacet) value.getFacets().get(i), "fractionDigits", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaMaxInclusiveFacet.class))
				{
					this.writeMaxInclusiveFacet((XmlSchemaMaxInclusiveFacet) value.getFacets().get(i), "maxInclusive", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaMaxExclusiveFacet.class))
				{
					this.writeMaxExclusiveFacet((XmlSchemaMaxExclusiveFacet) value.getFacets().get(i), "maxExclusive", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaMinInclusiveFacet.class))
				{
					this.writeMinInclusiveFacet((XmlSchemaMinInclusiveFacet) value.getFacets().get(i), "minInclusive", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaMinExclusiveFacet.class))
				{
					this.writeMinExclusiveFacet((XmlSchemaMinExclusiveFacet) value.getFacets().get(i), "minExclusive", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaWhiteSpaceFacet.class))
				{
					this.writeWhiteSpaceFacet((XmlSchemaWhiteSpaceFacet) value.getFacets().get(i), "whiteSpace", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaPatternFacet.class))
				{
					this.writePatternFacet((XmlSchemaPatternFacet) value.getFacets().get(i), "pattern", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getFacets().get(i)) == TypeHelper.typeOf(XmlSchemaTotalDigitsFacet.class))
				{
					this.writeTotalDigitsFacet((XmlSchemaTotalDigitsFacet) value.getFacets().get(i), "totalDigits", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else
				{
					throw unsupported(value.getFacets().get(i));
				}
			}
		}
		
		// Declared attributes come after all facets.
		if (value.getDeclaredAttributes() != null)
		{
			for (int i = 0; i < value.getDeclaredAttributes().size(); i++)
			{
				if (value.getDeclaredAttributes().get(i) == null)
					continue;
				
				if (ObjectHelper.getType(value.getDeclaredAttributes().get(i)) == TypeHelper.typeOf(XmlSchemaAttributeGroupRef.class))
				{
					this.writeAttributeGroupRef((XmlSchemaAttributeGroupRef) value.getDeclaredAttributes().get(i), "attributeGroup", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else if (ObjectHelper.getType(value.getDeclaredAttributes().get(i)) == TypeHelper.typeOf(XmlSchemaAttribute.class))
				{
					this.writeAttribute((XmlSchemaAttribute) value.getDeclaredAttributes().get(i), "attribute", "http://www.w3.org/2001/XMLSchema", false, false, true);
				}
				else
				{
					throw unsupported(value.getDeclaredAttributes().get(i));
				}
			}
		}
		
		// anyAttribute comes last.
		this.writeAnyAttribute(value.getAnyAttribute(), "anyAttribute", "http://www.w3.org/2001/XMLSchema", false, false, true);
		
		if (writeNS)
		{
			this.endElement(value);
		}
	}
	
	/**
	 * Empty override: this class declares no instance fields, so it has nothing of its own to
	 * reset.
	 */
	@Override
	protected void reset()
	{
	}
}
