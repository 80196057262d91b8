package com.mobile.bnperks;

import org.junit.After;
import org.junit.Before;

import standin.backend.StandInBackend;

/** A test against the stand-in backend, which runs for each test with the app in the foreground. */
public abstract class BackendTest {

    protected StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        // Backend first, so the API address is set before anything in the test sends.
        backend = AppHost.startBackend();
        AppHost.appInForeground();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }
}
