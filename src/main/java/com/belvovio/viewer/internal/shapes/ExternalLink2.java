package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.shapes.runtime.text.lookup.KeywordIndex;
import com.belvovio.viewer.internal.cells.engine.shapes.runtime.lang.collections.ListUtils;
import com.belvovio.viewer.internal.cells.engine.shapes.runtime.lang.StringBuilderUtils;
import com.belvovio.viewer.internal.cells.engine.shapes.runtime.lang.StringUtils;
import com.belvovio.viewer.internal.cells.engine.shapes.runtime.lang.io.FileStreams;
import com.belvovio.viewer.internal.cells.engine.shapes.runtime.lang.io.PathSeparators;
import com.belvovio.viewer.internal.util.DateFormatter;
import com.belvovio.viewer.internal.util.PathUtils2;
import com.belvovio.viewer.internal.util.StringComparer;

import java.util.ArrayList;
import java.util.Iterator;

class ExternalLink2
{
    private int linkType;
    Argument workbook;
    private ArrayList definedNames;
    private String[] sheetNames;
    private ArrayList cachedSheets;
    String target;
    String displayPath;
    String relationshipType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath";
    private static final KeywordIndex pathTypes = new KeywordIndex("http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlLibrary", "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlStartup", "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlAlternateStartup", "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlPathMissing");
    
    ExternalLink2() {
        this.definedNames = new ArrayList();
    }
    
    ExternalLink2(final int linkType) {
        this.linkType = linkType;
        this.definedNames = new ArrayList();
    }
    
    ExternalLink2(final Argument workbook) {
        this.linkType = 0;
        this.sheetNames = new String[workbook.getSheets().getCount()];
        this.cachedSheets = new ArrayList(workbook.getSheets().getCount());
        for (int i = 0; i < this.sheetNames.length; ++i) {
            this.sheetNames[i] = workbook.getSheets().get(i).getName();
            final CachedSheet cachedSheet = new CachedSheet();
            ListUtils.add(this.cachedSheets, cachedSheet);
        }
        String fileName = workbook.getFileName();
        if (StringUtils.isNullOrEmpty(fileName)) {
            // unnamed workbooks get a timestamp-based name
            fileName = DateFormatter.format(CalendarDate.now(), "yyyyMMddhhmmss") + FileExtensions.getExtension(workbook.getFileFormat(), ".xlsx");
        }
        this.setTarget(encodeTarget(fileName, 0));
        this.definedNames = new ArrayList();
    }
    
    int getLinkType() {
        return this.linkType;
    }
    
    void setLinkType(final int linkType) {
        this.linkType = linkType;
    }
    
    boolean isSelfReferencing() {
        if (this.getLinkType() == 0 && this.sheetNames != null && this.sheetNames.length == 1 && this.target != null) {
            final String sheetName = this.sheetNames[0];
            if (this.target.startsWith(sheetName)) {
                if (this.target.length() > sheetName.length()) {
                    return this.target.charAt(sheetName.length()) == '.';
                }
                return true;
            }
        }
        return false;
    }
    
    AbstractIndexedNode createDrawing(final int sheetIndex, final int startRow, final int startColumn, final int endRow, final int endColumn) {
        if (this.workbook != null) {
            final ChartContext4 sheet = this.workbook.getSheets().get(sheetIndex);
            if (sheet.getType() == 1) {
                return new FilteredCellIterator(CellArea.of(startRow, startColumn, endRow, endColumn), sheet.getCells(), true);
            }
        }
        else if (this.cachedSheets != null && sheetIndex < this.cachedSheets.size()) {
            final CachedSheet cachedSheet = (CachedSheet) this.cachedSheets.get(sheetIndex);
            if (cachedSheet != null && cachedSheet.hasData()) {
                return new ChartDrawing(cachedSheet, startRow, startColumn, endRow, endColumn, true);
            }
        }
        return null;
    }
    
    CellValue readCells(final int sheetIndex, final int row, final int column) {
        if (this.workbook != null) {
            final ChartContext4 sheet = this.workbook.getSheets().get(sheetIndex);
            if (sheet.getType() == 1) {
                final CellValue cellValue = new CellValue(column);
                return sheet.getCells().getStorage().cellStore.read(row, cellValue, 4);
            }
        }
        else if (this.cachedSheets != null && sheetIndex < this.cachedSheets.size()) {
            final CachedSheet cachedSheet = (CachedSheet) this.cachedSheets.get(sheetIndex);
            if (cachedSheet != null) {
                return cachedSheet.getCellValue(row, column);
            }
        }
        return null;
    }
    
