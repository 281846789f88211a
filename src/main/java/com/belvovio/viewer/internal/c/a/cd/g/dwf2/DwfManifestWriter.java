package com.belvovio.viewer.internal.c.a.cd.g.dwf2;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigDocument;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigNode;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.document.layout.DocumentNode;
import com.belvovio.viewer.internal.document.layout.PageNodeHolder;
import com.belvovio.viewer.internal.document.layout.PageNode;
import com.belvovio.viewer.internal.libs.engine.cad.core.dwfnodes.InterfaceHolder;
import com.belvovio.viewer.internal.document.layout.DocumentStructure;
import com.belvovio.viewer.internal.libs.engine.cad.core.dwfnodes.ManifestDataVisitor;
import com.belvovio.viewer.internal.libs.engine.cad.core.dwfnodes.ManifestDataSerializer;
import com.belvovio.viewer.internal.document.layout.Section;
import com.belvovio.viewer.internal.document.layout.Column;
import com.belvovio.viewer.internal.document.layout.Grid;
import com.belvovio.viewer.internal.document.layout.Border;
import com.belvovio.viewer.internal.libs.engine.cad.core.dwfnodes.Style;
import com.belvovio.viewer.internal.document.layout.PageDelegate;
import com.belvovio.viewer.internal.libs.engine.cad.core.dwfproperties.ProviderData;
import com.belvovio.viewer.internal.libs.engine.cad.core.dwfproperties.SectionIndexData;
import com.belvovio.viewer.internal.c.a.cd.g.tree2.NodeContainer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.libs.engine.cad.core.lang.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.libs.engine.cad.common.io.Stream;
import com.belvovio.viewer.internal.libs.engine.cad.common.io.MemoryStream;

import java.util.Iterator;

/**
 * Writes the DWF manifest through the visit methods and reads it back through the expand methods.
 * Both sides share one set of state: the manifest, interfaces, sections, dependencies,
 * current-section and toc elements, plus the base current element. Calls must therefore come in
 * tree order, with each container visited before its children.
 */
public class DwfManifestWriter extends DwfMetadataSerializer implements ManifestDataVisitor, ManifestDataSerializer
{
	/**
	 * This default is used as the name returned by getFileName and as the key looked up in the
	 * package when expanding.
	 */
	private String manifestFileName = "manifest.xml";
	private String interfacesTagName = "Interfaces";
	private String sectionsTagName = "Sections";
	private String dependenciesTagName = "Dependencies";
	private String dependencyTagName = "Dependency";
	private String interfaceTagName = "Interface";
	private String sectionTagName = "Section";
	private String sourceTagName = "Source";
	private String tocTagName = "Toc";
	private String providerAttrName = "provider";
	private String sectionIndexAttrName = "sectionIndex";
		
	/** 
	 Initializes a new instance of the <see cref="DwfManifestWriter"/> class.
	*/
	public DwfManifestWriter()
	{
		// An empty name keeps the default manifest.xml.
		this(Strings.EMPTY);
	}
	
	/** 
	 Initializes a new instance of the <see cref="DwfManifestWriter"/> class.
	 
	 @param manifestFileName The manifest file name; ignored when null or empty.
	*/
	public DwfManifestWriter(String manifestFileName)
	{
		super("Manifest", "dwf", "DWF-Manifest:6.0");
		// A null or empty name keeps the default, so the file name is never empty.
		if (!Strings.isNullOrEmpty(manifestFileName))
		{
			this.manifestFileName = manifestFileName;
		}
	}
	
	@Override
	public final String getFileName()
	{
		return manifestFileName;
	}

	/** 
	 Holds the manifest element.
	*/
	private Element2 manifestElement;
	/** 
	 Gets the manifest element.
	 
	 @return The manifest element.
	*/
	final Element2 getManifestElement(){return manifestElement;}
	private void setManifestElement(Element2 value)
	{
		manifestElement = value;
	}
	
	/** 
	 Gets the interfaces element.
	 
	 @return The interfaces element.
	*/
	public final Element2 getInterfacesElement()
	{
		return interfacesElement;
	}
	private void setInterfacesElement(Element2 value)
	{
		interfacesElement = value;
	}
	/** 
	 Holds current interfaces element.
	*/
	private Element2 interfacesElement;
	
