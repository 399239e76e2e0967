/*
 * Checks the house-ad endpoint against the local stubs server by making a blocking Retrofit call
 * and comparing each parsed field.
 */
package com.studio.fullscreen.videostatus.tamilstatus;

import static org.junit.Assert.assertEquals;

import com.studio.fullscreen.videostatus.tamilstatus.adapter.nativemyadsmodel;
import com.studio.fullscreen.videostatus.tamilstatus.retrofit.ApiClient;
import com.studio.fullscreen.videostatus.tamilstatus.retrofit.ApiInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * NativeMyads answers the house ad that the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiInterfaceTest {

    @Rule
    public final AppRun appRun = new AppRun();

    @Test
    public void nativeMyadsAnswersTheHouseAdOfTheServer() throws Exception {
        // Read after the rule has pointed AppConfigFile at the local server, so it carries the
        // port that server took.
        String server = AppConfigFile.server;
        // execute() blocks on the test thread, unlike the app's enqueue, so no main-loop waiting
        // is needed.
        nativemyadsmodel ad = ApiClient.getClient().create(ApiInterface.class).NativeMyads(server + "nativead").execute().body();

        assertEquals("Tamil Ringtones", ad.name);
        assertEquals("com.studio.tamil.ringtones", ad.packag);
        // The icon address is built on the same base, so the server answers with addresses
        // relative to itself.
        assertEquals(server + "placeholder.png", ad.icon_app);
        assertEquals("false", ad.force);
    }
}
