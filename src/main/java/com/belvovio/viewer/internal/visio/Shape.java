/*
 * Models one diagram shape: its cells, sections and child shapes, all created against the shape's
 * own NamedNode so they hang under it in a node tree. Inherited views of line, fill, characters,
 * geometry and other sections are built on demand with ShapeConverter and ShapeMerger from the
 * shape, its page and its master shape, and are returned as separate objects rather than stored.
 * Editing calls such as size, angle, move and connector type change XForm or Layout cells, then
 * rerun inheritance and formula passes through ShapeInheritor and ShapeFormulas; refreshData
 * reruns every pass down the child tree. Export methods render the shape with PageRenderer and
 * write PDF, image, SVG or HTML either to a path or, through an in-memory ByteBuffer2, to a
 * caller's stream. The class also resolves field text, reorders shapes in z-order and deep-copies
 * one shape into another.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.pdf.objects3.ContentProcessor;
import com.belvovio.viewer.internal.pdf.objects3.PageElement;
import com.belvovio.viewer.internal.pdf.objects3.PdfDocument;
import com.belvovio.viewer.internal.pdf.objects3.PdfHelper;
import com.belvovio.viewer.internal.pdf.objects3.SvgExporter;
import com.belvovio.viewer.internal.pdf.objects3.Transform2;
import com.belvovio.viewer.internal.pdf.objects3.UriHelper;
import com.belvovio.viewer.internal.thirdparty.diagram.visio.engine.util.PairOperands;
import com.belvovio.viewer.internal.thirdparty.diagram.visio.runtime.system.EncodedStringSource;
import com.belvovio.viewer.internal.thirdparty.diagram.visio.runtime.system.IntFormatter;
import com.belvovio.viewer.internal.thirdparty.diagram.visio.runtime.system.MessageFormatter;
import com.belvovio.viewer.internal.thirdparty.diagram.visio.runtime.system.StringBuilderUtils;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;
import com.belvovio.viewer.internal.thirdparty.diagram.visio.runtime.system.io.ArchiveException;
import com.belvovio.viewer.internal.thirdparty.diagram.visio.runtime.system.io.ByteBuffer2;
import com.belvovio.viewer.internal.thirdparty.diagram.visio.runtime.system.io.ByteSource;

import java.io.OutputStream;
import java.util.Iterator;

public class Shape {
	/**
	 * Long.MIN_VALUE is the initial id; isDefault treats only that value as unset, and
	 * ShapeDescriptor prints whatever is stored here in its type name.
	 */
	private long id = Long.MIN_VALUE;
	private int del = 0;
	private VisioDocument diagram;
	private Page2 page;
	private Page2 parentPage;
	private Shape parentShape;
	private Shape masterShape;
	private Master master;
	private EncodedStringSource uniqueID = EncodedStringSource.EMPTY;
	private String name = "";
	private String nameU = "";
	/**
	 * Integer.MIN_VALUE is the initial type. Other code here compares against 0 (the value
	 * convertToGroup sets), 2 (skipped when counting z-order) and 3 (also resizes Foreign image
	 * cells).
	 */
	private int type = Integer.MIN_VALUE;
	private StyleSheet lineStyle;
	private StyleSheet fillStyle;
	private StyleSheet textStyle;
	/**
	 * Created in the constructor before initComponents runs, because every component and
	 * collection is constructed with this node as its parent.
	 */
	private NamedNode node;
	private ShapeCollection shapes;
	/**
	 * Created in initComponents and exposed only through the package-level getter; copy and
	 * isDefault never touch it.
	 */
	private ShapeCollection otherShapes;
	private Text2 text;
	private XForm xForm;
	private Line2 line;
	private Fill fill;
	private ExtraStyle extraStyle;
	ShapeSheet2 threeDFormat;
	private XForm1D xForm1D;
	private Event event;
	private LayerMem layerMem;
	private Foreign foreign;
	private TextBlock textBlock;
	private TextTransform textXForm;
	private Alignment align;
	private ShapeProtection protection;
	private HelpFormat help;
	private Misc misc;
	private ImageAdjustments image;
	private GroupStyle group;
	private Layout2 layout;
	private CharCollection chars;
	private ParagraphCollection paras;
	private TabsCollection tabsCollection;
	private ScratchCollection scratchs;
	private ConnectionCollection connections;
	private ConnectionABCDCollection connectionABCDs;
	private FieldCollection fields;
	private ControlCollection controls;
	private GeometryCollection geoms;
	private ShapeList acts;
	private UserCollection users;
	private ShapePropertyList props;
	private HyperlinkCollection hyperlinks;
	private SmartTagDefCollection smartTagDefs;
	private String data1 = "";
	private String data2 = "";
	private String data3 = "";
	private String clippingPath = "";
	private ForeignData foreignData;
	private ThemeProps themeProps;
	private ThemeModel themeModel = null;
	private boolean flagged = false;
	private int sortIndex = 0;
	private int renderOrder = 0;
	/**
	 * Stays null unless other code in this package assigns it, in which case getControlData and
	 * getActiveXControl return null.
	 */
	ControlDataSource controlSource = null;
	/**
	 * Only stored and returned here; nothing in this class fills or clears it.
	 */
	private RectangleF2[] boundsCache;

	/**
	 * Renders the shape with default PdfSaveOptions, feeds the resulting element through a
	 * ContentProcessor into an in-memory buffer, and copies that buffer to output. The buffer is
	 * closed in the finally block even when rendering or writing throws.
	 */
	void writePdf(ByteSource output) throws Exception {
		ByteBuffer2 buffer = new ByteBuffer2();
		try {
			PdfSaveOptions saveOptions = new PdfSaveOptions();
			PageRenderer renderer = new PageRenderer(this.getDiagram(), saveOptions);
			PdfDocument document = new PdfDocument();
			ContentProcessor processor = new ContentProcessor(buffer, document);
			// The cast assumes renderShape returns a PageElement; a different Transform2 subtype
			// would fail here with ClassCastException.
			processor.accept((PageElement)renderer.renderShape(this));
			processor.end();
			// The bytes are read only after end() has run. toByteArray is called twice, once for
			// the data and once for its length.
			output.write(buffer.toByteArray(), 0, buffer.toByteArray().length);
		} finally {
			if (buffer != null) {
				buffer.close();
			}
		}

	}

	/**
	 * Wraps path in an ArchiveException output with mode 2 and writes the image into it; the
	 * output is closed in finally whether or not writeImage succeeds.
	 */
	public void toImage(String path, ImageSaveOptions options) throws Exception {
		ArchiveException fileStream = new ArchiveException(path, 2);
		try {
			this.writeImage(fileStream, options);
		} finally {
			if (fileStream != null) {
				fileStream.close();
			}
		}

	}

	/**
	 * Renders into an in-memory buffer first and only then copies it to the caller's stream. The
	 * caller's stream is never closed here; only the buffer is.
	 */
	public void toImage(OutputStream stream, ImageSaveOptions options) throws Exception {
		ByteBuffer2 buffer = new ByteBuffer2();
		try {
			this.writeImage(buffer, options);
			// seek(0, 0) moves back to offset 0 so that copyTo starts from the first byte
			// writeImage produced.
			buffer.seek(0L, 0);
			buffer.copyTo(stream);
		} finally {
			if (buffer != null) {
				buffer.close();
			}
		}

	}

	/**
	 * Uses the caller's options for both rendering and writing. It differs from writeImagePage
	 * only in the trailing true argument that one passes to DocumentExporter.writePage.
	 */
	void writeImage(ByteSource output, ImageSaveOptions options) throws Exception {
		Transform2 rendered = new PageRenderer(this.getDiagram(), options).renderShape(this);
		DocumentExporter.writePage(rendered, options, output);
	}

	/**
	 * The same pipeline as writeImage, but it calls the four-argument writePage overload with
	 * true.
	 */
	void writeImagePage(ByteSource output, ImageSaveOptions options) throws Exception {
		Transform2 rendered = new PageRenderer(this.getDiagram(), options).renderShape(this);
		DocumentExporter.writePage(rendered, options, output, true);
	}

	/**
	 * Opens path the same way toImage does and closes the output in finally.
	 */
	public void toSvg(String path, SVGSaveOptions options) throws Exception {
		ArchiveException fileStream = new ArchiveException(path, 2);
		try {
			this.writeSvg(fileStream, options);
		} finally {
			if (fileStream != null) {
				fileStream.close();
			}
		}

	}

	/**
	 * The caller's options reach PageRenderer only. SvgExporter is constructed with a freshly
	 * built SVGSaveOptions, so exporter settings come from that new object.
	 */
	void writeSvg(ByteSource output, SVGSaveOptions options) throws Exception {
		Transform2 rendered = new PageRenderer(this.getDiagram(), options).renderShape(this);
		SVGSaveOptions exportOptions = new SVGSaveOptions();
		SvgExporter exporter = new SvgExporter(exportOptions);
		exporter.exportDocument(this.getDiagram(), rendered, output);
	}

	/**
	 * Hands the path, options, owning document and this shape to DocumentExporter, which writes
	 * the file itself.
	 */
	public void toHTML(String path, HtmlOptions options) throws Exception {
		DocumentExporter.exportHtmlShapesToFile(path, options, this.getDiagram(), this);
	}

	void writeHtml(ByteSource output, HtmlOptions options) throws Exception {
		DocumentExporter.exportHtmlShapes(output, options, this.getDiagram(), this);
	}

	public void toHTML(OutputStream stream, HtmlOptions options) throws Exception {
		ByteBuffer2 buffer = new ByteBuffer2();
		try {
			this.writeHtml(buffer, options);
			buffer.seek(0L, 0);
			buffer.copyTo(stream);
		} finally {
			if (buffer != null) {
				buffer.close();
			}
		}

	}

	/**
	 * Creates a detached shape whose node has a null parent; page, diagram and parent shape all
	 * stay null until set.
	 */
	public Shape() {
		this((NamedNode)null);
	}

	/**
	 * Sets the node before initComponents, because every component built there takes getNode() as
	 * its parent.
	 */
	Shape(NamedNode parent) {
		this.node = new ShapeDescriptor(this, parent);
		this.initComponents();
	}

	NamedNode getNode() {
		return this.node;
	}

	String getTypeName() {
		return "Shape";
	}

	/**
	 * True only when every scalar field still holds its initial value and every component reports
	 * default. Page, diagram and parent links, clippingPath, themeProps, extraStyle, threeDFormat,
	 * flagged, sort and render order, and the bounds cache are not checked.
	 * ShapeDescriptor.isDefault delegates here. Shapes are only constructed through
	 * initComponents, so the component fields it dereferences are non-null unless a setter has
	 * stored null.
	 */
	boolean isDefault() {
		return this.id == Long.MIN_VALUE && this.del == 0 && this.masterShape == null && EncodedStringSource.areEqual(this.uniqueID, EncodedStringSource.EMPTY) && "".equals(this.name) && "".equals(this.nameU) && this.master == null && this.type == Integer.MIN_VALUE && this.lineStyle == null && this.fillStyle == null && this.textStyle == null && this.shapes.isDefault() && this.text.isDefault() && this.xForm.isDefault() && this.line.isDefault() && this.fill.isDefault() && this.xForm1D.isDefault() && this.event.isDefault() && this.layerMem.isDefault() && this.foreign.isDefault() && this.textBlock.isDefault() && this.textXForm.isDefault() && this.align.isDefault() && this.protection.isDefault() && this.help.isDefault() && this.misc.isDefault() && this.image.isDefault() && this.group.isDefault() && this.layout.isDefault() && this.chars.isDefault() && this.paras.isDefault() && this.tabsCollection.isDefault() && this.scratchs.isDefault() && this.connections.isDefault() && this.connectionABCDs.isDefault() && this.fields.isDefault() && this.controls.isDefault() && this.geoms.isDefault() && this.acts.isDefault() && this.users.isDefault() && this.props.isDefault() && this.hyperlinks.isDefault() && this.smartTagDefs.isDefault() && "".equals(this.data1) && "".equals(this.data2) && "".equals(this.data3) && this.foreignData.isDefault();
	}

	public long getID() {
		return this.id;
	}

	public void setID(long id) {
		this.id = id;
	}

	public int getDel() {
		return this.del;
	}

	public void setDel(int del) {
		this.del = del;
	}

	public EncodedStringSource getUniqueID() {
		return this.uniqueID;
	}

	public void setUniqueID(EncodedStringSource uniqueID) {
		this.uniqueID = uniqueID;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameU() {
		return this.nameU;
	}

	public void setNameU(String nameU) {
		this.nameU = nameU;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public StyleSheet getLineStyle() {
		return this.lineStyle;
	}

	public void setLineStyle(StyleSheet lineStyle) {
		this.lineStyle = lineStyle;
	}

	public StyleSheet getFillStyle() {
		return this.fillStyle;
	}

	public void setFillStyle(StyleSheet fillStyle) {
		this.fillStyle = fillStyle;
	}

	public StyleSheet getTextStyle() {
		return this.textStyle;
	}

	public void setTextStyle(StyleSheet textStyle) {
		this.textStyle = textStyle;
	}

	public ShapeCollection getShapes() {
		return this.shapes;
	}

	public Text2 getText() {
		return this.text;
	}

	public void setText(Text2 text) {
		this.text = text;
	}

	public XForm getXForm() {
		return this.xForm;
	}

	public void setXForm(XForm xForm) {
		this.xForm = xForm;
	}

	public Line2 getLine() {
		return this.line;
	}

	public Fill getFill() {
		return this.fill;
	}

	/**
	 * Starts from this shape's inherited line width and keeps the larger value from each direct
	 * child; grandchildren are not visited. For example, own width 0.01 with children at 0.02 and
	 * 0.005 returns 0.02.
	 */
	double getMaxLineWidth() throws Exception {
		double maxWidth = this.getInheritLine().getLineWidth().getValue();
		Iterator iterator = this.getShapes().iterator();

		while(iterator.hasNext()) {
			Shape child = (Shape)iterator.next();
			Line2 childLine = child.getInheritLine();
			if (childLine.getLineWidth().getValue() > maxWidth) {
				maxWidth = childLine.getLineWidth().getValue();
			}
		}

		return maxWidth;
	}

	/**
	 * Starts from ShapeMerger's copy of the character rows and swaps each row, by index, for the
	 * fully resolved Char from ShapeConverter. The count never changes, because each removal is
	 * matched by an insert at the same index.
	 */
	public CharCollection getInheritChars() throws Exception {
		CharCollection collection = ShapeMerger.getCharsCopy(this);

		for(int index = 0; index < collection.getCount(); ++index) {
			Char oldChar = collection.get(index);
			// A new converter is built for every row, so each getCharacter call resolves against
			// the current page and master state.
			Char inheritedChar = (new ShapeConverter(this, this.getPage(), false)).getCharacter(index);
			// The remove comes before the insert so the resolved row takes the old one's index
			// instead of pushing it one place down.
			collection.remove(oldChar);
			collection.insert(index, inheritedChar);
		}

		return collection;
	}

	public ShapePropertyList getInheritProps() throws Exception {
		return ShapeMerger.getPropsCopy(this);
	}

	public UserCollection getInheritUsers() throws Exception {
		return ShapeMerger.getUsersCopy(this);
	}

	public GeometryCollection getInheritGeoms() throws Exception {
		return (new ShapeConverter(this, this.getPage(), false)).getGeometryList();
	}

	public ParagraphCollection getInheritParas() throws Exception {
		return ShapeMerger.mergeParagraphs(this);
	}

	public TextBlock getInheritTextBlock() throws Exception {
		return ShapeMerger.getTextBlockCopy(this);
	}

	/**
	 * Returns a new Line2 under this shape's node, filled from the line style ShapeConverter
	 * resolves; the shape's own line section is left untouched.
	 */
	public Line2 getInheritLine() throws Exception {
		Line2 inheritedLine = new Line2(this.getNode());
		LineInfoReader lineInfo = (new ShapeConverter(this, this.getPage(), false)).getLineStyle();
		Color color = lineInfo.getColor();
		inheritedLine.getColor().setValue(DrawingUtils.formatColor(color));
		inheritedLine.getOpacity().setValue(lineInfo.getOpacity());
		inheritedLine.getBeginArrow().setValue(lineInfo.getBeginArrow());
		inheritedLine.getLineWidth().setValue(lineInfo.getLineWidth());
		inheritedLine.getEndArrow().setValue(lineInfo.getEndArrow());
		inheritedLine.getShadow().setValue(lineInfo.getShadow());
		inheritedLine.getEndArrowWidth().setValue(lineInfo.getEndArrowWidth());
		inheritedLine.getDashPattern().setValue(lineInfo.getDashPattern());
		// The transparency cell receives 2 when the resolved transparency is 0 and 1 for any other
		// value.
		inheritedLine.getTransparency().setValue((lineInfo.getTransparency() == 0) ? 2 : 1);
		return inheritedLine;
	}

	/**
	 * Builds a new Fill from the resolved fill style. Colours are written only when the resolved
	 * colour is non-empty (and, for shadow colours, also non-null), so otherwise the new Fill
	 * keeps its constructed values.
	 */
	public Fill getInheritFill() throws Exception {
		Fill inheritedFill = new Fill(this.getNode());
		FillInfoReader fillInfo = (new ShapeConverter(this, this.getPage(), false)).getFillStyle();
		Color color = fillInfo.getForegroundColor();
		if (!color.isEmpty()) {
			inheritedFill.getFillForegnd().setValue(DrawingUtils.formatColor(color));
		}

		if (!fillInfo.getBackgroundColor().isEmpty()) {
			inheritedFill.getFillBkgnd().setValue(DrawingUtils.formatColor(fillInfo.getBackgroundColor()));
		}

		inheritedFill.getFillPattern().setValue(fillInfo.getPattern());
		inheritedFill.getShapeShdwShow().setValue(fillInfo.getShadowShow().getValue());
		inheritedFill.getShdwPattern().setValue(fillInfo.getShadowPattern());
		inheritedFill.getShapeShdwOffsetX().setValue(fillInfo.getShadowOffsetX());
		inheritedFill.getShapeShdwOffsetY().setValue(fillInfo.getShadowOffsetY());
		inheritedFill.getShapeShdwScaleFactor().setValue(fillInfo.getShadowScaleFactor());
		inheritedFill.getShapeShdwObliqueAngle().setValue(fillInfo.getShadowObliqueAngle());
		inheritedFill.getShapeShdwType().setValue(fillInfo.getShadowType().getValue());
		if (fillInfo.getShadowForegroundColor() != null && !fillInfo.getShadowForegroundColor().isEmpty()) {
			inheritedFill.getShdwForegnd().setValue(DrawingUtils.formatColor(fillInfo.getShadowForegroundColor()));
		}

		if (fillInfo.getShadowBackgroundColor() != null && !fillInfo.getShadowBackgroundColor().isEmpty()) {
			inheritedFill.getShdwBkgnd().setValue(DrawingUtils.formatColor(fillInfo.getShadowBackgroundColor()));
		}

		// The gradient placed on the result is a deep copy of the resolved gradient, so later
		// edits to it do not reach the style it came from.
		if (fillInfo.getGradient() != null) {
			GradientFill gradient = new GradientFill(this.getFill().getGradientData());
			gradient = (GradientFill)fillInfo.getGradient().deepCopy();
			inheritedFill.setGradient(gradient);
		}

		return inheritedFill;
	}

	public XForm1D getXForm1D() {
		return this.xForm1D;
	}

	public void setXForm1D(XForm1D xForm1D) {
		this.xForm1D = xForm1D;
	}

	public Event getEvent() {
		return this.event;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public LayerMem getLayerMem() {
		return this.layerMem;
	}

	public Foreign getForeign() {
		return this.foreign;
	}

	public TextBlock getTextBlock() {
		return this.textBlock;
	}

	public TextTransform getTextXForm() {
		return this.textXForm;
	}

	public Alignment getAlign() {
		return this.align;
	}

	public ShapeProtection getProtection() {
		return this.protection;
	}

	public HelpFormat getHelp() {
		return this.help;
	}

	public Misc getMisc() {
		return this.misc;
	}

	public ImageAdjustments getImage() {
		return this.image;
	}

	public GroupStyle getGroup() {
		return this.group;
	}

	public Layout2 getLayout() {
		return this.layout;
	}

	public CharCollection getChars() {
		return this.chars;
	}

	public ParagraphCollection getParas() {
		return this.paras;
	}

	public ScratchCollection getScratchs() {
		return this.scratchs;
	}

	public ConnectionCollection getConnections() {
		return this.connections;
	}

	public ConnectionABCDCollection getConnectionABCDs() {
		return this.connectionABCDs;
	}

	public FieldCollection getFields() {
		return this.fields;
	}

	public ControlCollection getControls() {
		return this.controls;
	}

	public GeometryCollection getGeoms() {
		return this.geoms;
	}

	public ShapeList getActs() {
		return this.acts;
	}

	public UserCollection getUsers() {
		return this.users;
	}

	public ShapePropertyList getProps() {
		return this.props;
	}

	public void setProps(ShapePropertyList props) {
		this.props = props;
	}

	public HyperlinkCollection getHyperlinks() {
		return this.hyperlinks;
	}

	public SmartTagDefCollection getSmartTagDefs() {
		return this.smartTagDefs;
	}

	public TabsCollection getTabsCollection() {
		return this.tabsCollection;
	}

	public String getData1() {
		return this.data1;
	}

	public void setData1(String data1) {
		this.data1 = data1;
	}

	public String getData2() {
		return this.data2;
	}

	public void setData2(String data2) {
		this.data2 = data2;
	}

	public String getData3() {
		return this.data3;
	}

	public void setData3(String data3) {
		this.data3 = data3;
	}

	public String getClippingPath() {
		return this.clippingPath;
	}

	public void setClippingPath(String clippingPath) {
		this.clippingPath = clippingPath;
	}

	public ForeignData getForeignData() {
		return this.foreignData;
	}

	public Shape getMasterShape() {
		return this.masterShape;
	}

	public void setMasterShape(Shape masterShape) {
		this.masterShape = masterShape;
	}

	public Master getMaster() {
		return this.master;
	}

	public void setMaster(Master master) {
		this.master = master;
	}

	public Shape getParentShape() {
		return this.parentShape;
	}

	public void setParentShape(Shape parentShape) {
		this.parentShape = parentShape;
	}

	/**
	 * Follows parentShape links upward recursively and returns the topmost shape; a shape with no
	 * parent returns itself.
	 */
	public Shape getRootShape() {
		return this.findRootShape();
	}

	public void convertToGroup() {
		this.setType(0);
	}

	private Shape findRootShape() {
		return this.getParentShape() != null ? this.getParentShape().findRootShape() : this;
	}

	/**
	 * Prefers an explicitly set diagram, then the page's document, and returns null when neither a
	 * diagram nor a page is set.
	 */
	public VisioDocument getDiagram() {
		if (this.diagram != null) {
			return this.diagram;
		} else {
			return this.page != null ? this.page.getDocument() : this.diagram;
		}
	}

	public void setDiagram(VisioDocument diagram) {
		this.diagram = diagram;
	}

	public Page2 getPage() {
		return this.page;
	}

	public void setPage(Page2 page) {
		this.page = page;
	}

	/**
	 * Maps the pair (RouteStyle, LineRouteExt) to a code: (not 1, 1) gives 1, (1, 1) gives 0, (1,
	 * 2) gives 2, and any other pair gives Integer.MIN_VALUE. setConnectorsType writes pairs that
	 * read back as the same code.
	 */
	public int getConnectorsType() {
		if (this.layout.getRouteStyle().getValue() != 1 && this.layout.getLineRouteExt().getValue() == 1) {
			return 1;
		} else if (this.layout.getRouteStyle().getValue() == 1 && this.layout.getLineRouteExt().getValue() == 1) {
			return 0;
		} else if (this.layout.getRouteStyle().getValue() == 1 && this.layout.getLineRouteExt().getValue() == 2) {
			return 2;
		} else {
			return Integer.MIN_VALUE;
		}
	}

	/**
	 * Codes 0, 1 and 2 each let ConnectorRouter2 prepare the geometry and then write the Layout
	 * pair that getConnectorsType maps back to that code; any other value changes nothing.
	 */
	public void setConnectorsType(int connectorsType) {
		switch(connectorsType) {
			case 0:
				ConnectorRouter2.prepareStraight(this);
				this.layout.getRouteStyle().setValue(1);
				this.layout.getLineRouteExt().setValue(1);
				break;
			case 1:
				ConnectorRouter2.prepareRightAngle(this);
				// A right-angle connector also gets its text pin moved to the centre of its width
				// and height, for example width 4 and height 2 give TxtPin (2, 1).
				this.getTextXForm().getTxtPinX().setValue(this.getXForm().getWidth().getValue() / 2.0D);
				this.getTextXForm().getTxtPinY().setValue(this.getXForm().getHeight().getValue() / 2.0D);
				// RouteStyle 16 is not 1, so together with LineRouteExt 1 it reads back as
				// connector type 1.
				this.layout.getRouteStyle().setValue(16);
				this.layout.getLineRouteExt().setValue(1);
				break;
			case 2:
				ConnectorRouter2.prepareCurved(this);
				this.layout.getRouteStyle().setValue(1);
				this.layout.getLineRouteExt().setValue(2);
		}

	}

	/**
	 * True when any of the four XForm1D end-point coordinates differs from -Double.MAX_VALUE.
	 * getTwoD returns the exact negation.
	 */
	public boolean getOneD() {
		return this.getXForm1D().getBeginX().getValue() != -1.7976931348623157E308D || this.getXForm1D().getBeginY().getValue() != -1.7976931348623157E308D || this.getXForm1D().getEndX().getValue() != -1.7976931348623157E308D || this.getXForm1D().getEndY().getValue() != -1.7976931348623157E308D;
	}

	public boolean getTwoD() {
		return this.getXForm1D().getBeginX().getValue() == -1.7976931348623157E308D && this.getXForm1D().getBeginY().getValue() == -1.7976931348623157E308D && this.getXForm1D().getEndX().getValue() == -1.7976931348623157E308D && this.getXForm1D().getEndY().getValue() == -1.7976931348623157E308D;
	}

	/**
	 * Both branches replace XForm1D with a new one. The false branch also sets BeginX to 0, which
	 * differs from -Double.MAX_VALUE, so getOneD then reports true.
	 */
	public void setTwoD(boolean twoD) {
		if (twoD) {
			this.setXForm1D(new XForm1D(this.getNode()));
		} else {
			this.setXForm1D(new XForm1D(this.getNode()));
			this.getXForm1D().getBeginX().setValue(0.0D);
		}

	}

	/**
	 * Returns true only for a flagged shape whose combined text does not contain the substring
	 * "txt"; an unflagged shape always returns false.
	 */
	public boolean isTextEmpty() {
		if (this.isFlagged() && this.getText().getTexts().getText().indexOf("txt") == -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Both control accessors return null when no controlSource has been assigned, and otherwise
	 * pass this shape and its document to that source.
	 */
	public byte[] getControlData() throws Exception {
		return this.controlSource != null ? this.controlSource.getControlData(this, this.getDiagram()) : null;
	}

	public ActiveXControl getActiveXControl() throws Exception {
		return this.controlSource != null ? this.controlSource.getActiveXControl(this, this.getDiagram()) : null;
	}

	public int getZOrderIndex() {
		return this.computeZOrderIndex();
	}

	/**
	 * Counts the page's shapes in collection order, skipping those of type 2, and returns this
	 * shape's position among the counted ones. For example, page shapes [A type 1, B type 2, C
	 * type 1] give C the index 1.
	 */
	int computeZOrderIndex() {
		int zOrder = -1;
		if (this.getPage() != null && this.getPage().getShapes() != null) {
			for(int index = 0; index < this.getPage().getShapes().getCount(); ++index) {
				Shape pageShape = this.getPage().getShapes().get(index);
				if (pageShape.getType() != 2) {
					++zOrder;
					if (pageShape == this) {
						return zOrder;
					}
				}
			}

			// Returns -1 when this shape is not a top-level page shape, and also when its own type
			// is 2, because such shapes are never counted.
			return -1;
		} else {
			// A shape without a page, or whose page has no shape collection, returns 0 instead of
			// -1.
			return 0;
		}
	}

	void setTextBlock(TextBlock textBlock) {
		this.textBlock = textBlock;
	}

	/**
	 * Rewrites each field's stored value in place with the text that resolveFieldText derives from
	 * that value and the field's formula.
	 */
	void applyFields() throws Exception {
		Iterator iterator = this.getFields().iterator();

		while(iterator.hasNext()) {
			Field field = (Field)iterator.next();
			field.getValue().setVal(this.resolveFieldText(field.getValue().getVal(), field));
		}

	}

	ShapeCollection getOtherShapes() {
		return this.otherShapes;
	}

	Page2 getParentPage() {
		return this.parentPage;
	}

	void setParentPage(Page2 parentPage) {
		this.parentPage = parentPage;
	}

	RectangleF2[] getBoundsCache() {
		return this.boundsCache;
	}

	void setBoundsCache(RectangleF2[] boundsCache) {
		this.boundsCache = boundsCache;
	}

	/**
	 * True when the line, fill or text style sheet of this shape, or of its master shape, has the
	 * universal name "Connector". Null style sheets and a null master shape are skipped.
	 */
	boolean hasConnectorStyle() {
		return this.getFillStyle() != null && "Connector".equals(this.getFillStyle().getNameU()) || this.getLineStyle() != null && "Connector".equals(this.getLineStyle().getNameU()) || this.getTextStyle() != null && "Connector".equals(this.getTextStyle().getNameU()) || this.getMasterShape() != null && this.getMasterShape().getFillStyle() != null && "Connector".equals(this.getMasterShape().getFillStyle().getNameU()) || this.getMasterShape() != null && this.getMasterShape().getLineStyle() != null && "Connector".equals(this.getMasterShape().getLineStyle().getNameU()) || this.getMasterShape() != null && this.getMasterShape().getTextStyle() != null && "Connector".equals(this.getMasterShape().getTextStyle().getNameU());
	}

	/**
	 * Picks a source for the field text from the field's formula; formulas matching no case leave
	 * text unchanged. A result of "Inh" is then replaced from the master shape's field with the
	 * same IX, when there is one.
	 */
	String resolveFieldText(String text, Field field) throws Exception {
		String result = text;
		Page2 fieldPage = this.getParentPage();
		String formula = field.getValue().getUfev().getFormula();
		// The page number comes from parentPage, not page, and is the zero-based page index plus
		// one. It is 0 when there is no parent page or the page's Del is 2. For page index 2,
		// "PAGENUMBER()" becomes "3", which is evaluated and then formatted as an int.
		if (formula.indexOf("PAGENUMBER()") != -1) {
			int pageNumber;
			if (fieldPage != null && fieldPage.getDel() != 2) {
				pageNumber = fieldPage.getPageIndex() + 1;
			} else {
				pageNumber = 0;
			}

			formula = MessageFormatter.replace(formula, "PAGENUMBER()", IntFormatter.format(pageNumber));
			ShapeUpdateContext context = new ShapeUpdateContext(this);
			// The evaluated expression is cast to int, so any fractional part of the result is
			// dropped before formatting.
			result = IntFormatter.format((int)(new FormulaEvaluator(context)).evaluateExpression(formula));
		} else if ("TITLE()".equals(formula)) {
			result = this.getDiagram().getDocumentProperties().getTitle();
		} else if ("DATA1()".equals(formula)) {
			result = this.getData1();
		} else if ("DATA2()".equals(formula)) {
			result = this.getData2();
		} else if ("DATA3()".equals(formula)) {
			result = this.getData3();
		} else if ("CREATOR()".equals(formula)) {
			result = this.getDiagram().getDocumentProperties().getCreator();
		} else if (!"Inh".equals(formula) && !"DOCLASTEDIT()".equals(formula)) {
			// Only a formula with "!" and without "(" is treated as a cross-shape reference. "Inh"
			// and "DOCLASTEDIT()" keep the incoming text.
			if (formula.indexOf("!") != -1 && formula.indexOf("(") == -1) {
				result = this.resolveFieldReference(text, formula);
			}
		}

		// Reads the original formula again, because field may be replaced below with the master
		// shape's field of the same IX.
		if ("Inh".equals(field.getValue().getUfev().getFormula()) && this.getMasterShape() != null) {
			ShapeUpdateContext context = new ShapeUpdateContext(this);
			FormulaEvaluator evaluator = new FormulaEvaluator(context);
			field = this.getMasterShape().getFields().findByIX(field.getIX());
			if (field != null) {
				if (field.getValue().getUfev().getFormula().indexOf("User.ValueText") != -1) {
					String valueText = evaluator.evaluateText(this, field.getValue().getUfev());
					// An empty evaluated User.ValueText returns the result reached so far instead
					// of replacing it with the empty string.
					if ("".equals(valueText)) {
						return result;
					}

					result = valueText;
				} else {
					// A master field that is neither empty nor a User.ValueText reference is
					// resolved recursively in this shape's context and can itself inherit further
					// up the master chain.
					result = this.resolveFieldText(result, field);
				}
			}
		}

		return result;
	}

	// The reference has the form <object>!<section>.<cell>.
	private String resolveFieldReference(String text, String reference) {
		// Splits at the first "!". For "Sheet.5!Prop.Cost", objectPart is "Sheet.5", cellPart is
		// "Prop.Cost", section is "Prop" and cellName is "Cost".
		String result = text;
		int separator = reference.indexOf("!") + 1;
		String objectPart = reference.substring(0, 0 + (separator - 1));
		String cellPart = reference.substring(separator);
		if (cellPart.indexOf(".") != -1) {
			String section = cellPart.substring(0, 0 + cellPart.indexOf("."));
			String cellName = cellPart.substring(cellPart.indexOf(".") + 1);
			if (cellName.indexOf(".") != -1) {
				// Anything after a second dot is dropped, so "Prop.Cost.Value" still looks up
				// "Cost".
				cellName = cellName.substring(0, 0 + cellName.indexOf("."));
			}

			Iterator userIterator = this.getUsers().iterator();

			// Every user row is checked and the last one whose name matches cellName wins. That
			// value is the fallback when no referenced shape property is found.
			while(userIterator.hasNext()) {
				UserRecord user = (UserRecord)userIterator.next();
				if (MessageFormatter.areEqual(user.getName(), cellName)) {
					result = user.getValue().getVal();
				}
			}

			// The shape number is the text after the first "." in objectPart. With no "." at all,
			// idStart is 0 and the whole object part is tested as a number.
			int idStart = objectPart.indexOf(".") + 1;
			if (idStart != -1) {
				String shapeNumberText = objectPart.substring(idStart);
				if (PdfHelper.isNumber(shapeNumberText)) {
					int shapeNumber = PairOperands.parseInt(shapeNumberText);
					if (this.getPage() != null) {
						// Looks up the referenced shape by number among the shapes of this shape's
						// own page; without a page the lookup is skipped.
						Shape target = this.getPage().getShapes().getShape(shapeNumber);
						// Only a "Prop" section reads a shape property. A missing target or
						// property falls through to the checks below.
						if (target != null && "Prop".equals(section)) {
							ShapeProperty property = target.getProps().findByName(cellName);
							if (property != null) {
								return property.getValue().getVal();
							}
						}
					}
				}
			}
		}

		// The second pass handles references whose cell part names a data cell or the text of
		// another shape on the page.
		if (objectPart.indexOf(".") != -1) {
			int idStart = objectPart.indexOf(".") + 1;
			if (idStart != -1) {
				String shapeNumberText = objectPart.substring(idStart);
				if (PdfHelper.isNumber(shapeNumberText)) {
					int shapeNumber = PairOperands.parseInt(shapeNumberText);
					if (this.getPage() != null) {
						Shape target = this.getPage().getShapes().getShape(shapeNumber);
						if (target != null) {
							if ("DATA1()".equals(cellPart)) {
								return target.getData1();
							}

							if ("DATA2()".equals(cellPart)) {
								return target.getData2();
							}

							if ("DATA3()".equals(cellPart)) {
								return target.getData3();
							}

							// The target's text is returned only for a SHAPETEXT reference to
							// TheText, and only when that text does not already contain the
							// incoming text.
							if (cellPart.indexOf("TheText") != -1 && objectPart.indexOf("SHAPETEXT") != -1 && target.getText().getTexts().getText().indexOf(text) == -1) {
								return target.getText().getTexts().getText();
							}
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Takes the effective XForm from ShapeTransformUtil, builds a rectangle at the origin sized
	 * width and height times 72, and maps it through the scaled transform. For example, width 2
	 * and height 1 start as a 144 by 72 rectangle before the transform.
	 */
	RectangleF2 getBounds() throws Exception {
		XForm effectiveXForm = ShapeTransformUtil.getEffectiveXForm(this);
		return ShapeTransformUtil.createScaledTransform(effectiveXForm).transformRect(new RectangleF2(new PointF2(0.0F, 0.0F), new SizeF2((float)effectiveXForm.getWidth().getValue() * 72.0F, (float)effectiveXForm.getHeight().getValue() * 72.0F)));
	}

	ThemeProps getThemeProps() {
		return this.themeProps;
	}

	/**
	 * The theme is applied to the document's themes first and then recorded on this shape's
	 * themeProps. Both steps require getDiagram() to be non-null.
	 */
	public void setPresetTheme(int theme) throws Exception {
		this.getDiagram().getThemes().applyPresetTheme(theme);
		ThemeModel.setTheme(this.getThemeProps(), theme);
	}

	public void setPresetThemeVariant(int variant) {
		ThemeModel.setThemeVariant(this.getThemeProps(), variant);
	}

	public void setPresetThemeQuickStyle(int quickStyle) {
		ThemeModel.setThemeQuickStyle(this.getThemeProps(), quickStyle);
	}

	public void setPresetThemeStyleMatrics(int first, int second) {
		ThemeModel.setThemeStyleMatrix(this, first, second);
	}

	boolean isFlagged() {
		return this.flagged;
	}

	void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	/**
	 * True only for a child shape, one with a parent, that has exactly one geometry section with
	 * exactly three coordinate rows and with both Adj1 and Adj4 equal to 2.
	 */
	boolean isConnectorLike() {
		GeometryCollection geometries = this.getGeoms();
		if (geometries.getCount() != 1) {
			return false;
		} else {
			Geometry2 geometry = geometries.getGeometry(0);
			if (geometry.getCoordinates().getCount() != 3) {
				return false;
			} else if (this.getParentShape() == null) {
				return false;
			} else {
				return geometry.getAdj1().getValue() != 2 ? false : geometry.getAdj4().getValue() == 2;
			}
		}
	}

	/**
	 * Checks direct children only and stops at the first one for which isConnectorLike is true.
	 */
	boolean hasConnectorChild() {
		boolean found = false;
		Iterator iterator = this.getShapes().iterator();

		while(iterator.hasNext()) {
			Shape child = (Shape)iterator.next();
			if (child.isConnectorLike()) {
				found = true;
				break;
			}
		}

		return found;
	}

	public int getSortIndex() {
		return this.sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public int getRenderOrder() {
		return this.renderOrder;
	}

	public void setRenderOrder(int renderOrder) {
		this.renderOrder = renderOrder;
	}

	/**
	 * Deep-copies source into this shape. Scalars are always taken from source, but each section
	 * is replaced only when it is non-default or non-empty in source; otherwise this shape keeps
	 * its current section. Page, diagram, parent links, uniqueID, layout, misc, protection, group,
	 * scratch, action and layer data are never copied.
	 */
	public void copy(Shape source) throws Exception {
		this.id = source.getID();
		this.type = source.type;
		this.setName(source.getName());
		this.setNameU(source.getNameU());
		// The new XForm under this node is immediately replaced by the clone, so the final XForm
		// is the clone returned by deepClone.
		this.setXForm(new XForm(this.getNode()));
		this.setXForm((XForm)source.getXForm().deepClone());
		if (!source.getXForm1D().isDefault()) {
			this.setXForm1D(new XForm1D(this.getNode()));
			this.setXForm1D((XForm1D)source.getXForm1D().deepClone());
		}

		if (!source.textXForm.isDefault()) {
			this.textXForm = new TextTransform(this.getNode());
			this.textXForm = (TextTransform)source.textXForm.deepClone();
		}

		if (!source.getTextBlock().isDefault()) {
			this.textBlock = new TextBlock(this.getNode());
			this.setTextBlock((TextBlock)source.getTextBlock().deepClone());
		}

		if (!source.align.isDefault()) {
			this.align = new Alignment(this.getNode());
			this.align = (Alignment)source.align.deepClone();
		}

		// Each collection copy starts from a new collection under this node and adds a deep clone
		// of every source row in order.
		if (source.getChars().getCount() > 0) {
			this.chars = new CharCollection(this.getNode());
			Iterator charIterator = source.getChars().iterator();

			while(charIterator.hasNext()) {
				Char sourceChar = (Char)charIterator.next();
				Char charCopy = new Char();
				charCopy = (Char)sourceChar.deepClone();
				this.chars.add(charCopy);
			}
		}

		if (source.getConnections().getCount() > 0) {
			this.connections = new ConnectionCollection(this.getNode());
			Iterator connectionIterator = source.getConnections().iterator();

			while(connectionIterator.hasNext()) {
				Connection sourceConnection = (Connection)connectionIterator.next();
				Connection connectionCopy = new Connection();
				connectionCopy = (Connection)sourceConnection.deepClone();
				this.connections.add(connectionCopy);
			}
		}

		if (source.getConnectionABCDs().getCount() > 0) {
			this.connectionABCDs = new ConnectionABCDCollection(this.getNode());
			Iterator abcdIterator = source.getConnectionABCDs().iterator();

			while(abcdIterator.hasNext()) {
				ConnectionABCD sourceAbcd = (ConnectionABCD)abcdIterator.next();
				ConnectionABCD abcdCopy = new ConnectionABCD();
				abcdCopy = (ConnectionABCD)sourceAbcd.deepClone();
				this.connectionABCDs.add(abcdCopy);
			}
		}

		if (source.getControls().getCount() > 0) {
			this.controls = new ControlCollection(this.getNode());
			Iterator controlIterator = source.getControls().iterator();

			while(controlIterator.hasNext()) {
				Control sourceControl = (Control)controlIterator.next();
				Control controlCopy = new Control();
				controlCopy = (Control)sourceControl.deepClone();
				this.controls.add(controlCopy);
			}
		}

		// The data strings are shared references; Java strings are immutable, so sharing them is
		// the same as copying.
		this.data1 = source.data1;
		this.data2 = source.data2;
		this.data3 = source.data3;
		this.del = source.del;
		if (!source.event.isDefault()) {
			this.event = new Event(this.getNode());
			this.event = (Event)source.event.deepClone();
		}

		if (source.getFields().getCount() > 0) {
			this.fields = new FieldCollection(this.getNode());
			Iterator fieldIterator = source.getFields().iterator();

			while(fieldIterator.hasNext()) {
				Field sourceField = (Field)fieldIterator.next();
				Field fieldCopy = new Field();
				fieldCopy = (Field)sourceField.deepClone();
				this.fields.add(fieldCopy);
			}
		}

		if (source.getGeoms().getCount() > 0) {
			this.geoms = new GeometryCollection(this.getNode());
			Iterator geometryIterator = source.getGeoms().iterator();

			while(geometryIterator.hasNext()) {
				Geometry2 sourceGeometry = (Geometry2)geometryIterator.next();
				Geometry2 geometryCopy = new Geometry2();
				geometryCopy = (Geometry2)sourceGeometry.deepClone();
				this.geoms.add(geometryCopy);
			}
		}

		if (source.getHyperlinks().getCount() > 0) {
			this.hyperlinks = new HyperlinkCollection(this.getNode());
			Iterator hyperlinkIterator = source.getHyperlinks().iterator();

			while(hyperlinkIterator.hasNext()) {
				Hyperlink sourceHyperlink = (Hyperlink)hyperlinkIterator.next();
				Hyperlink hyperlinkCopy = new Hyperlink();
				hyperlinkCopy = (Hyperlink)sourceHyperlink.deepClone();
				this.hyperlinks.add(hyperlinkCopy);
			}
		}

		if (source.getShapes().getCount() > 0) {
			this.shapes = new ShapeCollection(this.getNode());

			Shape childCopy;
			// Each child is rebuilt as a new Shape under this shape's node and copied recursively;
			// the loop's update clause adds it only after copy has filled it.
			for(Iterator shapeIterator = source.getShapes().iterator(); shapeIterator.hasNext(); this.shapes.add(childCopy)) {
				Shape sourceChild = (Shape)shapeIterator.next();
				childCopy = new Shape(this.getNode());
				childCopy.copy(sourceChild);
			}
		}

		if (!source.getText().isDefault()) {
			this.text = new Text2();
			this.text = (Text2)source.getText().deepClone();
		}

		// Tabs are copied two levels deep: a new Tabs per group and a deep-cloned Tab for each
		// entry in it.
		if (source.getTabsCollection().getCount() > 0) {
			this.tabsCollection = new TabsCollection(this.getNode());
			Iterator tabsIterator = source.getTabsCollection().iterator();

			while(tabsIterator.hasNext()) {
				Tabs sourceTabs = (Tabs)tabsIterator.next();
				Tabs tabsCopy = new Tabs(this.getNode());
				Iterator tabIterator = sourceTabs.iterator();

				while(tabIterator.hasNext()) {
					Tab sourceTab = (Tab)tabIterator.next();
					Tab tabCopy = new Tab(this.getNode());
					tabCopy = (Tab)sourceTab.deepClone();
					tabsCopy.add(tabCopy);
				}

				this.tabsCollection.add(tabsCopy);
			}
		}

		if (source.getLineStyle() != null) {
			this.lineStyle = new StyleSheet();
			this.lineStyle = (StyleSheet)source.lineStyle.deepClone();
		}

		if (source.getFillStyle() != null) {
			this.fillStyle = new StyleSheet();
			this.fillStyle = (StyleSheet)source.getFillStyle().deepClone();
		}

		if (source.getTextStyle() != null) {
			this.textStyle = new StyleSheet();
			this.textStyle = (StyleSheet)source.getTextStyle().deepClone();
		}

		if (!source.line.isDefault()) {
			this.line = new Line2(this.getNode());
			this.line = (Line2)source.line.deepClone();
		}

		if (!source.fill.isDefault()) {
			this.fill = new Fill(this.getNode());
			this.fill = (Fill)source.fill.deepClone();
		}

		// The master object is deep-cloned. The clone replaces the placeholder whose ID was set
		// just before it.
		if (source.master != null) {
			this.setMaster(new Master());
			this.getMaster().setID(source.master.getID());
			this.setMaster((Master)source.master.deepClone());
		}

		// The master shape is copied recursively into a new Shape, so this shape ends up with its
		// own master shape tree rather than sharing source's.
		if (source.masterShape != null) {
			this.masterShape = new Shape(this.getNode());
			this.masterShape.copy(source.masterShape);
		}

		Paragraph sourceParagraph;
		Paragraph paragraphCopy;
		if (source.paras.getCount() > 0) {
			this.paras = new ParagraphCollection(this.getNode());
			Iterator paragraphIterator = source.paras.iterator();

			while(paragraphIterator.hasNext()) {
				sourceParagraph = (Paragraph)paragraphIterator.next();
				paragraphCopy = new Paragraph();
				paragraphCopy = (Paragraph)sourceParagraph.deepClone();
				this.paras.add(paragraphCopy);
			}
		}

		ShapeProperty sourceProperty;
		ShapeProperty propertyCopy;
		if (source.props.getCount() > 0) {
			this.props = new ShapePropertyList(this.getNode());
			Iterator propertyIterator = source.props.iterator();

			while(propertyIterator.hasNext()) {
				sourceProperty = (ShapeProperty)propertyIterator.next();
				propertyCopy = new ShapeProperty();
				// Property rows use ShapeProperty.copy rather than deepClone.
				propertyCopy = sourceProperty.copy();
				this.props.add(propertyCopy);
			}
		}

		if (source.users.getCount() > 0) {
			this.users = new UserCollection(this.getNode());
			Iterator userIterator = source.users.iterator();

			while(userIterator.hasNext()) {
				UserRecord sourceUser = (UserRecord)userIterator.next();
				UserRecord userCopy = new UserRecord();
				userCopy = (UserRecord)sourceUser.deepClone();
				this.users.add(userCopy);
			}
		}

		if (!source.foreign.isDefault()) {
			this.foreign = new Foreign(this.getNode());
			this.foreign = (Foreign)source.foreign.deepClone();
		}

		// The ForeignData object is cloned only when source has a value. The image and object byte
		// arrays below are then written into new arrays of the same length on whichever
		// ForeignData this shape holds.
		if (source.foreignData.getValue() != null) {
			this.foreignData = new ForeignData(this.getNode());
			this.foreignData = (ForeignData)source.foreignData.deepClone();
		}

		// System.arraycopy into a new array means later changes to source's image bytes do not
		// reach this shape.
		if (source.foreignData.getImageData() != null) {
			byte[] imageData = source.foreignData.getImageData();
			this.foreignData.setImageData(new byte[imageData.length]);
			System.arraycopy(imageData, 0, this.foreignData.getImageData(), 0, imageData.length);
		}

		if (source.foreignData.getObjectData() != null) {
			byte[] objectData = source.foreignData.getObjectData();
			this.foreignData.setObjectData(new byte[objectData.length]);
			this.foreignData.setObjectType(source.foreignData.getObjectType());
			System.arraycopy(objectData, 0, this.foreignData.getObjectData(), 0, objectData.length);
			this.foreignData.updateObjectData(objectData);
		}

		// themeProps is cloned only when non-default; otherwise this shape keeps its own.
		if (!source.themeProps.isDefault()) {
			this.themeProps = new ThemeProps(this.getNode());
			this.themeProps = (ThemeProps)source.themeProps.deepClone();
		}

	}

	/**
	 * Moves this shape just above the first later shape in its collection whose bounds intersect
	 * its own; a shape already last, or not in the collection, stays put. Example: [A, B, C, D]
	 * with A overlapping C becomes [B, C, A, D].
	 */
	public void bringForward() throws Exception {
		ShapeCollection collection = new ShapeFormulas(this).getShapeCollection();
		int position = collection.indexOf(this);
		if (position >= 0 && position != collection.getCount() - 1) {
			for(int index = position + 1; index < collection.getCount(); ++index) {
				if (this.getBounds().intersects(collection.get(index).getBounds())) {
					// Removing first shifts later entries down by one, so inserting at the found
					// index puts this shape right after the overlapping one.
					collection.removeAt(position);
					collection.insert(index, this);
					break;
				}
			}
		}

	}

	/**
	 * Scans earlier shapes from nearest to farthest and moves this shape just below the first one
	 * it intersects. Example: [A, B, C, D] with D overlapping B becomes [A, D, B, C].
	 */
	public void sendBackward() throws Exception {
		ShapeCollection collection = new ShapeFormulas(this).getShapeCollection();
		int position = collection.indexOf(this);
		if (position > 0) {
			for(int index = position - 1; index >= 0; --index) {
				if (this.getBounds().intersects(collection.get(index).getBounds())) {
					// Entries before position do not shift on removal, so inserting at index
					// places this shape directly in front of the overlapping one.
					collection.removeAt(position);
					collection.insert(index, this);
					break;
				}
			}
		}

	}

	/**
	 * After removal the count has dropped by one, so inserting at getCount() appends this shape as
	 * the last entry.
	 */
	public void bringToFront() {
		ShapeCollection collection = new ShapeFormulas(this).getShapeCollection();
		int position = collection.indexOf(this);
		if (position >= 0 && position != collection.getCount() - 1) {
			collection.removeAt(position);
			// Insertion at the end happens only when the shape was found and was not already last.
			collection.insert(collection.getCount(), this);
		}

	}

	/**
	 * Moves this shape to index 0; a shape already first or not found (index -1) is left where it
	 * is.
	 */
	public void sendToBack() {
		ShapeCollection collection = new ShapeFormulas(this).getShapeCollection();
		int position = collection.indexOf(this);
		if (position > 0) {
			collection.removeAt(position);
			collection.insert(0, this);
		}

	}

	public ConnectorRule getConnectorRule() throws Exception {
		return (new ShapeFormulas(this)).getConnectorRule();
	}

	public long[] connectedShapes(int flags, String category) throws Exception {
		return (new ShapeFormulas(this)).getGluedShapeIds(flags, category);
	}

	public boolean isInGroup() {
		return this.getParentShape() != null;
	}

	/**
	 * True when either bounds rectangle contains the other, so the test is symmetric and a shape
	 * contains itself.
	 */
	public boolean isContain(Shape other) throws Exception {
		RectangleF2 bounds = this.getBounds();
		RectangleF2 otherBounds = other.getBounds();
		return !bounds.contains(otherBounds) && !otherBounds.contains(bounds) ? false : true;
	}

	public boolean isIntersect(Shape other) throws Exception {
		return this.getBounds().intersects(other.getBounds());
	}

	/**
	 * Matches other's ID against the glued shape IDs that ShapeFormulas returns for flags 0 and a
	 * null category.
	 */
	public boolean isConnected(Shape other) throws Exception {
		long[] shapeIds = (new ShapeFormulas(this)).getGluedShapeIds(0, (String)null);

		for(int index = 0; index < shapeIds.length; ++index) {
			if (shapeIds[index] == other.getID()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Puts the pin at half the page width and height, for example a page of 11 by 8.5 gives pin
	 * (5.5, 4.25). It requires a page and leaves formulas unchanged.
	 */
	public void centerDrawing() {
		this.getXForm().getPinX().setValue(this.getPage().getSheet().getPageProps().getPageWidth().getValue() / 2.0D);
		this.getXForm().getPinY().setValue(this.getPage().getSheet().getPageProps().getPageHeight().getValue() / 2.0D);
	}

	/**
	 * Like isConnected, but the IDs come from getGluedShapeIdsFor with a null target shape.
	 */
	public boolean isGlued(Shape other) throws Exception {
		long[] shapeIds = (new ShapeFormulas(this)).getGluedShapeIdsFor(0, (String)null, (Shape)null);

		for(int index = 0; index < shapeIds.length; ++index) {
			if (shapeIds[index] == other.getID()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Runs every formula pass in this fixed order, all against one shared ShapeUpdateContext, with
	 * a new ShapeFormulas per pass. Children are refreshed recursively only after this shape's own
	 * passes.
	 */
	public void refreshData() throws Exception {
		ShapeUpdateContext context = new ShapeUpdateContext(this);
		ShapeConverter converter = new ShapeConverter(this, this.getPage(), false);
		(new ShapeFormulas(this)).computeTextHeight(converter, this, context);
		(new ShapeFormulas(this)).applyPropFormulas(this, context);
		(new ShapeFormulas(this)).applyScratchFormulas(this, context);
		(new ShapeFormulas(this)).applyFormulas(this, context);
		ShapeInheritor.inheritUsers(this, context);
		(new ShapeFormulas(this)).applyControlFormulas(this, context);
		(new ShapeFormulas(this)).applyGeometryFormulas(this, context);
		(new ShapeFormulas(this)).applyTextXFormFormulas(this, context);
		(new ShapeFormulas(this)).applyFieldFormulas(this, context);
		(new ShapeFormulas(this)).applyForeignFormulas(this, context);
		(new ShapeFormulas(this)).applyLineFormulas(this, context);
		(new ShapeFormulas(this)).applyUserFormulas(this, context);
		(new ShapeFormulas(this)).applyActionFormulas(this, context);
		(new ShapeFormulas(this)).applyConnectionFormulas(this, context);
		// Only the direct children are visited here; deeper shapes are refreshed through each
		// child's own recursive call.
		Iterator iterator = this.getShapes().iterator();

		while(iterator.hasNext()) {
			Shape child = (Shape)iterator.next();
			child.refreshData();
		}

	}

	public long[] gluedShapes(int flags, String category, Shape other) throws Exception {
		return (new ShapeFormulas(this)).getGluedShapeIdsFor(flags, category, other);
	}

	public long[] dependsOnShapes() throws Exception {
		return (new ShapeFormulas(this)).getDependentShapeIds(this);
	}

	/**
	 * Sets the width, then reruns pin, control and user inheritance. The XForm formulas and 1D end
	 * point are chosen by the three cases below, and geometry formulas are reapplied at the end.
	 */
	public void setWidth(double width) throws Exception {
		this.getXForm().getWidth().setValue(width);
		// Shapes of type 3 also get their Foreign image width set to the same value.
		if (this.getType() == 3) {
			this.getForeign().getImgWidth().setValue(width);
		}

		ShapeUpdateContext context = new ShapeUpdateContext(this);
		ShapeInheritor.inheritPin(this, context);
		ShapeInheritor.inheritControls(this, context);
		ShapeInheritor.inheritUsers(this, context);
		// A 1D shape with a master keeps inherited XForm formulas and has EndX moved to BeginX
		// plus width, for example BeginX 1 and width 2 give EndX 3.
		if (this.getOneD() && this.getMasterShape() != null) {
			FormulasHelper.setInheritedFormulas(this.getXForm());
			this.getXForm1D().getEndX().setValue(this.getXForm1D().getBeginX().getValue() + width);
		} else if (this.getOneD() && this.getXForm().getWidth().getUfe().getFormula().indexOf("EndX-BeginX") != -1) {
			this.getXForm1D().getEndX().setValue(this.getXForm1D().getBeginX().getValue() + width);
			this.refreshData();
		} else {
			FormulasHelper.setEmptyFormulas(this.getXForm());
		}

		(new ShapeFormulas(this)).applyGeometryFormulas(this, context);
	}

	/**
	 * The counterpart of setWidth for height. It resets the shared context between inheritance
	 * passes, and it never moves a 1D end point.
	 */
	public void setHeight(double height) throws Exception {
		this.getXForm().getHeight().setValue(height);
		if (this.getType() == 3) {
			this.getForeign().getImgHeight().setValue(height);
		}

		ShapeUpdateContext context = new ShapeUpdateContext(this);
		ShapeInheritor.inheritPin(this, context);
		ShapeInheritor.inheritControls(this, context);
		// context.reset() runs between these passes, so each pass starts from a reset context
		// rather than the state the previous pass left.
		context.reset();
		ShapeInheritor.inheritUsers(this, context);
		context.reset();
		ShapeInheritor.inheritUsers(this, context);
		context.reset();
		ShapeInheritor.inheritUsers(this, context);
		ShapeInheritor.inheritControls(this, context);
		// A 1D shape with a master keeps inherited XForm formulas; any other shape has them
		// emptied so the new height stays as a plain value.
		if (this.getOneD() && this.getMasterShape() != null) {
			FormulasHelper.setInheritedFormulas(this.getXForm());
		} else {
			FormulasHelper.setEmptyFormulas(this.getXForm());
		}

		(new ShapeFormulas(this)).applyGeometryFormulas(this, context);
		context.reset();
		(new ShapeFormulas(this)).applyGeometryFormulas(this, context);
		(new ShapeFormulas(this)).applyFormulas(this, context);
	}

	/**
	 * The angle is stored first, so the refresh that follows works from the new value.
	 */
	public void setAngle(double angle) throws Exception {
		this.getXForm().getAngle().setValue(angle);
		this.refreshAngleFormulas();
	}

	/**
	 * Re-inherits the pin and rebuilds geometry; XForm formulas are emptied only when the shape
	 * has no master.
	 */
	private void refreshAngleFormulas() throws Exception {
		ShapeUpdateContext context = new ShapeUpdateContext(this);
		ShapeInheritor.inheritPin(this, context);
		if (this.getMaster() == null) {
			FormulasHelper.setEmptyFormulas(this.getXForm());
		}

		(new ShapeFormulas(this)).applyGeometryFormulas(this, context);
	}

	/**
	 * Sets the pin directly without touching formulas. Only 2D shapes, those for which getOneD is
	 * false, have their connections updated through ShapeFormulas.
	 */
	public void moveTo(double pinX, double pinY) throws Exception {
		this.getXForm().getPinX().setValue(pinX);
		this.getXForm().getPinY().setValue(pinY);
		if (!this.getOneD()) {
			(new ShapeFormulas(this)).updateConnections();
		}

		if (this.getType() == 0) {
			;
		}

	}

	/**
	 * Adds the offsets to the current pin and delegates to moveTo, for example pin (2, 3) moved by
	 * (0.5, -1) ends at (2.5, 2).
	 */
	public void move(double offsetX, double offsetY) throws Exception {
		this.moveTo(this.getXForm().getPinX().getValue() + offsetX, this.getXForm().getPinY().getValue() + offsetY);
	}

	ExtraStyle getExtraStyle() {
		return this.extraStyle;
	}

	/**
	 * Concatenates only the StringTxt entries in order, skipping every other FormatTxt kind, then
	 * XML-unescapes the joined string.
	 */
	String extractText() {
		StringBuilder builder = new StringBuilder();

		for(int index = 0; index < this.getText().getTexts().getCount(); ++index) {
			FormatTxt txt = this.getText().getTexts().get(index);
			if (txt instanceof StringTxt) {
				builder.append(txt.getValue());
			}
		}

		return UriHelper.unescapeXml(StringBuilderUtils.toText(builder));
	}

	public String getDisplayText() {
		// A shape of type 0 whose Rect3 cell is 1, on itself or on its master shape, shows the
		// text of the last leaf child. It falls back to its own text when there is no such child.
		if (this.getType() == 0 && (this.getGroup().getRect3().getValue() == 1 || this.getMasterShape() != null && this.getMasterShape().getGroup().getRect3().getValue() == 1)) {
			Shape leaf = ShapeFormulas.getLastLeafChild(this);
			if (leaf != null) {
				return leaf.extractText();
			}
		}

		return this.extractText();
	}

	/**
	 * Unlike getDisplayText, this never looks at child shapes.
	 */
	public String getPureText() {
		return this.extractText();
	}

	/**
	 * Moves each direct child onto the page as a standalone shape in page coordinates, then
	 * removes this group from the page. It requires the group to have a page.
	 */
	public void ungroup() throws Exception {
		ShapeConverter converter = new ShapeConverter(this, this.getPage(), false);
		Iterator iterator = this.getShapes().iterator();

		while(iterator.hasNext()) {
			Shape child = (Shape)iterator.next();
			// The new shape's node gets the child's node as its parent.
			Shape ungrouped = new Shape(child.getNode());
			// The master shape is copied first and the child second, so any section that is
			// non-default on the child overwrites the one taken from the master.
			if (child.getMasterShape() != null) {
				ungrouped.copy(child.getMasterShape());
			}

			ungrouped.copy(child);
			// Master links are cleared after both copies, leaving a shape that no longer inherits
			// from a master.
			ungrouped.setMaster((Master)null);
			ungrouped.setMasterShape((Shape)null);
			// The child's pin is scaled by 72, mapped through the group's local transform and
			// scaled back, for example pin (1, 0.5) becomes the point (72, 36) before the
			// transform.
			PointF2 pagePoint = converter.getLocalTransform().transformPoint(new PointF2((float)(child.getXForm().getPinX().getValue() * 72.0D), (float)(child.getXForm().getPinY().getValue() * 72.0D)));
			ungrouped.getXForm().getPinX().setValue((double)pagePoint.getX() / 72.0D);
			// The pin, width and height formulas are emptied so only the page-level values set
			// here remain in those cells.
			ungrouped.getXForm().getPinX().getUfe().setFormula("");
			ungrouped.getXForm().getPinY().setValue((double)pagePoint.getY() / 72.0D);
			ungrouped.getXForm().getPinY().getUfe().setFormula("");
			ungrouped.getXForm().getWidth().getUfe().setFormula("");
			ungrouped.getXForm().getHeight().getUfe().setFormula("");
			// A child whose angle is still default takes the group's angle; otherwise it keeps its
			// own.
			ungrouped.getXForm().getAngle().setValue(child.getXForm().getAngle().isDefault() ? this.getXForm().getAngle().getValue() : child.getXForm().getAngle().getValue());
			this.getPage().getShapes().add(ungrouped);
		}

		// The group is removed only after every child has been added, so the children never depend
		// on the group still being listed.
		this.getPage().getShapes().remove(this);
	}

	/**
	 * Replaces the whole text of every StringTxt entry that matches oldText; non-matching and
	 * non-string entries are untouched.
	 */
	public void replaceText(String oldText, String newText) {
		for(int index = 0; index < this.getText().getTexts().getCount(); ++index) {
			FormatTxt txt = this.getText().getTexts().get(index);
			if (txt instanceof StringTxt) {
				// The comparison runs after trimChar strips '\n' and then '\r' from the entry's
				// value.
				String trimmed = MessageFormatter.trimChar(MessageFormatter.trimChar(txt.getValue(), '\n'), '\r');
				if (MessageFormatter.areEqual(trimmed, oldText)) {
					((StringTxt)txt).setText(newText);
				}
			}
		}

	}

	public ShapeSheet2 getThreeDFormat() {
		return this.threeDFormat;
	}

	/**
	 * Same buffering as toImage: the PDF is written to memory, rewound with seek and copied to the
	 * caller's stream, which stays open.
	 */
	public void toPdf(OutputStream stream) throws Exception {
		ByteBuffer2 buffer = new ByteBuffer2();
		try {
			this.writePdf(buffer);
			buffer.seek(0L, 0);
			buffer.copyTo(stream);
		} finally {
			if (buffer != null) {
				buffer.close();
			}
		}

	}

	/**
	 * Writes the PDF straight into the path's output and closes it in finally.
	 */
	public void toPdf(String path) throws Exception {
		ArchiveException fileStream = new ArchiveException(path, 2);
		try {
			this.writePdf(fileStream);
		} finally {
			if (fileStream != null) {
				fileStream.close();
			}
		}

	}

	/**
	 * Every component and collection is created non-null under this shape's node. isDefault and
	 * copy dereference them without null checks.
	 */
	private void initComponents() {
		this.shapes = new ShapeCollection(this.getNode());
		this.otherShapes = new ShapeCollection(this.getNode());
		this.text = new Text2(this.getNode());
		this.xForm = new XForm(this.getNode());
		this.line = new Line2(this.getNode());
		this.fill = new Fill(this.getNode());
		this.extraStyle = new ExtraStyle(this.getNode());
		this.threeDFormat = new ShapeSheet2(this.getNode());
		this.xForm1D = new XForm1D(this.getNode());
		this.event = new Event(this.getNode());
		this.layerMem = new LayerMem(this.getNode());
		this.foreign = new Foreign(this.getNode());
		this.textBlock = new TextBlock(this.getNode());
		this.textXForm = new TextTransform(this.getNode());
		this.align = new Alignment(this.getNode());
		this.protection = new ShapeProtection(this.getNode());
		this.help = new HelpFormat(this.getNode());
		this.misc = new Misc(this.getNode());
		this.image = new ImageAdjustments(this.getNode());
		this.group = new GroupStyle(this.getNode());
		this.layout = new Layout2(this.getNode());
		this.chars = new CharCollection(this.getNode());
		this.paras = new ParagraphCollection(this.getNode());
		this.tabsCollection = new TabsCollection(this.getNode());
		this.scratchs = new ScratchCollection(this.getNode());
		this.connections = new ConnectionCollection(this.getNode());
		this.connectionABCDs = new ConnectionABCDCollection(this.getNode());
		this.fields = new FieldCollection(this.getNode());
		this.controls = new ControlCollection(this.getNode());
		this.geoms = new GeometryCollection(this.getNode());
		this.acts = new ShapeList(this.getNode());
		this.users = new UserCollection(this.getNode());
		this.props = new ShapePropertyList(this.getNode());
		this.hyperlinks = new HyperlinkCollection(this.getNode());
		this.smartTagDefs = new SmartTagDefCollection(this.getNode());
		this.foreignData = new ForeignData(this.getNode());
		this.themeProps = new ThemeProps(this.getNode());
	}

	/**
	 * The NamedNode that each Shape creates for itself. It defers default checks to the shape and
	 * adds the shape's id to its type name.
	 */
	class ShapeDescriptor extends NamedNode {
		private Shape shape;

		ShapeDescriptor(Shape shape, NamedNode parent) {
			// Passes shape.getTypeName() while the Shape is still being constructed; this works
			// because that method returns the constant "Shape".
			super(shape.getTypeName(), parent);
			this.shape = shape;
		}

		@Override
		boolean isDefault() {
			return this.getShape().isDefault();
		}

		Shape getShape() {
			return this.shape;
		}

		/**
		 * Appends the id in brackets to the base type name, for example id 7 gives "Shape[7]". The
		 * id is read at each call, so it reflects later setID changes.
		 */
		@Override
		protected String getTypeName() {
			return super.getTypeName() + MessageFormatter.format("[{0}]", new Object[]{this.getShape().getID()});
		}
	}
}
