/*
 * Empty subclass of AbsWXCallbackActivity, placed under the application ID's wxapi package, where
 * the Weixin SDK looks for WXEntryActivity.
 */
package mobi.zallenia.xcww.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

/**
 * With no body, all behavior is inherited unchanged from AbsWXCallbackActivity.
 */
public class WXEntryActivity extends AbsWXCallbackActivity {
}
