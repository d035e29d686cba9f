/*
 * Signals malformed protocol data, as byteArrayToInt throws for a length not divisible by four.
 * Every constructor calls setErrorCode(ERROR_CODE) after super, so a new instance reports -20007
 * whatever int e was passed, while message and cause still reach TcpException.
 */
package com.galvedor.net.tcpsvr;

public class ProtocolException extends TcpException {

	private static final long serialVersionUID = 1305049876092576282L;
	public static final int ERROR_CODE = -20007;
	
	public ProtocolException() {
		super();
		setErrorCode(ERROR_CODE);
	}

	public ProtocolException(int e, String message, Throwable cause) {
		super(e, message, cause);
		setErrorCode(ERROR_CODE);
	}

	public ProtocolException(int e, String message) {
		super(e, message);
		setErrorCode(ERROR_CODE);
	}

	public ProtocolException(int e, Throwable cause) {
		super(e, cause);
		setErrorCode(ERROR_CODE);
	}

	public ProtocolException(int e) {
		super(e);
		setErrorCode(ERROR_CODE);
	}

	public ProtocolException(String message, Throwable cause) {
		super(message, cause);
		setErrorCode(ERROR_CODE);
	}

	public ProtocolException(String message) {
		super(message);
		setErrorCode(ERROR_CODE);
	}

	public ProtocolException(Throwable cause) {
		super(cause);
		setErrorCode(ERROR_CODE);
	}

}
