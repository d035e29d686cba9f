/*
 * Base exception carrying an int error code beside the usual message and cause; the code starts at
 * -1 and only constructors taking e, or a later setErrorCode call, change it.
 */
package com.galvedor.net.tcpsvr;

public class TcpException extends Exception {
	private int errorCode = -1;
	private static final long serialVersionUID = 1L;

	public TcpException() {
		super();

	}

	/**
	 * Uses the implicit no-argument super, so this exception has no message or cause.
	 */
	public TcpException(int e) {
		setErrorCode(e);
	}

	/**
	 * @param message
	 */
	public TcpException(String message) {
		super(message);
	}

	public TcpException(int e, String message) {
		super(message);
		setErrorCode(e);
	}

	/**
	 * @param cause
	 */
	public TcpException(Throwable cause) {
		super(cause);
	}

	public TcpException(int e, Throwable cause) {
		super(cause);
		setErrorCode(e);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public TcpException(String message, Throwable cause) {
		super(message, cause);
	}

	public TcpException(int e, String message, Throwable cause) {
		super(message, cause);
		setErrorCode(e);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

}
