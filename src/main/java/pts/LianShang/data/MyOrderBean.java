package pts.LianShang.data;

import java.util.List;

/**
 * One page of the user's orders; rows is the number of pages.
 */
public class MyOrderBean extends LogisticsAddressAddBean {

	private String rows;
	private List<MyOrderListItemBean> list;

	public MyOrderBean(String returns, String message, String rows, List<MyOrderListItemBean> list) {
		super(returns, message);
		this.rows = rows;
		this.list = list;
	}

	public String getRows() {
		return rows;
	}

	public List<MyOrderListItemBean> getList() {
		return list;
	}
}
