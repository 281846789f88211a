/*
 * Writes one master slide, and each of its layouts that some slide uses, as master-page entries in
 * a master-page list. writeMasterPage names the master, creates its master-page style and a page
 * style, applies drawing-page defaults and the background, then writes the master's shapes. It
 * then repeats this for every used layout, optionally copying the master's non-placeholder shapes
 * before the layout's own. writeDrawingPageDefaults must run before writeBackground on the same
 * style, because writeBackground reuses the first drawing-page-properties child it finds and
 * creates one only when none exists.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.DocumentStyles;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawPageProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.MasterPageList;
import com.belvovio.viewer.internal.c.a.s.c.elements.MasterPageStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.SlideLayoutTypes;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class MasterLayoutWriter
{
	public static void writeMasterPage(MasterSlide masterSlide, MasterPageList masterPages, DocumentStyles documentStyles, DocumentStyleBuilder builder, StyleRegistry registry)
	{
		// With a builder index of 3, the master becomes Master3 and its master-page style
		// Master3-Slide.
		int index = builder.nextIndex();
		masterSlide.setName(StringUtil.format("Master{0}", index));

		MasterPageStyle masterStyle = (MasterPageStyle) masterPages.createChild("master-page").getElement();
		masterStyle.setPageLayoutName(builder.getLayoutKey());
		masterStyle.setStyleName(StringUtil.format("{0}-Slide", masterSlide.getName()));

		StyleElement pageStyle = builder.createPageStyle();
		masterStyle.setDrawStyleName(pageStyle.getName());
		writeDrawingPageDefaults(pageStyle);
		writeBackground(masterSlide, pageStyle, registry.getEmbeddings());

		// Each shape element is created through a factory that adds it to masterStyle by local
		// name; the delegate id joins the identity hash of that style with a fixed string.
		SlideShapeWriter.writeShapes(masterSlide.getShapeCollection(), new ElementHolder.Factory()
		{
			@Override
			public String getDelegateId()
			{
				return (System.identityHashCode(masterStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_MasterPageElementData.AddShape(System.String)");
			}

			@Override
			public ElementHolder create(String localName)
			{
				return masterStyle.addShape(localName);
			}
		}, registry);

		// The counter i is the layout's position among all master layouts, unused ones included,
		// so the Layout number in a name can skip values.
		for (int i = 0; i < masterSlide.getShapes().size(); i++)
		{
			ShapeChild layout = masterSlide.getShapes().get(i);

			// Checking for cancellation once per layout lets a long export stop between layouts.
			builder.getHost().getContext().checkCancellation();
			// Layouts no slide uses together with this master produce no master-page entry.
			if (isLayoutUsed(masterSlide, layout, builder))
			{
				MasterPageStyle layoutStyle = (MasterPageStyle) masterPages.createChild("master-page").getElement();
				// Every layout entry shares the master's page layout name.
				layoutStyle.setPageLayoutName(masterStyle.getPageLayoutName());

				// When the name has a hyphen after its first character, everything up to and
				// including the first hyphen is dropped, so Old-Title becomes Title; a leading
				// hyphen is kept.
				int startIndex = StringUtil.indexOf(layout.getName(), "-");
				if (startIndex > 0)
				{
					layout.setName(StringUtil.substring(layout.getName(), startIndex + 1));
				}

				// For the first layout with name Title Slide, the result is Layout1-, then the
				// layout type name, then -Title-Slide, since spaces become hyphens.
				layout.setName(StringUtil.format("Layout{0}-{1}-{2}", i + 1, SlideLayoutTypes.toLayoutName(layout.getLayoutType()), StringUtil.replace(layout.getName(), " ", "-")));

				layoutStyle.setStyleName(StringUtil.format("{0}-{1}", new Object[] { masterSlide.getName(), layout.getName() }));
				// pageStyle is reused as a variable; each layout gets its own new page style, set
				// up with the same two calls as the master's.
				pageStyle = builder.createPageStyle();
				layoutStyle.setDrawStyleName(pageStyle.getName());
				writeDrawingPageDefaults(pageStyle);
				writeBackground(layout, pageStyle, registry.getEmbeddings());

				// Only master shapes with no placeholder are copied into the layout entry, and
				// they are written before the layout's own shapes.
				if (layout.showsMasterShapes())
				{
					Iterator iterator = masterSlide.getShapeCollection().iterator();
					try
					{
						while (iterator.hasNext())
						{
							ShapeElement shape = (ShapeElement) iterator.next();
							registry.getEmbeddings().getContext().checkCancellation();
							if (shape.getPlaceholder() == null)
							{
								OdfShapeWriter.writeShape(shape, new ElementHolder.Factory()
								{
									@Override
									public String getDelegateId()
									{
										return (System.identityHashCode(layoutStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_MasterPageElementData.AddShape(System.String)");
									}

									@Override
									public ElementHolder create(String localName)
									{
										return layoutStyle.addShape(localName);
									}
								}, registry);
							}
						}
					}
					finally
					{
						// The iterator is disposed even when cancellation or a failed write leaves
						// the loop early.
						if (TypeUtil.isAssignable(iterator, Disposable.class))
							((Disposable) iterator).dispose();
					}
				}

				// The layout's own shapes follow any copied master shapes in the layout entry.
				SlideShapeWriter.writeShapes(layout.getShapeCollection(), new ElementHolder.Factory()
				{
					@Override
					public String getDelegateId()
					{
						return (System.identityHashCode(layoutStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_MasterPageElementData.AddShape(System.String)");
					}

					@Override
					public ElementHolder create(String localName)
					{
						return layoutStyle.addShape(localName);
					}
				}, registry);
			}
		}
	}

	/**
	 * Adds a new drawing-page-properties child to the style with the page number, date-time,
	 * footer and header display flags all set to 0; each call adds another child.
	 */
	static void writeDrawingPageDefaults(StyleElement style)
	{
		DrawPageProperties defaultProperties = (DrawPageProperties) style.createChild("drawing-page-properties").getElement();
		defaultProperties.setDisplayPageNumber((byte) 0);
		defaultProperties.setDisplayDateTime((byte) 0);
		defaultProperties.setDisplayFooter((byte) 0);
		defaultProperties.setDisplayHeader((byte) 0);
	}

	static void writeBackground(SlideNode shape, StyleElement style, PresentationEmbeddings embeddings)
	{
		PathData shapeProperties = shape.getBackground();
		// A ShapeChild whose own background type is -1 takes its parent master's background
		// instead, when it has a parent master.
		if (TypeUtil.isInstance(shape, ShapeChild.class) && shapeProperties.getType() == -1 && ((ShapeChild) shape).getParentMaster() != null)
		{
			shapeProperties = ((ShapeChild) shape).getParentMaster().getBackground();
		}

		DrawPageProperties properties = null;
		Iterator<ElementHolder> iterator = style.getProperties().getEnumerator();
		try
		{
			// Stops at the first drawing-page-properties child, so a style holding several only
			// has its first one filled.
			do
			{
				if (!iterator.hasNext())
					break;
				ElementHolder element = iterator.next();
				if ("drawing-page-properties".equals(element.getName()))
				{
					properties = (DrawPageProperties) element.getTarget();
					break;
				}
			}
			while (true);
		}
		finally
		{
			if (TypeUtil.isAssignable(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}

		// Without an earlier writeDrawingPageDefaults call, a child is created here, lacking the
		// four display flags.
		if (properties == null)
		{
			properties = (DrawPageProperties) style.createChild("drawing-page-properties").getElement();
		}

		properties.setBackgroundObjectsVisible((byte) 0);
		// The fill is written through a picture-fill context bound to the chosen properties
		// element.
		FillFormatWriter2.fill(shapeProperties.getFillFormat().getFillProperties(), new PictureFillFormatContext(properties), embeddings);
	}

	/**
	 * Scans every slide of the host and returns true at the first one whose master and layout are
	 * these exact objects, compared by reference; an empty slide list gives false.
	 */
	private static boolean isLayoutUsed(MasterSlide masterSlide, ShapeChild layout, DocumentStyleBuilder builder)
	{
		Iterator<SlideItem> iterator = builder.getHost().getSlides().getItems().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Slide3 slide = (Slide3) iterator.next();
				if (slide.getMaster() == masterSlide && slide.getLayoutSlide() == layout)
					return true;
			}
			return false;
		}
		finally
		{
			if (TypeUtil.isAssignable(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
	}
}
