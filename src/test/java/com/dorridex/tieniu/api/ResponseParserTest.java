/*
 * Checks that ResponseParser.parseUserInfo turns the server's JSON reply text into a
 * DetailResponse: on success the user object's fields land in a UserProfile, and on failure the
 * reply's msg is carried as the error message.
 */
package com.dorridex.tieniu.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorridex.tieniu.bean.DetailResponse;
import com.dorridex.tieniu.data.MediaInfo;
import com.dorridex.tieniu.data.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    @Test
    public void userInfoFillsTheProfileFieldsTheScreensRead() {
        // The reply mixes quoted numbers such as height with bare ones such as money and fansNum,
        // and the asserts below show height staying a string while money and fansNum come back as
        // ints.
        DetailResponse response = ResponseParser.parseUserInfo("{\"result\":true,\"userInfo\":{"
                + "\"id\":\"7\",\"nickname\":\"阿牛\",\"city\":\"北京\",\"sex\":\"1\",\"birthday\":\"1990-01-02\","
                + "\"level\":3,\"headerImageUrl\":\"/up/a.jpg\",\"signature\":\"加油\",\"money\":200,"
                + "\"albumPicList\":[{\"id\":\"9\",\"original_path\":\"/up/p.jpg\",\"thumb_path\":\"/up/t.jpg\"}],"
                + "\"height\":\"175\",\"weight\":\"70\",\"partner\":\"0\",\"capacity\":\"20\",\"fansNum\":4,"
                + "\"execObj\":\"增肌\",\"career\":\"学生\"}}");

        assertTrue(response.success);
        UserProfile user = response.detail;
        assertEquals("阿牛", user.nickname);
        assertEquals("北京", user.city);
        // headerImageUrl is stored as avatarPath, and the path stays relative as it was sent.
        assertEquals("/up/a.jpg", user.avatarPath);
        assertEquals("加油", user.signature);
        assertEquals(200, user.count);
        assertEquals("175", user.height);
        assertEquals(4, user.fansCount);
        assertEquals("增肌", user.execObj);
        assertEquals("学生", user.career);
        // An album entry's path comes from original_path, not thumb_path, and the cast is needed
        // because the list's static element type is not MediaInfo.
        assertEquals("/up/p.jpg", ((MediaInfo) user.album.get(0)).path);
    }

    @Test
    public void failedUserInfoCarriesTheServersMessage() {
        // A failed reply carries only result and msg, with no userInfo object.
        DetailResponse response = ResponseParser.parseUserInfo("{\"result\":false,\"msg\":\"用户不存在\"}");

        assertFalse(response.success);
        assertEquals("用户不存在", response.errorMessage);
    }
}
