/*
 * Walks one follow through the follow screen, from start to cancel. After the app context is
 * initialised and the account turns admin, the hot-play grid loads and one of its items is
 * followed. The follow then shows in the list on the second page, and cancelling it empties both
 * that list and AccountManager2's follow list. Each step waits on UI or account state instead of a
 * fixed delay, because the data arrives after the calls return.
 */
package com.le.mobile.lebox.ui.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.le.mobile.lebox.AppContext;
import com.le.mobile.lebox.AppHost;
import com.le.mobile.lebox.BoxTestBase;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.standin.BlockServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Hot play (banner and grid), follow from the grid, the follow tab, cancelling a follow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class FollowMainActivityTest extends BoxTestBase {

    @Test
    public void followFromHotPlayShowsInTheFollowTabUntilCancelled() throws Exception {
        BlockServer.ensureStarted();
        AppContext.getInstance().init(app);
        waitUntil(() -> AccountManager2.getInstance().isAdmin());
        AppHost host = new AppHost().start(new Intent("android.intent.action.le.LeboxMyFollow"));
        FollowMainActivity screen = (FollowMainActivity) host.topActivity();

        final RecyclerView grid = screen.findViewById(R.id.recycler_view);
        // The grid counts as ready at three items with the second hot-play title visible; the
        // follow button used below is read from adapter position 1, not 0.
        waitUntil(() -> grid.getAdapter().getItemCount() == 3 && host.visibleTexts().contains("热播二"));
        assertTrue(host.visibleTexts().contains("本周热播"));
        assertTrue(host.visibleTexts().contains("更新至12"));

        final FollowViewHolder first = (FollowViewHolder) grid.findViewHolderForAdapterPosition(1);
        assertEquals("追剧", first.actionButton.getText().toString());
        first.actionButton.performClick();
        // The label change marks the follow as done; the account's first follow then carries pid
        // 10035512.
        waitUntil(() -> "已追剧".equals(first.actionButton.getText().toString()));
        assertEquals("10035512", AccountManager2.getInstance().getFollowList().get(0).getPid());

        final ListView follows = screen.findViewById(R.id.follow_list);
        waitUntil(() -> follows.getAdapter().getCount() == 1);
        // setCurrentItem(1, false) switches pages without animation, and 200 ms of host time lets
        // the page lay out before its texts are read.
        screen.<android.support.v4.view.ViewPager>findViewById(R.id.viewpager).setCurrentItem(1, false);
        host.run(java.time.Duration.ofMillis(200));
        assertTrue(host.visibleTexts().contains("热播一"));

        // Cancelling the only row must bring both the list count and the account's follow list to
        // empty.
        follows.getChildAt(0).findViewById(R.id.follow_item_cancel).performClick();
        waitUntil(() -> follows.getAdapter().getCount() == 0);
        assertTrue(AccountManager2.getInstance().isFollowEmpty());
    }
}
