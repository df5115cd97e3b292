/*
 * Backs a list view with the saved addresses the user can pick from. The list given to the
 * constructor, or swapped in later by updataList, supplies the count and the items, and getView
 * fills each row's name, telephone and address fields from the bean at that position.
 */
package pts.LianShang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pts.LianShang.data.LogisticsAddressListItemBean;
import pts.LianShang.pts346.R;

/**
 * The saved addresses to pick from; a row shows name, tel and address.
 */
public class SureOrderAddressSelectListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<LogisticsAddressListItemBean> list;

	public SureOrderAddressSelectListAdapter(Context context, List<LogisticsAddressListItemBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Keeps the given list itself rather than a copy, then notifies the view so it asks again for
	 * the count and rows.
	 */
	public void updataList(List<LogisticsAddressListItemBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered; a reused row keeps its views and just
		// gets new text below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_address, parent, false);
		}
		LogisticsAddressListItemBean itemBean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_item_address_name)).setText(itemBean.getName());
		((TextView) convertView.findViewById(R.id.tv_item_address_tel)).setText(itemBean.getTel());
		((TextView) convertView.findViewById(R.id.tv_item_address_address)).setText(itemBean.getAddress());
		return convertView;
	}
}
