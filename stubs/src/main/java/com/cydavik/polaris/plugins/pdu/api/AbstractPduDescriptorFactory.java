// Stand-in for the host's plug-in API (the host is not in this repo): a descriptor cache that reads and copies descriptors through JAXB.
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseType;
import com.cydavik.polaris.data.pdudescriptor.types.PoleLabel;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractPduDescriptorFactory implements PduDescriptorFactory {

	private static final PduDescriptorFactory s_instance = new AbstractPduDescriptorFactory() { };

	/** The XML of each model; every read parses it anew, so no caller shares a descriptor. */
	private final Map<String, byte[]> m_cache = new ConcurrentHashMap<>();

	public static PduDescriptorFactory getInstance() {
		return s_instance;
	}

	@Override
	public PduDescriptor getCachedStaticPduDescriptor(String modelName) {
		byte[] xml = m_cache.get(modelName);
		return xml == null ? null : parse(xml);
	}

	@Override
	public PduDescriptor updateStaticPduDescriptorCacheFromStream(String modelName, InputStream xml) {
		try (InputStream in = xml) {
			byte[] bytes = in.readAllBytes();
			PduDescriptor descriptor = parse(bytes);
			m_cache.put(modelName, bytes);
			return descriptor;
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read the PDU descriptor of " + modelName, e);
		} catch (IllegalArgumentException e) {
			// not a PDU descriptor: nothing is cached
			return null;
		}
	}

	@Override
	public PhaseType determinePhaseTypeFromInletInfo(PduDescriptor descriptor) {
		int poles = 0;
		if (descriptor.getInlets() != null) {
			for (Inlet inlet : descriptor.getInlets().getInlet()) {
				int inletPoles = 0;
				if (inlet.getPoles() != null) {
					for (InletPole pole : inlet.getPoles().getPole()) {
						if (pole.getLabel() != PoleLabel.GND) {
							inletPoles++;
						}
					}
				}
				poles = Math.max(poles, inletPoles);
			}
		}
		return poles == 3 ? PhaseType.THREE_PHASE : poles == 1 ? PhaseType.SINGLE_PHASE : null;
	}

	private static JAXBContext s_context;

	private static PduDescriptor parse(byte[] xml) {
		try {
			synchronized (AbstractPduDescriptorFactory.class) {
				if (s_context == null) {
					s_context = JAXBContext.newInstance(PduDescriptor.class);
				}
			}
			return (PduDescriptor) s_context.createUnmarshaller().unmarshal(new ByteArrayInputStream(xml));
		} catch (JAXBException e) {
			throw new IllegalArgumentException("Not a PDU descriptor", e);
		}
	}
}
