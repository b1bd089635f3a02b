package com.cydavik.polaris.plugins.pdu.eaton.eAM004.data;

/**
 * Holds what discovery reads from a PDU: the MIB-II system scalars, the units-present list and the
 * model of one unit. Every field is null until its setter runs.
 */
public class DiscoveryData {
	String sysId;
	String unitsString;
	String model;
	String sysContact;
	String sysName;
	String sysLocation;

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public String getUnitsString() {
		return unitsString;
	}

	public void setUnitsString(String unitsString) {
		this.unitsString = unitsString;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setSysContact(String sysContact) {
		this.sysContact = sysContact;
	}

	public void setSysName(String sysName) {
		this.sysName = sysName;
	}

	public void setSysLocation(String sysLocation) {
		this.sysLocation = sysLocation;
	}
}
