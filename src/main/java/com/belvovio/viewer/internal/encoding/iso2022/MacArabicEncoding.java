/*
 * Maps between single bytes and chars through two static tables shared by every instance:
 * byteToChar is filled once when the class loads, with one entry for each byte value 0x00 to 0xFF,
 * and charToByte is built from it as its inverse. Decoding a byte is one lookup in byteToChar.
 * Encoding a char tries charToByte first; a char missing there goes through a switch that folds
 * more chars onto existing byte values, often several chars to one byte, and anything else becomes
 * byte 63.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import java.util.HashMap;
import java.util.Map;

/**
 * Single-byte Mac Arabic encoding.<br>
 * Code page <code>10004</code>. 
 */
public class MacArabicEncoding extends SingleByteEncoding {
	
	/**
	 * Keyed by the unsigned byte value 0 to 255; toChar relies on every key being present, because
	 * a missing key would make get return null and unboxing it would throw a NullPointerException.
	 */
	static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
	/**
	 * Filled by the loop at the end of the static block from byteToChar, so any entry added to
	 * byteToChar before that loop also becomes encodable.
	 */
	static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();
	
	static {
		// Bytes 0x00 through 0x7F map to the char with the same value, so byte 0x41 decodes to
		// char 0x0041 and that char encodes back to 0x41.
		byteToChar.put(0x00, 0x0000);
		byteToChar.put(0x01, 0x0001);
		byteToChar.put(0x02, 0x0002);
		byteToChar.put(0x03, 0x0003);
		byteToChar.put(0x04, 0x0004);
		byteToChar.put(0x05, 0x0005);
		byteToChar.put(0x06, 0x0006);
		byteToChar.put(0x07, 0x0007);
		byteToChar.put(0x08, 0x0008);
		byteToChar.put(0x09, 0x0009);
		byteToChar.put(0x0A, 0x000A);
		byteToChar.put(0x0B, 0x000B);
		byteToChar.put(0x0C, 0x000C);
		byteToChar.put(0x0D, 0x000D);
		byteToChar.put(0x0E, 0x000E);
		byteToChar.put(0x0F, 0x000F);
		byteToChar.put(0x10, 0x0010);
		byteToChar.put(0x11, 0x0011);
		byteToChar.put(0x12, 0x0012);
		byteToChar.put(0x13, 0x0013);
		byteToChar.put(0x14, 0x0014);
		byteToChar.put(0x15, 0x0015);
		byteToChar.put(0x16, 0x0016);
		byteToChar.put(0x17, 0x0017);
		byteToChar.put(0x18, 0x0018);
		byteToChar.put(0x19, 0x0019);
		byteToChar.put(0x1A, 0x001A);
		byteToChar.put(0x1B, 0x001B);
		byteToChar.put(0x1C, 0x001C);
		byteToChar.put(0x1D, 0x001D);
		byteToChar.put(0x1E, 0x001E);
		byteToChar.put(0x1F, 0x001F);
		byteToChar.put(0x20, 0x0020);
		byteToChar.put(0x21, 0x0021);
		byteToChar.put(0x22, 0x0022);
		byteToChar.put(0x23, 0x0023);
		byteToChar.put(0x24, 0x0024);
		byteToChar.put(0x25, 0x0025);
		byteToChar.put(0x26, 0x0026);
		byteToChar.put(0x27, 0x0027);
		byteToChar.put(0x28, 0x0028);
		byteToChar.put(0x29, 0x0029);
		byteToChar.put(0x2A, 0x002A);
		byteToChar.put(0x2B, 0x002B);
		byteToChar.put(0x2C, 0x002C);
		byteToChar.put(0x2D, 0x002D);
		byteToChar.put(0x2E, 0x002E);
		byteToChar.put(0x2F, 0x002F);
		byteToChar.put(0x30, 0x0030);
		byteToChar.put(0x31, 0x0031);
		byteToChar.put(0x32, 0x0032);
		byteToChar.put(0x33, 0x0033);
		byteToChar.put(0x34, 0x0034);
		byteToChar.put(0x35, 0x0035);
		byteToChar.put(0x36, 0x0036);
		byteToChar.put(0x37, 0x0037);
		byteToChar.put(0x38, 0x0038);
		byteToChar.put(0x39, 0x0039);
		byteToChar.put(0x3A, 0x003A);
		byteToChar.put(0x3B, 0x003B);
		byteToChar.put(0x3C, 0x003C);
		byteToChar.put(0x3D, 0x003D);
		byteToChar.put(0x3E, 0x003E);
		byteToChar.put(0x3F, 0x003F);
		byteToChar.put(0x40, 0x0040);
		byteToChar.put(0x41, 0x0041);
		byteToChar.put(0x42, 0x0042);
		byteToChar.put(0x43, 0x0043);
		byteToChar.put(0x44, 0x0044);
		byteToChar.put(0x45, 0x0045);
		byteToChar.put(0x46, 0x0046);
		byteToChar.put(0x47, 0x0047);
		byteToChar.put(0x48, 0x0048);
		byteToChar.put(0x49, 0x0049);
		byteToChar.put(0x4A, 0x004A);
		byteToChar.put(0x4B, 0x004B);
		byteToChar.put(0x4C, 0x004C);
		byteToChar.put(0x4D, 0x004D);
		byteToChar.put(0x4E, 0x004E);
		byteToChar.put(0x4F, 0x004F);
		byteToChar.put(0x50, 0x0050);
		byteToChar.put(0x51, 0x0051);
		byteToChar.put(0x52, 0x0052);
		byteToChar.put(0x53, 0x0053);
		byteToChar.put(0x54, 0x0054);
		byteToChar.put(0x55, 0x0055);
		byteToChar.put(0x56, 0x0056);
		byteToChar.put(0x57, 0x0057);
		byteToChar.put(0x58, 0x0058);
		byteToChar.put(0x59, 0x0059);
		byteToChar.put(0x5A, 0x005A);
		byteToChar.put(0x5B, 0x005B);
		byteToChar.put(0x5C, 0x005C);
		byteToChar.put(0x5D, 0x005D);
		byteToChar.put(0x5E, 0x005E);
		byteToChar.put(0x5F, 0x005F);
		byteToChar.put(0x60, 0x0060);
		byteToChar.put(0x61, 0x0061);
		byteToChar.put(0x62, 0x0062);
		byteToChar.put(0x63, 0x0063);
		byteToChar.put(0x64, 0x0064);
		byteToChar.put(0x65, 0x0065);
		byteToChar.put(0x66, 0x0066);
		byteToChar.put(0x67, 0x0067);
		byteToChar.put(0x68, 0x0068);
		byteToChar.put(0x69, 0x0069);
		byteToChar.put(0x6A, 0x006A);
		byteToChar.put(0x6B, 0x006B);
		byteToChar.put(0x6C, 0x006C);
		byteToChar.put(0x6D, 0x006D);
		byteToChar.put(0x6E, 0x006E);
		byteToChar.put(0x6F, 0x006F);
		byteToChar.put(0x70, 0x0070);
		byteToChar.put(0x71, 0x0071);
		byteToChar.put(0x72, 0x0072);
		byteToChar.put(0x73, 0x0073);
		byteToChar.put(0x74, 0x0074);
		byteToChar.put(0x75, 0x0075);
		byteToChar.put(0x76, 0x0076);
		byteToChar.put(0x77, 0x0077);
		byteToChar.put(0x78, 0x0078);
		byteToChar.put(0x79, 0x0079);
		byteToChar.put(0x7A, 0x007A);
		byteToChar.put(0x7B, 0x007B);
		byteToChar.put(0x7C, 0x007C);
		byteToChar.put(0x7D, 0x007D);
		byteToChar.put(0x7E, 0x007E);
		byteToChar.put(0x7F, 0x007F);
		// From 0x80 upward the char no longer equals the byte value; each of these 128 entries is
		// also what puts its char into charToByte, so changing one here changes both decoding and
		// encoding of that char.
		byteToChar.put(0x80, 0x00C4);
		byteToChar.put(0x81, 0x00A0);
		byteToChar.put(0x82, 0x00C7);
		byteToChar.put(0x83, 0x00C9);
		byteToChar.put(0x84, 0x00D1);
		byteToChar.put(0x85, 0x00D6);
		byteToChar.put(0x86, 0x00DC);
		byteToChar.put(0x87, 0x00E1);
		byteToChar.put(0x88, 0x00E0);
		byteToChar.put(0x89, 0x00E2);
		byteToChar.put(0x8A, 0x00E4);
		byteToChar.put(0x8B, 0x06BA);
		byteToChar.put(0x8C, 0x00AB);
		byteToChar.put(0x8D, 0x00E7);
		byteToChar.put(0x8E, 0x00E9);
		byteToChar.put(0x8F, 0x00E8);
		byteToChar.put(0x90, 0x00EA);
		byteToChar.put(0x91, 0x00EB);
		byteToChar.put(0x92, 0x00ED);
		byteToChar.put(0x93, 0x2026);
		byteToChar.put(0x94, 0x00EE);
		byteToChar.put(0x95, 0x00EF);
		byteToChar.put(0x96, 0x00F1);
		byteToChar.put(0x97, 0x00F3);
		byteToChar.put(0x98, 0x00BB);
		byteToChar.put(0x99, 0x00F4);
		byteToChar.put(0x9A, 0x00F6);
		byteToChar.put(0x9B, 0x00F7);
		byteToChar.put(0x9C, 0x00FA);
		byteToChar.put(0x9D, 0x00F9);
		byteToChar.put(0x9E, 0x00FB);
		byteToChar.put(0x9F, 0x00FC);
		byteToChar.put(0xA0, 0xF827);
		byteToChar.put(0xA1, 0xF828);
		byteToChar.put(0xA2, 0xF829);
		byteToChar.put(0xA3, 0xF82A);
		byteToChar.put(0xA4, 0xF82B);
		byteToChar.put(0xA5, 0x066A);
		byteToChar.put(0xA6, 0xF82C);
		byteToChar.put(0xA7, 0xF82D);
		byteToChar.put(0xA8, 0xF82E);
		byteToChar.put(0xA9, 0xF82F);
		byteToChar.put(0xAA, 0xF830);
		byteToChar.put(0xAB, 0xF831);
		byteToChar.put(0xAC, 0x060C);
		byteToChar.put(0xAD, 0xF832);
		byteToChar.put(0xAE, 0xF833);
		byteToChar.put(0xAF, 0xF834);
		byteToChar.put(0xB0, 0x0660);
		byteToChar.put(0xB1, 0x0661);
		byteToChar.put(0xB2, 0x0662);
		byteToChar.put(0xB3, 0x0663);
		byteToChar.put(0xB4, 0x0664);
		byteToChar.put(0xB5, 0x0665);
		byteToChar.put(0xB6, 0x0666);
		byteToChar.put(0xB7, 0x0667);
		byteToChar.put(0xB8, 0x0668);
		byteToChar.put(0xB9, 0x0669);
		byteToChar.put(0xBA, 0xF835);
		byteToChar.put(0xBB, 0x061B);
		byteToChar.put(0xBC, 0xF836);
		byteToChar.put(0xBD, 0xF837);
		byteToChar.put(0xBE, 0xF838);
		byteToChar.put(0xBF, 0x061F);
		byteToChar.put(0xC0, 0x066D);
		byteToChar.put(0xC1, 0x0621);
		byteToChar.put(0xC2, 0x0622);
		byteToChar.put(0xC3, 0x0623);
		byteToChar.put(0xC4, 0x0624);
		byteToChar.put(0xC5, 0x0625);
		byteToChar.put(0xC6, 0x0626);
		byteToChar.put(0xC7, 0x0627);
		byteToChar.put(0xC8, 0x0628);
		byteToChar.put(0xC9, 0x0629);
		byteToChar.put(0xCA, 0x062A);
		byteToChar.put(0xCB, 0x062B);
		byteToChar.put(0xCC, 0x062C);
		byteToChar.put(0xCD, 0x062D);
		byteToChar.put(0xCE, 0x062E);
		byteToChar.put(0xCF, 0x062F);
		byteToChar.put(0xD0, 0x0630);
		byteToChar.put(0xD1, 0x0631);
		byteToChar.put(0xD2, 0x0632);
		byteToChar.put(0xD3, 0x0633);
		byteToChar.put(0xD4, 0x0634);
		byteToChar.put(0xD5, 0x0635);
		byteToChar.put(0xD6, 0x0636);
		byteToChar.put(0xD7, 0x0637);
		byteToChar.put(0xD8, 0x0638);
		byteToChar.put(0xD9, 0x0639);
		byteToChar.put(0xDA, 0x063A);
		byteToChar.put(0xDB, 0xF839);
		byteToChar.put(0xDC, 0xF83A);
		byteToChar.put(0xDD, 0xF83B);
		byteToChar.put(0xDE, 0xF83C);
		byteToChar.put(0xDF, 0xF83D);
		byteToChar.put(0xE0, 0x0640);
		byteToChar.put(0xE1, 0x0641);
		byteToChar.put(0xE2, 0x0642);
		byteToChar.put(0xE3, 0x0643);
		byteToChar.put(0xE4, 0x0644);
		byteToChar.put(0xE5, 0x0645);
		byteToChar.put(0xE6, 0x0646);
		byteToChar.put(0xE7, 0x0647);
		byteToChar.put(0xE8, 0x0648);
		byteToChar.put(0xE9, 0x0649);
		byteToChar.put(0xEA, 0x064A);
		byteToChar.put(0xEB, 0x064B);
		byteToChar.put(0xEC, 0x064C);
		byteToChar.put(0xED, 0x064D);
		byteToChar.put(0xEE, 0x064E);
		byteToChar.put(0xEF, 0x064F);
		byteToChar.put(0xF0, 0x0650);
		byteToChar.put(0xF1, 0x0651);
		byteToChar.put(0xF2, 0x0652);
		byteToChar.put(0xF3, 0x067E);
		byteToChar.put(0xF4, 0x0679);
		byteToChar.put(0xF5, 0x0686);
		byteToChar.put(0xF6, 0x06D5);
		byteToChar.put(0xF7, 0x06A4);
		byteToChar.put(0xF8, 0x06AF);
		byteToChar.put(0xF9, 0x0688);
		byteToChar.put(0xFA, 0x0691);
		byteToChar.put(0xFB, 0xF83E);
		byteToChar.put(0xFC, 0xF83F);
		byteToChar.put(0xFD, 0xF840);
		byteToChar.put(0xFE, 0x0698);
		byteToChar.put(0xFF, 0x06D2);
		
		// Every byteToChar value is distinct, so the inversion yields 256 entries and none
		// overwrites another; if two bytes ever shared a char, which byte won would depend on
		// HashMap iteration order.
		for (Map.Entry<Integer, Integer> map : byteToChar.entrySet()) {
			charToByte.put(map.getValue(), map.getKey());
		}
	}
	
