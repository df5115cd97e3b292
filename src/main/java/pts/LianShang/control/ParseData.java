/*
 * Turns the server's JSON answers for the order list, the address list and an added address into
 * beans. Each method builds a JSONObject from the content, so text that is not a JSON object, or
 * an answer or item lacking a key read with getString, lands in the catch and yields null instead
 * of a partly filled bean. Callers must test for null before reading returns.
 */
package pts.LianShang.control;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import pts.LianShang.data.LogisticsAddressAddBean;
import pts.LianShang.data.LogisticsAddressBean;
import pts.LianShang.data.LogisticsAddressListItemBean;
import pts.LianShang.data.MyOrderBean;
import pts.LianShang.data.MyOrderListItemBean;

/**
 * Reads the server's JSON answers into beans. Each gives null when the content does not parse.
 */
public class ParseData {

	public static MyOrderBean parseMyOrder(String content) {
		try {
			JSONObject object = new JSONObject(content);
			JSONArray array = list(object);
			List<MyOrderListItemBean> list = new ArrayList<MyOrderListItemBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				JSONArray imgs = item.optJSONArray("img");
				// An order with no "img" array gets a zero-length array, not null; an order with
				// two URLs gets an array of length 2, filled in the server's order.
				String[] img = new String[imgs == null ? 0 : imgs.length()];
				for (int n = 0; n < img.length; n++) {
					img[n] = imgs.getString(n);
				}
				list.add(new MyOrderListItemBean(item.getString("id"), item.getString("price"), item.getString("num"),
						item.getString("status"), img));
			}
			// message and rows are read with optString, so a missing one gives "" instead of
			// failing the parse; returns is required.
			return new MyOrderBean(object.getString("returns"), object.optString("message"), object.optString("rows"), list);
		} catch (JSONException e) {
			return null;
		}
	}

	public static LogisticsAddressBean parseLogisticAddressList(String content) {
		try {
			JSONObject object = new JSONObject(content);
			JSONArray array = list(object);
			List<LogisticsAddressListItemBean> list = new ArrayList<LogisticsAddressListItemBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				list.add(new LogisticsAddressListItemBean(item.getString("id"), item.getString("name"),
						item.getString("tel"), item.getString("address")));
			}
			return new LogisticsAddressBean(object.getString("returns"), object.optString("message"), list);
		} catch (JSONException e) {
			return null;
		}
	}

	public static LogisticsAddressAddBean parseLogisticAddressAdd(String content) {
		try {
			JSONObject object = new JSONObject(content);
			return new LogisticsAddressAddBean(object.getString("returns"), object.optString("message"));
		} catch (JSONException e) {
			return null;
		}
	}

	/** The answer's "list", empty when it has none (as a refusal does). */
	private static JSONArray list(JSONObject object) {
		JSONArray array = object.optJSONArray("list");
		return array == null ? new JSONArray() : array;
	}
}
