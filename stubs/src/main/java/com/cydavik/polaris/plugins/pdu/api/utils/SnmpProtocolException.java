// Stand-in for the host's plug-in API (the host is not in this repo).
package com.cydavik.polaris.plugins.pdu.api.utils;

public class SnmpProtocolException extends Exception {

	private static final long serialVersionUID = 1L;

	public SnmpProtocolException(String message) {
		super(message);
	}

	public SnmpProtocolException(String message, Throwable cause) {
		super(message, cause);
	}
}
