/*
 * Holds the job and device settings for one javax.print PrintService. Construction resolves the
 * default service, or the first listed service when there is no default, takes its name, applies
 * built-in page and copy defaults, lets PrinterSettingsReader fill the object, and then takes
 * pageSettings from the PrinterCapabilities defaults. setPrinterName repeats that read for another
 * printer and carries the page range, collation, copies and from/to pages across. The paper-size,
 * resolution and source getters first ask PrinterUtils whether the named printer exists and throw
 * PrinterException2 when it does not. The nested collections wrap ElementList storage for those
 * lists, and StringCollection wraps an array of printer names.
 */
package com.belvovio.viewer.internal.printing;

import com.belvovio.viewer.internal.c.a.pd.internal.annotations.InterfaceMember;
import com.belvovio.viewer.internal.c.a.pd.internal.async3.AddMethod;
import com.belvovio.viewer.internal.c.a.pd.internal.async3.InvalidEnumArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.CollectionView;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.descriptors.PrinterDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.printservice.PrinterSettingsReader;
import com.belvovio.viewer.internal.c.a.pd.internal.printerdriver.PrinterGraphicsContext;
import com.belvovio.viewer.internal.c.a.pd.internal.printing.PrinterUtils;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

@MarkerAttribute
public class PrinterSettings implements DeepCloneable, Cloneable {
    private String printerName;
    private String pageRangeText;
    private short copies;
    private int maximumPage;
    private int minimumPage;
    private int fromPage;
    private int toPage;
    private boolean collate;
    private int printRange;
    private int maximumCopies;
    private boolean duplex;
    private boolean printToFile;
    private int landscapeAngle;
    private boolean printReverse;
    private PrinterSettings.PaperSizeCollection paperSizes;
    private PrinterSettings.PrinterResolutionCollection printerResolutions;
    private PrinterSettings.PaperSourceCollection paperSources;
    private PageSettings pageSettings;
    private int startIndex;
    private boolean printing;
    private PrinterDescriptor printerDescriptor;
    /**
     * Field initializers run before the constructor body, so this already holds the default
     * service, or null when the platform reports none, when the constructor checks it.
     */
    private PrintService printService = javax.print.PrintServiceLookup.lookupDefaultPrintService();

    public PrinterSettings() {
        if (printService == null) {
            // Null flavor and null attributes ask for every installed service; a null or empty
            // result leaves nothing to fall back on, so construction fails.
            PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
            if (printServices == null || printServices.length == 0) {
                throw new PrinterException2("Printers are not found. Set default printer.");
            }
            // With no default, the first service in lookup order is used.
            printService = printServices[0];
        }
        this.printerName = printService.getName();
        if (this.printerName == null) {
            throw new PrinterException2("Printer's name is null");
        }

        // Defaults are applied before the reader runs, so whatever the reader writes into this
        // object is not overwritten by them.
        resetDefaults();
        PrinterSettingsReader.forPrintService(printService).readSettings(this);

        // Runs last, so PrinterCapabilities receives this object after the reader has run;
        // resetDefaults leaves pageSettings null until this assignment.
        pageSettings = PrinterCapabilities.create(this, printService).getDefaults().getPageSettings();
    }

    /**
     * Clears the cached collections and page settings and sets pages 1 through 9999, one copy and
     * collation on; duplex, printRange, landscapeAngle and the other fields are not touched here.
     */
    private void resetDefaults() {
        paperSizes = null;
        printerResolutions = null;
        paperSources = null;
        pageSettings = null;
        minimumPage = 1;
        fromPage = 1;
        maximumPage = 9999;
        toPage = 9999;
        copies = 1;
        collate = true;
    }

    public boolean getDuplex() {
        return duplex;
    }

    public void setDuplex(boolean duplex) {
        this.duplex = duplex;
    }

    public boolean getCollate() {
        return collate;
    }

    public void setCollate(boolean collate) {
        this.collate = collate;
    }

    public short getCopies() {
        return copies;
    }

    public void setCopies(short copies) {
        // Only negative counts are rejected; 0 is accepted, and maximumCopies is not consulted.
        if (copies < 0) {
            throw new ArgumentException3("The value of the Copies property is less than zero.");
        }

        this.copies = copies;
    }

    public PageSettings getPageSettings() {
        return pageSettings;
    }

    public void setPrinterResolutions(PrinterResolutionCollection printerResolutions) {
        this.printerResolutions = printerResolutions;
    }

