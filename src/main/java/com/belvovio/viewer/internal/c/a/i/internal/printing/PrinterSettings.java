/*
 * Holds the print job options for one named printer and resolves that name to a javax.print
 * PrintService. Construction runs in a fixed order: find the service for the default printer name,
 * reset the page range and copy defaults, let PrinterConfigurator fill in printer-specific values,
 * then build the page settings ticket from the configured object and the service. setPrinterName
 * repeats the configure, lookup and ticket steps for a new name, then puts back the caller's port,
 * collate, copy and page-range choices. The nested collections wrap paper and printer info lists,
 * and their getters here throw InvalidPrinterException unless the named printer is installed.
 */
package com.belvovio.viewer.internal.c.a.i.internal.printing;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.Drawing.Printing.InvalidPrinterException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumerable2;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumeratorGeneric;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ValueCollection;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.interop.ExplicitMember;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.OverloadIndex;
import com.belvovio.viewer.internal.c.a.i.internal.printerconfig.PrinterConfigurator;
import com.belvovio.viewer.internal.c.a.i.internal.printservice.PrintServices;
import com.belvovio.viewer.internal.c.a.i.internal.printservice.PrinterDevice;
import com.belvovio.viewer.internal.c.a.i.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Marker;

import javax.print.PrintService;

/**
 * Print settings for one printer, chosen by name. The print service is looked up in the
 * constructor and again whenever setPrinterName changes the name.
 */
@Marker
public class PrinterSettings implements DeepCloneable, Cloneable {
    /**
     * Field initializers run before the constructor body, so this name is already set when the
     * constructor looks up the print service from it.
     */
    private String printerName = PrintServices.getDefaultPrinterName();
    private String outputPort;
    /**
     * Kept as a short; setCopies rejects negatives but accepts zero.
     */
    private short copies;
    private int maximumPage;
    private int minimumPage;
    private int fromPage;
    private int toPage;
    private boolean collate;
    /**
     * Limited by setPrintRange to 0, 1 or 2; starts at 0 from the Java field default.
     */
    private int printRange;
    private int maximumCopies;
    private boolean duplex;
    private boolean landscape;
    private int landscapeAngle;
    private boolean printToFile;
    private PaperSizeCollection paperSizes;
    private PaperSourceCollection paperSources;
    private PrinterInfoCollection printerInfos;
    /**
     * Rebuilt from the print service on construction and on each name change; initDefaults clears
     * it to null before the configurator runs.
     */
    private PageSettings printTicket;
    private int pagesPerSheet;
    private boolean printing;
    private RenderContext renderContext;
    private PrintService printService;

    /**
     * The service must be found first because both the configurator and the ticket builder take
     * it. Defaults are applied before configure, so values the configurator sets replace the
     * defaults rather than being reset by them. The ticket is built last so it sees the fully
     * configured object.
     */
    public PrinterSettings() {
        this.printService = PrintServices.findPrintService(this.printerName);
        this.initDefaults();
        PrinterConfigurator.of(this.printService).configure(this);
        this.printTicket = PageSettingsBuilder.create(this, this.printService).build().getSettings();
    }

    /**
     * Page range becomes 1 to 9999 with one collated copy; every other field keeps its Java
     * default (false, 0 or null) or the value it already held.
     */
    private void initDefaults() {
        this.paperSizes = null;
        this.paperSources = null;
        this.printerInfos = null;
        this.printTicket = null;
        this.minimumPage = 1;
        this.fromPage = 1;
        this.maximumPage = 9999;
        this.toPage = 9999;
        this.copies = 1;
        this.collate = true;
    }

    public boolean isDuplex() {
        return this.duplex;
    }

    public void setDuplex(boolean value) {
        this.duplex = value;
    }

    public boolean isCollate() {
        return this.collate;
    }

    public void setCollate(boolean value) {
        this.collate = value;
    }

    public short getCopies() {
        return this.copies;
    }

    /**
     * Zero is accepted; a negative value throws ArgumentException and leaves the current count
     * unchanged.
     */
    public void setCopies(short value) {
        if (value < 0) {
            throw new ArgumentException("The value of the Copies property is less than zero.");
        } else {
            this.copies = value;
        }
    }

    public PageSettings getPrintTicket() {
        return this.printTicket;
    }

    public void setPaperSources(PaperSourceCollection value) {
        this.paperSources = value;
    }

