// Stand-in for the host's plug-in API (the host is not in this repo): SNMP v2c requests over the plug-in's session to
// udp:<ipAddress>/<snmp.port>, where snmp.port is a system property (default 161). The community is the
// user name of the credentials. The trailing logErrors of each call says whether its failures are logged.
package com.cydavik.polaris.plugins.pdu.api.utils;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class SnmpUtils {

	private static final long TIMEOUT_MS = 500;

	private final Snmp m_snmp;

	public SnmpUtils(Snmp snmp) {
		m_snmp = snmp;
	}

	/** Sends one request of pduType; name -> value of each answered binding, named after the mapping key it lies under. */
	public Map<String, String> collectScalarData(String ipAddress, Credentials credentials, VariableBinding[] varbinds,
			Map<VariableBinding, String> names, int pduType, boolean logErrors) throws SnmpProtocolException {
		OID[] oids = new OID[varbinds.length];
		for (int i = 0; i < varbinds.length; i++) {
			oids[i] = varbinds[i].getOid();
		}
		Map<String, String> values = new HashMap<>();
		putAnswers(query(ipAddress, credentials, pduType, logErrors, oids), names, values);
		return values;
	}

	/** A GET of oid; null when the agent lacks it or the first n sub-identifiers of the answer differ. */
	public Variable getOidValue(String ipAddress, Credentials credentials, OID oid, int n, boolean logErrors)
			throws SnmpProtocolException {
		VariableBinding answer = query(ipAddress, credentials, PDU.GET, logErrors, oid)[0];
		return answer.isException() || answer.getOid().leftMostCompare(n, oid) != 0 ? null : answer.getVariable();
	}

	public void setOidValue(String ipAddress, Credentials credentials, OID oid, Variable value, boolean logErrors)
			throws SnmpProtocolException, UnknownHostException {
		send(ipAddress, credentials, PDU.SET, logErrors, new VariableBinding(oid, value));
	}

	/** Walks the columns with GETNEXT; one binding array per row, in row order. */
	public List<VariableBinding[]> collectTabularDataAllRows(String ipAddress, Credentials credentials, OID[] columns,
			boolean logErrors) throws SnmpProtocolException {
		List<VariableBinding[]> rows = new ArrayList<>();
		OID[] next = columns.clone();
		while (true) {
			VariableBinding[] row = query(ipAddress, credentials, PDU.GETNEXT, logErrors, next);
			if (row[0].isException() || !row[0].getOid().startsWith(columns[0])) {
				return rows;
			}
			rows.add(row);
			for (int i = 0; i < row.length; i++) {
				next[i] = row[i].getOid();
			}
		}
	}

	/** GETs each column with row appended and puts the answers into values; a failure leaves values as it was. */
	public void collectTabularDataSpecificRow(String ipAddress, Credentials credentials, OID[] columns, int row,
			Map<VariableBinding, String> names, Map<String, String> values, boolean logErrors) {
		OID[] oids = new OID[columns.length];
		for (int i = 0; i < columns.length; i++) {
			oids[i] = new OID(columns[i]).append(row);
		}
		try {
			putAnswers(query(ipAddress, credentials, PDU.GET, logErrors, oids), names, values);
		} catch (SnmpProtocolException e) {
			// already logged where logErrors asks for it
		}
	}

	/** The variable of the first binding that lies under oid, or null. */
	public static Variable getVariableFromArray(VariableBinding[] varbinds, OID oid) {
		for (VariableBinding vb : varbinds) {
			if (vb.getOid().startsWith(oid)) {
				return vb.getVariable();
			}
		}
		return null;
	}

	private static void putAnswers(VariableBinding[] answers, Map<VariableBinding, String> names, Map<String, String> values) {
		for (VariableBinding answer : answers) {
			if (answer.isException()) {
				continue;
			}
			for (Map.Entry<VariableBinding, String> name : names.entrySet()) {
				if (answer.getOid().startsWith(name.getKey().getOid())) {
					values.put(name.getValue(), answer.getVariable().toString());
					break;
				}
			}
		}
	}

	private VariableBinding[] query(String ipAddress, Credentials credentials, int pduType, boolean logErrors, OID... oids)
			throws SnmpProtocolException {
		VariableBinding[] varbinds = new VariableBinding[oids.length];
		for (int i = 0; i < oids.length; i++) {
			varbinds[i] = new VariableBinding(oids[i]);
		}
		try {
			return send(ipAddress, credentials, pduType, logErrors, varbinds);
		} catch (UnknownHostException e) {
			throw new SnmpProtocolException("Unknown host " + ipAddress, e);
		}
	}

	/** One request and its answer; SnmpProtocolException on a timeout or an error status. */
	private VariableBinding[] send(String ipAddress, Credentials credentials, int pduType, boolean logErrors,
			VariableBinding... varbinds) throws SnmpProtocolException, UnknownHostException {
		InetAddress address;
		try {
			address = InetAddress.getByName(ipAddress);
		} catch (UnknownHostException e) {
			if (logErrors) {
				ThreadLogger.getLogger(SnmpUtils.class).warn("Unknown host " + ipAddress);
			}
			throw e;
		}
		CommunityTarget<UdpAddress> target = new CommunityTarget<>(
				new UdpAddress(address, Integer.getInteger("snmp.port", 161)), new OctetString(credentials.getUserName()));
		target.setVersion(SnmpConstants.version2c);
		target.setTimeout(TIMEOUT_MS);
		target.setRetries(1);
		PDU pdu = new PDU(pduType, Arrays.asList(varbinds));
		String failure;
		try {
			ResponseEvent<UdpAddress> event = m_snmp.send(pdu, target);
			PDU response = event.getResponse();
			if (response != null && response.getErrorStatus() == PDU.noError) {
				return response.toArray();
			}
			failure = response == null ? "no answer" : response.getErrorStatusText();
		} catch (IOException e) {
			failure = e.getMessage();
		}
		if (logErrors) {
			ThreadLogger.getLogger(SnmpUtils.class).warn("SNMP request to " + ipAddress + " failed: " + failure);
		}
		throw new SnmpProtocolException("SNMP request to " + ipAddress + " failed: " + failure);
	}
}
