// Stand-in for the host's plug-in API (the host is not in this repo): what a discovery tells the host.
package com.cydavik.polaris.plugins.pdu.api.data;

import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;

public class DiscoverResults {

	private final Constants.DiscoverStatusEnum m_status;
	private final boolean m_success;
	private final String m_modelName;
	private final OperationalStatusTypes m_operationalStatus;

	public DiscoverResults(Constants.DiscoverStatusEnum status, boolean success, String modelName,
			OperationalStatusTypes operationalStatus) {
		m_status = status;
		m_success = success;
		m_modelName = modelName;
		m_operationalStatus = operationalStatus;
	}

	public Constants.DiscoverStatusEnum getStatus() {
		return m_status;
	}

	public boolean isSuccess() {
		return m_success;
	}

	public String getModelName() {
		return m_modelName;
	}

	public OperationalStatusTypes getOperationalStatus() {
		return m_operationalStatus;
	}
}