    /**
     * Uses the first entry when paperSizes is non-null and non-empty; a null or empty list gives a
     * fresh PrinterResolution2 built from fixed values. Reads the field directly, so unlike
     * getPaperSizes it does not require the printer to be installed.
     */
    PrinterResolution2 getDefaultPaperSize() {
        return this.paperSizes != null && this.paperSizes.size() > 0 ? this.paperSizes.getPaperSize(0) : new PrinterResolution2(200, 200, -3);
    }

    public void setPaperSizes(PaperSizeCollection value) {
        this.paperSizes = value;
    }

    public int getPagesPerSheet() {
        return this.pagesPerSheet;
    }

    public void setPagesPerSheet(int value) {
        this.pagesPerSheet = value;
    }

    public int getFromPage() {
        return this.fromPage;
    }

    /**
     * Each page setter checks only its own value for being negative; none compares it with the
     * other page bounds.
     */
    public void setFromPage(int value) {
        if (value < 0) {
            throw new ArgumentException("The value of the FromPage property is less than zero");
        } else {
            this.fromPage = value;
        }
    }

    /**
     * Queries PrintServices on every call and wraps the returned name array in a new StringList.
     */
    public static PrinterSettings.StringList getAvailablePrinters() {
        return new PrinterSettings.StringList(PrintServices.getPrinterNames());
    }

    /**
     * The default name is fetched at call time, so the answer follows changes to the system
     * default made after construction.
     */
    public boolean isDefaultPrinter() {
        return StringHelper.areEqual(this.printerName, PrintServices.getDefaultPrinterName());
    }

    public boolean isPrinting() {
        return this.printing;
    }

    /**
     * Asked afresh on each call; the paper size, paper source and printer info getters use it as
     * their gate.
     */
    public boolean isPrinterInstalled() {
        return PrintServices.isPrinterInstalled(this.printerName);
    }

    public int getLandscapeAngle() {
        return this.landscapeAngle;
    }

    public int getMaximumCopies() {
        return this.maximumCopies;
    }

    public void setMaximumCopies(int value) {
        this.maximumCopies = value;
    }

    public int getMaximumPage() {
        return this.maximumPage;
    }

    public void setMaximumPage(int value) {
        if (value < 0) {
            throw new ArgumentException("The value of the MaximumPage property is less than zero");
        } else {
            this.maximumPage = value;
        }
    }

    public int getMinimumPage() {
        return this.minimumPage;
    }

    public void setMinimumPage(int value) {
        if (value < 0) {
            throw new ArgumentException("The value of the MaximumPage property is less than zero");
        } else {
            this.minimumPage = value;
        }
    }

    /**
     * Throws when the printer is not installed; otherwise may still return null if no collection
     * was ever set, since initDefaults clears it.
     */
    public PrinterSettings.PaperSourceCollection getPaperSources() {
        if (!this.isPrinterInstalled()) {
            throw new InvalidPrinterException(this);
        } else {
            return this.paperSources;
        }
    }

    public PrinterSettings.PrinterInfoCollection getPrinterInfos() {
        if (!this.isPrinterInstalled()) {
            throw new InvalidPrinterException(this);
        } else {
            return this.printerInfos;
        }
    }

    public void setPrinterInfos(PrinterSettings.PrinterInfoCollection value) {
        this.printerInfos = value;
    }

    public String getOutputPort() {
        return this.outputPort;
    }

    public void setOutputPort(String value) {
        this.outputPort = value;
    }

    public String getPrinterName() {
        return this.printerName;
    }

    /**
     * A name equal to the current one, as judged by StringHelper.areEqual, does nothing, so no
     * reload happens.
     */
    public void setPrinterName(String value) {
        if (!StringHelper.areEqual(this.printerName, value)) {
            this.printerName = value;
            // The caller's choices are captured before the reload because configuring for the new
            // printer can overwrite these fields.
            String prevOutputPort = this.getOutputPort();
            boolean prevCollate = this.isCollate();
            short prevCopies = this.getCopies();
            int prevFromPage = this.getFromPage();
            int prevToPage = this.getToPage();

            // reload the new printer's settings, then restore the values chosen by the caller
            try {
                // The configurator is chosen by name here, whereas the constructor chooses it by
                // service; printService still holds the earlier service until the next line
                // refreshes it.
                PrinterConfigurator.of(this.printerName).configure(this);
                this.printService = PrintServices.findPrintService(this.printerName);
                // Built after the new service is in place so the ticket reflects both the
                // configured fields and the new printer.
                this.printTicket = PageSettingsBuilder.create(this, this.printService).build().getSettings();
                this.outputPort = prevOutputPort;
                this.collate = prevCollate;
                this.copies = prevCopies;
                this.fromPage = prevFromPage;
                this.toPage = prevToPage;
            } catch (Exception e) {
            }
        }

    }

