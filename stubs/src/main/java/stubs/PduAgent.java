// Stand-in for an Eaton eAM004 PDU (the device is not in this repo): a small SNMP v2c agent on
// 127.0.0.1:<snmp.port> that serves the values of an snmpwalk -On text file, by default stubs/eam004.walk.
// It answers GET, GETNEXT, GETBULK and SET for its community (snmp.community, default public); values
// live in memory only.
package stubs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class PduAgent implements CommandResponder {

	private static final Pattern LINE = Pattern.compile("^\\.?([0-9.]+) = (INTEGER|Gauge32|STRING|OID): (.*)$");

	private final TreeMap<OID, Variable> m_mib = new TreeMap<>();
	private final OctetString m_community = new OctetString(System.getProperty("snmp.community", "public"));
	private Snmp m_snmp;

	public PduAgent(Path walkFile) throws IOException {
		for (String line : Files.readAllLines(walkFile)) {
			Matcher m = LINE.matcher(line.trim());
			if (m.matches()) {
				m_mib.put(new OID(m.group(1)), parse(m.group(2), m.group(3)));
			} else if (!line.isBlank() && !line.startsWith("#")) {
				// Lines whose type is none of INTEGER, Gauge32, STRING and OID, such as Timeticks
				// or Hex-STRING lines, are skipped, so those objects read as missing here even
				// though the walked device served them.
				System.err.println("PduAgent: skipping " + line);
			}
		}
	}

	private static Variable parse(String type, String text) {
		switch (type) {
		case "INTEGER":
			return new Integer32(Integer.parseInt(text));
		case "Gauge32":
			return new Gauge32(Long.parseLong(text));
		case "OID":
			return new OID(text.startsWith(".") ? text.substring(1) : text);
		default:
			return new OctetString(text.startsWith("\"") ? text.substring(1, text.length() - 1) : text);
		}
	}

	public void start() throws IOException {
		m_snmp = new Snmp(new DefaultUdpTransportMapping(
				new UdpAddress("127.0.0.1/" + Integer.getInteger("snmp.port", 161))));
		m_snmp.addCommandResponder(this);
		m_snmp.listen();
	}

	public void stop() throws IOException {
		m_snmp.close();
	}

	@Override
	public synchronized <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> event) {
		PDU request = event.getPDU();
		if (request == null || !m_community.equals(new OctetString(event.getSecurityName()))) {
			return;
		}
		PDU response = new PDU();
		response.setType(PDU.RESPONSE);
		response.setRequestID(request.getRequestID());
		switch (request.getType()) {
		case PDU.GET:
			for (VariableBinding vb : request.getVariableBindings()) {
				Variable value = m_mib.get(vb.getOid());
				// A real agent answers noSuchObject where no object of that kind exists and
				// noSuchInstance only for a missing instance, but this stub gives noSuchInstance
				// for every OID it lacks.
				response.add(new VariableBinding(vb.getOid(), value == null ? Null.noSuchInstance : value));
			}
			break;
		case PDU.GETNEXT:
			for (VariableBinding vb : request.getVariableBindings()) {
				response.add(next(vb.getOid()));
			}
			break;
		case PDU.GETBULK:
			int size = request.size();
			int nonRepeaters = Math.min(Math.max(request.getNonRepeaters(), 0), size);
			for (int i = 0; i < nonRepeaters; i++) {
				response.add(next(request.get(i).getOid()));
			}
			OID[] cursor = new OID[size - nonRepeaters];
			for (int i = 0; i < cursor.length; i++) {
				cursor[i] = request.get(nonRepeaters + i).getOid();
			}
			for (int r = 0; r < Math.min(request.getMaxRepetitions(), 100) && cursor.length > 0; r++) {
				for (int i = 0; i < cursor.length; i++) {
					VariableBinding vb = next(cursor[i]);
					response.add(vb);
					cursor[i] = vb.getOid();
				}
			}
			break;
		case PDU.SET:
			set(request, response);
			break;
		default:
			return;
		}
		try {
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
					event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
					event.getStateReference(), new StatusInformation());
			event.setProcessed(true);
		} catch (MessageException e) {
			System.err.println("PduAgent: cannot answer: " + e.getMessage());
		}
	}

	private VariableBinding next(OID oid) {
		Map.Entry<OID, Variable> entry = m_mib.higherEntry(oid);
		return entry == null ? new VariableBinding(oid, Null.endOfMibView)
				: new VariableBinding(entry.getKey(), entry.getValue());
	}

	/** All or nothing: each OID must exist and the new value must have its type. */
	private void set(PDU request, PDU response) {
		response.addAll(request.getVariableBindings());
		for (int i = 0; i < request.size(); i++) {
			VariableBinding vb = request.get(i);
			Variable old = m_mib.get(vb.getOid());
			// A real agent also refuses read-only objects with notWritable and out-of-range values
			// with wrongValue, but this stub accepts any value of the right type for any OID it
			// serves.
			if (old == null || old.getSyntax() != vb.getSyntax()) {
				response.setErrorStatus(old == null ? PDU.noCreation : PDU.wrongType);
				response.setErrorIndex(i + 1);
				return;
			}
		}
		for (VariableBinding vb : request.getVariableBindings()) {
			m_mib.put(vb.getOid(), vb.getVariable());
		}
	}

	public static void main(String[] args) throws Exception {
		PduAgent agent = new PduAgent(Path.of(args.length > 0 ? args[0] : "stubs/eam004.walk"));
		agent.start();
		System.out.println("PduAgent: serving " + agent.m_mib.size() + " objects on udp:127.0.0.1/"
				+ Integer.getInteger("snmp.port", 161) + " until stopped");
		Thread.currentThread().join();
	}
}
