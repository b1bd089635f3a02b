// Stand-in for the host's PDU descriptor model (the host is not in this repo): a plain JAXB bean.
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

public class Outlets {

	private List<Outlet> outlet = new ArrayList<>();

	public List<Outlet> getOutlet() {
		return outlet;
	}

	public void addOutlet(Outlet outlet) {
		this.outlet.add(outlet);
	}
}