    public PaperSizeCollection getPaperSizes() {
        if (!this.isPrinterInstalled()) {
            throw new InvalidPrinterException(this);
        } else {
            return this.paperSizes;
        }
    }

    public int getPrintRange() {
        return this.printRange;
    }

    /**
     * Only 0, 1 and 2 are accepted; for example 3 throws InvalidEnumArgumentException and the
     * range is unchanged.
     */
    public void setPrintRange(int value) {
        if (value != 0 && value != 1 && value != 2) {
            throw new InvalidEnumArgumentException("The value of the PrintRange property is not one of the PrintRange values");
        } else {
            this.printRange = value;
        }
    }

    public boolean isPrintToFile() {
        return this.printToFile;
    }

    public void setPrintToFile(boolean value) {
        this.printToFile = value;
    }

    public boolean isLandscape() {
        return this.landscape;
    }

    public void setLandscape(boolean value) {
        this.landscape = value;
    }

    public int getToPage() {
        return this.toPage;
    }

    public void setToPage(int value) {
        if (value < 0) {
            throw new ArgumentException("The value of the ToPage property is less than zero");
        } else {
            this.toPage = value;
        }
    }

    /**
     * Wraps an ItemList of PaperSource items copied one by one from the constructor array; a null
     * array fails at value.length with NullPointerException. getPrinterInfo returns null when the
     * item at an index is not a PaperSource.
     */
    public static class PrinterInfoCollection implements ValueCollection, IEnumerable2 {
        private final ItemList items = new ItemList();

        public PrinterInfoCollection(PaperSource[] value) {
            PaperSource[] printerInfo1 = value;
            int printerInfo = value.length;

            for(int i = 0; i < printerInfo; ++i) {
                PaperSource item = printerInfo1[i];
                this.items.add(item);
            }

        }

        @Override
        public int size() {
            return this.items.size();
        }

        @Override
        @ExplicitMember
        public boolean isReadOnly() {
            return false;
        }

        @Override
        @ExplicitMember
        public Object getSyncRoot() {
            return this;
        }

        @OverloadIndex(value = 1)
        public int addPrinterInfo(PaperSource value) {
            return this.items.add(value);
        }

        public void copyPrinterInfosTo(PaperSource[] array, int index) {
            throw new NotImplementedException();
        }

        public PaperSource getPrinterInfo(int index) {
            Object value = this.items.get(index);
            return value instanceof PaperSource ? (PaperSource)value : null;
        }

        @Override
        public IEnumeratorGeneric iterator() {
            return this.items.iterator();
        }

        @Override
        @ExplicitMember
        public void copyTo(Array2 array, int index) {
            this.items.copyTo(array, index);
        }

        void clear() {
            this.items.clear();
        }
    }

    /**
     * Same layout as PrinterInfoCollection but stores PaperSize items; getPaperSource returns null
     * for any item that is not a PaperSize.
     */
    public static class PaperSourceCollection implements ValueCollection, IEnumerable2 {
        private final ItemList items = new ItemList();

        public PaperSourceCollection(PaperSize[] value) {
            PaperSize[] kind1 = value;
            int kind = value.length;

            for(int i = 0; i < kind; ++i) {
                PaperSize item = kind1[i];
                this.items.add(item);
            }

        }

        @Override
        public int size() {
            return this.items.size();
        }

        @Override
        @ExplicitMember
        public boolean isReadOnly() {
            return false;
        }

        @Override
        @ExplicitMember
        public Object getSyncRoot() {
            return this;
        }

        @OverloadIndex(value = 1)
        public int addPaperSource(PaperSize value) {
            return this.items.add(value);
        }

        public void copyPaperSourcesTo(PaperSize[] array, int index) {
            throw new NotImplementedException();
        }

        public PaperSize getPaperSource(int index) {
            Object value = this.items.get(index);
            return value instanceof PaperSize ? (PaperSize)value : null;
        }

        @Override
        public IEnumeratorGeneric iterator() {
            return this.items.iterator();
        }

        @Override
        @ExplicitMember
        public void copyTo(Array2 array, int index) {
            this.items.copyTo(array, index);
        }

        void clear() {
            this.items.clear();
        }
    }

