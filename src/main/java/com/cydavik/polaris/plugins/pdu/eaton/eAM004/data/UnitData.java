/*
 * Collects unit-level facts about one device: names, model, firmware version, a temperature scale
 * code, the counts of inlets, outlets and temperature, humidity and contact sensors, and three
 * system text fields. Every value is a boxed or String field that starts null and changes only
 * through its setter. Nothing checks the counts against any list or against each other.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004.data;

public class UnitData {
	/**
	 * These fields have package access, so other classes in this package can read or write them
	 * directly, bypassing the accessors.
	 */
	String pduName;
    String pduModel;
    String firmwareVersion;
    /**
     * Kept as an Integer code; this class attaches no unit or meaning to its values.
     */
    Integer temperatureScale;
    Integer inletCount;
    Integer outletCount;
    Integer tempSensorCount;
    Integer humiditySensorCount;
    Integer contactSensorCount;
    String sysContact;
    String sysName;
    String sysLocation;
    
	public String getPduName() {
		return pduName;
	}
	
	public void setPduName(String pduName) {
		this.pduName = pduName;
	}
	
	public String getPduModel() {
		return pduModel;
	}
	
	public void setPduModel(String pduModel) {
		this.pduModel = pduModel;
	}
	
	public String getFirmwareVersion() {
		return firmwareVersion;
	}
	
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
	
	public Integer getTemperatureScale() {
		return temperatureScale;
	}
	
	public void setTemperatureScale(Integer temperatureScale) {
		this.temperatureScale = temperatureScale;
	}
	
	public Integer getInletCount() {
		return inletCount;
	}
	
	public void setInletCount(Integer inletCount) {
		this.inletCount = inletCount;
	}
	
	public Integer getOutletCount() {
		return outletCount;
	}
	
	public void setOutletCount(Integer outletCount) {
		this.outletCount = outletCount;
	}
	
	public Integer getTempSensorCount() {
		return tempSensorCount;
	}
	
	public void setTempSensorCount(Integer tempSensorCount) {
		this.tempSensorCount = tempSensorCount;
	}
	
	public Integer getHumiditySensorCount() {
		return humiditySensorCount;
	}
	
	public void setHumiditySensorCount(Integer humiditySensorCount) {
		this.humiditySensorCount = humiditySensorCount;
	}
	
	public Integer getContactSensorCount() {
		return contactSensorCount;
	}
	
	public void setContactSensorCount(Integer contactSensorCount) {
		this.contactSensorCount = contactSensorCount;
	}
	
	public String getSysContact() {
		return sysContact;
	}
	
	/**
	 * The parameter is spelled sysCotact, but its value is stored into sysContact.
	 */
	public void setSysContact(String sysCotact) {
		this.sysContact = sysCotact;
	}
	
	public String getSysName() {
		return sysName;
	}
	
	public void setSysName(String sysName) {
		this.sysName = sysName;
	}
	
	public String getSysLocation() {
		return sysLocation;
	}
	
	public void setSysLocation(String sysLocation) {
		this.sysLocation = sysLocation;
	}
    
}
