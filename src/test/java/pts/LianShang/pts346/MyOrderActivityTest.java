/*
 * Robolectric tests for the order list screen against a local server, signed in as buyer: the
 * first load, the three status tabs and their colours, one view per tab after recreation, pull-up
 * paging and pull-down reload, a refused request, order images, and the taps that open the detail,
 * pay and comment screens. Pages arrive asynchronously, so checks that depend on them poll with
 * waitFor. rows() reads whichever tab is visible, so the helpers follow tab switches without
 * tracking the current one.
 */
package pts.LianShang.pts346;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pts.LianShang.pts346.TestSupport.drag;
import static pts.LianShang.pts346.TestSupport.waitFor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    private MyOrderActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server must be up before the activity is built, since the screen asks for its first
        // page as soon as it starts.
        TestSupport.startServer();
        TestSupport.signIn("buyer");
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        waitFor(() -> rows().getChildCount() > 0);
    }

    /** The rows of the tab that is shown. */
    private LinearLayout rows() {
        // Each tab has its own child in the frame and only the shown one is VISIBLE; the first
        // visible child is taken.
        ViewGroup frame = activity.findViewById(R.id.framelayout_myorder);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                return frame.getChildAt(i).findViewById(R.id.linear_myorder_content);
            }
        }
        // With no tab visible an empty detached layout is returned, so waits on its child count
        // keep polling instead of throwing.
        return new LinearLayout(activity);
    }

    private String text(int row, int id) {
        return ((TextView) rows().getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Switches tabs, then checks the selected button shows white text on the theme colour and
     * every row on that tab shows the given status.
     */
    private void assertTab(int buttonId, String status) throws Exception {
        Button tab = activity.findViewById(buttonId);
        tab.performClick();
        waitFor(() -> rows().getChildCount() > 0);
        assertEquals(Color.WHITE, tab.getCurrentTextColor());
        assertEquals(Color.parseColor(activity.themeColor), ((ColorDrawable) tab.getBackground()).getColor());
        for (int row = 0; row < rows().getChildCount(); row++) {
            assertEquals(status, text(row, R.id.tv_item_myorder_state));
        }
    }

    @Test
    public void tabsShowTheirOwnOrders() throws Exception {
        open();
        // Row texts wrap the server fields: the id follows 订单号:, the price follows ￥ and a space,
        // and the count reads 共2件商品.
        assertEquals("订单号:1001", text(0, R.id.tv_item_myorder_ordernum));
        assertEquals("￥ 128.00", text(0, R.id.tv_item_myorder_price));
        assertEquals("共2件商品", text(0, R.id.tv_item_myorder_number));
        assertTab(R.id.btn_myorder_2, "待付款");
        assertTab(R.id.btn_myorder_1, "已完成");
        // A tab that is no longer selected goes back to theme-coloured text.
        assertEquals(Color.parseColor(activity.themeColor),
                ((Button) activity.findViewById(R.id.btn_myorder_2)).getCurrentTextColor());
        assertTab(R.id.btn_myorder_3, "待收货");
        assertEquals(2, rows().getChildCount());

        activity.findViewById(R.id.image_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedScreenKeepsOneListPerTab() throws Exception {
        ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
        activity = controller.get();
        waitFor(() -> rows().getChildCount() > 0);
        // After recreation and one tab switch the frame must hold two children, the first tab's
        // now hidden, not a second set of tab views.
        activity = controller.recreate().get();
        activity.findViewById(R.id.btn_myorder_1).performClick();
        waitFor(() -> rows().getChildCount() > 0);
        ViewGroup frame = activity.findViewById(R.id.framelayout_myorder);
        assertEquals(2, frame.getChildCount());
        assertEquals(View.GONE, frame.getChildAt(0).getVisibility());
        assertEquals("已完成", text(0, R.id.tv_item_myorder_state));
    }

    @Test
    public void pullsReloadAndPage() throws Exception {
        long timers = TestSupport.timerThreads();
        open();
        View refreshView = activity.findViewById(R.id.refreshview);
        ScrollView scrollView = activity.findViewById(R.id.scrollview_myorder_content);
        // Each pull up at the bottom asks for the next page: three rows grow to 6, then 7, then
        // stay 7 once no page remains.
        for (int shown : new int[] { 6, 7, 7 }) {
            // Scrolls to the bottom, since PullToRefreshView only takes an upward pull when its
            // content cannot scroll further down.
            scrollView.scrollTo(0, rows().getHeight());
            drag(refreshView, 300, 100);
            waitFor(() -> rows().getChildCount() == shown);
        }
        assertEquals("订单号:1007", text(6, R.id.tv_item_myorder_ordernum));

        scrollView.scrollTo(0, 0);
        // At the top, a downward drag reloads from the first page, so the list drops back to its
        // three rows.
        drag(refreshView, 100, 300);
        waitFor(() -> rows().getChildCount() == 3);
        assertEquals("订单号:1001", text(0, R.id.tv_item_myorder_ordernum));
        TestSupport.waitForTimerThreads(timers);
    }

    @Test
    public void serverRefusalIsToasted() throws Exception {
        // An empty token makes the server refuse; the screen must toast its message, dismiss the
        // progress dialog and show no rows.
        TestSupport.signIn("");
        activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        waitFor(() -> "请先登录帐号！".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, rows().getChildCount());
    }

    @Test
    public void ordersShowTheirImages() throws Exception {
        open();
        LinearLayout strip = rows().getChildAt(0).findViewById(R.id.linear_item_myorder_content);
        // The first order has two image URLs, so its strip holds one image view for each.
        assertEquals(2, strip.getChildCount());
        // Images arrive asynchronously, so the test waits until both views have a drawable.
        waitFor(() -> ((ImageView) strip.getChildAt(0)).getDrawable() != null
                && ((ImageView) strip.getChildAt(1)).getDrawable() != null);
    }

    @Test
    public void tapsOpenTheOrder() throws Exception {
        open();
        View strip = rows().getChildAt(0).findViewById(R.id.scrollview_item_myorder);
        // A drag with no movement acts as a tap on the strip and opens the detail of order 1001
        // with type 1.
        drag(strip, 20, 20);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("id"));
        assertEquals(1, detail.getIntExtra("type", -1));
        OrderDetailActivity detailActivity = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        assertEquals("订单号:1001", ((TextView) detailActivity.findViewById(R.id.tv_order_id)).getText().toString());

        // The second order on the first tab awaits payment, so its action button reads 付款 and
        // opens the detail screen for 1002.
        Button pay = rows().getChildAt(1).findViewById(R.id.btn_item_myorder_do);
        assertEquals("付款", pay.getText().toString());
        pay.performClick();
        Intent payIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), payIntent.getComponent().getClassName());
        assertEquals("1002", payIntent.getStringExtra("id"));

        activity.findViewById(R.id.btn_myorder_1).performClick();
        waitFor(() -> rows().getChildCount() > 0);
        // On the 已完成 tab the action button opens the comment screen for that order.
        rows().getChildAt(0).findViewById(R.id.btn_item_myorder_do).performClick();
        Intent comment = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("3001", comment.getStringExtra("id"));

        activity.findViewById(R.id.btn_myorder_3).performClick();
        waitFor(() -> rows().getChildCount() > 0);
        // Rows on the 待收货 tab hide the action button but keep its space, INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, rows().getChildAt(0).findViewById(R.id.btn_item_myorder_do).getVisibility());
    }
}