    /**
     * Returns the first entry of paperSizes, or a newly built PrinterResolution2(200, 200, -3)
     * when the list is null or empty; unlike getPaperSizes, it reads the field without checking
     * that the printer exists.
     */
    PrinterResolution2 getDefaultPaperSize() {
        if (paperSizes != null && paperSizes.size() > 0) {
            return paperSizes.getItem(0);
        } else {
            return new PrinterResolution2(200, 200, -3);
        }
    }

    public void setPaperSizes(PaperSizeCollection paperSizes) {
        this.paperSizes = paperSizes;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getFromPage() {
        return fromPage;
    }

    public void setFromPage(int fromPage) {
        // Like the other page setters, this rejects only negatives; 0 passes, and the value is not
        // compared with toPage or the page limits.
        if (fromPage < 0) {
            throw new ArgumentException3("The value of the FromPage property is less than zero");
        }
        this.fromPage = fromPage;
    }

    /**
     * Static, so it needs no instance; it wraps the name array PrinterUtils returns in a
     * StringCollection.
     */
    public static StringCollection getInstalledPrinters() {
        return new StringCollection(PrinterUtils.getPrinterNames());
    }

    public boolean isDefaultPrinter() {
        // Compares names through StringHelper.areEqual, so the result follows printerName rather
        // than printService.
        return StringHelper.areEqual(printerName, PrinterUtils.getDefaultPrinterName());
    }

    public boolean isPrinting() {
        return printing;
    }

    public boolean isPrinterValid() {
        // Queried afresh on each call; each of the three collection getters calls it before
        // returning its field.
        return PrinterUtils.hasPrinter(printerName);
    }

    public int getLandscapeAngle() {
        return landscapeAngle;
    }

    public int getMaximumCopies() {
        return maximumCopies;
    }

    public void setMaximumCopies(int maximumCopies) {
        this.maximumCopies = maximumCopies;
    }

    public int getMaximumPage() {
        return maximumPage;
    }

    public void setMaximumPage(int maximumPage) {
        if (maximumPage < 0) {
            throw new ArgumentException3("The value of the MaximumPage property is less than zero");
        }
        this.maximumPage = maximumPage;
    }

    public int getMinimumPage() {
        return minimumPage;
    }

    public void setMinimumPage(int minimumPage) {
        if (minimumPage < 0) {
            throw new ArgumentException3("The value of the MaximumPage property is less than zero");
        }
        this.minimumPage = minimumPage;
    }

    public PrinterResolutionCollection getPrinterResolutions() {
        // Throws PrinterException2 built from this object when PrinterUtils does not know
        // printerName; otherwise returns the stored collection, which is null until something sets
        // it.
        if (!isPrinterValid()) {
            throw new PrinterException2(this);
        }
        return printerResolutions;
    }

    public PaperSourceCollection getPaperSources() {
        if (!isPrinterValid()) {
            throw new PrinterException2(this);
        }
        return paperSources;
    }

    public void setPaperSources(PaperSourceCollection paperSources) {
        this.paperSources = paperSources;
    }

    public String getPageRangeText() {
        return pageRangeText;
    }

    public void setPageRangeText(String pageRangeText) {
        this.pageRangeText = pageRangeText;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String name) {
        // Passing the current name returns at once, with no lookup, no re-read and no field
        // changed.
        if (StringHelper.areEqual(printerName, name)) {
            return;
        }
        printerName = name;
        // These five job choices are captured before the re-read and written back after it, so
        // switching printers keeps the page range, collation, copy count and from/to pages.
        String pageRange = getPageRangeText();
        boolean coll = getCollate();
        short copies = getCopies();
        int from = getFromPage();
        int to = getToPage();

        // Any exception from the lookup, the reader or the capabilities is caught and discarded;
        // printerName keeps the new value, and the saved job fields are written back only when
        // every earlier step in the block completes.
        try {
            // Takes the first service whose name matches; if none matches, printService stays the
            // previous printer's service while printerName already holds the new name.
            for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
                if (StringHelper.areEqual(service.getName(), printerName)) {
                    printService = service;
                    break;
                }
            }
            // Unlike the constructor, this chooses the reader by printer name, then rebuilds
            // pageSettings from the capabilities of printService.
            PrinterSettingsReader.forPrinterName(printerName).readSettings(this);
            pageSettings = PrinterCapabilities.create(this, printService).getDefaults().getPageSettings();

            pageRangeText = pageRange;
            collate = coll;
            this.copies = copies;
            fromPage = from;
            toPage = to;
        } catch (Exception ignored) {
        }
    }

