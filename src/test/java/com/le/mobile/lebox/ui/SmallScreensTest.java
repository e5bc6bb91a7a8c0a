package com.le.mobile.lebox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.le.mobile.lebox.AppHost;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.ui.buy.LeboxBuyHtmlActivity;
import com.le.mobile.lebox.ui.help.HelpActivity;
import com.le.mobile.lebox.ui.introduce.LeBoxIntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 5: the intro page and its links, the buy page, the help overlay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmallScreensTest {

    @org.junit.Before
    public void initContext() {
        com.letv.mobile.http.utils.ContextProvider.init(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Test
    public void introLinksToForumAndBuyPage() {
        AppHost host = new AppHost().start(new Intent("android.intent.action.le.LeboxIntroduce"));
        LeBoxIntroActivity intro = (LeBoxIntroActivity) host.topActivity();
        TextView how = (TextView) intro.findViewById(R.id.id_lebox_main_intro_how_content);
        assertTrue(how.getText().toString().startsWith("如何使用"));

        intro.findViewById(R.id.btn_lebox_main_intro_faq).performClick();
        host.run(java.time.Duration.ofMillis(100));
        assertEquals("http://bbs.example/forum-1468-1.html", host.external.get(0).getDataString());
        assertTrue(host.topActivity() == intro);

        intro.findViewById(R.id.btn_lebox_main_intro_buy).performClick();
        host.run(java.time.Duration.ofMillis(100));
        // The buy screen hands the shop page to the browser; the intro is gone.
        assertTrue(host.topActivity() instanceof LeboxBuyHtmlActivity);
        assertEquals("http://shop.example/products/view/pid-GWGZ300051.html", host.external.get(1).getDataString());
        assertEquals(1, host.stack.size());
    }

    @Test
    public void helpShowsFollowHelpAndClosesOnTap() {
        AppHost host = new AppHost().start(new Intent("android.intent.action.le.HelpActivity").putExtra("helpType", 1));
        HelpActivity help = (HelpActivity) host.topActivity();
        assertEquals(View.VISIBLE, help.findViewById(R.id.follow_help).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.pattern_help).getVisibility());
        help.findViewById(R.id.lebox_help).performClick();
        host.run(java.time.Duration.ofMillis(100));
        assertTrue(host.stack.isEmpty());
    }
}