	/** 
	 Gets the sections element.
	 
	 @return The sections element.
	*/
	final Element2 getSectionsElement()
	{
		return sectionsElement;
	}
	private void setSectionsElement(Element2 value)
	{
		sectionsElement = value;
	}
	/** 
	 Holds current sections element.
	*/
	private Element2 sectionsElement;
	
	/** 
	 Gets the dependencies element.
	 
	 @return The dependencies element.
	*/
	final Element2 getDependenciesElement()
	{
		return dependenciesElement;
	}
	private void setDependenciesElement(Element2 value)
	{
		dependenciesElement = value;
	}
	/** 
	 Holds current dependencies element.
	*/
	private Element2 dependenciesElement;

	/** 
	 Gets the current section.
	 
	 @return The current section.
	*/
	final Element2 getCurrentSection()
	{
		return currentSection;
	}
	private void setCurrentSection(Element2 value)
	{
		currentSection = value;
	}
	/** 
	 Holds current section element.
	*/
	private Element2 currentSection;
	
	/** 
	 Gets the toc element.
	 
	 @return The toc element.
	*/
	final Element2 getTocElement()
	{
		return tocElement;
	}
	private void setTocElement(Element2 value)
	{
		tocElement = value;
	}
	/** 
	 Holds current toc element.
	*/
	private Element2 tocElement;

