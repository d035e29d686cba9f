/*
 * Defines the fixed message header shared by client and server as an int array with one slot each
 * for version, tag, command id, result, R1, R2 and payload length. Client and server headers
 * differ only in their version and tag words, which the check methods test. The setters and
 * getters index the array by the offset constants, and changedNet swaps an int's byte order.
 */
package com.galvedor.net.tcpsvr;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class Protocol {
	/**
	 * The server values below are these words with their four bytes reversed, so
	 * changedNet(P_C_TAG) equals P_S_TAG and changedNet(P_C_VERSION) equals P_S_VERSION.
	 */
	public final static int P_C_VERSION = 0x00100000;
	public final static int P_C_TAG = 0xABCDEF00;

	public final static int P_S_VERSION = 0x00001000;
	public final static int P_S_TAG = 0x00EFCDAB;

	/**
	 * Slot indexes: version 0, tag 1, command 2, result 3, R1 8, R2 9, length 10, giving
	 * P_OFFSET_MAX 11 and 44 bytes; slots 4 to 7 have no accessor.
	 */
	public final static int P_OFFSET_VERSION = 0;
	public final static int P_OFFSET_TAG = P_OFFSET_VERSION + 1;
	public final static int P_OFFSET_CMD = P_OFFSET_TAG + 1;
	public final static int P_OFFSET_RESULT = P_OFFSET_CMD + 1;
	public final static int P_OFFSET_R1 = P_OFFSET_RESULT + 5;
	public final static int P_OFFSET_R2 = P_OFFSET_R1 + 1;
	public final static int P_OFFSET_LENGTH = P_OFFSET_R2 + 1;
	public final static int P_OFFSET_MAX = P_OFFSET_LENGTH+1;
	public final static int P_OFFSET_MAX_BYTE_SIZE = P_OFFSET_MAX * 4;

	/**
	 * Returns a fresh array each call, zero except version and tag; callers fill the other slots
	 * through the setters.
	 */
	public static int[] createServerHeader() {
		int[] _header = new int[Protocol.P_OFFSET_MAX];
		for (int i = 0; i < Protocol.P_OFFSET_MAX; i++)
			_header[i] = 0;

		_header[Protocol.P_OFFSET_VERSION] = Protocol.P_S_VERSION;
		_header[Protocol.P_OFFSET_TAG] = Protocol.P_S_TAG;

		return _header;
	}

	public static int[] createClientHeader() {
		int[] _header = new int[Protocol.P_OFFSET_MAX];
		for (int i = 0; i < Protocol.P_OFFSET_MAX; i++)
			_header[i] = 0;

		_header[Protocol.P_OFFSET_VERSION] = Protocol.P_C_VERSION;
		_header[Protocol.P_OFFSET_TAG] = Protocol.P_C_TAG;

		return _header;
	}

	public static void setCmdId(int[] header,int cmdId) {
		header[P_OFFSET_CMD] = cmdId;
	}
	
	public static void setResult(int[] header, int ret) {
		header[P_OFFSET_RESULT] = ret;
	}

	public static int getResult(int[] header) {
		return header[P_OFFSET_RESULT];
	}

	public static void setR1(int[] header, int r1) {
		header[P_OFFSET_R1] = r1;
	}

	public static int getR1(int[] header) {
		return header[P_OFFSET_R1];
	}
	
	public static int getR2(int[] header) {
		return header[P_OFFSET_R2];
	}

	public static void setR2(int[] header, int r2) {
		header[P_OFFSET_R2] = r2;
	}

	public static void setLength(int[] header,int length){
		header[P_OFFSET_LENGTH] = length;
	}

	public static int getCmdId(int[] head) {
		return head[P_OFFSET_CMD];
	}

	/**
	 * Reverses the byte order of i, e.g. 0x11223344 becomes 0x44332211; each term moves one byte
	 * to its mirrored position and masks it there.
	 */
	public static int changedNet(int i) {
		int r = 0;
		r = ((i & 0x000000ff) << 24) 
		& 0xff000000;
		r |=((i & 0x0000ff00) << 8) 
		& 0x00ff0000;
		r |= ((i & 0x00ff0000) >> 8)
		& 0x0000ff00;
		// The >> is arithmetic, so a negative i shifts in ones; the mask keeps only the moved
		// byte, e.g. 0xAB000000 yields 0x000000AB.
		r |=((i & 0xff000000) >> 24) 
		& 0x000000ff;
		return r;
	}

	public static int getLength(int[] head) {
		return head[P_OFFSET_LENGTH];
	}
    
    /**
     * Decodes big-endian groups of four bytes, so {0x00,0x00,0x10,0x00} gives 0x00001000; a length
     * such as 6 throws ProtocolException, and an empty array gives an empty result.
     */
    public static int[] byteArrayToInt(byte[] data) throws ProtocolException {
        if(data.length % (Integer.SIZE/Byte.SIZE)!=0)
        		throw new ProtocolException("无效的数据，长度为"+data.length+" 转换为int数组 ");
    		
        
        int[] o = new int[data.length >> 2];
        for(int j=0;j<data.length >> 2;j++){
	        // Masking each byte with 0xff first keeps a negative byte such as 0xAB from adding
	        // sign-extended ones.
	        o[j] = data[j*4+3] & 0xff;
	        o[j] |= (data[j*4+2] & 0xff) << 8 & 0xff00;
	        o[j] |= (data[j*4+1] & 0xff) << 16 & 0xff0000;
	        o[j] |= (data[j*4+0] & 0xff) << 24 & 0xff000000;
        }
        return o;
    }
	
	/**
	 * Accepts only a 44-byte array whose version and tag words, read big-endian as ByteBuffer.wrap
	 * does by default, equal the server constants; other slots are not validated.
	 */
	public static boolean checkServerData(byte[] head) {
		int index = 0;

		if (head.length != P_OFFSET_MAX_BYTE_SIZE)
			return false; // 无效的协议头部

		ByteBuffer buf = ByteBuffer.wrap(head);
		IntBuffer header = buf.asIntBuffer();

		int dat = header.get(P_OFFSET_VERSION);
		if (dat != P_S_VERSION)
			return false; // 无效的版本

		dat = header.get(P_OFFSET_TAG);
		if (dat != P_S_TAG)
			return false; // 无效的标志

		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		return true;
	}

	/**
	 * Same test as checkServerData, against the client version and tag.
	 */
	public static boolean checkClientData(byte[] head) {
		int index = 0;

		if (head.length != P_OFFSET_MAX_BYTE_SIZE)
			return false; // 无效的协议头部

		ByteBuffer buf = ByteBuffer.wrap(head);
		IntBuffer header = buf.asIntBuffer();

		int dat = header.get(P_OFFSET_VERSION);
		if (dat != P_C_VERSION)
			return false; // 无效的版本

		dat = header.get(P_OFFSET_TAG);
		if (dat != P_C_TAG)
			return false; // 无效的标志

		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		return true;
	}

	/**
	 * No length check here: the int view starts at the buffer's current position and uses its byte
	 * order, and fewer than 8 remaining bytes throw IndexOutOfBoundsException.
	 */
	public static boolean checkClientData(ByteBuffer head) {
		int index = 0;

		IntBuffer header = head.asIntBuffer();

		int dat = header.get(P_OFFSET_VERSION);
		if (dat != P_C_VERSION)
			return false; // 无效的版本

		dat = header.get(P_OFFSET_TAG);
		if (dat != P_C_TAG)
			return false; // 无效的标志

		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		return true;
	}

	/**
	 * Server counterpart of the ByteBuffer client check, with the same position and byte-order
	 * rules.
	 */
	public static boolean checkServerData(ByteBuffer head) {
		int index = 0;

		IntBuffer header = head.asIntBuffer();

		int dat = header.get(P_OFFSET_VERSION);
		if (dat != P_S_VERSION)
			return false; // 无效的版本

		dat = header.get(P_OFFSET_TAG);
		if (dat != P_S_TAG)
			return false; // 无效的标志

		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		dat = header.get(index++);
		return true;
	}

}
