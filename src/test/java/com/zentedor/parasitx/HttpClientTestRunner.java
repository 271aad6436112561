package com.zentedor.parasitx;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * android-all carries a few org.apache.http classes of its own, which the sandbox would load
 * before httpclient's and so break HTTPS in DefaultHttpClient. Not acquiring org.apache.http
 * leaves them to the normal class path.
 */
public class HttpClientTestRunner extends RobolectricTestRunner {
    public HttpClientTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