	/** 
	 Visits the interface.
	 
	 @param pageData The interface data.
	*/
	@Override
public final void visitInterface(PageNode pageData)
	{
		// Check input interfaces element
		if (getInterfacesElement() == null)
		{
			// Requires visitInterfaces to have run first, because it is the only visit that
			// creates the interfaces element.
			throw new BaseException("Null reference to current interfaces element while writing interface data.");
		}
		// Write interface element
		final Element2 tempInterfacesElement = getInterfacesElement();ConfigDocument tempVar = getWriter();
		// The new Interface becomes the current element, so a following visitProvider or
		// visitSectionIndex puts its attribute here rather than on an earlier element.
		Element2 currentInterfaceElement = tempVar.createElement(getNamespaceUri(), interfaceTagName, getNamespacePrefix());
		tempInterfacesElement.appendChild((ConfigNode)currentInterfaceElement);
		setCurrentElement(currentInterfaceElement);
	}
	/** 
	 Visits the section.
	 
	 @param section The section data.
	*/
	@Override
public final void visitSection(Section section)
	{
		// Check input sections element
		if (getSectionsElement() == null)
		{
			// Requires visitSections to have run first.
			throw new BaseException("Null reference to current sections element while writing section data.");
		}
		// Write section element
		final Element2 tempSectionsElement = getSectionsElement();ConfigDocument tempVar2 = getWriter();
		Element2 currentSectionElement = tempVar2.createElement(getNamespaceUri(), sectionTagName, getNamespacePrefix());
		tempSectionsElement.appendChild((ConfigNode)currentSectionElement);
		// Both are set. The current element receives attributes, while the current section stays
		// the parent of Source and Toc even after visitSource moves the current element elsewhere.
		setCurrentElement(currentSectionElement);
		setCurrentSection(currentSectionElement);
	}
	/** 
	 Visits the source.
	 
	 @param data The source data.
	*/
	@Override
public final void visitSource(Border data)
	{
		// Check input current section
		if (getCurrentSection() == null)
		{
			// Requires a preceding visitSection. Source is nested under the most recent Section,
			// not under the current element.
			throw new BaseException("Null reference to current section while writing source data.");
		}
		// Write source element
		final Element2 tempCurrentSection = getCurrentSection();ConfigDocument tempVar3 = getWriter();
		Element2 currentSourceElement = tempVar3.createElement(getNamespaceUri(), sourceTagName, getNamespacePrefix());
		tempCurrentSection.appendChild((ConfigNode)currentSourceElement);
		setCurrentElement(currentSourceElement);
	}
	/** 
	 Visits the provider.
	 
	 @param data The provider data.
	*/
	@Override
public final void visitProvider(ProviderData data)
	{
		// The attribute goes onto whichever element was made current last, so the visit order
		// decides which element owns it.
		if (getCurrentElement() == null || data == null)
		{
			throw new BaseException("Null reference to current element or data while writing data.");
		}
		// A null or empty provider writes no attribute at all, rather than an empty one.
		if (Strings.isNullOrEmpty(data.getProvider()))
		{
			return;
		}
		// Write provider
		getCurrentElement().setAttribute(providerAttrName, data.getProvider());
	}
	/** 
	 Visits the toc.
	 
	 @param tocData The toc data.
	*/
	@Override
public final void visitToc(NodeContainer tocData)
	{
		// Check input current section
		if (getCurrentSection() == null)
		{
			// Requires a preceding visitSection, like visitSource.
			throw new BaseException("Null reference to current section while writing toc data.");
		}
		// Write toc element
		final Element2 tempCurrentSection = getCurrentSection();ConfigDocument tempVar4 = getWriter();
		Element2 currentTocElement = tempVar4.createElement(getNamespaceUri(), tocTagName, getNamespacePrefix());
		tempCurrentSection.appendChild((ConfigNode)currentTocElement);
		setCurrentElement(currentTocElement);
		setTocElement(currentTocElement);
		// The toc becomes the properties element, so properties written after this land under Toc.
		setPropertiesElement(getTocElement());
	}
	/** 
	 Visits the document.
	 
	 @param document The document.
	*/
	@Override
public final void visitDocument(DocumentStructure document)
	{
		if (document == null)
		{
			throw new BaseException("Null reference to manifest data.");
		}
		// Create writer and write the manifest root element
		setWriter(new ConfigDocument());
		final ConfigDocument tempVar5 = getWriter();
		setManifestElement(tempVar5.createElement(getNamespaceUri(), getElementName(), getNamespacePrefix()));
		setCurrentElement(getManifestElement());
		// The root is also the properties collection root, so document-level properties are
		// written directly under the manifest.
		setPropertiesCollectionRoot(getManifestElement());
		final ConfigDocument tempVar6 = getWriter();
		tempVar6.appendChild((ConfigNode)getManifestElement());
	}
	/** 
	 Visits the interfaces.
	 
	 @param data The interfaces data.
	*/
	@Override
public final void visitInterfaces(InterfaceHolder data)
	{
		// Check input manifest element
		if (getManifestElement() == null)
		{
			throw new BaseException("Null reference to manifest element while writing interface data.");
		}
		// Write interfaces element
		final ConfigDocument tempVar7 = getWriter();
		// Neither Interfaces nor Sections becomes the current element. Attribute visits made right
		// after this still target the previous element.
		setInterfacesElement(tempVar7.createElement(getNamespaceUri(), interfacesTagName, getNamespacePrefix()));
		getManifestElement().appendChild((ConfigNode)getInterfacesElement());
	}
	/** 
	 Visits the sections.
	 
	 @param data The sections data.
	*/
	@Override
public final void visitSections(Column data)
	{
		// Check input manifest element
		if (getManifestElement() == null)
		{
			throw new BaseException("Null reference to manifest element while writing sections data.");
		}
		// Write sections element
		final ConfigDocument tempVar8 = getWriter();
		setSectionsElement(tempVar8.createElement(getNamespaceUri(), sectionsTagName, getNamespacePrefix()));
		getManifestElement().appendChild((ConfigNode)getSectionsElement());
	}
	/** 
	 Visits the dependencies.
	 
	 @param data The dependencies data.
	*/
	@Override
public final void visitDependencies(DocumentNode data)
	{
		// Check input manifest element
		if (getManifestElement() == null)
		{
			throw new BaseException("Null reference to manifest element while writing dependencies data.");
		}
		// Write dependencies element
		final ConfigDocument tempVar9 = getWriter();
		// Unlike Interfaces and Sections, Dependencies is made current. A provider or section
		// index visited now is therefore written on the Dependencies element itself.
		setDependenciesElement(tempVar9.createElement(getNamespaceUri(), dependenciesTagName, getNamespacePrefix()));
		setCurrentElement(getDependenciesElement());
		getManifestElement().appendChild((ConfigNode)getDependenciesElement());
	}
	/** 
	 Visits the section index.
	 
	 @param data The section index data.
	*/
	@Override
public final void visitSectionIndex(SectionIndexData data)
	{
		if (getCurrentElement() == null || data == null)
		{
			throw new BaseException("Null reference to current element or data while writing data.");
		}
		if (Strings.isNullOrEmpty(data.getSectionIndex()))
		{
			return;
		}
		// Write section index
		getCurrentElement().setAttribute(sectionIndexAttrName, data.getSectionIndex());
	}
	/** 
	 Visits the dependency.
	 
	 @param dependencyData The dependency data.
	*/
	@Override
public final void visitDependency(PageDelegate dependencyData)
	{
		// Check input dependencies element
		if (getDependenciesElement() == null)
		{
			throw new BaseException("Null reference to dependencies element while writing dependency data.");
		}
		// Write dependency element
		setCurrentElement(getWriter().createElement(getNamespaceUri(), dependencyTagName, getNamespacePrefix()));
		getDependenciesElement().appendChild((ConfigNode)getCurrentElement());
	}