    ArrayList getDefinedNames() {
        return this.definedNames;
    }
    
    void setDefinedNames(final ArrayList definedNames) {
        this.definedNames = definedNames;
    }
    
    int indexIn(final RelationshipList list) {
        for (int i = list.getCount() - 1; i > -1; --i) {
            if (list.get(i) == this) {
                return i;
            }
        }
        return -1;
    }
    
    int addSheetName(final String name) {
        if (this.sheetNames == null) {
            this.sheetNames = new String[] { name };
            return 0;
        }
        final String[] sheetNames = new String[this.sheetNames.length + 1];
        System.arraycopy(this.sheetNames, 0, sheetNames, 0, this.sheetNames.length);
        sheetNames[sheetNames.length - 1] = name;
        return (this.sheetNames = sheetNames).length - 1;
    }
    
    void mergeSheetNames(final Argument workbook) {
        if (this.sheetNames == null || this.sheetNames.length < 1) {
            this.sheetNames = new String[workbook.getSheets().getCount()];
            for (int i = this.sheetNames.length - 1; i > -1; --i) {
                this.sheetNames[i] = workbook.getSheets().get(i).getName();
            }
            return;
        }
        int length = this.sheetNames.length;
        final String[] merged = new String[length + workbook.getSheets().getCount()];
        System.arraycopy(this.sheetNames, 0, merged, 0, length);
        final Iterator iterator = workbook.getSheets().iterator();
        while (iterator.hasNext()) {
            final String name = ((ChartContext4) iterator.next()).getName();
            boolean isNew = true;
            for (int j = length - 1; j > -1; --j) {
                if (StringComparer.equal(merged[j], name)) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                merged[length++] = name;
            }
        }
        if (length == merged.length) {
            this.sheetNames = merged;
            return;
        }
        if (length == this.sheetNames.length) {
            return;
        }
        System.arraycopy(merged, 0, this.sheetNames = new String[length], 0, length);
    }
    
    String[] getSheetNames() {
        return this.sheetNames;
    }
    
    void setSheetNames(final String[] sheetNames) {
        this.sheetNames = sheetNames;
    }
    
    int indexOfSheet(final String name) {
        if (this.sheetNames == null || this.sheetNames.length == 0) {
            return -1;
        }
        for (int i = 0; i < this.sheetNames.length; ++i) {
            if (StringComparer.equal(this.sheetNames[i], name)) {
                return i;
            }
        }
        return -1;
    }
    
    boolean matches(final ExternalLink2 other) {
        if (this.linkType != other.linkType || this.target == null || other.target == null) {
            return false;
        }
        boolean matched = false;
        if (StringUtils.areEqual(this.target, other.target)) {
            matched = true;
        }
        else {
            final String filePath = this.getFilePath();
            final String otherFilePath = other.getFilePath();
            if (filePath.endsWith(otherFilePath) || otherFilePath.endsWith(filePath)) {
                matched = true;
            }
        }
        if (matched) {
            if (this.sheetNames == null) {
                this.sheetNames = other.sheetNames;
            }
            else {
                if (other.sheetNames == null) {
                    return matched;
                }
                if (this.sheetNames.length != other.sheetNames.length) {
                    return false;
                }
                for (int i = 0; i < other.sheetNames.length; ++i) {
                    if (!StringComparer.equal(this.sheetNames[i], other.sheetNames[i])) {
                        return false;
                    }
                }
            }
        }
        return matched;
    }
    
    ArrayList getCachedSheets() {
        return this.cachedSheets;
    }
    
    CachedSheet getOrCreateCachedSheet(final int index) {
        if (this.cachedSheets == null) {
            this.cachedSheets = new ArrayList();
        }
        if (index >= this.cachedSheets.size()) {
            for (int i = this.cachedSheets.size(); i < index + 1; ++i) {
                ListUtils.add(this.cachedSheets, null);
            }
        }
        CachedSheet cachedSheet = (CachedSheet) this.cachedSheets.get(index);
        if (cachedSheet == null) {
            cachedSheet = new CachedSheet();
            this.cachedSheets.set(index, cachedSheet);
        }
        return cachedSheet;
    }
    
