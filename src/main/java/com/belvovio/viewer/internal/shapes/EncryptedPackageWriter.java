/*
 * Writes the package either directly or, when a password applies, into memory first. The in-memory
 * bytes are then encrypted and stored as EncryptionInfo and EncryptedPackage streams in a compound
 * storage written to the output. The constructor sets the block size and encryption flag.
 * addRequiredParts and writeOptions add folders, entries and the header version.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.runtime.Operators;
import com.belvovio.viewer.internal.shapes.platform.runtime.StringUtils;
import com.belvovio.viewer.internal.shapes.platform.runtime.io.ByteStream;
import com.belvovio.viewer.internal.shapes.platform.runtime.io.OutputStream2;

class EncryptedPackageWriter extends PackageWriter {
  @Override
  public void write(OutputStream2 stm) throws Exception {
    WorkbookSettings settings = workbook.getSettings();
    String password = settings.getPassword();
    // A built-in password is used only when none is set, the workbook is write-protected with
    // protection enabled, and the low 16 bits of the sheet count are nonzero. Example: a count of
    // 65536 gives 0, so no fallback password is used.
    if (StringUtils.isNullOrEmpty(password) &&
        settings.isWriteProtected() &&
        settings.isProtectionEnabled() &&
        ((workbook.getSheets().sheetList.count()) & 0xffff) != 0) {
      password = "VelvetSweatshop";
    }
    if (StringUtils.isNullOrEmpty(password)) {
      this.writeTo(stm);
    }
    // Сохраняем в оперативной памяти
    else {
      ByteStream ms1 = new ByteStream();
      this.writeTo(ms1);
      ms1.writeAt(0L, 0);

      EncryptionInfoBuilder builder = new EncryptionInfoBuilder(password, settings.getKeySize());
      ByteStream info = builder.createInfo();
      ByteStream enc = builder.encrypt(ms1);

      DocumentStorage storage = new DocumentStorage(FileFormat.ENCRYPTED);
      storage.getRoot().addEntry("EncryptionInfo", info);
      storage.getRoot().addEntry("EncryptedPackage", enc);
      storage.writeTo(stm);
    }
  }

  EncryptedPackageWriter(Workbook2 book, boolean inner, OpenOptions options) {
    super(book, options);
    this.openOptions = options;
    this.encrypt = inner;
    this.blockSize = 16;
  }

  @Override
  void addRequiredParts() throws Exception {
    // With no target there is nothing to add parts to.
    if (this.target == null)
      return;

    // The custom UI folders are added only for a non-empty tag.
    if (workbook.getTag() != null && workbook.getTag().length() > 0) {
      addFolder("customUI/_rels/");
      addFolder("customUI/images/");
    }

    if (workbook.connections != null && workbook.connections.revisionLog != null)
      addFolder("xl/revisions/");

    addFolder("xl/model/");
    addFolder("xl/customData/");

    addEntry("xl/attachedToolbars.bin", "xl/attachedToolbars.bin");
    addEntry("xl/volatileDependencies.bin", "xl/volatileDependencies.bin");

    if (metadata.hasData())
      addEntry("xl/metadata.bin", "xl/metadata.bin");
  }

  @Override
  void writeOptions() throws Exception {
    super.writeOptions();

    PackageOptions options = Operators.as(openOptions, PackageOptions.class);
    // Without PackageOptions the header version defaults to 6.
    if (options != null)
      header.setVersion(options.version);
    else
      header.setVersion(6);
  }
}
