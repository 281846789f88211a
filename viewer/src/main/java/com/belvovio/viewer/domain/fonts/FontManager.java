/*
 * A single shared instance that holds the configured font sources and pushes their folders into
 * one font area chosen by file type: PDF, document, spreadsheet, slide or a global imaging area.
 * loadFonts maps the type to a key with FileTypeMapper.getExtensionKey and runs the matching
 * loader. Each loader sets its own flag, so it applies at most once until resetFontSources clears
 * it. A reset undoes only the areas whose flag is set, then empties the source list. All changes
 * go into static settings used by the whole process.
 */
package com.belvovio.viewer.domain.fonts;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.common.FileTypeMapper;
import com.belvovio.viewer.fonts.FolderFontSource;
import com.belvovio.viewer.fonts.FontSource;
import com.belvovio.viewer.fonts.SearchOption;
import com.belvovio.viewer.internal.shapes.SpreadsheetFolderFontSource;
import com.belvovio.viewer.internal.shapes.SpreadsheetFontConfig;
import com.belvovio.viewer.internal.shapes.SpreadsheetFontSource;
import com.belvovio.viewer.internal.drawing3.ImagingFontSettings;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Directory;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.internal.pdf.PdfFolderFontSource;
import com.belvovio.viewer.internal.pdf.FontRepository;
import com.belvovio.viewer.internal.pdf.PdfFontSource;
import com.belvovio.viewer.internal.pdf.PdfSystemFontSource;
import com.belvovio.viewer.internal.drawing7.PsdFontSettings;
import com.belvovio.viewer.internal.shapes3.SlideFontFolders;
import com.belvovio.viewer.internal.layout7.WordsFolderFontSource;
import com.belvovio.viewer.internal.layout7.WordsFontSettings;
import com.belvovio.viewer.internal.layout7.WordsFontSource;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.utils.IterableExtensions;
import com.belvovio.viewer.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class FontManager
{
	/**
	 * Created eagerly; the private constructor makes this the only instance.
	 */
	private static final FontManager instance = new FontManager();

	/**
	 * Created lazily by getFontSources; addFontSources and resetFontSources replace the list as a
	 * whole.
	 */
	private List<FontSource> fontSources;

	/*
	 * Flags that indicate whether the corresponding fonts directories has set to the corresponding standard font manager.
	 */
	private boolean pdfLoaded;
	private boolean documentLoaded;
	private boolean cellLoaded;
	private boolean slideLoaded;
	private boolean globalLoaded;
	
	
	private FontManager(){}
	
	public static FontManager getInstance()
	{
		return instance;
	}
	
	/**
	 * Despite its name, this replaces the current list with a copy of sources instead of adding to
	 * it. The flags are left alone, so areas that are already loaded keep their old folders until
	 * resetFontSources runs.
	 */
	public final void addFontSources(Iterable<FontSource> sources)
	{
		setFontSources(new ArrayList<FontSource>(CollectionUtils.<FontSource>toList(sources)));
	}
	
	public final void loadFonts(FileType fileType)
	{
		// NullLogger makes this overload skip the trace message.
		loadFonts(fileType, NullLogger.INSTANCE);
	}
	
	public void loadFonts(FileType fileType, ILogger logger)
	{
		List<FolderFontSource> folderSources = getFolderSources();
		// With no sources nothing is loaded and no flag changes, so a later call made after
		// sources are added still loads.
		if (folderSources.isEmpty())
		{
			return;
		}

		// A null fileType skips only the trace; it is still passed to getExtensionKey in
		// loadFolders.
		if (fileType != null)
		{
			logger.trace("Loading fonts for {} file type", fileType.getFileFormat());
		}

		loadFolders(fileType, folderSources);
	}
	
	public final void resetFontSources()
	{
		resetCellFolders();
		resetPdfFolders();
		resetDocumentFolders();
		resetSlideFolders();
		resetGlobalFolders();

		setFontSources(new ArrayList<FontSource>());
	}
	
	private void loadFolders(FileType fileType, List<FolderFontSource> folderSources)
	{
		// Example: a type whose key is 4 loads spreadsheet folders. A key outside 1 to 5 is only
		// logged at debug level and loads nothing.
		int fileTypeKey = FileTypeMapper.getExtensionKey(fileType);
		switch (fileTypeKey)
		{
		case 2:
			loadPdfFolders(folderSources);
			break;
		case 1:
			loadDocumentFolders(folderSources);
			break;
		case 4:
			loadCellFolders(folderSources);
			break;
		case 3:
			loadSlideFolders(folderSources);
			break;
		case 5:
			loadGlobalFolders(folderSources);
			break;
		default:
			ViewerLogger.debug("d3e7f6d72ce7 - Unexpected document type while loading font: {}", fileTypeKey);
			break;
		}
	}
	
	/**
	 * Returns the folder itself first, followed by whatever Directory.getDirectories(folder, "*",
	 * 1) returns for it.
	 */
	private Collection<String> collectFolders(String folder)
	{
		List<String> collector = new ArrayList<>();
		collector.add(folder);
		collector.addAll(Arrays.asList(Directory.getDirectories(folder, "*", 1)));
		return collector;
	}

	private void loadGlobalFolders(List<FolderFontSource> folderSources)
	{
		// Once set, this flag makes later calls do nothing until resetGlobalFolders clears it.
		if (globalLoaded) return;

		// Configured folders are appended after the defaults, so the defaults stay in effect. The
		// same list goes to both ImagingFontSettings and PsdFontSettings.
		List<String> folders = new ArrayList<>(Arrays.asList(ImagingFontSettings.getDefaultFontsFolders()));
		folders.addAll(getFolderPaths(folderSources));
		ImagingFontSettings.setFontsFolders(folders.toArray(new String[0]));
		PsdFontSettings.setFontsFolders(folders.toArray(new String[0]), false);
		globalLoaded = true;
	}

	private void loadPdfFolders(List<FolderFontSource> folderSources)
	{
		// The flag stops repeated loads from adding duplicate entries to the shared FontRepository
		// list.
		if (pdfLoaded) return;

		for (FolderFontSource fontSource : folderSources)
		{
			// Only the folder path is passed on; the search option and subfolder setting of the
			// source are not used for PDF.
			FontRepository.getSources().add(new PdfFolderFontSource(fontSource.getFolderPath()));
		}

		pdfLoaded = true;
	}

	private void loadDocumentFolders(List<FolderFontSource> folderSources)
	{
		// Once set, this flag blocks reloads until resetDocumentFolders restores the starting
		// sources.
		if (documentLoaded) return;

		WordsFontSettings fontSourceManager = new WordsFontSettings();
		// The list starts from fontSourceManager.qGR() and gets one entry per folder, keeping each
		// source's isScanSubfolders setting. The whole array is passed in one call to a(...) of
		// WordsFontSettings.getDefaultInstance().
		List<WordsFontSource> options = new ArrayList<>(Arrays.asList(fontSourceManager.qGR()));
		for (FolderFontSource folderSource : folderSources)
		{
			options.add(new WordsFolderFontSource(folderSource.getFolderPath(), folderSource.isScanSubfolders()));
		}
		WordsFontSettings.getDefaultInstance().a(options.toArray(new WordsFontSource[0]));
		documentLoaded = true;
	}

	private void loadCellFolders(List<FolderFontSource> folderSources)
	{
		if (cellLoaded) return;

		// Replaces the spreadsheet font sources with one SpreadsheetFolderFontSource per folder
		// source, keeping isScanSubfolders. Unlike the document loader, no default sources are put
		// in front.
		SpreadsheetFontConfig.setFontSources(
			IterableExtensions.select(folderSources,
				value -> Operators.as(new SpreadsheetFolderFontSource(value.getFolderPath(), value.isScanSubfolders()), SpreadsheetFontSource.class)
			).toArray(new SpreadsheetFontSource[0])
		);

		cellLoaded = true;
	}

	private void loadSlideFolders(List<FolderFontSource> folderSources)
	{
		if (slideLoaded) return;

		// getFolderPaths expands ALL_FOLDERS sources through collectFolders, so the slide settings
		// get plain folder paths.
		List<String> folders = getFolderPaths(folderSources);
		SlideFontFolders.registerFolders(folders.toArray(new String[0]));
		slideLoaded = true;
	}

	private void resetGlobalFolders()
	{
		// Each reset method acts only when its area was loaded, so calling resetFontSources twice
		// is harmless.
		if (globalLoaded)
		{
			ImagingFontSettings.reset();
			PsdFontSettings.reset();
			globalLoaded = false;
		}
	}

	private void resetPdfFolders()
	{
		if (pdfLoaded)
		{
			// Clear the cache, keeping only the PdfSystemFontSource sources
			List<PdfFontSource> keptSources = new ArrayList<>();
			// Every source that is not a PdfSystemFontSource is dropped, including the ones
			// loadPdfFolders added. The kept sources are copied out first so they can be re-added
			// in their order after clear.
			Iterator iterator = FontRepository.getSources().iterator();
			while (iterator.hasNext())
			{
				// Every entry in FontRepository's list must be a PdfFontSource, or this cast
				// throws ClassCastException.
				PdfFontSource font = (PdfFontSource) iterator.next();
				if (Operators.is(font, PdfSystemFontSource.class))
				{
					keptSources.add(font);
				}
			}

			FontRepository.getSources().clear();
			for (PdfFontSource keptSource : keptSources)
			{
				FontRepository.getSources().add(keptSource);
			}

			pdfLoaded = false;
		}
	}

	private void resetDocumentFolders()
	{
		if (documentLoaded)
		{
			WordsFontSettings temp = new WordsFontSettings();
			// The reset passes the sources of a newly created WordsFontSettings, the same starting point the
			// document load used.
			WordsFontSettings.getDefaultInstance().a(temp.qGR());

			documentLoaded = false;
		}
	}

	private void resetCellFolders()
	{
		if (cellLoaded)
		{
			// The spreadsheet reset clears folders through setFontFolders with an empty array, a
			// different call from the setFontSources used when loading.
			SpreadsheetFontConfig.setFontFolders(new String[0], false);
			cellLoaded = false;
		}
	}

	private void resetSlideFolders()
	{
		if (slideLoaded)
		{
			// Clearing the slide cache is the whole undo for registerFolders here.
			SlideFontFolders.clearCache();
			slideLoaded = false;
		}
	}
	
	private List<FolderFontSource> getFolderSources()
	{
		List<FolderFontSource> folderSources = new ArrayList<>();
		for (FontSource fontSource : getFontSources())
		{
			// Every entry must be a FolderFontSource, since the cast runs before any test; null
			// entries are skipped.
			FolderFontSource folderFontSource = (FolderFontSource) fontSource;
			if (folderFontSource != null)
			{
				folderSources.add(folderFontSource);
			}
		}
		return folderSources;
	}

	private List<String> getFolderPaths(List<FolderFontSource> folderFontSources)
	{
		List<String> folders = new ArrayList<>();

		for (FolderFontSource folderSource : folderFontSources)
		{
			// A source with any other search option adds no folder.
			if (folderSource.getSearchOption() == SearchOption.TOP_FOLDER_ONLY)
			{
				folders.add(folderSource.getFolderPath());
			}
			else if (folderSource.getSearchOption() == SearchOption.ALL_FOLDERS)
			{
				// For ALL_FOLDERS, the folder comes first, followed by the directories
				// collectFolders finds under it.
				folders.addAll(collectFolders(folderSource.getFolderPath()));
			}
		}

		return folders;
	}

	public List<FontSource> getFontSources() 
	{
		// A null list, including one stored through setFontSources, is replaced here with an empty
		// list.
		if (this.fontSources == null)
		{
			this.fontSources = new ArrayList<FontSource>();
		}
		return this.fontSources;
	}

	public void setFontSources(List<FontSource> fontSources) 
	{
		// The list is stored as given, not copied, so later changes the caller makes to it are
		// seen here.
		this.fontSources = fontSources;
	}
}