	/**
	 * Initializes a new instance.
	 */
	public MacArabicEncoding() {
		// The code page number is the only thing passed per instance; both mapping tables are
		// static.
		super(10004);
	}

	/**
	 * Finds the byte for ch in three steps: a direct charToByte hit, then the fixed folds in the
	 * switch, then 63 for anything else. The result is a signed Java byte, so values 128 to 255
	 * come back negative, for example 0xC7 as -57.
	 */
	@Override
	protected byte toByte(char ch) {
		// The map is keyed by Integer, so ch is widened to int for both the test and the lookup;
		// passing ch without the cast would box it to Character, which never equals an Integer
		// key.
		if (charToByte.containsKey((int)ch)) {
			// byteValue keeps the low eight bits: the stored Integer 199 becomes byte -57, which
			// toChar turns back into key 199 with & 0xFF.
			return charToByte.get((int)ch).byteValue();
		}
		
		// Reached only for chars missing from charToByte. Each case replaces ch with a byte value
		// from 160 to 253, and the single cast after the switch turns it into the result.
		switch (ch) {
		case 63527:
		{
			ch = 160;
			break;
		}
		case 63528:
		{
			ch = 161;
			break;
		}
		case 63529:
		{
			ch = 162;
			break;
		}
		case 63530:
		{
			ch = 163;
			break;
		}
		case 63531:
		{
			ch = 164;
			break;
		}
		case 63532:
		{
			ch = 166;
			break;
		}
		case 63533:
		{
			ch = 167;
			break;
		}
		case 63534:
		{
			ch = 168;
			break;
		}
		case 63535:
		{
			ch = 169;
			break;
		}
		case 63536:
		{
			ch = 170;
			break;
		}
		case 63537:
		{
			ch = 171;
			break;
		}
		case 63538:
		{
			ch = 173;
			break;
		}
		case 63539:
		{
			ch = 174;
			break;
		}
		case 63540:
		{
			ch = 175;
			break;
		}
		case 63541:
		{
			ch = 186;
			break;
		}
		case 63542:
		{
			ch = 188;
			break;
		}
		case 63543:
		{
			ch = 189;
			break;
		}
		case 63544:
		{
			ch = 190;
			break;
		}
		case 63545:
		{
			ch = 219;
			break;
		}
		case 63546:
		{
			ch = 220;
			break;
		}
		case 63547:
		{
			ch = 221;
			break;
		}
		case 63548:
		{
			ch = 222;
			break;
		}
		case 63549:
		{
			ch = 223;
			break;
		}
		case 63550:
		{
			ch = 251;
			break;
		}
		case 63551:
		{
			ch = 252;
			break;
		}
		case 63552:
		{
			ch = 253;
			break;
		}
		// From here on neighbouring chars often share one target, so encoding is lossy: 65136 and
		// 65137 both become 235, and decoding byte 235 gives back the single char byteToChar holds
		// for 0xEB, not either input.
		case 65136:
		{
			ch = 235;
			break;
		}
		case 65137:
		{
			ch = 235;
			break;
		}
		case 65138:
		{
			ch = 236;
			break;
		}
		// 65139 has no case, so it falls to the default and becomes 63; the same holds for 65141.
		case 65140:
		{
			ch = 237;
			break;
		}
		case 65142:
		{
			ch = 238;
			break;
		}
		case 65143:
		{
			ch = 238;
			break;
		}
		case 65144:
		{
			ch = 239;
			break;
		}
		case 65145:
		{
			ch = 239;
			break;
		}
		case 65146:
		{
			ch = 240;
			break;
		}
		case 65147:
		{
			ch = 240;
			break;
		}
		case 65148:
		{
			ch = 241;
			break;
		}
		case 65149:
		{
			ch = 241;
			break;
		}
		case 65150:
		{
			ch = 242;
			break;
		}
		case 65151:
		{
			ch = 242;
			break;
		}
		case 65152:
		{
			ch = 193;
			break;
		}
		case 65153:
		{
			ch = 194;
			break;
		}
		case 65154:
		{
			ch = 194;
			break;
		}
		case 65155:
		{
			ch = 195;
			break;
		}
		case 65156:
		{
			ch = 195;
			break;
		}
		case 65157:
		{
			ch = 196;
			break;
		}
		case 65158:
		{
			ch = 196;
			break;
		}
		case 65159:
		{
			ch = 197;
			break;
		}
		case 65160:
		{
			ch = 197;
			break;
		}
		case 65161:
		{
			ch = 198;
			break;
		}
		// Runs of four consecutive chars, such as 65161 to 65164 here, all fold onto one byte
		// (198); pairs such as 65157 and 65158 above do the same with two chars.
		case 65162:
		{
			ch = 198;
			break;
		}
		case 65163:
		{
			ch = 198;
			break;
		}
		case 65164:
		{
			ch = 198;
			break;
		}
		case 65165:
		{
			ch = 199;
			break;
		}
		case 65166:
		{
			ch = 199;
			break;
		}
		case 65167:
		{
			ch = 200;
			break;
		}
		case 65168:
		{
			ch = 200;
			break;
		}
		case 65169:
		{
			ch = 200;
			break;
		}
		case 65170:
		{
			ch = 200;
			break;
		}
		case 65171:
		{
			ch = 201;
			break;
		}
		case 65172:
		{
			ch = 201;
			break;
		}
		case 65173:
		{
			ch = 202;
			break;
		}
		case 65174:
		{
			ch = 202;
			break;
		}
		case 65175:
		{
			ch = 202;
			break;
		}
		case 65176:
		{
			ch = 202;
			break;
		}
		case 65177:
		{
			ch = 203;
			break;
		}
		case 65178:
		{
			ch = 203;
			break;
		}
		case 65179:
		{
			ch = 203;
			break;
		}
		case 65180:
		{
			ch = 203;
			break;
		}
		case 65181:
		{
			ch = 204;
			break;
		}
		case 65182:
		{
			ch = 204;
			break;
		}
		case 65183:
		{
			ch = 204;
			break;
		}
		case 65184:
		{
			ch = 204;
			break;
		}
		case 65185:
		{
			ch = 205;
			break;
		}
		case 65186:
		{
			ch = 205;
			break;
		}
		case 65187:
		{
			ch = 205;
			break;
		}
		case 65188:
		{
			ch = 205;
			break;
		}
		case 65189:
		{
			ch = 206;
			break;
		}
		case 65190:
		{
			ch = 206;
			break;
		}
		case 65191:
		{
			ch = 206;
			break;
		}
		case 65192:
		{
			ch = 206;
			break;
		}
		case 65193:
		{
			ch = 207;
			break;
		}
		case 65194:
		{
			ch = 207;
			break;
		}
		case 65195:
		{
			ch = 208;
			break;
		}
		case 65196:
		{
			ch = 208;
			break;
		}
		case 65197:
		{
			ch = 209;
			break;
		}
		case 65198:
		{
			ch = 209;
			break;
		}
		case 65199:
		{
			ch = 210;
			break;
		}
		case 65200:
		{
			ch = 210;
			break;
		}
		case 65201:
		{
			ch = 211;
			break;
		}
		case 65202:
		{
			ch = 211;
			break;
		}
		case 65203:
		{
			ch = 211;
			break;
		}
		case 65204:
		{
			ch = 211;
			break;
		}
		case 65205:
		{
			ch = 212;
			break;
		}
		case 65206:
		{
			ch = 212;
			break;
		}
		case 65207:
		{
			ch = 212;
			break;
		}
		case 65208:
		{
			ch = 212;
			break;
		}
		case 65209:
		{
			ch = 213;
			break;
		}
		case 65210:
		{
			ch = 213;
			break;
		}
		case 65211:
		{
			ch = 213;
			break;
		}
		case 65212:
		{
			ch = 213;
			break;
		}
		case 65213:
		{
			ch = 214;
			break;
		}
		case 65214:
		{
			ch = 214;
			break;
		}
		case 65215:
		{
			ch = 214;
			break;
		}
		case 65216:
		{
			ch = 214;
			break;
		}
		case 65217:
		{
			ch = 215;
			break;
		}
		case 65218:
		{
			ch = 215;
			break;
		}
		case 65219:
		{
			ch = 215;
			break;
		}
		case 65220:
		{
			ch = 215;
			break;
		}
		case 65221:
		{
			ch = 216;
			break;
		}
		case 65222:
		{
			ch = 216;
			break;
		}
		case 65223:
		{
			ch = 216;
			break;
		}
		case 65224:
		{
			ch = 216;
			break;
		}
		case 65225:
		{
			ch = 217;
			break;
		}
		case 65226:
		{
			ch = 217;
			break;
		}
		case 65227:
		{
			ch = 217;
			break;
		}
		case 65228:
		{
			ch = 217;
			break;
		}
		case 65229:
		{
			ch = 218;
			break;
		}
		case 65230:
		{
			ch = 218;
			break;
		}
		case 65231:
		{
			ch = 218;
			break;
		}
		case 65232:
		{
			ch = 218;
			break;
		}
		// Trace for ch = 65233: it has no charToByte entry, so this case sets ch to 225, and the
		// final cast returns byte -31, the same byte a charToByte hit on the char stored for 0xE1
		// would give.
		case 65233:
		{
			ch = 225;
			break;
		}
		case 65234:
		{
			ch = 225;
			break;
		}
		case 65235:
		{
			ch = 225;
			break;
		}
		case 65236:
		{
			ch = 225;
			break;
		}
		case 65237:
		{
			ch = 226;
			break;
		}
		case 65238:
		{
			ch = 226;
			break;
		}
		case 65239:
		{
			ch = 226;
			break;
		}
		case 65240:
		{
			ch = 226;
			break;
		}
		case 65241:
		{
			ch = 227;
			break;
		}
		case 65242:
		{
			ch = 227;
			break;
		}
		case 65243:
		{
			ch = 227;
			break;
		}
		case 65244:
		{
			ch = 227;
			break;
		}
		case 65245:
		{
			ch = 228;
			break;
		}
		case 65246:
		{
			ch = 228;
			break;
		}
		case 65247:
		{
			ch = 228;
			break;
		}
		case 65248:
		{
			ch = 228;
			break;
		}
		case 65249:
		{
			ch = 229;
			break;
		}
		case 65250:
		{
			ch = 229;
			break;
		}
		case 65251:
		{
			ch = 229;
			break;
		}
		case 65252:
		{
			ch = 229;
			break;
		}
		case 65253:
		{
			ch = 230;
			break;
		}
		case 65254:
		{
			ch = 230;
			break;
		}
		case 65255:
		{
			ch = 230;
			break;
		}
		case 65256:
		{
			ch = 230;
			break;
		}
		case 65257:
		{
			ch = 231;
			break;
		}
		case 65258:
		{
			ch = 231;
			break;
		}
		case 65259:
		{
			ch = 231;
			break;
		}
		case 65260:
		{
			ch = 231;
			break;
		}
		case 65261:
		{
			ch = 232;
			break;
		}
		case 65262:
		{
			ch = 232;
			break;
		}
		case 65263:
		{
			ch = 233;
			break;
		}
		case 65264:
		{
			ch = 233;
			break;
		}
		case 65265:
		{
			ch = 234;
			break;
		}
		case 65266:
		{
			ch = 234;
			break;
		}
		case 65267:
		{
			ch = 234;
			break;
		}
		case 65268:
		{
			ch = 234;
			break;
		}

		// Any char absent from charToByte and from the cases above becomes 63 (0x3F), which
		// byteToChar maps back to char 0x003F; for example ch = 0x4E00 takes this path, and the
		// cases end at 65268, so higher chars not in charToByte land here too.
		default:
			ch = 63;
			break;
		}
		
		// On this path ch is 63 or between 160 and 253, so the narrowing cast keeps the whole
		// value; 253 becomes byte -3, which reads as 0xFD once masked with 0xFF.
		return (byte)ch;
	}

	/**
	 * Masks the signed byte with 0xFF before the lookup, because byteToChar is keyed 0 to 255:
	 * byte -57 becomes key 199 and returns the char stored for 0xC7. Without the mask every byte
	 * from 0x80 up would miss the table and unboxing the null result would throw.
	 */
	@Override
	protected char toChar(byte b) {
		return (char)byteToChar.get((b & 0xFF)).intValue();
	}

}