    public PaperSizeCollection getPaperSizes() {
        if (!isPrinterValid()) {
            throw new PrinterException2(this);
        }
        return paperSizes;
    }

    public int getPrintRange() {
        return printRange;
    }

    public void setPrintRange(int printRange) {
        // Accepts only the codes 0, 1 and 2; any other value throws InvalidEnumArgumentException2
        // and leaves printRange unchanged.
        if (printRange != 0 && printRange != 1 && printRange != 2) {
            throw new InvalidEnumArgumentException2("The value of the PrintRange property is not one of the PrintRange values");
        }

        this.printRange = printRange;
    }

    public boolean isPrintReverse() {
        return printReverse;
    }

    public void setPrintReverse(boolean printReverse) {
        this.printReverse = printReverse;
    }

    public boolean isPrintToFile() {
        return printToFile;
    }

    public void setPrintToFile(boolean printToFile) {
        this.printToFile = printToFile;
    }

    public int getToPage() {
        return toPage;
    }

    public void setToPage(int toPage) {
        if (toPage < 0) {
            throw new ArgumentException3("The value of the ToPage property is less than zero");
        }

        this.toPage = toPage;
    }

    @Override
    public Object deepClone() {
        try {
            // The class implements Cloneable, so clone does not raise CloneNotSupportedException
            // here; the catch only wraps it unchecked to meet the checked-exception rule.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone copies every field value as is, so the copy refers to the same collections,
        // pageSettings, printerDescriptor and printService objects as the original.
        return super.clone();
    }

    /**
     * This and the five renderer and capability queries after it all throw NotSupportedException,
     * so no Canvas2 or format support can be obtained through them.
     */
    public Canvas2 getRenderer() {
        throw new NotSupportedException();
    }

    public Canvas2 getRendererWithOptions(boolean setDpi) {
        throw new NotSupportedException();
    }

    public Canvas2 getRendererForPage(PageSettings pageSettings) {
        throw new NotSupportedException();
    }

    public Canvas2 getRendererForPageWithOptions(PageSettings pageSettings, boolean setDpi) {
        throw new NotSupportedException();
    }

    public boolean supportsJobType(ImageReader2 jobType) {
        throw new NotSupportedException();
    }

    public boolean supportsOutputFormat(ImageFormat2 imageFormat) {
        throw new NotSupportedException();
    }

    @Override
    public String toString() {
        return StringHelper.concat(new Object[]{"Printer [PrinterSettings ", printerName, " Copies=", copies, " Collate=", collate, " Duplex=", duplex, " FromPage=", fromPage, " LandscapeAngle=", landscapeAngle, " MaximumCopies=", maximumCopies, " OutputPort=", " ToPage=", toPage, "]"});
    }

    public PrintService getPrintService() {
        return printService;
    }

    PrinterGraphicsContext createGraphicsContext(PageSettings pageSettings) {
        // Builds a graphics context bound to the currently selected printService.
        return new PrinterGraphicsContext(printService);
    }

    public boolean canPrint() {
        return true;
    }

    /**
     * Keeps the caller's array itself rather than a copy, so changes to that array show through
     * until addItem swaps in a new one; a null array makes size throw NullPointerException.
     */
    public static class StringCollection implements ElementIterable, CollectionView {
        private String[] items;

        public StringCollection(String[] items) {
            this.items = items;
        }

        @Override
        public int size() {
            return items.length;
        }

        @Override
        public boolean isSynchronized() {
            return false;
        }

        @Override
        public Object getSyncRoot() {
            return this;
        }

        public String getItem(int index) {
            // Indexes the array directly, so an index outside 0 to size()-1 throws
            // ArrayIndexOutOfBoundsException.
            return items[index];
        }

        public int addItem(String item) {
            // Grows by one slot per call: with two items it allocates length 3, hands the new
            // array to copyTo for the current items, stores the new item at index 2 and returns 3.
            String[] newItems = new String[size() + 1];
            copyTo(ArrayUtil.fromJava((Object) newItems), 0);
            // size() still reports the old length here, which is the new array's last index; after
            // the swap on the next line it reports the new count.
            newItems[size()] = item;
            items = newItems;
            return size();
        }

        public void copyFrom(String[] array, int index) {
            ArrayUtil.copy(ArrayUtil.fromJava((Object) items), 0, ArrayUtil.fromJava((Object) array), index, items.length);
        }

        @Override
        public ElementIterator iterator() {
            return ArrayUtil.fromJava((Object) items).iterator();
        }

        @Override
        public void copyTo(ArrayUtil array, int sourceIndex) {
            ArrayUtil.fromJava((Object) items).copyTo(array, sourceIndex);
        }
    }

    /**
     * Stores PrinterResolution2 entries in an ElementList, adding the array's elements in order; a
     * null array throws NullPointerException from the loop.
     */
    public static class PaperSizeCollection implements ElementIterable, CollectionView {
        private ElementList items = new ElementList();

        public PaperSizeCollection(PrinterResolution2[] printerResolutions) {
            for (PrinterResolution2 printerResolution : printerResolutions) {
                items.addItem(printerResolution);
            }
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        @InterfaceMember
        public boolean isSynchronized() {
            return false;
        }

        @Override
        @InterfaceMember
        public Object getSyncRoot() {
            return this;
        }

        @AddMethod(kind = 1)
        public int addItem(PrinterResolution2 item) {
            return items.addItem(item);
        }

        public void copyFrom(PrinterResolution2[] values, int index) {
            // Always throws NotSupportedException; copyTo is the method that exports entries.
            throw new NotSupportedException();
        }

        public PrinterResolution2 getItem(int index) {
            Object item = items.get_Item(index);
            // An entry of another type comes back as null instead of failing a cast; index checks
            // are left to ElementList.
            return item instanceof PrinterResolution2 ? (PrinterResolution2) item : null;
        }

        @Override
        public ElementIterator iterator() {
            return items.iterator();
        }

        @Override
        @InterfaceMember
        public void copyTo(ArrayUtil array, int index) {
            items.copyTo(array, index);
        }

        void clear() {
            items.clear();
        }
    }

    /**
     * Same structure as PaperSizeCollection, holding PrinterResolution entries.
     */
    public static class PrinterResolutionCollection implements ElementIterable, CollectionView {
        private ElementList items = new ElementList();

        public PrinterResolutionCollection(PrinterResolution[] printerResolutions) {
            for (PrinterResolution printerResolution : printerResolutions) {
                items.addItem(printerResolution);
            }
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        @InterfaceMember
        public boolean isSynchronized() {
            return false;
        }

        @Override
        @InterfaceMember
        public Object getSyncRoot() {
            return this;
        }

        @AddMethod(kind = 1)
        public int addItem(PrinterResolution item) {
            return items.addItem(item);
        }

        public void copyFrom(PrinterResolution[] items, int index) {
            throw new NotSupportedException();
        }

        public PrinterResolution getItem(int index) {
            Object item = items.get_Item(index);
            // A stored entry of another type is returned as null.
            return item instanceof PrinterResolution ? (PrinterResolution) item : null;
        }

        @Override
        public ElementIterator iterator() {
            return items.iterator();
        }

        @Override
        @InterfaceMember
        public void copyTo(ArrayUtil array, int index) {
            items.copyTo(array, index);
        }

        void clear() {
            items.clear();
        }
    }

    /**
     * Same structure again, for PaperSource entries; addItem returns whatever ElementList.addItem
     * reports.
     */
    public static class PaperSourceCollection implements ElementIterable, CollectionView {
        private ElementList items = new ElementList();

        public PaperSourceCollection(PaperSource[] paperSources) {
            for (PaperSource paperSource : paperSources) {
                items.addItem(paperSource);
            }
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        @InterfaceMember
        public boolean isSynchronized() {
            return false;
        }

        @Override
        @InterfaceMember
        public Object getSyncRoot() {
            return this;
        }

        @AddMethod(kind = 1)
        public int addItem(PaperSource item) {
            return items.addItem(item);
        }

        public void copyFrom(PaperSource[] value, int index) {
            throw new NotSupportedException();
        }

        public PaperSource getItem(int index) {
            Object item = items.get_Item(index);
            // Entries that are not PaperSource come back as null rather than raising
            // ClassCastException.
            return item instanceof PaperSource ? (PaperSource) item : null;
        }

        @Override
        public ElementIterator iterator() {
            return items.iterator();
        }

        @Override
        @InterfaceMember
        public void copyTo(ArrayUtil array, int index) {
            items.copyTo(array, index);
        }

        void clear() {
            items.clear();
        }
    }
}
