// Stand-in for the host's API (not in this repo): a logger with a per-thread prefix stack over java.util.logging.
package com.cydavik.ccnoc.common.java;

import java.text.MessageFormat;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ThreadLogger {

	private static final ThreadLocal<Deque<String>> s_prefixes = ThreadLocal.withInitial(ArrayDeque::new);

	private final Logger m_logger;

	private ThreadLogger(Logger logger) {
		m_logger = logger;
	}

	public static void pushPrefix(String prefix) {
		s_prefixes.get().push(prefix);
	}

	public static void popPrefix() {
		s_prefixes.get().poll();
	}

	public static ThreadLogger getLogger(Class<?> clazz) {
		return new ThreadLogger(Logger.getLogger(clazz.getName()));
	}

	public boolean isTraceEnabled() {
		return m_logger.isLoggable(Level.FINEST);
	}

	public boolean isDebugEnabled() {
		return m_logger.isLoggable(Level.FINE);
	}

	public boolean isInfoEnabled() {
		return m_logger.isLoggable(Level.INFO);
	}

	public void trace(String message) {
		log(Level.FINEST, message, null);
	}

	public void trace(String message, Object[] args) {
		log(Level.FINEST, MessageFormat.format(message, args), null);
	}

	public void trace(String message, Throwable thrown) {
		log(Level.FINEST, message, thrown);
	}

	public void debug(String message) {
		log(Level.FINE, message, null);
	}

	public void debug(String message, Object[] args) {
		log(Level.FINE, MessageFormat.format(message, args), null);
	}

	public void info(String message) {
		log(Level.INFO, message, null);
	}

	public void info(String message, Object[] args) {
		log(Level.INFO, MessageFormat.format(message, args), null);
	}

	public void warn(String message) {
		log(Level.WARNING, message, null);
	}

	public void warn(String message, Object[] args) {
		log(Level.WARNING, MessageFormat.format(message, args), null);
	}

	public void error(String message) {
		log(Level.SEVERE, message, null);
	}

	public void error(String message, Object[] args) {
		log(Level.SEVERE, MessageFormat.format(message, args), null);
	}

	public void error(String message, Throwable thrown) {
		log(Level.SEVERE, message, thrown);
	}

	private void log(Level level, String message, Throwable thrown) {
		if (m_logger.isLoggable(level)) {
			String prefix = s_prefixes.get().peek();
			m_logger.logp(level, m_logger.getName(), null, prefix == null ? message : "[" + prefix + "] " + message, thrown);
		}
	}
}
