// Stand-in for the host's plug-in API (the host is not in this repo): holds the account factory that the host registered.
package com.cydavik.polaris.plugins.pdu.api;

public abstract class AbstractAccountFactory {

	private static volatile AccountFactory s_instance;

	public static AccountFactory getInstance() {
		return s_instance;
	}

	public static void setInstance(AccountFactory factory) {
		s_instance = factory;
	}
}