	/** 
	 Creates the serialized data.
	 
	 @return The serialized data stream, or null when nothing was written.
	*/
	@Override
public final Stream createSerializedData()
	{
		// Returns null when no writer exists, for example when visitDocument never ran on this
		// instance.
		if (getWriter() == null)
		{
			return null;
		}
		// Create output stream
		MemoryStream ms = new MemoryStream();
		getWriter().save(ms);
		ms.flush();
		// Rewinds the stream so the caller reads the saved XML from the start, not from the end
		// position left by save.
		ms.setPosition(0L);
		return ms;
	}

	/** 
	 Expands the document from the package.
	 
	 @param document The document.
	 @param package1 The package entries by name.
	 @return true if the manifest was read properly; otherwise false.
	*/
	@Override
public final boolean expandDocument(DocumentStructure document, Dictionary2<String, Stream> package1)
	{
		// Check input document reference
		if (document == null)
		{
			return false;
		}
		// Check input package reference
		if (package1 == null || !package1.containsKey(manifestFileName))
		{
			return false;
		}
		try
		{
			// The table is stored before parsing, so it stays set even when parsing then fails.
			setTable(package1);
			DocumentStructure tempVar10 = document;
			// The same table entry is loaded twice: once into the document structure and once into
			// a separate ConfigDocument that the expand walk uses.
			tempVar10.load((Stream)getTable().get_Item(manifestFileName));
			((Stream)getTable().get_Item(manifestFileName)).setPosition(0L);
			// Parse manifest
			ConfigDocument cfgDoc = new ConfigDocument();
			ConfigDocument tempVar11 = cfgDoc;
			tempVar11.load((Stream)getTable().get_Item(manifestFileName));
			// A root that is not an Element2 becomes null here, and the method then returns false.
			setManifestElement(TypeHelper.as(tempVar11.getDocumentElement(), Element2.class));
			// Check manifest element
			if (getManifestElement() == null)
			{
				return false;
			}
			// The namespace, name and prefix are taken from the parsed root, replacing the
			// constructor values, so later lookups match the file as read.
			setNamespaceUri(getManifestElement().getNamespaceURI());
			setElementName(getManifestElement().getLocalName());
			setNamespacePrefix(getManifestElement().getPrefix());
			// Set properties collection root
			setPropertiesCollectionRoot(getManifestElement());
			// Set current element
			setCurrentElement(getManifestElement());
			return true;
		}
		catch (RuntimeException exception)
		{
			return false;
		}
	}
	/** 
	 Expands the interfaces.
	 
	 @param interfaceHolderData The interfaces data holder.
	 @return true if data expanded properly; otherwise false.
	*/
	@Override
public final boolean expandInterfaces(InterfaceHolder interfaceHolderData)
	{
		// Check input interfaces data reference
		if (interfaceHolderData == null)
		{
			return false;
		}
		// Check input manifest element
		if (getManifestElement() == null)
		{
			return false;
		}
		// Scans every child of the manifest. Every Interfaces element found contributes items, not
		// only the first one.
		Iterator iterator = getManifestElement().getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Element2 manifestInterfaceElement = (Element2)iterator.next();
				// Get interfaces element
				if (Strings.areEqual(manifestInterfaceElement.getLocalName(), interfacesTagName))
				{
					Iterator interfaceIterator = manifestInterfaceElement.getChildNodes().iterator();
					try
					{
						while (interfaceIterator.hasNext())
						{
							// Set current element
							setCurrentElement((Element2)interfaceIterator.next());
							com.belvovio.viewer.internal.document.layout.PageNode node = interfaceHolderData.createPageNode();
							// Check node reference
							node.accept(TypeHelper.as(this, ManifestDataVisitor.class));
							// The first empty node aborts with false. Nodes added before it stay
							// in the holder.
							if (node.isEmpty())
							{
								return false;
							}
							interfaceHolderData.addItem(node);
						}
					}
					finally
					{
						// Iterators are disposed only when they implement Disposable, and this
						// also happens on an early return.
						if (TypeHelper.is(interfaceIterator, Disposable.class))
						{
							((Disposable)interfaceIterator).dispose();
						}
					}
				}
			}
		}
		finally
		{
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		// True only when at least one interface was added.
		return interfaceHolderData.size() > 0;
	}
	/** 
	 Expands the sections.
	 
	 @param sectionData The section data.
	 @return true if data expanded properly; otherwise false.
	*/
	@Override
