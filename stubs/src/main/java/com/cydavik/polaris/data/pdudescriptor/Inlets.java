// Stand-in for the host's PDU descriptor model (the host is not in this repo): a plain JAXB bean.
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

public class Inlets {

	private List<Inlet> inlet = new ArrayList<>();

	public List<Inlet> getInlet() {
		return inlet;
	}

	public void addInlet(Inlet inlet) {
		this.inlet.add(inlet);
	}
}
