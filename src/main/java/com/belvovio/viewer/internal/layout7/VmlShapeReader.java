package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.core.engine.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.HashMap;

/** 
 Parses VML shapes.
*/
final class VmlShapeReader
{
	private DocumentBuilder2 owner;
	private ResourceLoader settings;
	private HashMap<String, String> namespaces;
	private HashMap<String, AttributeSink> shapes;

	/** 
	 Initializes a new instance of the class.
	 
	 @param owner The document builder.
	*/
	VmlShapeReader(DocumentBuilder2 owner, ResourceLoader settings)
	{
		this.owner = owner;
		this.settings = settings;

		namespaces = new HashMap<String, String>();
		shapes = new HashMap<String, AttributeSink>();
	}

	/** 
	 Extracts VML namespace information.
	 
	 @param element The VML element.
	*/
	final void readNamespaces(HtmlElement element)
	{
		// get element identifier
		element.getTag();

		// scan attributes for VML namespace
		for (XmlAttribute4 attr : element.getAttributes())
		{
			// get candidate namespace identifier value
			String nsCandidate = attr.getValue();

			// check if namespace is VML
			if ("urn:schemas-microsoft-com:office:office".equals(nsCandidate) || "urn:schemas-microsoft-com:vml".equals(nsCandidate) || "urn:schemas-microsoft-com:office:word".equals(nsCandidate))
			{
				// Only prefixed declarations are kept. A default xmlns naming a VML URI is
				// skipped.
				if (!StringUtil.startsWith(attr.getName(), "xmlns:", MatchOptions.ORDINAL))
				{
					continue;
				}

				// extract name suffix
				String nsSuffix = attr.getName().substring(6);

				// check it is an identifier suffix 
				if (!StringUtils.isIdentifier(nsSuffix))
				{
					continue;
				}

				// check that it's an unqualified (prefixless) identifier
				if (nsSuffix.indexOf(':') < 0)
				{
					ArchiveUtil.put(namespaces, nsSuffix, attr.getValue());
				}
			}
		}
	}

	/** 
	 Extracts a VML shape and adds it to the document being loaded.
	 A malformed VML shape is reported as a warning and ignored.
	 
	 @param shapeNode The VML shape element.
	*/
	final int readShape(HtmlElement shapeNode) throws Exception
	{
		// Returns 2 on both paths. Parse failures become a warning, issued only when document
		// properties exist, and the shape is dropped. Failures from insertNode propagate.
		ShapeBase2 shape = null;

		try
		{
			shape = VmlShapeParser.readShape(new DocumentContext(owner, 
				namespaces, 
				shapes, 
				settings, 
				shapeNode.getMarkup()));
		}
		catch (Exception e)
		{
			if (owner.getDocument().getDocumentProperties() != null)
			{
				owner.getDocument().getDocumentProperties().warning(new WarningInfo(1, 16, "Malformed VML shape is ignored"));
			}
			return 2;
		}

		// A shape the parser has already attached is not inserted again.
		if (shape != null && shape.getParentNode() == null)
		{
			owner.insertNode(shape);
		}

		return 2;
	}
}
