/*
 * Robolectric tests for the address screens against a local server that TestSupport starts before
 * each test: the add form's checks and submit, the three-step region picker, region lookup by tid,
 * and the saved-address selector with the address it returns. Results of server calls arrive
 * asynchronously, so the tests poll with waitFor. Tests that submit record
 * TestSupport.timerThreads() at the start and end by waiting on that count, in step with
 * ToastUtil.quitLoopLater cancelling its timer.
 */
package pts.LianShang.pts346;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pts.LianShang.pts346.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import pts.LianShang.control.GetDateFromHttp;
import pts.LianShang.data.Interfaces;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    /**
     * A fresh add form for each test; addAddress also uses it as the Context for its direct server
     * call.
     */
    private MemberSureOrderAddressAddActivity form;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        form = Robolectric.buildActivity(MemberSureOrderAddressAddActivity.class).setup().get();
    }

    /**
     * Fills the four text fields; the region is not typed and only comes from the picker result.
     */
    private void fill(String name, String tel, String address, String code) {
        ((EditText) form.findViewById(R.id.edit_logistic_edit_receive)).setText(name);
        ((EditText) form.findViewById(R.id.edit_logistic_edit_tel)).setText(tel);
        ((EditText) form.findViewById(R.id.edit_logistic_edit_address)).setText(address);
        ((EditText) form.findViewById(R.id.edit_logistic_edit_postal)).setText(code);
    }

    /**
     * Clicks submit and expects this toast with the form still open, so a rejected submit must not
     * finish the activity.
     */
    private void assertSubmitToasts(String message) {
        form.findViewById(R.id.btn_logistic_edit_sure).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void formChecksAndAddsTheAddress() throws Exception {
        long timers = TestSupport.timerThreads();
        // An empty token counts as signed out, so the sign-in message comes before any field
        // check.
        TestSupport.signIn("");
        assertSubmitToasts("请先登录帐号！");
        TestSupport.signIn("form-user");
        assertSubmitToasts("姓名,手机号,所在地区,详细地址,邮编,不能为空！");
        fill("张三", "1381234567", "人民路1号", "01234");
        // A ten-digit phone and a five-digit code: the expected toast joins each failing message
        // in order, area first since nothing was picked.
        assertSubmitToasts("所在地区,不能为空！手机号必须是11位！请输入正确格式的邮编！");
        fill("张三", "17012345678", "人民路1号", "012345");
        // An eleven-digit number the form still rejects gets the format message instead of the
        // length one, and a six-digit code starting with 0 still fails.
        assertSubmitToasts("所在地区,不能为空！请输入正确格式的号码！请输入正确格式的邮编！");

        TextView area = form.findViewById(R.id.tv_logistic_edit_area);
        area.performClick();
        // Tapping the area field must start the picker for a result; the test then feeds back the
        // extras the picker returns.
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(LogisticCitySelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        Intent picked = new Intent().putExtra("sheng", "广东省").putExtra("sheng_id", "440000").putExtra("city", "深圳市")
                .putExtra("city_id", "440300").putExtra("area", "福田区").putExtra("area_id", "440304");
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        // The area text joins the province, city and area names with no separator.
        assertEquals("广东省深圳市福田区", area.getText().toString());

        fill("张三", "13812345678", "人民路1号", "518000");
        form.findViewById(R.id.btn_logistic_edit_sure).performClick();
        // The submit's answer arrives asynchronously, so the test polls until the form finishes
        // before checking its toast and result.
        waitFor(form::isFinishing);
        assertEquals("添加地址成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The selector reads this addsuccess flag to reload its list.
        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("addsuccess", false));
        TestSupport.waitForTimerThreads(timers);
    }

    @Test
    public void pickerReturnsProvinceCityAndArea() {
        LogisticCitySelectActivity picker = Robolectric.buildActivity(LogisticCitySelectActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The first province in the bundled file comes first because selectByParent orders by _id.
        assertEquals("北京市", list.getAdapter().getItem(0));
        // The picker swaps the adapter of one list view at each level, so the same list is tapped
        // three times: a province, one of its two cities, then an area.
        list.performItemClick(null, 2, 2);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("罗湖区", list.getAdapter().getItem(0));
        list.performItemClick(null, 1, 1);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("广东省/440000 深圳市/440300 福田区/440304",
                result.getStringExtra("sheng") + "/" + result.getStringExtra("sheng_id") + " "
                + result.getStringExtra("city") + "/" + result.getStringExtra("city_id") + " "
                + result.getStringExtra("area") + "/" + result.getStringExtra("area_id"));
    }

    @Test
    public void searchCityByTidGivesTheRegionName() {
        assertEquals("福田区", form.searchCityByTid("440304"));
        // An unknown tid gives an empty string rather than null.
        assertEquals("", form.searchCityByTid("999999"));
    }

    @Test
    public void selectListsSavedAddressesAndReturnsTheTappedOne() throws Exception {
        long timers = TestSupport.timerThreads();
        TestSupport.signIn("select-user");
        // Adds an address over HTTP before the selector opens, so its first load has one row.
        addAddress("李四");
        MemberSureOrderAddressSelectActivity select = Robolectric.buildActivity(MemberSureOrderAddressSelectActivity.class)
                .setup().get();
        ListView list = select.findViewById(R.id.listview_logistics_manager);
        // A tap before the rows arrive must leave the screen open.
        list.performItemClick(null, 0, 0);
        assertFalse(select.isFinishing());
        assertEquals(View.GONE, select.findViewById(R.id.btn_logistics_manager_delete).getVisibility());
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("李四", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_address_name)).getText().toString());

        select.findViewById(R.id.btn_logistics_manager_new).performClick();
        ShadowActivity.IntentForResult add = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(MemberSureOrderAddressAddActivity.class.getName(), add.intent.getComponent().getClassName());
        // A second address is added directly, then the form's success result is fed back so the
        // selector reloads to two rows.
        addAddress("王五");
        shadowOf(select).receiveResult(add.intent, Activity.RESULT_OK, new Intent().putExtra("addsuccess", true));
        waitFor(() -> list.getChildCount() == 2);
        // This tap passes the row view; the first row holds the first address added.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(select.isFinishing());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("李四 13912345678 花园路2号", result.getStringExtra("address_name") + " "
                + result.getStringExtra("address_tel") + " " + result.getStringExtra("address_address"));
        // The id is assigned by the server, so only its presence is checked.
        assertFalse(result.getStringExtra("address_id").isEmpty());
        TestSupport.waitForTimerThreads(timers);
    }

    private void addAddress(String name) {
        // Posts straight to the add endpoint as select-user, bypassing the form; the body must
        // contain returns "1", and on failure it becomes the assertion message.
        String added = new GetDateFromHttp(form).obtainDataForPost(Interfaces.URL_LOGISTIC_ADDRESS_ADD, "appkey=" + Interfaces.appKey
                + "&token=select-user&name=" + name + "&tel=13912345678&sheng=1&city=2&quyu=3&address=花园路2号&code=200000");
        assertTrue(added, added.contains("\"returns\":\"1\""));
    }
}
