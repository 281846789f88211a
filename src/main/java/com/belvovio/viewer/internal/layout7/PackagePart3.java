package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.PathUtil;

/// Part of a package.
final class PackagePart3 {
		/// Определяет расширения частей, тип содержимого которых
		/// известен.
		private static final NameIndex KNOWN_EXTENSIONS = new
				NameIndex(".xml", ".rdf", ".png");
	
	
		
		
		/// The part name.
		
		private String partName;

		/// Part properties.
		
		private ByteBuffer2 properties;

		
		PackagePart3(String partName) throws Exception {
			// Without explicit properties, the part starts with a new, empty buffer.
			this(partName, new ByteBuffer2());
		}
		
		PackagePart3(String partName, ByteBuffer2 properties) {
			// The name is required; properties are stored as given.
			ArchiveUtil.checkNotNull(partName, "PackagePart.Name");
			this.partName = partName;
			this.properties = properties;
		}
		
		/** Gets the part name. */
		final String getPartName() {
			return partName;
		}
		
		/** Gets part properties. */
		final ByteBuffer2 getProperties() {
			return properties;
		}
		
		final void setProperties(ByteBuffer2 value) {
			properties = value;
		}
		
		/** <summary>Gets the flag indicating whether this part is a relationship part.</summary> */
		final boolean isRelationship() {
			return PartNames.isMetadataPart(partName);
		}
		
		/** <summary>Gets part content type.</summary> */
		final String getContentType() throws Exception {
			// The case labels follow the order of KNOWN_EXTENSIONS, so reordering that index
			// changes the returned types.
			switch (KNOWN_EXTENSIONS.indexOf(PathUtil.getExtension(this.partName))) {
				case 0:
					return "text/xml";
				case 1:
					return "application/rdf+xml";
				case 2:
					return "image/png";
				default:
					// Any other extension gives an empty string, not null.
					return "";
			}
		}
	}
