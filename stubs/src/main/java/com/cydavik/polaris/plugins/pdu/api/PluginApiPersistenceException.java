// Stand-in for the host's plug-in API (the host is not in this repo).
package com.cydavik.polaris.plugins.pdu.api;

public class PluginApiPersistenceException extends Exception {

	private static final long serialVersionUID = 1L;

	public PluginApiPersistenceException(String message) {
		super(message);
	}
}
