package com.galvedor.utl;

public class Utl {
	public static void Dp(String s) {
		System.out.println(s);
	}
	/**
	 * To convert byte to character
	 * @param b input byte
	 * @param u if true, return the character represent bit 0~3, else return character represent bit 4~7
	 * @return character
	 */
	static char toChar(byte b, boolean u) {
		// u true selects the low nibble and false the high one; the mask keeps sign bits out, so
		// the index is always 0..15 and 0xA7 gives 'a' then '7'.
		int v = u ? (b & 0x0F) : (b & 0xF0) >> 4;
		return encodingTable[v];
	}
	/**
	 * To convert value to string format. Such as the value is 34560, and the print length is 8
	 * then return value string must be 00008700, it will make dump output clean
	 * @param value int value
	 * @param printLength pint length
	 * @return the result string
	 */
	static String toHex(int value, int printLength) {
		StringBuffer sb = new StringBuffer();
		String v = Integer.toHexString(value);
		// Pads with leading zeros only up to printLength and never truncates; 34560 is "8700",
		// padded to "00008700".
		for (int i = v.length(); i < printLength; i++) {
			sb.append('0');
		}
		sb.append(v);
		return new String(sb);
	}
	protected final static char[] encodingTable = {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};
	/**
	 * Print hex-dump information
	 * @param data input byte array
	 */
	public static void printHexDump(byte[] data) {
	    if (data == null)
	        return;
	    int length = data.length;
	    int bufferIndex = 0;
	    StringBuffer buf = new StringBuffer();
	    int index = 0;
	    // Each pass prints one row of up to 16 bytes; an empty array prints nothing.
	    for (; length != 0;) {
	        int count = length > 16 ? 16 : length;
	        buf.delete(0, buf.length());
	        // The row label is the byte offset in hex, eight digits wide.
	        buf.append(toHex(index, 8));
	        buf.append(" ");
	        int i = 0;
	        for (; i < count; i++) {
	            buf.append(toChar(data[bufferIndex + i], false));
	            buf.append(toChar(data[bufferIndex + i], true));
	            // The extra space after the eighth byte splits the row into two groups of eight.
	            if (i == 7) {
	                buf.append("  ");
	            }
	            else {
	                buf.append(' ');
	            }
	        }
	        // A short last row gets the same three columns per missing byte, so the text column
	        // stays aligned.
	        for (; i < 16; i++) {
	            buf.append(' ');
	            buf.append(' ');
	            if (i == 7) {
	                buf.append("  ");
	            }
	            else {
	                buf.append(' ');
	            }
	        }
	        buf.append(' ');
	        for (i = 0; i < count; i++) {
	            // Only printable ASCII 0x20 to 0x7E is shown as is; every other byte, negative
	            // ones included, becomes '.'.
	            if (data[bufferIndex + i] >= 0x20 && data[bufferIndex + i] <= 0x7E) {
	                buf.append((char)(data[bufferIndex + i]));
	            }
	            else {
	                buf.append('.');
	            }
	        }
	        System.out.println(buf);
	        length -= count;
	        bufferIndex += count;
	        index += count;
	    }
	}
}
