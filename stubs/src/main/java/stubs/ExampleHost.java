// Stand-in for the PDU management server that loads this plug-in (the host is not in this repo): a
// command-line program that does the host's part. It starts the bundle's Activator as the framework
// does, registers its identity and account factories, and calls the plug-in's own classes.
package stubs;

import com.cydavik.polaris.data.db.event.Event;
import com.cydavik.polaris.data.db.event.EventConstants;
import com.cydavik.polaris.data.db.event.EventParam;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.IdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.DiscoverResults;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.data.PollResults;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.Activator;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.Capabilities;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.Discovery;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.MetaData;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.Poller;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.PowerControl;
import com.cydavik.polaris.plugins.pdu.eaton.eAM004.Trap;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Marshaller;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.Snmp;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class ExampleHost {

	private static final OID SYS_OBJECT_ID = new OID("1.3.6.1.2.1.1.2.0");

	/**
	 * The units the host knows: address and proxy index, and the model name that discovery gave, which
	 * the host keeps across runs in target/example-host-models.properties as it would in its database.
	 */
	public static final class Units implements IdentityFactory {

		private static final Path MODELS = Path.of("target", "example-host-models.properties");

		private final Map<Identity, Object[]> m_known = new LinkedHashMap<>();
		private final Properties m_models = new Properties();

		Units() {
			try (InputStream in = Files.newInputStream(MODELS)) {
				m_models.load(in);
			} catch (IOException e) {
				// no unit discovered yet
			}
		}

		@Override
		public synchronized Identity getIdentity(String ipAddress, Integer proxyIndex) {
			for (Map.Entry<Identity, Object[]> unit : m_known.entrySet()) {
				if (unit.getValue()[0].equals(ipAddress) && Objects.equals(unit.getValue()[1], proxyIndex)) {
					return unit.getKey();
				}
			}
			Identity identity = new Identity(m_known.size() + 1);
			m_known.put(identity, new Object[] { ipAddress, proxyIndex });
			return identity;
		}

		@Override
		public synchronized String getIpAddress(Identity identity) {
			Object[] unit = m_known.get(identity);
			return unit == null ? null : (String) unit[0];
		}

		@Override
		public synchronized Integer getProxyIndex(Identity identity) {
			Object[] unit = m_known.get(identity);
			return unit == null ? null : (Integer) unit[1];
		}

		@Override
		public synchronized String getModelName(Identity identity) {
			return m_models.getProperty(getIpAddress(identity) + "/" + getProxyIndex(identity));
		}

		public synchronized void setModelName(Identity identity, String modelName) throws IOException {
			m_models.setProperty(getIpAddress(identity) + "/" + getProxyIndex(identity), modelName);
			Files.createDirectories(MODELS.getParent());
			try (OutputStream out = Files.newOutputStream(MODELS)) {
				m_models.store(out, "models of the units the example host discovered");
			}
		}
	}

	/** No SNMPv3 account; an SNMP account whose user name is the snmp.community setting, none when it is empty. */
	public static final class Accounts implements AccountFactory {

		@Override
		public Credentials getCredentials(AccountType type, Identity identity) {
			String community = System.getProperty("snmp.community", "public");
			return type == AccountType.SNMP && !community.isEmpty() ? new Credentials(community) : null;
		}
	}

	public static final Units UNITS = new Units();

	/** Registers the host's factories and starts the bundle's Activator, as the framework does. */
	public static Activator start() throws Exception {
		AbstractIdentityFactory.setInstance(UNITS);
		AbstractAccountFactory.setInstance(new Accounts());
		Activator activator = new Activator();
		// The OSGi framework calls start with the bundle's BundleContext, but here the Activator
		// gets null in its place.
		activator.start(null);
		return activator;
	}

	/** Reads sysObjectID.0 and, where the plug-in supports it, discovers the unit and keeps its model name. */
	public static DiscoverResults discover(Identity identity) throws Exception {
		Discovery discovery = new Discovery();
		Credentials credentials = AbstractAccountFactory.getInstance().getCredentials(AccountFactory.AccountType.SNMP, identity);
		Variable sysObjectId = null;
		try {
			if (credentials != null) {
				sysObjectId = new SnmpUtils(Activator.getInstance().getSnmpSessionManager().getSnmpSession())
						.getOidValue(UNITS.getIpAddress(identity), credentials, SYS_OBJECT_ID, SYS_OBJECT_ID.size(), true);
			}
		} catch (SnmpProtocolException e) {
			// no answer: the host cannot tell which plug-in manages the address
		}
		if (sysObjectId == null || !discovery.supportsSystemObjectId(sysObjectId.toString())) {
			System.out.println(sysObjectId == null ? "sysObjectID.0: no answer" : "sysObjectID.0 " + sysObjectId + ": not for this plug-in");
			return null;
		}
		DiscoverResults results = discovery.discover(identity, sysObjectId.toString());
		if (results.isSuccess()) {
			UNITS.setModelName(identity, results.getModelName());
		}
		return results;
	}

	public static void main(String[] args) throws Exception {
		if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
			System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s %5$s%6$s%n");
		}
		Activator activator = start();
		try {
			run(args);
		} finally {
			// As with start, the Activator gets null here, not the bundle's BundleContext that the
			// framework would pass to stop.
			activator.stop(null);
		}
	}

	private static void run(String[] args) throws Exception {
		String command = args.length > 0 ? args[0] : "";
		Identity identity = args.length > 2 ? UNITS.getIdentity(args[1], Integer.valueOf(args[2])) : null;
		switch (command) {
		case "discover": {
			DiscoverResults results = discover(identity);
			if (results != null) {
				System.out.println("status=" + results.getStatus() + " success=" + results.isSuccess() + " model="
						+ results.getModelName() + " operationalStatus=" + results.getOperationalStatus());
			}
			break;
		}
		case "poll": {
			discover(identity);
			PollResults results = new Poller().doPoll(identity);
			System.out.println("pollStatus=" + results.getPollStatus());
			if (results.getPduDescriptor() != null) {
				Marshaller marshaller = JAXBContext.newInstance(PduDescriptor.class).createMarshaller();
				marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
				marshaller.marshal(results.getPduDescriptor(), System.out);
				System.out.println();
			}
			break;
		}
		case "rename-pdu":
			new MetaData().setPduName(identity, args[3]);
			System.out.println("setPduName: done");
			break;
		case "rename-outlet":
			System.out.println("setOutletName: " + new MetaData().setOutletName(identity, Integer.parseInt(args[3]), args[4]));
			break;
		case "rename-sensor":
			System.out.println("setEnvironmentalSensorName: "
					+ new MetaData().setEnvironmentalSensorName(identity, args[3], Integer.parseInt(args[4]), args[5]));
			break;
		case "traps":
			listenForTraps(Integer.parseInt(args[1]));
			break;
		case "capabilities":
			capabilities(UNITS.getIdentity("127.0.0.1", 0));
			break;
		default:
			System.out.println("usage: ExampleHost discover|poll <address> <proxyIndex>\n"
					+ "       ExampleHost rename-pdu <address> <proxyIndex> <name>\n"
					+ "       ExampleHost rename-outlet <address> <proxyIndex> <outletId> <name>\n"
					+ "       ExampleHost rename-sensor <address> <proxyIndex> <TEMPERATURE|HUMIDITY|CONTACT_CLOSURE> <sensorId> <name>\n"
					+ "       ExampleHost traps <port>\n"
					+ "       ExampleHost capabilities");
		}
	}

	private static void capabilities(Identity identity) throws Exception {
		Capabilities capabilities = new Capabilities();
		System.out.println("supportsSingleSignOn=" + capabilities.supportsSingleSignOn(identity));
		System.out.println("supportsFirmwareUpgrades=" + capabilities.supportsFirmwareUpgrades(identity));
		System.out.println("supportsBulkConfiguration=" + capabilities.supportsBulkConfiguration(identity));
		System.out.println("supportsOutletPowerControl=" + capabilities.supportsOutletPowerControl(identity));
		System.out.println("supportsOutletRenaming=" + capabilities.supportsOutletRenaming(identity));
		System.out.println("supportsReadingsOnlyPoll=" + capabilities.supportsReadingsOnlyPoll(identity));
		System.out.println("supportsDataLogging=" + capabilities.supportsDataLogging(identity));
		System.out.println("supportsEnvironmentalSensorRenaming=" + capabilities.supportsEnvironmentalSensorRenaming(identity));
		System.out.println("supportsAdminCredentialCheck=" + capabilities.supportsAdminCredentialCheck(identity));
		System.out.println("supportsInletLevelCurrentAndVoltage=" + capabilities.supportsInletLevelCurrentAndVoltage(identity));
		if (capabilities.supportsOutletPowerControl(identity)) {
			new PowerControl().doOutletStateChange(identity, 1, 1);
			System.out.println("outlet power change: sent to the plug-in");
		} else {
			System.out.println("outlet power change: the plug-in does not support it");
		}
	}

	private static void listenForTraps(int port) throws Exception {
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + port)));
		snmp.addCommandResponder(new CommandResponder() {
			@Override
			public <A extends Address> void processPdu(CommandResponderEvent<A> trap) {
				String sender = ((IpAddress) trap.getPeerAddress()).getInetAddress().getHostAddress();
				try {
					System.out.println(describe(new Trap().trapToEvent(UNITS.getIdentity(sender, 0), trap.getPDU())));
				} catch (Exception e) {
					System.out.println("trap from " + sender + " failed: " + e);
				}
			}
		});
		snmp.listen();
		System.out.println("listening for SNMPv1 traps on udp:127.0.0.1/" + port + " until stopped");
		Thread.currentThread().join();
	}

	private static String describe(Event event) {
		if (event == null) {
			return "trap discarded";
		}
		String name = "unknown";
		for (EventConstants.Name candidate : EventConstants.Name.values()) {
			if (Objects.equals(event.getEventConfigId(), candidate.getConfigId())) {
				name = candidate.name();
			}
		}
		StringBuilder text = new StringBuilder("event ").append(name).append(" pdu=").append(event.getPduId())
				.append(" trapOid=").append(event.getTrapOid());
		for (EventParam param : event.getEventParams()) {
			text.append(' ').append(param.getParamKey()).append('=').append(param.getParamValue());
		}
		return text.toString();
	}
}
