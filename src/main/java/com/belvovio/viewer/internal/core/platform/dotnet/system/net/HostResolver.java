/*
 * Resolves host names and addresses into HostEntry objects or IpAddress arrays through
 * InetAddress.getAllByName. Public lookups reject null and the unspecified address strings, return
 * literal addresses directly where they can, and otherwise go through lookupByName;
 * resolveInternal and buildHostEntry form a second path that also filters addresses by the
 * families Socket2 supports. Lookup failures become ErrorCodeException with code 11001.
 */
package com.belvovio.viewer.internal.core.platform.dotnet.system.net;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.collections.ObjectArrayList;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.platform.dotnet.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.platform.dotnet.system.exceptions2.ErrorCodeException;
import com.belvovio.viewer.internal.net.socket.ioctl.Socket2;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostResolver {
	static {
		// Socket2 is initialized once when the class loads, before buildHostEntry can query its
		// family support.
		Socket2.initialize();
	}

	static void reportUnresolved(String host) {
		throw new ErrorCodeException(11001, StringUtils.format("Could not resolve host '{0}'",
				new Object[] {
					host
				}));
	}

	private static HostEntry buildHostEntry(String host, String hostName, String[] aliases, String[] addrList) {
		HostEntry entry = new HostEntry();
		ObjectArrayList addrs = new ObjectArrayList();
		entry.setHostName(hostName);
		entry.setAliases(aliases);
		// Strings that IpAddress.parse rejects with ArgumentNullException2 are skipped; if no
		// address survives, reportUnresolved throws instead of an empty entry being returned.
		for (int i = 0; i < SystemArray.wrapVector(addrList).getLength(); i++) {
			try {
				IpAddress addr = IpAddress.parse(addrList[i]);
				// Keep only addresses of a family the socket layer supports (23 = IPv6, 2 = IPv4)
				if (Socket2.isIPv6Supported() && addr.getAddressFamily() == 23 ||
						Socket2.isIPv4Supported() && addr.getAddressFamily() == 2) {
					addrs.add(addr);
				}
			} catch (ArgumentNullException2 e) {
			}
		}
		if (addrs.size() == 0) {
			reportUnresolved(host);
		}
		entry.setAddressList(CharFactory.cast(SystemArray.unwrap(addrs.toArray(CharFactory.classOf(IpAddress.class))), IpAddress[].class));
		return entry;
	}

	static HostEntry resolveInternal(String name, boolean parse) {
		// The all-zero IPv4 address is looked up as the loopback address, and the parse step is
		// skipped for it; aliases stays null on this path.
		if (StringUtils.equals(name, "0.0.0.0")) {
			name = "127.0.0.1";
			parse = false;
		}
		if (parse) {
			// The parse result is discarded.
			IpAddress.parse(name);
		}
		String hostName = null;
		String[] aliases = null;
		String[] addrList = null;
		try {
			InetAddress[] addrs = InetAddress.getAllByName(name);
			if (addrs != null && addrs.length > 0) {
				hostName = addrs[0].getHostName();
			}
			if (addrs != null && addrs.length > 0) {
				addrList = new String[addrs.length];
				for (int i = 0; i < SystemArray.wrapVector(addrList).getLength(); i++)
					addrList[i] = addrs[i].getHostAddress();
			}
		} catch (UnknownHostException e) {
			throw new ErrorCodeException(11001, e.getMessage());
		}
		return buildHostEntry(name, hostName, aliases, addrList);
	}

	public static HostEntry lookupHost(String hostNameOrAddress) {
		if (hostNameOrAddress == null) {
			throw new ArgumentNullException2("hostNameOrAddress");
		}
		rejectUnspecified(hostNameOrAddress);
		IpAddress[] addrOut = new IpAddress[] {
			null
		};
		// An empty string skips the parse attempt and reaches lookupByName, which looks up
		// localhost instead.
		boolean parsed = hostNameOrAddress.length() > 0 && IpAddress.tryParse(hostNameOrAddress, addrOut);
		IpAddress addr = addrOut[0];
		if (parsed) {
			return lookupAddress(addr);
		}
		return lookupByName(hostNameOrAddress);
	}

	public static HostEntry lookupAddress(IpAddress address) {
		if (address == null) {
			throw new ArgumentNullException2("address");
		}
		return resolveInternal(address.toString(), false);
	}

	public static IpAddress[] lookupAddresses(String hostNameOrAddress) {
		if (hostNameOrAddress == null) {
			throw new ArgumentNullException2("hostNameOrAddress");
		}
		rejectUnspecified(hostNameOrAddress);
		IpAddress[] addrOut = new IpAddress[] {
			null
		};
		boolean parsed = hostNameOrAddress.length() > 0 && IpAddress.tryParse(hostNameOrAddress, addrOut);
		IpAddress addr = addrOut[0];
		// A literal address is returned as is, with no lookup at all.
		if (parsed) {
			return new IpAddress[] {
					addr
			};
		}
		return lookupHost(hostNameOrAddress).getAddressList();
	}

	@Deprecated
	public static HostEntry lookupByName(String hostName) {
		if (hostName == null) {
			throw new ArgumentNullException2("hostName");
		}
		// Names over 255 characters fail, and a name of exactly 255 passes only if its last
		// character is a dot; a 255-character name ending in 'a' throws.
		if (hostName.length() > 255 || hostName.length() == 255 && hostName.charAt(254) != '.') {
			throw new ArgumentOutOfRangeException2("hostName", String.format(
					"The size of hostName is too long. It cannot be longer than %d characters.", new Object[] {
						Integer.valueOf(255)
					}));
		}
		if (hostName.length() == 0) {
			hostName = "localhost";
		}
		try {
			InetAddress[] addresses = InetAddress.getAllByName(hostName);
			HostEntry hostEntry = new HostEntry();
			// Unlike resolveInternal, every returned address is kept with no family filter, and
			// the host name comes from the first one.
			if (addresses != null && addresses.length > 0) {
				hostEntry.setHostName(addresses[0].getHostName());
				IpAddress[] addresses1 = new IpAddress[addresses.length];
				for (int i = 0; i < addresses.length; i++) {
					addresses1[i] = IpAddress.parse(addresses[i].getHostAddress());
				}
				hostEntry.setAddressList(addresses1);
			}
			return hostEntry;
		} catch (UnknownHostException e) {
			throw new ErrorCodeException(11001, e.getMessage());
		}
	}

	private static void rejectUnspecified(String address) {
		// Only these two exact spellings are rejected; the match is a plain string comparison.
		if (!"0.0.0.0".equals(address) && !"::0".equals(address)) {
			return;
		}
		throw new ArgumentException2(StringUtils.concat(new String[] {
					"Addresses 0.0.0.0 (IPv4) ", "and ::0 (IPv6) are unspecified addresses. You ", "cannot use them as target address."
				}), "hostNameOrAddress");
	}
}