public final boolean expandSections(Column sectionData)
	{
		// Check input sections data reference
		if (sectionData == null)
		{
			return false;
		}
		// Check input sections element
		if (getSectionsElement() == null)
		{
			// expandSectionsRoots sets the sections element just before it visits each column.
			return false;
		}
		Iterator iterator = getSectionsElement().getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Element2 manifestSectionElement = (Element2)iterator.next();
				// Set current element
				setCurrentElement(manifestSectionElement);
				// Set current section
				setCurrentSection(manifestSectionElement);
				com.belvovio.viewer.internal.document.layout.Section section = sectionData.createSection();
				// Check section reference
				section.accept(TypeHelper.as(this, ManifestDataVisitor.class));
				if (section.isEmpty())
				{
					// The first empty section aborts with false. Sections added before it are
					// kept.
					return false;
				}
				// Add section
				sectionData.addItem(section);
			}
		}
		finally
		{
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		return sectionData.size() > 0;
	}
	/** 
	 Expands the source.
	 
	 @param sourceData The source data.
	 @return true if data expanded properly; otherwise false.
	*/
	@Override
public final boolean expandSource(Border sourceData)
	{
		// Check input source data reference
		if (sourceData == null)
		{
			return false;
		}
		// Check input current section
		if (getCurrentSection() == null)
		{
			return false;
		}
		Iterator iterator = getCurrentSection().getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Element2 manifestSectionElement = (Element2)iterator.next();
				// Get current source element
				if (Strings.areEqual(manifestSectionElement.getLocalName(), sourceTagName))
				{
					// Set current element
					setCurrentElement(manifestSectionElement);
					return true;
				}
			}
			return false;
		}
		finally
		{
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}
	/** 
	 Expands the provider.
	 
	 @param data The provider data.
	 @return true if expanded properly; otherwise false.
	*/
	@Override
public final boolean expandProvider(ProviderData data)
	{
		// Check input current element and data reference
		if (getCurrentElement() == null || data == null)
		{
			return false;
		}
		// Get provider
		String provider = getAttributeValue(getCurrentElement(), providerAttrName);
		data.setProvider(provider);
		return true;
	}
	/** 
	 Expand the section index.
	 
	 @param data The section index data.
	 @return true if data expanded properly; otherwise false.
	*/
	@Override
public final boolean expandSectionIndex(SectionIndexData data)
	{
		// Check input current element and data reference
		if (getCurrentElement() == null || data == null)
		{
			return false;
		}
		// Get section index
		String sectionIndex = getAttributeValue(getCurrentElement(), sectionIndexAttrName);
		data.setSectionIndex(sectionIndex);
		return true;
	}
	/** 
	 Expands the toc.
	 
	 @param tocData The toc data.
	 @return true if data expanded properly; otherwise false.
	*/
	@Override
