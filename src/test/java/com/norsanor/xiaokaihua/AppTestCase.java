package com.norsanor.xiaokaihua;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test boots the manifest's application under Robolectric against a fresh stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected AppHost host;

    @Before
    public void startHost() throws Exception {
        AppHost.startServer();
        host = new AppHost();
    }
}
