// Stand-in for the host's PDU descriptor model (the host is not in this repo): a plain JAXB bean.
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

public class EnvironmentalProbes {

	private List<EnvironmentalProbe> environmentalProbe = new ArrayList<>();

	public List<EnvironmentalProbe> getEnvironmentalProbe() {
		return environmentalProbe;
	}

	public void addEnvironmentalProbe(EnvironmentalProbe environmentalProbe) {
		this.environmentalProbe.add(environmentalProbe);
	}
}
