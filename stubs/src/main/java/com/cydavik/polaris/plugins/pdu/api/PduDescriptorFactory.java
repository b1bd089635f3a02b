// Stand-in for the host's plug-in API (the host is not in this repo): the host's PDU descriptor cache.
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseType;

import java.io.InputStream;

public interface PduDescriptorFactory {

	/** A fresh copy of the descriptor cached under the model, or null. */
	PduDescriptor getCachedStaticPduDescriptor(String modelName);

	/** Parses the descriptor XML, caches it under the model and returns it; null when the XML is not a descriptor. */
	PduDescriptor updateStaticPduDescriptorCacheFromStream(String modelName, InputStream xml);

	PhaseType determinePhaseTypeFromInletInfo(PduDescriptor descriptor);
}
