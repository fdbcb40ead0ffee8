/*
 * Converts between byte arrays and standard Base64 text using the 'A'-'Z', 'a'-'z', '0'-'9', '+',
 * '/' alphabet with '=' padding. A static initializer fills a 64-entry encode table and a
 * 128-entry reverse table once. encode turns each 3-byte group into 4 characters and pads a final
 * 1- or 2-byte tail. decode strips whitespace in place, then unpacks 4-character groups, handling
 * the last one separately because only it may hold padding. Malformed input makes decode return
 * null rather than throw.
 */
package com.xm.crypto;

public final class Base64Codec {

    /**
     * Indexed by character code: each alphabet character maps to its 6-bit value and every other
     * code maps to -1, which can never clash with a real value in 0..63.
     */
    private static final byte[] DECODE_TABLE = new byte[128];

    private static final char[] ENCODE_TABLE = new char[64];

    static {
        int idx;
        for (idx = 0; idx < 128; idx++) {
            DECODE_TABLE[idx] = -1;
        }
        for (idx = 'Z'; idx >= 'A'; idx--) {
            DECODE_TABLE[idx] = (byte) (idx - 'A');
        }
        for (idx = 'z'; idx >= 'a'; idx--) {
            DECODE_TABLE[idx] = (byte) (idx - 'a' + 26);
        }
        for (idx = '9'; idx >= '0'; idx--) {
            DECODE_TABLE[idx] = (byte) (idx - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
        // Inverse of the decode table: 0..25 map to 'A'..'Z', 26..51 to 'a'..'z', 52..61 to
        // '0'..'9'.
        for (idx = 0; idx <= 25; idx++) {
            ENCODE_TABLE[idx] = (char) ('A' + idx);
        }
        int i = 26;
        int letter = 0;
        while (i <= 51) {
            ENCODE_TABLE[i] = (char) ('a' + letter);
            i++;
            letter++;
        }
        i = 52;
        int digit = 0;
        while (i <= 61) {
            ENCODE_TABLE[i] = (char) ('0' + digit);
            i++;
            digit++;
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * The bound check must come first, because the decode table has only 128 entries and a higher
     * char would index past its end.
     */
    private static boolean isBase64(char octect) {
        return octect < ASCII_LIMIT && DECODE_TABLE[octect] != -1;
    }

    public static String encode(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }
        // n bytes give n*8 bits, so the remainder modulo 24 below can only be 0, 8 or 16, meaning
        // zero, one or two bytes left after the full 3-byte groups.
        int lengthDataBits = binaryData.length << 3;
        if (lengthDataBits == 0) {
            return "";
        }

        int diviDend = lengthDataBits % GROUP_BITS;
        int quotient = lengthDataBits / GROUP_BITS;
        char encodedData[] = null;
        // One 4-character block per started 3-byte group: 5 bytes give 40 bits, quotient 1 and
        // remainder 16, so 2 blocks and 8 characters.
        encodedData = new char[((diviDend != 0) ? (quotient + 1) : quotient ) << 2];
        int encodedIndex = 0;
        int dataIndex = 0;
        int i=0;
        byte k, l, b1, b2, b3;
        byte tmp;
        for (; i < quotient; i++) {
            k = binaryData[dataIndex++];
            l = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];

            b2 = (byte) (l & 0xf);
            b1 = (byte) (k & 3);

		    // Shifting a negative byte pulls in sign bits, and the XOR clears them so the index
		    // stays in 0..63 (0..15 and 0..3 on the next two lines). For example, k = (byte)0xFF
		    // gives -1 >> 2 = -1, and -1 ^ 0xFFFFFFC0 = 63.
		    tmp = (byte) ( ( k & SIGN_BIT_MASK) == 0 ? k >> 2 : ( k >> 2)^(byte)0xc0 );
		    byte val1= (byte) ( ( l & SIGN_BIT_MASK) == 0 ? l >> 4 : ( l >> 4)^(byte)0xf0 );
		    byte val2 = (byte) ( ( b3 & SIGN_BIT_MASK) == 0 ? b3 >> 6 : ( b3 >> 6)^(byte)0xfc );
            encodedData[encodedIndex++] = ENCODE_TABLE[tmp];
            // The second character joins the first byte's low 2 bits with the second byte's high
            // nibble. The third joins the second byte's low nibble with the third byte's top 2
            // bits.
            encodedData[encodedIndex++] = ENCODE_TABLE[b1 << 4 |  val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[b2 << 2 | val2];
            encodedData[encodedIndex++]= ENCODE_TABLE[b3 & 0x3f];
        }
        switch (diviDend) {
            // With one leftover byte 0xFF, the indexes are 63 and 3 << 4 = 48, giving "/w==".
            case BYTE_BITS:
                k = binaryData[dataIndex];
                b1 = (byte) (k & 3);
                tmp = (byte) ( ( k & SIGN_BIT_MASK) == 0 ? k >> 2 : ( k >> 2)^(byte)0xc0 );
                encodedData[encodedIndex] = ENCODE_TABLE[tmp];
                encodedData[encodedIndex + 1] = ENCODE_TABLE[b1 << 4];
                encodedData[encodedIndex + 2] = PAD_CHAR;
                encodedData[encodedIndex + 3] = PAD_CHAR;
                break;
            // With two leftover bytes, the third character carries the second byte's low nibble in
            // its upper bits, followed by a single '='.
            case DOUBLE_BYTE_BITS:
                k = binaryData[dataIndex];
                l = binaryData[dataIndex + 1];

                b1 = (byte) (k & 3);
                b2 = (byte) (l & 0xf);

                tmp = (byte) ( ( k & SIGN_BIT_MASK) == 0 ? k >> 2 : ( k >> 2)^(byte)0xc0 );
                byte val1 = (byte) ( ( l & SIGN_BIT_MASK) == 0 ? l >> 4 : ( l >> 4)^(byte)0xf0 );

                encodedData[encodedIndex] = ENCODE_TABLE[tmp];
                encodedData[encodedIndex + 1]=ENCODE_TABLE[val1 | (b1 << 4)];
                encodedData[encodedIndex + 2]=ENCODE_TABLE[b2 << 2];
                encodedData[encodedIndex + 3]=PAD_CHAR;
                break;
        }
		return new String(encodedData);
    }

    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        // removeWhitespace compacts this copy in place, and afterwards only its first len entries
        // are read.
        char[] base64Data = encoded.toCharArray();
        int len = removeWhitespace(base64Data);
        if (len % QUAD_GROUP_SIZE != 0) {
            return null;
        }
        int numberQuadruple = len / QUAD_GROUP_SIZE;
        // An empty or all-whitespace string gives an empty array, not null.
        if (numberQuadruple == 0) {
            return new byte[0];
        }
        // Sized for three bytes per group. It is returned as is only when the last group is
        // unpadded; otherwise its filled part is copied into a shorter array.
        byte decodedData[] = new byte[numberQuadruple * 3];
        int i = 0;
        int k = 0;
        int j = 0;
        byte b1,b2,b3,b4;
        // Covers every group except the last. j advances on each write and again in the loop
        // header, so it steps by 3. An '=' here fails isBase64, so padding is accepted only in the
        // final group.
        for (; i < numberQuadruple - 1; j++) {
            char c1 = base64Data[k++];
            char c2 = base64Data[k++];
            char c3 = base64Data[k++];
            char c4 = base64Data[k++];
            if (!isBase64(c1) || !isBase64(c2) || !isBase64(c3) || !isBase64(c4)) {

                return null;
            }
            b1=DECODE_TABLE[c1];
		    b2=DECODE_TABLE[c2];
		    b3=DECODE_TABLE[c3];
		    b4=DECODE_TABLE[c4];
		    
            decodedData[j++]= (byte)(b1 << 2 | b2 >> 4) ;
            decodedData[j++]= (byte)((b2 & 0xf) << 4 | ((b3 >> 2) & 0xf));
            decodedData[j]= (byte)( b3 << 6 | b4);
            i++;
        }
        char d1 = base64Data[k++];
        char d2 = base64Data[k++];
        if (!isBase64(d1) || !isBase64(d2)) {
            return null;
        }

        char d3,d4;
        d3 = base64Data[k++];
        d4 = base64Data[k++];
        b1 = DECODE_TABLE[d1];
        b2 = DECODE_TABLE[d2];
        // In the final group, '==' yields one byte and a character followed by '=' yields two. Any
        // other mix, such as '=' followed by a character, returns null.
        if (!isBase64(d3) || !isBase64(d4)) {	
	         if (isPadChar(d3) && isPadChar(d4)) {
	             // Requires the unused low 4 bits of the second value to be zero. For example,
	             // "/w==" has values 63 and 48: 48 & 0xf = 0, and 63 << 2 | 48 >> 4 = 255.
	             if ((b2 & 0xf) != 0){
	            	 return null;
	             }

	             byte[] tmp = new byte[i * 3 + 1];
	             System.arraycopy(decodedData, 0, tmp, 0, i * 3);
	             tmp[j]= (byte)( b1 << 2 | b2 >> 4) ;
	             return tmp;
	         }
	         if (isBase64(d3) && isPadChar(d4)) {
               b3 = DECODE_TABLE[d3];
	         	 // Likewise, the third value's low 2 bits carry no data and must be zero.
	         	 if ((b3 & 3) != 0) {
	        		 return null;
	             }

	             byte[] tmp = new byte[i * 3 + 2];
	             System.arraycopy(decodedData, 0, tmp, 0, i * 3);
	             tmp[j++]=(byte) (b1 << 2 | b2 >> 4);
	             tmp[j]=  (byte)(((b2 & 0xf) << 4 | ((b3 >> 2) & 0xf)));
	             return tmp;
	         }	else {
                return null;
	         }
        } else { //No PAD e.g 3cQl
            b3 = DECODE_TABLE[d3];
            b4= DECODE_TABLE[d4];
            decodedData[j++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[j++] = (byte) ((b2 & 0xf) << 4 | ((b3 >> 2) & 0xf));
            decodedData[j++] = (byte) (b3 << 6 | b4);
		
        }
        return decodedData;       
    }

    /**
     * Moves non-whitespace chars to the front and returns how many remain; entries past that count
     * keep their old contents.
     */
    private static int removeWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }
        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }
    private static boolean isWhitespace(char octect) {
        return octect == 0x20 || octect == 0xd || octect == 0xa || octect==0x09;
    }
    private static boolean isPadChar(char octect) {
        return octect == PAD_CHAR;
    }

    private static final boolean FLAG_UNUSED = false;
    private static final int ASCII_LIMIT = 128;
    private static final char PAD_CHAR = '=';
    private static final int SIGN_BIT_MASK = (byte)0x80;
    private static final int QUAD_GROUP_SIZE = 4;
    private static final int GROUP_BITS = 24;
    private static final int BYTE_BITS = 8;
    private static final int DOUBLE_BYTE_BITS = 16;
    private static final int ALPHABET_SIZE = 64;

}
