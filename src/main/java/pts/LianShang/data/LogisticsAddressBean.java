/*
 * Adds the parsed address items to the returns and message fields it inherits; when ParseData
 * builds it, an answer with no list gives an empty list, not null.
 */
package pts.LianShang.data;

import java.util.List;

/**
 * The server's list of the user's saved addresses.
 */
public class LogisticsAddressBean extends LogisticsAddressAddBean {

	private List<LogisticsAddressListItemBean> list_itemBeans;

	public LogisticsAddressBean(String returns, String message, List<LogisticsAddressListItemBean> list_itemBeans) {
		super(returns, message);
		this.list_itemBeans = list_itemBeans;
	}

	public List<LogisticsAddressListItemBean> getList_itemBeans() {
		return list_itemBeans;
	}
}
