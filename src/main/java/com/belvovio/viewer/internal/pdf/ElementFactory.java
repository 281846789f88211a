/*
 * Shared registry that builds template elements by name from prototypes. It also picks a layout
 * box for a content provider and maps cache names found in processing instructions to cache entry
 * types. The constructor fills two tables of prototypes keyed by element name, and createElement
 * clones from one of them according to a mode. A child name allowed by a container can therefore
 * be bound only if a prototype with that name is registered here.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

class ElementFactory
{
	private Dictionary3<String, ContentElement2> elements = new Dictionary3<String, ContentElement2>();
	private Dictionary3<String, ContentElement2> auxiliaryElements;
    private static ElementFactory instance = null;

    /**
     * Positions in this list are the case numbers in createCacheEntry, so reordering it changes
     * which type each name produces.
     */
    private static final NameIndex cacheKeys = new NameIndex("renderCache.bounds", "renderCache.subset", "renderCache.textRun", "templateDesigner");
    
    /**
     * The instance is created on the first call and the same one is returned after that.
     */
    static ElementFactory getInstance()
    {
        if (instance == null)
        {
            instance = new ElementFactory();
        }
        return instance;
    }
    
    private ElementFactory()
    {
        // One prototype of each element type, used to supply its name and as the source for
        // newElement copies.
        ContentElement2[] spArray = new ContentElement2[] {
                new XfaTemplate(),
                new AppearanceFilterElement(),
                new ArcElement(),
                new AreaElement(),
                new AssistAttributeSet(),
                new BarcodeElement(),
                new BindElement(),
                new BindItemsElement(),
                new BookendElement(),
                new BooleanElement(),
                new BorderElement(),
                new BreakElement(),
                new BreakAfterElement(),
                new BreakBeforeElement(),
                new ButtonField(),
                new CalculateField(),
                new Caption(),
                new CertificateField(),
                new CertificatesElement(),
                new CheckButtonField(),
                new ChoiceListElement(),
                new ColorElement(),
                new CombElement(),
                new ConnectElement(),
                new ContentAreaField(),
                new Corner(),
                new DateElement(),
                new DateTimeElement(),
                new DateTimeEdit(),
                new DecimalElement(),
                new DefaultUiElement(),
                new DescElement(),
                new DigestMethod(),
                new DigestMethods(),
                new DrawShape(),
                new Edge(),
                new Encoding2(),
                new Encodings(),
                new Encrypt(),
                new Event2(),
                new ExclGroup(),
                new ExData(),
                new ExecuteElement(),
                new ExObject(),
                new Extras(),
                new XfaField(),
                new FillElement(),
                new FilterElement(),
                new FloatElement(),
                new FontElement2(),
                new FormatElement(),
                new HandlerElement(),
                new HyphenationElement(),
                new ImageElement(),
                new ImageEdit(),
                new PageNumberField(),
                new Issuers(),
                new Items(),
                new KeepElement(),
                new KeyUsage(),
                new LineElement(),
                new LinearElement(),
                new DocumentLockAttributes(),
                new ManifestElement(),
                new MarginElement(),
                new PermissionsElement(),
                new ImagingAttributes(),
                new MessageElement(),
                new NumericEdit(),
                new Occur(),
                new OidElement(),
                new Oids(),
                new OverflowElement(),
                new PageAreaElement(),
                new PageSetElement(),
                new ParagraphElement(),
                new PasswordEdit(),
                new Pattern2(),
                new Picture(),
                new PrototypeNames(),
                new RadialGradient(),
                new Reason(),
                new Reasons(),
                new RectangleElement(),
                new RefElement(),
                new XfaScript(),
                new XfaSetProperty(),
                new Signature2(),
                new SignDataElement(),
                new XfaSigning(),
                new SolidElement(),
                new Speak(),
                new XfaStipple(),
                new SubformElement(),
                new XfaSubformSet(),
                new SubjectDnElement(),
                new XfaSubjectDns(),
                new XfaSubmit(),
                new XfaText(),
                new XfaTextEdit(),
                new TimeElement(),
                new TimeStampElement(),
                new ToolTipElement(),
                new TraversalElement(),
                new TraverseElement(),
                new UiElement(),
                new ValidationTests(),
                new ValueElement2(),
                new VariablesElement(),
            };
        // Prototypes are keyed by getElementName, so two prototypes reporting the same name would
        // leave only the later one.
        for (ContentElement2 o : spArray)
        {
        	elements.set_Item(o.getElementName(), o);
        }
        auxiliaryElements = new Dictionary3<String, ContentElement2>();
        // The auxiliary table is reached only with mode 2, so its names are looked up separately
        // from the main table.
        spArray = new ContentElement2[] {
                new ConfigElement(),
                new EquateElement(),
                new FontInfoElement(),
                new MapElement(),
                new PdfField(),
                new PresentElement(),
                new PsMapElement(),
                new FontElement(),
            };
        for (ContentElement2 o : spArray)
        {
        	auxiliaryElements.set_Item(o.getElementName(), o);
        }
    }
    
    /**
     * Mode 1 reads the main table, mode 2 the auxiliary one, and any other mode throws
     * ArgumentException3. The caller always gets a newElement copy, never the stored prototype.
     */
    ContentElement2 createElement(String name, int principalElements)
    {
        switch (principalElements)
        {
            case 1:
                return elements.get_Item(name).newElement();
            case 2:
                return auxiliaryElements.get_Item(name).newElement();
        }
        throw new ArgumentException3();
    }

    /**
     * The layout box is chosen from the provider's source value: 0 alignment, 1 wrap, 2 flow, 3
     * table, 4 grid, 5 stack.
     */
    LayoutBox create(ContentProvider parent)
    {
        ContentProvider dp = (ContentProvider) TypeHelper.as(parent,ContentProvider.class);

        // A parent that fails the cast to ContentProvider throws instead of returning null.
        if (dp == null)
        {
            throw new ArgumentException3();
        }

        switch (dp.getSource().getValue())
        {
            case 0:
                return new AlignmentLayout(parent);

            case 1:
                return new WrapLayout(parent);

            case 2:
                return new FlowLayout(parent);

            case 3:
                return new TableLayout(parent);

            case 4:
                return new GridLayout(parent);

            case 5:
                return new StackLayout(parent);

            // Any source value outside 0 to 5 throws ArgumentException3.
            default:
                throw new ArgumentException3();
        }
    }
    
    final BaseElement createCacheEntry(String id)
    {
        // The position of the id in cacheKeys picks the type; for example, "renderCache.textRun"
        // is at 2 and gives a RenderCacheTextRun.
        switch (cacheKeys.indexOf(id))
        {
            case 0:
                return new BoundsCache();
            case 1:
                return new RenderCacheSubset();
            case 2:
                return new RenderCacheTextRun();
            case 3:
                return new TemplateDesignerElement();
        }
        // An id not in the list also gets a TemplateDesignerElement, so every processing
        // instruction yields some entry.
        return new TemplateDesignerElement();
    }
}