public final boolean expandToc(Style tocData)
	{
		// Check input toc data reference
		if (tocData == null)
		{
			return false;
		}
		// Check input current section
		if (getCurrentSection() == null)
		{
			return false;
		}
		Iterator iterator = getCurrentSection().getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Element2 manifestSectionElement = (Element2)iterator.next();
				// Check current toc element
				if (Strings.areEqual(manifestSectionElement.getLocalName(), tocTagName))
				{
					setTocElement(manifestSectionElement);
					setPropertiesElement(getTocElement());
					return true;
				}
			}
			return false;
		}
		finally
		{
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}
	/** 
	 Expands the sections elements of the document.
	 
	 @param document The document.
	 @return true if document expanded properly; otherwise false.
	*/
	@Override
public final boolean expandSectionsRoots(Grid document)
	{
		// Check input document reference
		if (document == null)
		{
			return false;
		}
		// Check input manifest element
		if (getManifestElement() == null)
		{
			return false;
		}
		Iterator iterator = getManifestElement().getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Element2 manifestDocumentElement = (Element2)iterator.next();
				// Get sections element
				if (Strings.areEqual(manifestDocumentElement.getLocalName(), sectionsTagName))
				{
					// The element is stored before the column is visited, so section expansion
					// inside that visit reads this Sections element. A later Sections element
					// replaces it.
					setSectionsElement(manifestDocumentElement);
					com.belvovio.viewer.internal.document.layout.Column section = document.createColumn();
					// Check section reference
					section.accept(TypeHelper.as(this, ManifestDataVisitor.class));
					if (section.isEmpty())
					{
						return false;
					}
					// Add section
					document.addItem(section);
				}
			}
		}
		finally
		{
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		return document.size() > 0;
	}
	/** 
	 Expands the dependencies elements of the manifest.
	 
	 @param dependenciesData The dependencies data.
	 @return true if data expanded properly; otherwise false.
	*/
	@Override
public final boolean expandDependencyRoots(PageNodeHolder dependenciesData)
	{
		// Check input dependencies reference
		if (dependenciesData == null)
		{
			return false;
		}
		// Check input manifest element
		if (getManifestElement() == null)
		{
			return false;
		}
		Iterator iterator = getManifestElement().getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Element2 manifestDependenciesElement = (Element2)iterator.next();
				// Get dependencies element
				if (Strings.areEqual(manifestDependenciesElement.getLocalName(), dependenciesTagName))
				{
					// Each Dependencies element becomes both the dependencies element and the
					// current element before its node is visited.
					setDependenciesElement(manifestDependenciesElement);
					// Set current node
					setCurrentElement(manifestDependenciesElement);
					com.belvovio.viewer.internal.document.layout.DocumentNode node = dependenciesData.createDocumentNode();
					// Check node reference
					node.accept(TypeHelper.as(this, ManifestDataVisitor.class));
					if (node.isEmpty())
					{
						return false;
					}
					dependenciesData.addItem(node);
				}
			}
		}
		finally
		{
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		return dependenciesData.size() > 0;
	}
	/** 
	 Expands the dependencies.
	 
	 @param dependencyData The dependency data.
	 @return true if data expanded properly; otherwise false.
	*/
	@Override
public final boolean expandDependencies(DocumentNode dependencyData)
	{
		// Check input dependency reference
		if (dependencyData == null)
		{
			return false;
		}
		// Check input dependencies element
		if (getDependenciesElement() == null)
		{
			return false;
		}
		// Every child is treated as a dependency. Unlike the other expand loops, names are not
		// checked here.
		Iterator iterator = getDependenciesElement().getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				// Set current node
				setCurrentElement((Element2)iterator.next());
				PageDelegate node = dependencyData.createPageDelegate();
				// Check node reference
				node.accept(TypeHelper.as(this, ManifestDataVisitor.class));
				if (node.isEmpty())
				{
					return false;
				}
				dependencyData.addItem(node);
			}
		}
		finally
		{
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		// True only when at least one dependency was added.
		return dependencyData.size() > 0;
	}
}
