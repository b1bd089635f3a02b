// Stand-in for the host's plug-in API (the host is not in this repo): the bundle activator base that owns the plug-in's SNMP session.
package com.cydavik.polaris.plugins.pdu.core;

import java.io.IOException;

import org.osgi.framework.BundleActivator;
import org.snmp4j.Snmp;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public abstract class AbstractSnmpActivator implements BundleActivator {

	private static AbstractSnmpActivator s_instance;

	private final SnmpSessionManager m_sessionManager = new SnmpSessionManager();

	protected AbstractSnmpActivator() {
		s_instance = this;
	}

	/** The activator that the framework created. */
	public static AbstractSnmpActivator getInstance() {
		return s_instance;
	}

	public SnmpSessionManager getSnmpSessionManager() {
		return m_sessionManager;
	}

	protected void activateSnmp() throws IOException {
		Snmp session = new Snmp(new DefaultUdpTransportMapping());
		session.listen();
		m_sessionManager.m_session = session;
	}

	protected void deactivateSnmp() throws IOException {
		if (m_sessionManager.m_session != null) {
			m_sessionManager.m_session.close();
			m_sessionManager.m_session = null;
		}
	}

	public static final class SnmpSessionManager {
		private volatile Snmp m_session;

		public Snmp getSnmpSession() {
			return m_session;
		}
	}
}
