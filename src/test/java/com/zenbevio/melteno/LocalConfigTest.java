/*
 * Checks LocalConfig against the test app's manifest meta-data and localconfig.json, and checks
 * that DDJni reports the ad test switch off. The second test pins how a value of one type reads
 * under another getter and what a missing key gives.
 */
package com.zenbevio.melteno;

import static org.junit.Assert.*;

import com.cocos2d.melteno.template.DDJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalConfigTest {

    @Test
    public void readsTheManifestMetaDataAndLocalConfigJson() {
        assertEquals("http://localhost:8080/privacy_policy.html", LocalConfig.getString("PrivacyPolicy_URL"));
        assertTrue(LocalConfig.getBoolean("com.melteno.dcb.banner.on"));
        assertEquals("ab7tst", LocalConfig.getAdjustEventToken("abtest"));
        assertEquals("blockmerge", LocalConfig.getStaId());
        assertEquals("https://localhost/blockmerge", LocalConfig.getFbPage());
        assertEquals("support@localhost", LocalConfig.getFeedbackEmail());
        assertFalse(DDJni.isTestOn("ad"));
    }

    @Test
    public void metaDataOfAnotherTypeConvertsOrGivesTheDefault() {
        // The numeric Adjust_App_SecretId reads as 1 and 1f but as false; values that do not
        // convert give 0, and a missing key gives the empty string or 0.
        assertEquals(1, LocalConfig.getInt("Adjust_App_SecretId"));
        assertEquals(1f, LocalConfig.getFloat("Adjust_App_SecretId"), 0);
        assertEquals("1385218321", LocalConfig.getString("Adjust_App_SecretInfo1"));
        assertFalse(LocalConfig.getBoolean("Adjust_App_SecretId"));
        assertEquals(0, LocalConfig.getInt("Adjust_App_Token"));
        assertEquals(0f, LocalConfig.getFloat("com.melteno.dcb.more.on"), 0);
        assertEquals("", LocalConfig.getString("none"));
        assertEquals(0, LocalConfig.getIntValue("none"));
        assertEquals("", LocalConfig.getStringValue("none"));
    }
}
