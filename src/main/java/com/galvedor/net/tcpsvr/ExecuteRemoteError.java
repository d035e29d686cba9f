/*
 * Marks a failed remote execution; each constructor passes its arguments unchanged to
 * TcpException, so constructors without an int code leave the error code at TcpException's default
 * of -1.
 */
package com.galvedor.net.tcpsvr;

public class ExecuteRemoteError extends TcpException {

	private static final long serialVersionUID = 1L;

	public ExecuteRemoteError() {
		super();
	}
	
	public ExecuteRemoteError(int e, String message, Throwable cause) {
		super(e, message, cause);
	}

	public ExecuteRemoteError(int e, String message) {
		super(e, message);
	}

	public ExecuteRemoteError(int e, Throwable cause) {
		super(e, cause);
	}

	public ExecuteRemoteError(int e) {
		super(e);
	}

	public ExecuteRemoteError(String message, Throwable cause) {
		super(message, cause);
	}

	public ExecuteRemoteError(String message) {
		super(message);
	}

	public ExecuteRemoteError(Throwable cause) {
		super(cause);
	}

}
