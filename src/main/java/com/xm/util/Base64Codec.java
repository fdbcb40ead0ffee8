/*
 * Converts bytes to standard Base64 text (alphabet A–Z, a–z, 0–9, '+', '/', with '=' padding) and
 * back again. A static block fills a 64-entry encode table and a 128-entry decode table that are
 * exact inverses, and marks every other ASCII code as -1 so isDecodable can reject it. encode
 * splits the input into 3-byte groups, turns each into four 6-bit table indices, and pads a
 * trailing 1 or 2 bytes. decode first squeezes whitespace out in place, then reverses the mapping
 * and returns null on any malformed input.
 */
package com.xm.util;

/**
 * 
 * base64编码及解码
 */
public final class Base64Codec {
	private static char PAD_CHAR = '=';
	private static final int BITS_PER_BYTE = 8;
	private static final int BITS_PER_BLOCK = 24;
	private static final int BITS_PER_TWO_BYTES = 16;// (1 << 4)
	private static final int CHARS_PER_GROUP = 4;

	/**
	 * Indexed by char code below 128; -1 means the character is not in the alphabet, which
	 * includes '='.
	 */
	private static byte[] DECODE_TABLE = new byte[128];
	private static char[] ENCODE_TABLE = new char[64];

	static {
		final int kAsciiMin = 'A';
		final int kAsciiMax = 'Z' + 1;
		final int kChar_a = 'a';
		final int kChar_0 = '0';
		final int kTableSize = 128;
		final int kAlphabetSize = 64;

		for (int i = 0; i < kTableSize; ++i) {
			// Start every code at -1 so that only the codes filled in below can decode.
			DECODE_TABLE[i] = (byte) -1;
		}

		for (int i = kAsciiMax - 1; i >= kAsciiMin; --i) {
			DECODE_TABLE[i] = (byte) (i - kAsciiMin);
		}

		for (int i = 'z'; i >= kChar_a; --i) {
			DECODE_TABLE[i] = (byte) (i - kChar_a + 26);
		}

		for (int i = '9'; i >= kChar_0; --i) {
			DECODE_TABLE[i] = (byte) (i - kChar_0 + 52);
		}

		// These are the last two alphabet slots, 62 and 63; the encode table below uses the same
		// two positions so both tables stay inverse.
		DECODE_TABLE['+'] = (byte) (kAlphabetSize - 2);
		DECODE_TABLE['/'] = (byte) (kAlphabetSize - 1);

		for (int i = 0; i <= 25; i++)
			ENCODE_TABLE[i] = (char) ('A' + i);

		for (int i = 0, j = 26; i <= 25; i++, j++)
			ENCODE_TABLE[j] = (char) ('a' + i);

		for (int i = 0, j = 52; i <= 9; i++, j++)
			ENCODE_TABLE[j] = (char) ('0' + i);

		ENCODE_TABLE[kAlphabetSize - 2] = '+';
		ENCODE_TABLE[kAlphabetSize - 1] = '/';
	}

	private static final int SIGN_MASK = 0x80;

	private static boolean isPad(char c) {
		return c == PAD_CHAR;
	}

	private static boolean isDecodable(char c) {
		return c < 128 && DECODE_TABLE[c] != -1;
	}

	public static String encode(byte[] input) {
		if (input == null)
			return null;

		// The length is counted in bits, so modchars can only be 0, 8 or 16 (no, one or two
		// leftover bytes).
		int input_len = input.length << 3;
		if (input_len == 0)
			return "";

		int modchars = input_len % BITS_PER_BLOCK;

		// 完整的3字节组数
		int egroup = input_len / BITS_PER_BLOCK;

		// Each started 3-byte group takes 4 characters. For example, 5 bytes is 40 bits, giving
		// egroup 1 and modchars 16, so 2 groups and 8 characters.
		char[] output = new char[(modchars != 0 ? egroup + 1 : egroup) << 2];

		int ep = 0, in_i = 0;
		for (int j = 0; j < egroup; j++) {
			byte p1 = input[in_i++];
			byte p2 = input[in_i++];
			byte p3 = input[in_i++];

			byte f1 = (byte) (p2 & 0x0f);
			byte f2 = (byte) (p1 & 0x03);

			// Java's >> sign-extends a negative byte, and the XOR clears the copied sign bits so
			// only the unsigned top bits remain. For example, 0x80 >> 2 is -32; ^0xc0 and the cast
			// give 0x20.
			byte s1 = (byte) (((p1 & SIGN_MASK) == 0) ? (p1 >> 2) : ((p1 >> 2) ^ 0xc0));

			byte s2 = (byte) (((p2 & SIGN_MASK) == 0) ? (p2 >> 4) : ((p2 >> 4) ^ 0xf0));

			byte s3 = (byte) (((p3 & SIGN_MASK) == 0) ? (p3 >> 6) : ((p3 >> 6) ^ 0xfc));

			// Worked example: "Man" is bytes 77, 97, 110, which give indices 19, (1<<4)|6 = 22,
			// (1<<2)|1 = 5 and 46, so the output is "TWFu".
			output[ep++] = ENCODE_TABLE[s1];
			output[ep++] = ENCODE_TABLE[(f2 << 4) | s2];
			output[ep++] = ENCODE_TABLE[(f1 << 2) | s3];
			output[ep++] = ENCODE_TABLE[p3 & 0x3f];
		}

		// A single leftover byte yields two characters from its 8 bits plus two '='; for example,
		// 'M' encodes to "TQ==".
		if (modchars == BITS_PER_BYTE) {
			byte p1 = input[in_i++];
			byte f2 = (byte) (p1 & 0x03);

			p1 = (byte) (((p1 & SIGN_MASK) == 0) ? (p1 >> 2) : ((p1 >> 2) ^ 0xc0));

			byte f3 = (byte) (f2 << 4);

			output[ep++] = ENCODE_TABLE[p1];
			output[ep++] = ENCODE_TABLE[f3];
			// The chained assignment writes '=' into both remaining slots.
			output[ep++] = output[ep++] = PAD_CHAR;

		} else if (modchars == BITS_PER_TWO_BYTES) {
			byte p1 = input[in_i++];
			byte p2 = input[in_i++];
			byte f1 = (byte) (p2 & 0x0f);
			byte f2 = (byte) (p1 & 0x03);

			p1 = (byte) (((p1 & SIGN_MASK) == 0) ? (p1 >> 2) : ((p1 >> 2) ^ 0xc0));

			p2 = (byte) (((p2 & SIGN_MASK) == 0) ? (p2 >> 4) : ((p2 >> 4) ^ 0xf0));

			byte f3 = (byte) (f2 << 4 | p2);
			byte f4 = (byte) (f1 << 2);

			output[ep++] = ENCODE_TABLE[p1];
			output[ep++] = ENCODE_TABLE[f3];
			output[ep++] = ENCODE_TABLE[f4];
			output[ep++] = PAD_CHAR;
		}

		return new String(output);
	}

