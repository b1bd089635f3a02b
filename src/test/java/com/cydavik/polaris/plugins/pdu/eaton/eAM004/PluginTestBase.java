/*
 * Shared setup for the plug-in tests. Before the first test of a class it picks a free UDP port,
 * starts the SNMP agent from the walk file and then starts the host; after the last test it stops
 * them in reverse order. Helpers resolve a unit identity, run an action with an empty community,
 * and read or write one device value through the plug-in's own SNMP session. The snmp.port and
 * snmp.community system properties are the state shared with the code under test.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004;

import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

import stubs.ExampleHost;
import stubs.PduAgent;

/** Joins the plug-in as the host does, against a fresh device stand-in on a free port for each test class. */
abstract class PluginTestBase {

	static final String DEVICE = "127.0.0.1";
	/** Nothing listens there, so requests get no answer. */
	static final String SILENT = "127.0.0.2";
	static final String EAM004 = "1.3.6.1.4.1.534.6.6.7";

	private static PduAgent s_agent;
	private static Activator s_activator;

	@BeforeAll
	static void startDeviceAndHost() throws Exception {
		// Binding port 0 lets the OS choose a free loopback port. The socket is closed and the
		// port is published as snmp.port before the agent and host start, which is why this step
		// comes first.
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			System.setProperty("snmp.port", String.valueOf(socket.getLocalPort()));
		}
		s_agent = new PduAgent(Path.of("stubs/eam004.walk"));
		s_agent.start();
		s_activator = ExampleHost.start();
	}

	@AfterAll
	static void stopDeviceAndHost() throws Exception {
		s_activator.stop(null);
		s_agent.stop();
	}

	static Identity unit(String address, int proxyIndex) {
		return ExampleHost.UNITS.getIdentity(address, proxyIndex);
	}

	/** Runs the action while the host has no SNMP account. */
	static <T> T withoutCredentials(ThrowingSupplier<T> action) throws Exception {
		// Clearing the property in finally gives later tests the default credentials back even
		// when the action throws.
		System.setProperty("snmp.community", "");
		try {
			return action.get();
		} finally {
			System.clearProperty("snmp.community");
		}
	}

	static Variable deviceValue(String oid) throws Exception {
		OID instance = new OID(oid);
		// Reads with the fixed community "public", passed explicitly, so read-back checks still
		// work inside withoutCredentials.
		return snmp().getOidValue(DEVICE, new Credentials("public"), instance, instance.size(), true);
	}

	static void setDeviceValue(String oid, Variable value) throws Exception {
		snmp().setOidValue(DEVICE, new Credentials("public"), new OID(oid), value, true);
	}

	private static SnmpUtils snmp() {
		// Builds a new SnmpUtils on each call over the activator's session, which exists only
		// after startDeviceAndHost has run.
		return new SnmpUtils(Activator.getInstance().getSnmpSessionManager().getSnmpSession());
	}

	interface ThrowingSupplier<T> {
		T get() throws Exception;
	}
}
