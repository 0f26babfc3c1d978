/*
 * Converts between byte arrays and standard Base64 text, using the letters, digits, '+' and '/' as
 * the alphabet and '=' as padding, through two lookup tables built once in the static initializer.
 * encode turns every 3 input bytes into 4 characters and pads a trailing 1 or 2 bytes. decode
 * first calls stripWhitespace to drop spaces, tabs, CR and LF, then reverses the mapping one quad
 * at a time. decode reports failure by returning null rather than an array.
 */
package com.welsalia.quicktransfer.util;

public final class Base64Util {

    /**
     * Covers ASCII only; isBase64Char rejects any char at or above 128 before it can index
     * DECODE_TABLE.
     */
    private static final int DECODE_TABLE_SIZE = 128;
    private static final int ALPHABET_SIZE = 64;
    private static final int BITS_PER_GROUP = 24;
    private static final int BITS_PER_BYTE = 8;
    private static final int HALF_GROUP_BITS = 16;
    private static final int QUAD_SIZE = 4;
    /**
     * -128 is 0x80 as a byte and, as an int, also sets every higher bit, so ANDing a widened byte
     * with it is non-zero exactly when the byte is negative.
     */
    private static final int SIGN_BIT_MASK = -128;
    private static final char PAD_CHAR = '=';
    private static final boolean URL_SAFE = false;
    
    /**
     * Maps an ASCII code to its 6-bit value 0–63, or to -1 for anything outside the alphabet,
     * including '=' and whitespace.
     */
    private static final byte[] DECODE_TABLE = new byte[DECODE_TABLE_SIZE];
    /**
     * Inverse of DECODE_TABLE: index 0–63 gives the character, so DECODE_TABLE[ENCODE_TABLE[v]] ==
     * v for every v.
     */
    private static final char[] ENCODE_TABLE = new char[ALPHABET_SIZE];

