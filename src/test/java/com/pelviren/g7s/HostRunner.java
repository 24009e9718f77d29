package com.pelviren.g7s;

import java.util.ArrayList;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the MIDP layer (javax.microedition.*) loaded inside the sandbox: Robolectric
 * never acquires javax.* classes, and outside the sandbox they would link to another Activity.
 * Every test runs with it, so that the native library loads in one sandbox.
 */
public class HostRunner extends RobolectricTestRunner {
	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		// Copies every setting of the default configuration and changes only shouldAcquire.
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
				new ArrayList<>(b.instrumentedPackages), b.instrumentedClasses, b.classesToNotAcquire,
				b.packagesToNotAcquire, b.packagesToNotInstrument, b.classesToNotInstrument,
				b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				// Acquired classes are loaded by the sandbox loader, so the MIDP classes link to
				// the sandbox's Android classes.
				return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
			}
		};
	}
}
