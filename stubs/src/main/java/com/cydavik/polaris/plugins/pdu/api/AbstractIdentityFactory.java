// Stand-in for the host's plug-in API (the host is not in this repo): holds the identity factory that the host registered.
package com.cydavik.polaris.plugins.pdu.api;

public abstract class AbstractIdentityFactory {

	private static volatile IdentityFactory s_instance;

	public static IdentityFactory getInstance() {
		return s_instance;
	}

	public static void setInstance(IdentityFactory factory) {
		s_instance = factory;
	}
}