    static {
        // Initialize DECODE_TABLE with -1 (invalid character)
        for (int i = 0; i < DECODE_TABLE_SIZE; i++) {
            // Filled first so that every slot the alphabet loops below don't overwrite stays
            // marked invalid.
            DECODE_TABLE[i] = -1;
        }
        
        // Map 'A'-'Z' to 0-25 in DECODE_TABLE
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        
        // Map 'a'-'z' to 26-51 in DECODE_TABLE
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        
        // Map '0'-'9' to 52-61 in DECODE_TABLE
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte)(i - '0' + 52);
        }
        
        // Map '+' and '/' to 62 and 63 in DECODE_TABLE
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // Initialize ENCODE_TABLE for Base64 encoding
        // 0-25 to 'A'-'Z'
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        
        // 26-51 to 'a'-'z'
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        
        // 52-61 to '0'-'9'
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        
        // 62 and 63 to '+' and '/'
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isWhitespace(char c) {
        // Only these four characters are stripped; any other space character survives and is
        // treated as ordinary input.
        return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
    }

    private static boolean isPadChar(char c) {
        return (c == PAD_CHAR) ? true : false;
    }

    private static boolean isBase64Char(char c) {
        // The range test comes first, so DECODE_TABLE is never indexed here with a char of 128 or
        // more.
        return (c < DECODE_TABLE_SIZE) && (DECODE_TABLE[c] != -1);
    }

    /**
     * Returns null for null input and "" for an empty array; otherwise 4 * ceil(n / 3) characters.
     * For example, 5 bytes are 40 bits: one complete 24-bit group plus a 16-bit fragment, so 8
     * characters ending in one '='.
     */
    public static String encode(byte[] binaryData) {
        String encodedString;
        if (binaryData == null) {
            encodedString = null;
        } else {
            int lengthInBits = binaryData.length * BITS_PER_BYTE;
            if (lengthInBits == 0) {
                encodedString = "";
            } else {
                // Only 0, 8 or 16 can occur, because the bit count is a multiple of 8. 0 needs no
                // padding, 8 leaves one byte (two '='), and 16 leaves two bytes (one '=').
                int fragmentBits = lengthInBits % BITS_PER_GROUP;
                int completeGroups = lengthInBits / BITS_PER_GROUP;
                int outputLength = completeGroups + (fragmentBits != 0 ? 1 : 0);
                char[] outputChars = new char[outputLength * QUAD_SIZE];
                // groupIndex counts complete groups and so picks the output quad, while
                // byteIndex walks the input bytes.
                int groupIndex = 0;
                int byteIndex = 0;
                for (; groupIndex < completeGroups; groupIndex++) {
                    // Bytes widen to int with sign extension, so 0xFF arrives as -1; the shifts
                    // below must strip the copied sign bits.
                    int tempByte1 = binaryData[byteIndex++];
                    int tempByte2 = binaryData[byteIndex++];
                    int tempByte3 = binaryData[byteIndex++];
                    // The low 4 bits of byte 2 become the top of the third character, and the low
                    // 2 bits of byte 1 become the top of the second.
                    byte lowNibble2 = (byte) (tempByte2 & 0xf);
                    byte lowBits1 = (byte) (tempByte1 & 3);
                    // Arithmetic right shift copies the sign, so for negative bytes the XOR with
                    // 0xc0 clears the two bits shifted in. For 0xFF: -1 >> 2 = -1, XOR 0xc0, then
                    // the byte cast leaves 0x3F, i.e. 63.
                    byte highBits1 = (tempByte1 & SIGN_BIT_MASK) == 0 ? (byte) (tempByte1 >> 2)
                            : (byte) ((tempByte1) >> 2 ^ 0xc0);
                    // Same idea with a 4-bit shift: XOR 0xf0 clears the four copied sign bits, so
                    // 0xF0 (-16) gives -1, and after the cast 0x0F, i.e. 15.
                    byte highBits2 = (tempByte2 & SIGN_BIT_MASK) == 0 ? (byte) (tempByte2 >> 4)
                            : (byte) ((tempByte2) >> 4 ^ 0xf0);
                    // Keeps the top 2 bits of byte 3 (0–3); 0xfc clears the six copied sign bits,
                    // so 0x80 gives -2, then 2 after the cast.
                    byte lowBits3 = (tempByte3 & SIGN_BIT_MASK) == 0 ? (byte) (tempByte3 >> 6)
                            : (byte) ((tempByte3) >> 6 ^ 0xfc);


                    // Four 6-bit indexes: the high 6 bits of byte 1; the low 2 of byte 1 with the
                    // high 4 of byte 2; the low 4 of byte 2 with the high 2 of byte 3; the low 6
                    // of byte 3.
                    outputChars[groupIndex * QUAD_SIZE] = ENCODE_TABLE[highBits1];
                    outputChars[groupIndex * QUAD_SIZE + 1] = ENCODE_TABLE[lowBits1 << 4 | highBits2];
                    outputChars[groupIndex * QUAD_SIZE + 2] = ENCODE_TABLE[lowNibble2 << 2 | lowBits3];
                    outputChars[groupIndex * QUAD_SIZE + 3] = ENCODE_TABLE[tempByte3 & 0x3f];
                }


                // One leftover byte: its 8 bits are padded with zeros to 12, giving two characters
                // plus two '='. For {0x4D}, 0x4D >> 2 = 19 gives 'T' and (0x4D & 3) << 4 = 16
                // gives 'Q', so the result is "TQ==".
                if (fragmentBits == BITS_PER_BYTE) {
                    int tempByte1 = binaryData[byteIndex];
                    int lowBits1 = (byte) (tempByte1 & 3);
                    byte highBits1 = (tempByte1 & SIGN_BIT_MASK) == 0 ? (byte) (tempByte1 >> 2)
                            : (byte) ((tempByte1) >> 2 ^ 0xc0);
                    outputChars[groupIndex * QUAD_SIZE] = ENCODE_TABLE[highBits1];
                    outputChars[groupIndex * QUAD_SIZE + 1] = ENCODE_TABLE[lowBits1 << 4];
                    outputChars[groupIndex * QUAD_SIZE + 2] = PAD_CHAR;
                    outputChars[groupIndex * QUAD_SIZE + 3] = PAD_CHAR;
                } else if (fragmentBits == HALF_GROUP_BITS) {
                    // Two leftover bytes are 16 bits padded to 18: three characters plus one '='.
                    // The low nibble of byte 2 is shifted left by 2, with zeros in its low bits.
                    int tempByte1 = binaryData[byteIndex];
                    int tempByte2 = binaryData[byteIndex + 1];
                    int lowNibble2 = (byte) (tempByte2 & 0xf);
                    int lowBits1 = (byte) (tempByte1 & 3);
                    byte highBits1 = (tempByte1 & SIGN_BIT_MASK) == 0 ? (byte) (tempByte1 >> 2)
                            : (byte) ((tempByte1) >> 2 ^ 0xc0);
                    byte highBits2 = (tempByte2 & SIGN_BIT_MASK) == 0 ? (byte) (tempByte2 >> 4)
                            : (byte) ((tempByte2) >> 4 ^ 0xf0);
                    outputChars[groupIndex * QUAD_SIZE] = ENCODE_TABLE[highBits1];
                    outputChars[groupIndex * QUAD_SIZE + 1] = ENCODE_TABLE[highBits2 | lowBits1 << 4];
                    outputChars[groupIndex * QUAD_SIZE + 2] = ENCODE_TABLE[lowNibble2 << 2];
                    outputChars[groupIndex * QUAD_SIZE + 3] = PAD_CHAR;
                }
                encodedString = new String(outputChars);
            }
        }
        return encodedString;
    }

    /**
     * Returns an empty array for empty or all-whitespace input. Returns null for null input, a
     * stripped length that isn't a multiple of 4, a character outside the alphabet, misplaced
     * padding, or padding that hides non-zero bits. "TQ==" yields the single byte 0x4D.
     */
    public static byte[] decode(String encodedString) {
        byte[] decodedBytes = null;
    
        if (encodedString != null) {
            // Works on a fresh char array, because stripWhitespace compacts it in place.
            char[] inputChars = encodedString.toCharArray();
            int inputLength = stripWhitespace(inputChars);
    
            if (inputLength % QUAD_SIZE == 0) {
                int numQuads = inputLength / QUAD_SIZE;
                if (numQuads == 0) {
                    decodedBytes = new byte[0];
                } else {
                    // Sized for three bytes per quad; padded endings copy into a shorter array
                    // instead.
                    byte[] tempBytes = new byte[numQuads * 3];
                    int inputIndex = 0;
                    int outputIndex = 0;
                    // Counts the full quads decoded before the last one; times 3, it is the number
                    // of bytes already in tempBytes.
                    int quadIndex = 0;
    
                    // Every quad but the last must be four alphabet characters, so '=' is rejected
                    // here; only the final quad, handled after the loop, may carry padding.
                    for (quadIndex = 0; quadIndex < numQuads - 1; quadIndex++) {
                        char char1 = inputChars[inputIndex++];
                        if (!isBase64Char(char1)) {
                            // decodedBytes is still null here, so any bad character yields null.
                            return decodedBytes;
                        }
                        char char2 = inputChars[inputIndex++];
                        if (!isBase64Char(char2)) {
                            return decodedBytes;
                        }
                        char char3 = inputChars[inputIndex++];
                        if (!isBase64Char(char3)) {
                            return decodedBytes;
                        }
                        char char4 = inputChars[inputIndex++];
                        if (!isBase64Char(char4)) {
                            return decodedBytes;
                        }
    
                        byte byte1 = DECODE_TABLE[char1];
                        byte byte2 = DECODE_TABLE[char2];
                        byte byte3 = DECODE_TABLE[char3];
                        byte byte4 = DECODE_TABLE[char4];
    
                        // Splits the bits as 6 + 2, then 4 + 4, then 2 + 6; the byte casts drop
                        // bits shifted past the eighth, such as the upper bits of byte3 << 6.
                        tempBytes[outputIndex++] = (byte) (byte1 << 2 | byte2 >> 4);
                        tempBytes[outputIndex++] = (byte) (((byte2 & 0xf) << 4) | ((byte3 >> 2) & 0xf));
                        tempBytes[outputIndex++] = (byte) ((byte3 << 6) | byte4);
                    }
    
                    char char1 = inputChars[inputIndex++];
                    char char2 = inputChars[inputIndex++];
                    // The first two characters of the final quad must always be data; '=' is
                    // allowed only in the last two positions.
                    if (!isBase64Char(char1) || !isBase64Char(char2)) {
                        return decodedBytes;
                    }
    
                    byte byte1 = DECODE_TABLE[char1];
                    byte byte2 = DECODE_TABLE[char2];
    
                    char char3 = inputChars[inputIndex++];
                    char char4 = inputChars[inputIndex++];
    
                    // A final quad with no padding gives three more bytes, and tempBytes is
                    // returned whole.
                    if (isBase64Char(char3) && isBase64Char(char4)) {
                        byte byte3 = DECODE_TABLE[char3];
                        byte byte4 = DECODE_TABLE[char4];
                        tempBytes[outputIndex++] = (byte) (byte1 << 2 | byte2 >> 4);
                        tempBytes[outputIndex++] = (byte) (((byte2 & 0xf) << 4) | ((byte3 >> 2) & 0xf));
                        tempBytes[outputIndex++] = (byte) ((byte3 << 6) | byte4);
                        decodedBytes = tempBytes;
                    } else if (isPadChar(char3) && isPadChar(char4)) {
                        // In "xx==" only 8 bits are real, so the low 4 bits of the second
                        // character must be zero; otherwise decodedBytes stays null. 'Q' (16)
                        // passes; 'R' (17) does not.
                        if ((byte2 & 0xf) == 0) {
                            // One byte beyond the full quads; outputIndex already equals
                            // quadIndex * 3, so it names that final slot.
                            decodedBytes = new byte[quadIndex * 3 + 1];
                            System.arraycopy(tempBytes, 0, decodedBytes, 0, quadIndex * 3);
                            decodedBytes[outputIndex] = (byte) (byte1 << 2 | byte2 >> 4);
                        }
                    } else if (isBase64Char(char3) && isPadChar(char4)) {
                        // In "xxx=" 16 bits are real, so the low 2 bits of the third character
                        // must be zero before two bytes are appended.
                        byte byte3 = DECODE_TABLE[char3];
                        if ((byte3 & 3) == 0) {
                            decodedBytes = new byte[quadIndex * 3 + 2];
                            System.arraycopy(tempBytes, 0, decodedBytes, 0, quadIndex * 3);
                            decodedBytes[outputIndex++] = (byte) (byte1 << 2 | byte2 >> 4);
                            decodedBytes[outputIndex] = (byte) (((byte2 & 0xf) << 4) | ((byte3 >> 2) & 0xf));
                        }
                    }
                }
            }
        }
    
        // Any other final-quad shape, such as '=' followed by a data character, arrives here with
        // decodedBytes still null.
        return decodedBytes;
    }
      
    /**
     * Moves each non-whitespace char toward the front of the same array, keeping their order, and
     * returns their count. Chars past that count are leftovers and must be ignored. A null array
     * gives 0.
     */
    private static int stripWhitespace(char[] inputChars) {
        int outputLength = 0;
        if (inputChars != null) {
            for (char c : inputChars) {
                if (!isWhitespace(c)) {
                    // outputLength never passes the read position, so a char is never overwritten
                    // before it has been read.
                    inputChars[outputLength++] = c;
                }
            }
        }
        return outputLength;
    }
    
}