    CachedSheet getCachedSheet(final int index) {
        if (this.cachedSheets == null) {
            return null;
        }
        if (index >= 0 && index < this.cachedSheets.size()) {
            return (CachedSheet) this.cachedSheets.get(index);
        }
        return null;
    }
    
    boolean isKindOne() {
        return this.linkType == 1;
    }
    
    boolean isKindTwo() {
        return this.linkType == 2;
    }
    
    boolean isKindZero() {
        return this.linkType == 0;
    }
    
    boolean isLinkedFile() {
        if (this.linkType == 0) {
            if (this.isPathMissing()) {
                return !StringUtils.isNullOrEmpty(this.getFilePath().trim());
            }
            return true;
        }
        else {
            if (this.linkType == 3) {
                return true;
            }
            return false;
        }
    }
    
    int indexOfDefinedName(final DefinedName definedName, int startIndex) {
        if (this.definedNames == null) {
            return -1;
        }
        if (startIndex < this.definedNames.size()) {
            final DefinedName item = (DefinedName) this.definedNames.get(startIndex);
            if (StringUtils.areEqual(item.getName(), definedName.getName())) {
                if (item.getSheetIndex() == 0) {
                    item.setSheetIndex(definedName.getSheetIndex());
                    return startIndex;
                }
                if (item.getSheetIndex() == definedName.getSheetIndex()) {
                    return startIndex;
                }
            }
        }
        for (int i = 0; i < this.definedNames.size(); ++i) {
            final DefinedName candidate = (DefinedName) this.definedNames.get(i);
            if (StringUtils.areEqual(candidate.getName(), definedName.getName())) {
                if (candidate.getSheetIndex() == 0) {
                    candidate.setSheetIndex(definedName.getSheetIndex());
                    return i;
                }
                if (candidate.getSheetIndex() == definedName.getSheetIndex()) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    int findDefinedName(final String name, int sheetIndex, final boolean allowGlobal) {
        if (this.definedNames == null || this.definedNames.size() <= 0) {
            return -1;
        }
        final String upperCase = name.toUpperCase();
        int fallback = -1;
        // 65534 denotes a workbook-level scope, stored as 0; sheet scopes are stored one-based
        if (sheetIndex == 65534) {
            sheetIndex = 0;
        }
        else {
            ++sheetIndex;
        }
        for (int i = this.definedNames.size() - 1; i > -1; --i) {
            final DefinedName definedName = (DefinedName) this.definedNames.get(i);
            if (allowGlobal) {
                if (fallback > -1) {
                    if (definedName.getSheetIndex() == sheetIndex && StringUtils.areEqual(definedName.getName().toUpperCase(), upperCase)) {
                        return i;
                    }
                    continue;
                }
                else {
                    if (StringUtils.areEqual(definedName.getName().toUpperCase(), upperCase)) {
                        if (definedName.getSheetIndex() == sheetIndex) {
                            return i;
                        }
                        if (definedName.getSheetIndex() == 0) {
                            fallback = i;
                            continue;
                        }
                        continue;
                    }
                    continue;
                }
            }
            else {
                if (definedName.getSheetIndex() == sheetIndex && StringUtils.areEqual(definedName.getName().toUpperCase(), upperCase)) {
                    return i;
                }
                continue;
            }
        }
        return fallback;
    }
    
    void copyFrom(final ExternalLink2 source, final CopyContext copyContext) {
        this.relationshipType = source.relationshipType;
        this.displayPath = source.displayPath;
        this.linkType = source.linkType;
        this.target = source.target;
        if (source.sheetNames != null) {
            this.sheetNames = new String[source.sheetNames.length];
            for (int i = 0; i < source.sheetNames.length; ++i) {
                this.sheetNames[i] = source.sheetNames[i];
            }
        }
        if (source.definedNames != null && source.definedNames.size() > 0) {
            this.definedNames = new ArrayList();
            for (int j = 0; j < source.definedNames.size(); ++j) {
                final DefinedName definedName = (DefinedName) source.definedNames.get(j);
                final DefinedName newItem = new DefinedName(this);
                newItem.copyFrom(definedName, copyContext);
                ListUtils.add(this.definedNames, newItem);
            }
        }
        if (source.cachedSheets != null) {
            this.cachedSheets = new ArrayList();
            for (int k = 0; k < source.cachedSheets.size(); ++k) {
                final CachedSheet sourceSheet = (CachedSheet) source.cachedSheets.get(k);
                if (sourceSheet == null) {
                    ListUtils.add(this.cachedSheets, null);
                }
                else {
                    final CachedSheet newSheet = new CachedSheet();
                    newSheet.copyFrom(sourceSheet);
                    ListUtils.add(this.cachedSheets, newSheet);
                }
            }
        }
    }
    
    String getTarget() {
        return this.target;
    }
    
    void setTarget(final String target) {
        this.target = target;
    }
    
    String getUnescapedTarget() {
        if (this.target == null || "".equals(this.target)) {
            return null;
        }
        return decodeTarget(this.target);
    }
    
    static String resolvePath(final String encoded, final Argument argument, final boolean pathMissing) {
        if (encoded == null || "".equals(encoded)) {
            return null;
        }
        final String source = encoded;
        StringBuilder begin = new StringBuilder();
        final char[] charArray = source.toCharArray();
        switch (charArray[0]) {
            case '\u0002':
            case '\0': {
                return "";
            }
            case '\u0001': {
                String result = null;
                int i = 1;
                while (i < charArray.length) {
                    switch (charArray[i]) {
                        case '\u0001': {
                            if (charArray[i + 1] == '@') {
                                ++i;
                                begin.append("\\\\");
                            }
                            else {
                                begin.append(charArray[i + 1]);
                                ++i;
                                begin.append(":\\");
                            }
                            break;
                        }
                        case '\u0002': {
                            break;
                        }
                        case '\u0003': {
                            begin.append("\\");
                            break;
                        }
                        case '\u0004': {
                            begin.append("../");
                            break;
                        }
                        case '\u0005': {
                            if (i == 1) {
                                return encoded.substring(i + 2);
                            }
                            begin.append(charArray[i]);
                            break;
                        }
                        case '\u0006': {
                            if (CellNames.getStartupPath() == null) {
                                break;
                            }
                            begin.append(CellNames.getStartupPath());
                            break;
                        }
                        case '\u0007': {
                            if (CellNames.getAlternateStartupPath() == null) {
                                break;
                            }
                            begin.append(CellNames.getAlternateStartupPath());
                            break;
                        }
                        case '\b': {
                            if (CellNames.getLibraryPath() == null) {
                                break;
                            }
                            begin.append(CellNames.getLibraryPath());
                            break;
                        }
                        default: {
                            begin.append(charArray[i]);
                            break;
                        }
                    }
                    ++i;
                }
                String folderPath = argument.getFolderPath();
                String absolutePath = argument.getAbsolutePath();
                switch (charArray[1]) {
                    case '\u0001':
                    case '\u0005':
                    case '\u0006':
                    case '\u0007':
                    case '\b': {
                        return StringBuilderUtils.asString(begin);
                    }
                    case '\u0003': {
                        if (StringUtils.isNullOrEmpty(folderPath) && StringUtils.isNullOrEmpty(absolutePath)) {
                            return StringBuilderUtils.asString(begin);
                        }
                        begin.delete(0, 1);
                        break;
                    }
                    case '\u0002': {
                        if (StringUtils.isNullOrEmpty(folderPath) && StringUtils.isNullOrEmpty(absolutePath)) {
                            return "C:\\" + StringBuilderUtils.asString(begin);
                        }
                        folderPath = normalizeDirectory(folderPath);
                        absolutePath = normalizeDirectory(absolutePath);
                        break;
                    }
                    case '\u0004': {
                        if (StringUtils.isNullOrEmpty(folderPath) && StringUtils.isNullOrEmpty(absolutePath)) {
                            return StringBuilderUtils.asString(begin);
                        }
                        if (!StringUtils.isNullOrEmpty(folderPath)) {
                            result = joinRelativePath(folderPath, begin);
                            if (FileStreams.exists(result)) {
                                return result;
                            }
                        }
                        if (!StringUtils.isNullOrEmpty(absolutePath)) {
                            if (absolutePath.charAt(absolutePath.length() - 1) != '\\' && absolutePath.charAt(absolutePath.length() - 1) != '/') {
                                absolutePath = absolutePath + "\\";
                            }
                            return joinRelativePath(absolutePath, begin);
                        }
                        return (result == null) ? StringBuilderUtils.asString(begin) : result;
                    }
                    default: {
                        if (StringUtils.isNullOrEmpty(folderPath) && StringUtils.isNullOrEmpty(absolutePath)) {
                            return StringBuilderUtils.asString(begin);
                        }
                        break;
                    }
                }
                if (!StringUtils.isNullOrEmpty(folderPath)) {
                    result = joinPath(folderPath, begin);
                    if (PathUtils2.exists(result)) {
                        return result;
                    }
                }
                if (!StringUtils.isNullOrEmpty(absolutePath)) {
                    if (absolutePath.charAt(absolutePath.length() - 1) != '\\' && absolutePath.charAt(absolutePath.length() - 1) != '/') {
                        absolutePath = absolutePath + "\\";
                    }
                    return joinPath(absolutePath, begin);
                }
                return (result == null) ? StringBuilderUtils.asString(begin) : result;
            }
            default: {
                if (!pathMissing) {
                    appendBookDirectory(argument, begin);
                }
                begin.append(source);
                return StringBuilderUtils.asString(begin);
            }
        }
    }
    
    private static String joinPath(String substring, final StringBuilder sb) {
        String relative = StringBuilderUtils.asString(sb);
        // for UNC paths containing a quote, avoid duplicating the share part already present in the relative path
        if (substring.startsWith("\\\\")) {
            final int quoteIndex = substring.indexOf(39);
            final int separatorIndex = substring.indexOf(92, 3);
            if (quoteIndex != -1 && separatorIndex != -1 && quoteIndex > separatorIndex && relative.indexOf(substring.substring(separatorIndex)) != -1) {
                substring = substring.substring(0, 0 + (separatorIndex + 1));
            }
        }
        substring += relative;
        return substring;
    }
    
    private static String normalizeDirectory(final String path) {
        if (path == null) {
            return null;
        }
        final StringBuilder begin = new StringBuilder();
        begin.append(PathUtils2.getRoot(path));
        if (begin.length() > 0 && begin.charAt(begin.length() - 1) != '\\') {
            begin.append('\\');
        }
        return StringBuilderUtils.asString(begin);
    }
    
    private static String joinRelativePath(String substring, final StringBuilder sb) {
        final int lastIndex = substring.lastIndexOf(92);
        if (lastIndex != -1 && lastIndex != substring.length() - 1) {
            substring = substring.substring(0, 0 + (lastIndex + 1));
        }
        // skip the leading "../" of the relative part
        substring += sb.substring(3, 3 + (sb.length() - 3));
        return substring;
    }
    
    private static void appendBookDirectory(final Argument argument, final StringBuilder sb) {
        if (argument.getSheets().getDirectory() != null) {
            final String directory = argument.getSheets().getDirectory();
            sb.append(directory);
            if (directory.length() > 0 && directory.charAt(directory.length() - 1) != '\\' && directory.charAt(directory.length() - 1) != '/') {
                sb.append('/');
            }
        }
        else if (argument.getFolderPath() != null) {
            sb.append(argument.getFolderPath());
        }
    }
    
    boolean isPathMissing() {
        return "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlPathMissing".equals(this.relationshipType);
    }
    
    String getResolvedTarget(final Argument argument) {
        return resolvePath(this.target, argument, this.isPathMissing());
    }
    
    String[] getTargetParts() {
        return StringUtils.split(this.target, '\u0003');
    }
    
    void setTargetParts(final String first, final String second) {
        this.target = first + '\u0003' + second;
    }
    
    void fillLinkParts(final String[] nameOut, final String[] addressOut) {
        addressOut[0] = "";
        nameOut[0] = "";
        if (this.linkType == 3 || this.linkType == 4) {
            final String[] parts = StringUtils.split(this.target, '\u0003');
            nameOut[0] = parts[0];
            addressOut[0] = parts[1];
            if (addressOut[0] != null && addressOut[0].length() > 2) {
                if (addressOut[0].charAt(1) == ':') {
                    addressOut[0] = "file:///" + addressOut[0];
                }
                else if (addressOut[0].charAt(0) == '\\' && addressOut[0].charAt(1) == '\\') {
                    addressOut[0] = "file:///" + addressOut[0];
                }
            }
        }
    }
    
    void setPathAndFile(final String first, String substring) {
        if (substring.startsWith("file:///")) {
            substring = substring.substring(8);
        }
        this.target = first + '\u0003' + substring;
    }
    
    void setLink(final String path, final String[] sheetNames, final int kind) {
        if (path.startsWith("file:///")) {
            this.displayPath = path.substring(8);
        }
        else {
            this.displayPath = path;
        }
        this.target = encodeTarget(path, kind);
        this.sheetNames = sheetNames;
    }
    
    String getFilePath() {
        if (this.linkType == 3 || this.linkType == 4) {
            return StringUtils.split(this.target, '\u0003')[1];
        }
        return decodeTarget(this.target);
    }
    
    String[] getLinkAddresses() {
        String address = this.displayPath;
        if (this.linkType == 3 || this.linkType == 4) {
            address = StringUtils.split(this.target, '\u0003')[1];
        }
        else if (StringUtils.isNullOrEmpty(address) && !StringUtils.isNullOrEmpty(this.target)) {
            address = decodeTarget(this.target);
        }
        if (address != null && address.length() > 2) {
            if (address.charAt(1) == ':') {
                address = "file:///" + address;
            }
            else if (address.charAt(0) == '\\' && address.charAt(1) == '\\') {
                address = "file:///" + address;
            }
        }
        String relationshipType = this.relationshipType;
        if (!StringUtils.isNullOrEmpty(this.target) && this.target.length() > 2 && this.target.charAt(0) == '\u0001') {
            switch (this.target.charAt(1)) {
                case '\u0006': {
                    relationshipType = "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlStartup";
                    break;
                }
                case '\u0007': {
                    relationshipType = "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlAlternateStartup";
                    break;
                }
                case '\b': {
                    relationshipType = "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlLibrary";
                    break;
                }
            }
        }
        return new String[] { address, relationshipType };
    }
    
    void setRelationship(String substring, final String relationshipType) {
        this.relationshipType = relationshipType;
        if (substring.startsWith("file:///")) {
            substring = substring.substring(8);
        }
        this.displayPath = substring;
        int kind = 0;
        boolean pathMissing = false;
        switch (ExternalLink2.pathTypes.indexOf(relationshipType)) {
            case 0: {
                kind = 8;
                break;
            }
            case 1: {
                kind = 6;
                break;
            }
            case 2: {
                kind = 7;
                break;
            }
            case 3: {
                pathMissing = true;
                break;
            }
        }
        this.target = buildEncodedPath(substring, kind, pathMissing);
    }
    
    int findIndexIn(final Argument argument, final Argument[] workbooks) {
        if (this.linkType != 0) {
            return -1;
        }
        final String resolved = this.getResolvedTarget(argument);
        return findBookIndex(resolved == null ? null : toNativeSeparators(resolved), workbooks);
    }
    
    static String toNativeSeparators(final String path) {
        if (PathSeparators.directorySeparator == '\\') {
            return path.replace('/', '\\');
        }
        if (PathSeparators.directorySeparator == '/') {
            return path.replace('\\', '/');
        }
        return path.replace('\\', PathSeparators.directorySeparator).replace('/', PathSeparators.directorySeparator);
    }
    
    static int findBookIndex(final String path, final Argument[] workbooks) {
        if (StringUtils.isNullOrEmpty(path)) {
            for (int i = workbooks.length - 1; i > -1; --i) {
                if (StringUtils.isNullOrEmpty(workbooks[i].getFileName())) {
                    return i;
                }
            }
            return -1;
        }
        for (int j = workbooks.length - 1; j > -1; --j) {
            final String fileName = workbooks[j].getFileName();
            if (!StringUtils.isNullOrEmpty(fileName)) {
                final String nativeSeparators = toNativeSeparators(fileName);
                if (StringComparer.equal(nativeSeparators, path) || StringComparer.equal(toNativeSeparators(PathSeparators.getFileName(nativeSeparators)), path)) {
                    return j;
                }
            }
        }
        return -1;
    }
    
    static String encodeTarget(final String path, final int kind) {
        return buildEncodedPath(path, kind, true);
    }
    
    static boolean isUrl(final String s) {
        if (s.length() < 6) {
            return false;
        }
        final char[] charArray = s.toCharArray();
        switch (charArray[0]) {
            case 'h': {
                return charArray[1] == 't' && charArray[2] == 't' && charArray[3] == 'p' && (charArray[4] == ':' || (charArray[4] == 's' && charArray[5] == ':'));
            }
            case 'w': {
                return charArray[1] == 'w' && charArray[2] == 'w' && charArray[3] == '.';
            }
            case 'f': {
                return charArray[1] == 't' && charArray[2] == 'p' && charArray[3] == ':';
            }
            default: {
                return false;
            }
        }
    }
    
    // Encodes a path into the external-link form: '\u0001' prefix, then control characters
    // for drive/UNC/root/parent markers and '\u0003' for each path separator.
    static String buildEncodedPath(final String path, final int kind, final boolean pathMissing) {
        String substring = path;
        if (substring.startsWith("file:///")) {
            substring = substring.substring(8);
        }
        final StringBuilder begin = new StringBuilder();
        final String original = substring;
        if (isUrl(substring)) {
            begin.append('\u0001');
            begin.append('\u0005');
            begin.append('\\');
            begin.append(original);
        }
        else {
            substring = substring.replace('/', '\\');
            if (kind == 0 && substring.indexOf(92) == -1) {
                if (pathMissing) {
                    if (substring.startsWith("www.")) {
                        begin.append('\u0001');
                        begin.append('\u0005');
                        begin.append('\\');
                        begin.append(original);
                        return StringBuilderUtils.asString(begin);
                    }
                    return substring;
                }
                else {
                    substring = '\u0001' + substring;
                    return substring;
                }
            }
            else {
                final char[] charArray = substring.toCharArray();
                begin.append('\u0001');
                int j = 0;
                int isAbsolute = 0;
                if (charArray.length >= 2) {
                    if (charArray[0] == '\\') {
                        if (charArray[1] == '\\') {
                            isAbsolute = 1;
                            begin.append(toChar(1));
                            begin.append('@');
                            j = 2;
                        }
                        else {
                            begin.append(toChar(2));
                            j = 1;
                        }
                    }
                    else if (charArray[0] == '.' && charArray[1] == '.') {
                        begin.append(toChar(4));
                        j = 3;
                    }
                    else if (charArray[1] == ':') {
                        isAbsolute = 1;
                        begin.append(toChar(1));
                        begin.append(charArray[0]);
                        j = 3;
                    }
                }
                if (isAbsolute == 0) {
                    switch (kind) {
                        case 6:
                        case 7:
                        case 8: {
                            if (begin.length() < 2) {
                                begin.append(toChar(kind));
                                break;
                            }
                            begin.insert(1, toChar(kind));
                            break;
                        }
                    }
                }
                while (j < charArray.length) {
                    switch (charArray[j]) {
                        case '\\': {
                            begin.append(toChar(3));
                            break;
                        }
                        default: {
                            begin.append(charArray[j]);
                            break;
                        }
                    }
                    ++j;
                }
            }
        }
        return StringBuilderUtils.asString(begin);
    }
    
    // Turns an encoded target back into a plain path without resolving special folders.
    static String decodeTarget(final String encoded) {
        if (encoded == null || "".equals(encoded)) {
            return "";
        }
        final StringBuilder begin = new StringBuilder();
        final char[] charArray = encoded.toCharArray();
        switch (charArray[0]) {
            case '\u0002':
            case '\0': {
                return "";
            }
            case '\u0001': {
                int i = 1;
                while (i < charArray.length) {
                    switch (charArray[i]) {
                        case '\u0001': {
                            if (i + 1 < charArray.length) {
                                if (charArray[i + 1] == '@') {
                                    ++i;
                                    begin.append("\\\\");
                                }
                                else {
                                    begin.append(charArray[i + 1]);
                                    ++i;
                                    begin.append(":\\");
                                }
                            }
                            else {
                                begin.append(charArray[i]);
                            }
                            break;
                        }
                        case '\u0002': {
                            begin.append("\\");
                            break;
                        }
                        case '\u0005': {
                            ++i;
                            break;
                        }
                        case '\u0004': {
                            begin.append("../");
                            break;
                        }
                        case '\b':
                        case '\u0006':
                        case '\u0007': {
                            break;
                        }
                        case '\u0003': {
                            begin.append("\\");
                            break;
                        }
                        default: {
                            begin.append(charArray[i]);
                            break;
                        }
                    }
                    ++i;
                }
                return StringBuilderUtils.asString(begin);
            }
            default: {
                return encoded;
            }
        }
    }
    
    static char toChar(final int value) {
        return (char)value;
    }
}
