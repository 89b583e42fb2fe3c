/*
 * Robolectric tests that resolve the entry activity for an intent through the manifest, check its
 * translucent theme, create it, and record what reaches the static WeChat handler. Each test
 * installs a recording handler before it runs and clears it afterwards. A login answer sent
 * through the WeChat SDK as if from WeChat's package must arrive once and intact. The same answer
 * without the sender's marks must reach nobody. Both cases must finish the activity.
 */
package mobi.zallenia.xcww.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

import java.util.ArrayList;
import java.util.List;

import mobi.zallenia.xcww.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance per test, so this list starts empty each time and holds
     * only that test's forwarded requests and responses.
     */
    private final List<Object> received = new ArrayList<>();

    @Before
    public void loginFeatureWaits() {
        // The handler field is static and shared by every activity instance, so it is set before
        // each test to stand in for a login feature that is waiting.
        AbsWXCallbackActivity.handler = new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                received.add(req);
            }

            @Override
            public void onResp(BaseResp resp) {
                received.add(resp);
            }
        };
    }

    @After
    public void loginFeatureStops() {
        // Clearing it keeps a later test from forwarding into this instance's list.
        AbsWXCallbackActivity.handler = null;
    }

    /**
     * The code and state set here are what the first test expects back after the bundle is read
     * again.
     */
    private static Bundle loginAnswer() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code-1";
        resp.state = "login-state";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return bundle;
    }

    private Activity start(Intent intent) throws Exception {
        // This resolves through the manifest, so it tests the real intent mapping. It would fail
        // with a NullPointerException if no activity matched.
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertEquals(R.style.DCloudTranslucentTheme, info.theme);
        Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).create().get();
    }

    @Test
    public void weChatLoginAnswerReachesWaitingFeature() throws Exception {
        // Reporting WeChat's package name makes MMessageActV2.send sign the intent as coming from
        // WeChat.
        ContextWrapper weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "mobi.zallenia.xcww";
        args.bundle = loginAnswer();
        assertTrue(MMessageActV2.send(weChat, args));
        // Robolectric records the started intent instead of launching it, so it can be completed
        // and started by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token"); // WeChat adds it; the sender does not

        Activity activity = start(intent);

        assertEquals("Security", activity.getString(R.string.app_name));
        // Exactly one item means the response came through, and no request arrived with it.
        assertEquals(1, received.size());
        SendAuth.Resp resp = (SendAuth.Resp) received.get(0);
        assertEquals("auth-code-1", resp.code);
        assertEquals("login-state", resp.state);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void intentNotFromWeChatReachesNobody() throws Exception {
        // This carries the same answer bundle but none of the extras added by MMessageActV2.send,
        // so only the sender check separates this case from the first test.
        Intent intent = new Intent().setClassName(app, WXEntryActivity.class.getName()).putExtras(loginAnswer());

        Activity activity = start(intent);

        assertEquals(0, received.size());
        assertTrue(activity.isFinishing());
    }
}