    /**
     * Same layout again for PrinterResolution2 items; getDefaultPaperSize above reads entry 0
     * through getPaperSize.
     */
    public static class PaperSizeCollection implements ValueCollection, IEnumerable2 {
        private final ItemList items = new ItemList();

        public PaperSizeCollection(PrinterResolution2[] value) {
            PrinterResolution2[] paperSize1 = value;
            int paperSize = value.length;

            for(int i = 0; i < paperSize; ++i) {
                PrinterResolution2 item = paperSize1[i];
                this.items.add(item);
            }

        }

        @Override
        public int size() {
            return this.items.size();
        }

        @Override
        @ExplicitMember
        public boolean isReadOnly() {
            return false;
        }

        @Override
        @ExplicitMember
        public Object getSyncRoot() {
            return this;
        }

        @OverloadIndex(value = 1)
        public int addPaperSize(PrinterResolution2 value) {
            return this.items.add(value);
        }

        public void copyPaperSizesTo(PrinterResolution2[] array, int index) {
            throw new NotImplementedException();
        }

        public PrinterResolution2 getPaperSize(int index) {
            Object value = this.items.get(index);
            return value instanceof PrinterResolution2 ? (PrinterResolution2)value : null;
        }

        @Override
        public IEnumeratorGeneric iterator() {
            return this.items.iterator();
        }

        @Override
        @ExplicitMember
        public void copyTo(Array2 array, int index) {
            this.items.copyTo(array, index);
        }

        void clear() {
            this.items.clear();
        }
    }

    /**
     * Keeps the array passed in as its backing store rather than copying it, so changes made
     * through that array show here until addItem replaces it.
     */
    public static class StringList implements ValueCollection, IEnumerable2 {
        private String[] items;

        public StringList(String[] items) {
            this.items = items;
        }

        @Override
        public int size() {
            return this.items.length;
        }

        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public Object getSyncRoot() {
            return this;
        }

        public String getItem(int index) {
            return this.items[index];
        }

        /**
         * Grows the array by one on each call: with 3 items a 4-element array is filled from index
         * 0, the value goes to index 3 (size still reads 3 because items is swapped only
         * afterwards), and 4 is returned.
         */
        public int addItem(String value) {
            String[] newItems = new String[this.size() + 1];
            this.copyTo(Array2.wrap((Object) newItems), 0);
            newItems[this.size()] = value;
            this.items = newItems;
            return this.size();
        }

        public void copyItemsTo(String[] array, int index) {
            // The target must have room for index plus the item count, otherwise System.arraycopy
            // throws IndexOutOfBoundsException.
            System.arraycopy(this.items, 0, array, index, this.items.length);
        }

        @Override
        public IEnumeratorGeneric iterator() {
            return Array2.wrap((Object) this.items).iterator();
        }

        @Override
        public void copyTo(Array2 array, int index) {
            Array2.wrap((Object) this.items).copyTo(array, index);
        }
    }

    @Override
    public Object deepClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Canvas2 getCapabilities() {
        throw new NotImplementedException();
    }

    public Canvas2 getCapabilitiesWithFlag(boolean useBindingData) {
        throw new NotImplementedException();
    }

    public Canvas2 getCapabilitiesFor(PageSettings pageSettings) {
        throw new NotImplementedException();
    }

    public Canvas2 getCapabilitiesForWithFlag(PageSettings pageSettings, boolean useBindingData) {
        throw new NotImplementedException();
    }

    public boolean isSupported(ImageBase image) {
        throw new NotImplementedException();
    }

    public boolean isSupported(ImageFormat2 imageFormat) {
        throw new NotImplementedException();
    }

    @Override
    public String toString() {
        // Lists the name and the selected options in a fixed order.
        return StringHelper.concat(new Object[]{"Printer [PrinterSettings ", this.printerName, " Copies=", this.copies, " Collate=", this.collate, " Duplex=", this.duplex, " FromPage=", this.fromPage, " LandscapeAngle=", this.landscapeAngle, " MaximumCopies=", this.maximumCopies, " OutputPort=", this.outputPort, " ToPage=", this.toPage, "]"});
    }

    public PrintService getPrintService() {
        return this.printService;
    }

    PrinterDevice createRenderContext(PageSettings pageSettings) {
        // Creates a new PrinterDevice for the current print service on every call.
        return new PrinterDevice(this.printService);
    }

    public boolean isEnabled() {
        return true;
    }
}
