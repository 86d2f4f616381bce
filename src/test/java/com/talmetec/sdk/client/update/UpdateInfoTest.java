package com.talmetec.sdk.client.update;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UpdateInfoTest {

    @Test
    public void parsesTheServerReplyAndKeepsDefaultsForMissingFields() throws Exception {
        UpdateInfo info = UpdateInfo.build(new JSONObject("{\"hotfix_jar_url\":\"http://h/p.jar\","
                + "\"sdk_version_code\":7,\"update_now\":1}"));
        assertEquals("http://h/p.jar", info.getDownloadUrl());
        assertEquals(7, info.getSdkVersionCode());
        assertEquals(1, info.getUpdateNow());
        assertEquals(-1, info.getTaskVersionCode());
        assertEquals("", info.getTaskJarUrl());
    }
}
