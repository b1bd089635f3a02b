// Stand-in for the host's plug-in API (the host is not in this repo): the host's handle of one PDU.
package com.cydavik.polaris.plugins.pdu.api.data;

public class Identity {

	private final Integer m_pduHandle;

	public Identity(Integer pduHandle) {
		m_pduHandle = pduHandle;
	}

	public Integer getPduHandle() {
		return m_pduHandle;
	}

	@Override
	public String toString() {
		return "PDU#" + m_pduHandle;
	}
}
