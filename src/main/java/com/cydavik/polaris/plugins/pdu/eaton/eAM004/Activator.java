/*
 * Brings the eAM004 plugin's SNMP support up when the OSGi framework starts the bundle and takes
 * it down when the bundle stops; activateSnmp and deactivateSnmp from the base class do the work.
 */
package com.cydavik.polaris.plugins.pdu.eaton.eAM004;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.core.AbstractSnmpActivator;

import org.osgi.framework.BundleContext;

public class Activator extends AbstractSnmpActivator {

	private static final String LOG4J_CATEGORY = "Polaris.Eaton eAM004.Plugin";



    @Override
    public void start(BundleContext context) throws Exception {

		// The prefix is pushed before the try, so the finally block pops exactly the one entry
		// added here.
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger.getLogger(this.getClass()).info("Eaton eAM004 Plugin Activating");

			activateSnmp();

			ThreadLogger.getLogger(this.getClass()).info("Eaton eAM004 Plugin Activated");

		} finally {
			// Pops the prefix pushed above so the thread's prefix stack is balanced again, also when
			// activateSnmp throws.
			ThreadLogger.popPrefix();
		}


    }

    @Override
    public void stop(BundleContext context) throws Exception {

		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		try {
			ThreadLogger.getLogger(this.getClass()).info("Eaton eAM004 Plugin Deactivating");

			deactivateSnmp();

			ThreadLogger.getLogger(this.getClass()).info("Eaton eAM004 Plugin Deactivated");

		} finally {
			ThreadLogger.popPrefix();
		}

    }


}
