/*
 * Wraps a byte array as plugin data; get returns the stored array itself, and a null array, as
 * after clear or the no-argument constructor, reports length 0.
 */
package com.galvedor.net.tcpsvr;

import com.galvedor.net.tcpsvr.svr.ITcpsvrPluginData;

public class Data implements ITcpsvrPluginData {
	public Data(byte[] src) {
		this.dat = src;
	}

	public Data() {
		this.dat = null;
	}

	public int length() {
		if (dat == null)
			return 0;
		return dat.length;
	}

	public void clear() {
		dat = null;
	}

	public void set(byte[] dat) {
		this.dat = dat;
	}

	public byte[] get() {
		return dat;
	}

	/* buffer */
	public byte[] dat;
}