	public static byte[] decode(String input) {
		byte[] output = null;
		if (input == null)
			return output;

		char[] input_c = input.toCharArray();

		// Whitespace is removed in place, so only the first ncharacters entries of input_c are
		// used from here on; that count must be a multiple of 4.
		int ncharacters = stripWhitespace(input_c);

		if (ncharacters % CHARS_PER_GROUP != 0) {
			return output;
		}

		int dgroup = ncharacters / CHARS_PER_GROUP;
		if (dgroup == 0) {
			// Empty or whitespace-only input decodes to an empty array, not null.
			return new byte[0];
		}

		byte bits24[] = new byte[dgroup * 3];

		int group = 0, dp = 0, ep = 0, d4 = 0;
		// Every group except the last must be four alphabet characters; '=' is rejected here
		// because its table entry is -1.
		while (group < dgroup - 1) {
			char c1 = input_c[ep++];
			if (!isDecodable(c1))
				return output;
			char c2 = input_c[ep++];
			if (!isDecodable(c2))
				return output;
			char c3 = input_c[ep++];
			if (!isDecodable(c3))
				return output;
			char c4 = input_c[ep++];
			if (!isDecodable(c4))
				return output;

			byte p1 = DECODE_TABLE[c1];
			byte p2 = DECODE_TABLE[c2];
			byte p3 = DECODE_TABLE[c3];
			byte p4 = DECODE_TABLE[c4];

			// Rebuilds three bytes from four 6-bit values: 6+2, 4+4 and 2+6 bits.
			bits24[dp++] = (byte) ((p1 << 2) | (p2 >> 4));
			bits24[dp++] = (byte) ((p2 << 4) & 0xf0 | ((p3 >> 2) & 0xf));
			bits24[dp++] = (byte) ((p3 << 6) | (p4));

			group++;
			d4 += 3;
		}

		char c1 = input_c[ep++];
		if (!isDecodable(c1))
			return output;
		char c2 = input_c[ep++];
		if (!isDecodable(c2))
			return output;

		byte p1 = DECODE_TABLE[c1];
		byte p2 = DECODE_TABLE[c2];

		char c3 = input_c[ep++];
		char c4 = input_c[ep++];

		// The last group decides the output size. With no padding, bits24 is returned whole;
		// "xx==" adds one byte; "xxx=" adds two; any other arrangement leaves output null.
		if (isDecodable(c3) && isDecodable(c4)) {
			byte p3 = DECODE_TABLE[c3];
			byte p4 = DECODE_TABLE[c4];
			bits24[dp++] = (byte) ((p1 << 2) | (p2 >> 4));
			bits24[dp++] = (byte) ((p2 << 4) & 0xf0 | ((p3 >> 2) & 0xf));
			bits24[dp++] = (byte) ((p3 << 6) | (p4));
			return bits24;
		} else if (isPad(c3) && isPad(c4)) {
			// The low bits of the second character that no output byte uses must be zero. For
			// example, "TR==" is rejected because 'R' is 17 and 17 & 0xf is 1.
			if ((p2 & 0xf) != 0)
				return output;
			// d4 counts the bytes from the full groups and equals dp here, so those bytes are
			// copied and the tail is appended after them.
			output = new byte[d4 + 1];
			System.arraycopy(bits24, 0, output, 0, d4);
			output[dp++] = (byte) ((p1 << 2) | (p2 >> 4));
		} else if (isDecodable(c3) && isPad(c4)) {
			byte p3 = DECODE_TABLE[c3];
			if ((p3 & 0x3) != 0)
				return output;
			output = new byte[d4 + 2];
			System.arraycopy(bits24, 0, output, 0, d4);
			output[dp++] = (byte) ((p1 << 2) | (p2 >> 4));
			output[dp++] = (byte) ((p2 << 4) & 0xf0 | ((p3 >> 2) & 0xf));
		}

		return output;

	}

	/**
	 * Returns the compacted length; the characters past that index are stale copies and are never
	 * read.
	 */
	private static int stripWhitespace(char[] input) {
		if (input == null) {
			return 0;
		}

		int spos = 0;

		for (char c : input) {
			if (!isWhitespace(c)) {
				input[spos++] = c;
			}
		}
		
		return spos;
	}

	private static boolean isWhitespace(char c) {
		return c == ' ' || c == '\r' || c == '\n' || c == '\t';
	}

}
