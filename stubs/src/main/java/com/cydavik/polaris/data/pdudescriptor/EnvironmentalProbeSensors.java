// Stand-in for the host's PDU descriptor model (the host is not in this repo): a plain JAXB bean.
package com.cydavik.polaris.data.pdudescriptor;

public class EnvironmentalProbeSensors {

	private ContactClosureSensor contactClosureSensor;

	public ContactClosureSensor getContactClosureSensor() {
		return contactClosureSensor;
	}

	public void setContactClosureSensor(ContactClosureSensor contactClosureSensor) {
		this.contactClosureSensor = contactClosureSensor;
	}
}
